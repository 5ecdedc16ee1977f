/*
 * Holds one pull response: a sync identifier plus four lists of server-side user accounts,
 * accounts, main categories and sub categories. Each list getter swaps a null field for an empty
 * list and stores it, so callers can iterate without null checks.
 */
package com.draveto.jizhang.main.data.model;

import java.util.Collections;
import java.util.List;

public class PullBean extends AbstractBaseData {

    private String sync_uuid;

    private List<ServerUserAccounts> user_accounts_sync_data;

    private List<ServerAccounts> accounts_sync_data;

    private List<ServerMainCategory> main_category_data;

    private List<ServerSubCategory> sub_category_data;

    public String getSync_uuid() {
        return sync_uuid;
    }

    /**
     * Accepts null, and unlike the lists, getSync_uuid hands back null rather than a default.
     */
    public void setSync_uuid(String sync_uuid) {
        this.sync_uuid = sync_uuid;
    }

    public List<ServerUserAccounts> getUser_accounts_sync_data() {
        // Replaces null with the shared immutable Collections.emptyList(), so the result cannot be
        // added to; the other three list getters follow the same rule, and a later setter call
        // replaces the stored list.
        if (user_accounts_sync_data == null) {
            user_accounts_sync_data = Collections.emptyList();
        }
        return user_accounts_sync_data;
    }

    public void setUser_accounts_sync_data(List<ServerUserAccounts> user_accounts_sync_data) {
        this.user_accounts_sync_data = user_accounts_sync_data;
    }

    public List<ServerAccounts> getAccounts_sync_data() {
        if (accounts_sync_data == null) {
            accounts_sync_data = Collections.emptyList();
        }
        return accounts_sync_data;
    }

    public void setAccounts_sync_data(List<ServerAccounts> accounts_sync_data) {
        this.accounts_sync_data = accounts_sync_data;
    }

    public List<ServerMainCategory> getMain_category_data() {
        if (main_category_data == null) {
            main_category_data = Collections.emptyList();
        }
        return main_category_data;
    }

    public void setMain_category_data(List<ServerMainCategory> main_category_data) {
        this.main_category_data = main_category_data;
    }

    public List<ServerSubCategory> getSub_category_data() {
        if (sub_category_data == null) {
            sub_category_data = Collections.emptyList();
        }
        return sub_category_data;
    }

    public void setSub_category_data(List<ServerSubCategory> sub_category_data) {
        this.sub_category_data = sub_category_data;
    }
}
