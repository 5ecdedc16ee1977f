/*
 * Holds the failure lists returned after a push, one per record kind: user accounts, accounts,
 * main categories and sub categories. Each getter swaps a null list for an empty immutable list
 * and keeps it. The four nested fail beans are inner classes, so each instance belongs to an
 * enclosing PushBean, and all implement SearchUniqueIdentify so one lookup key can be taken from
 * any of them.
 */
package com.draveto.jizhang.main.data.model;

import java.util.Collections;
import java.util.List;

public class PushBean extends AbstractBaseData {

    private List<UserAccountsSyncFailBean> user_accounts_sync_fail_list;

    private List<AccountsSyncFailBean> accounts_sync_fail_list;

    private List<MainCategorySyncFailBean> main_category_sync_fail_list;

    private List<SubCategorySyncFailBean> sub_category_sync_fail_list;

    /**
     * Gives each failed record a single string key: the user-account bean returns its uuid alone,
     * the other three join accounts_uuid and uuid.
     */
    public interface SearchUniqueIdentify {
        String getSelfUnique();
    }

    public List<UserAccountsSyncFailBean> getUser_accounts_sync_fail_list() {
        // Stores the empty list back into the field, so repeated calls return the same instance
        // until the setter is called; that list cannot be added to.
        if (user_accounts_sync_fail_list == null) {
            user_accounts_sync_fail_list = Collections.emptyList();
        }
        return user_accounts_sync_fail_list;
    }

    public void setUser_accounts_sync_fail_list(List<UserAccountsSyncFailBean> user_accounts_sync_fail_list) {
        this.user_accounts_sync_fail_list = user_accounts_sync_fail_list;
    }

    public List<AccountsSyncFailBean> getAccounts_sync_fail_list() {
        if (accounts_sync_fail_list == null) {
            accounts_sync_fail_list = Collections.emptyList();
        }
        return accounts_sync_fail_list;
    }

    public void setAccounts_sync_fail_list(List<AccountsSyncFailBean> accounts_sync_fail_list) {
        this.accounts_sync_fail_list = accounts_sync_fail_list;
    }

    public List<MainCategorySyncFailBean> getMain_category_sync_fail_list() {
        if (main_category_sync_fail_list == null) {
            main_category_sync_fail_list = Collections.emptyList();
        }
        return main_category_sync_fail_list;
    }

    public void setMain_category_sync_fail_list(List<MainCategorySyncFailBean> main_category_sync_fail_list) {
        this.main_category_sync_fail_list = main_category_sync_fail_list;
    }

    public List<SubCategorySyncFailBean> getSub_category_sync_fail_list() {
        if (sub_category_sync_fail_list == null) {
            sub_category_sync_fail_list = Collections.emptyList();
        }
        return sub_category_sync_fail_list;
    }

    public void setSub_category_sync_fail_list(List<SubCategorySyncFailBean> sub_category_sync_fail_list) {
        this.sub_category_sync_fail_list = sub_category_sync_fail_list;
    }

    /**
     * Identified by its uuid only, with no accounts_uuid field.
     */
    public class UserAccountsSyncFailBean implements SearchUniqueIdentify {
        private String uuid;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String getSelfUnique() {
            // Returns uuid as is, so a null uuid gives a null key, unlike the concatenating beans.
            return uuid;
        }
    }

    /**
     * Non-static inner class: creating one needs an enclosing PushBean instance, as in
     * pushBean.new AccountsSyncFailBean().
     */
    public class AccountsSyncFailBean implements SearchUniqueIdentify {
        private String accounts_uuid;
        private String uuid;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getAccounts_uuid() {
            return accounts_uuid;
        }

        public void setAccounts_uuid(String accounts_uuid) {
            this.accounts_uuid = accounts_uuid;
        }


        @Override
        public String getSelfUnique() {
            // Plain string concatenation with no separator: accounts_uuid "a1" and uuid "u2" give
            // "a1u2"; a null part becomes the text "null".
            return accounts_uuid + uuid;
        }
    }

    public class MainCategorySyncFailBean implements SearchUniqueIdentify {
        private String accounts_uuid;
        private String uuid;

        public String getAccounts_uuid() {
            return accounts_uuid;
        }

        public void setAccounts_uuid(String accounts_uuid) {
            this.accounts_uuid = accounts_uuid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String getSelfUnique() {
            // Same key rule as the accounts bean: accounts_uuid followed directly by uuid.
            return accounts_uuid + uuid;
        }
    }

    public class SubCategorySyncFailBean implements SearchUniqueIdentify {
        private String accounts_uuid;
        private String uuid;

        public String getAccounts_uuid() {
            return accounts_uuid;
        }

        public void setAccounts_uuid(String accounts_uuid) {
            this.accounts_uuid = accounts_uuid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        @Override
        public String getSelfUnique() {
            return accounts_uuid + uuid;
        }
    }
}
