/*
 * Carries an AccountsTemplate together with a type code that tells listeners whether the template
 * is new or was updated.
 */
package com.draveto.jizhang.events;

import com.draveto.jizhang.main.data.model.AccountsTemplate;

public class AccountsTemplateEvent {

    public static final int TYPE_NEW = 1;
    public static final int TYPE_UPDATE = 22;

    /**
     * The default is always replaced, because the only constructor assigns type.
     */
    public int type = TYPE_NEW;
    public AccountsTemplate template;

    public AccountsTemplateEvent(int type, AccountsTemplate t) {
        this.type = type;
        this.template = t;
    }

    @Override
    public String toString() {
        return "AccountsTemplateEvent{" +
                "type=" + type +
                ", template=" + template +
                '}';
    }
}
