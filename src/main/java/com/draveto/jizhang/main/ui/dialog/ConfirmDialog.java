/*
 * A BaseDialog that shows the given text as its message and keeps both default buttons.
 */
package com.draveto.jizhang.main.ui.dialog;

import android.content.Context;

public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context, CharSequence content) {
        super(context);
        setMessage(content);
    }

}
