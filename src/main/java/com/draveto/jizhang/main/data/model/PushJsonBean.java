/*
 * Bundles four client-side lists for a push together with the app's version code in v. The
 * constructor reads the version code from the package manager before storing the lists.
 */
package com.draveto.jizhang.main.data.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;

public class PushJsonBean {
    /**
     * Set by the constructor to the installed version code; stays 0 if the lookup fails.
     */
    private int v;

    public int getV() {
        return v;
    }

    public void setV(int v) {
        this.v = v;
    }

    public PushJsonBean(List<ClientUserAccounts> user_accounts_list,
                        List<ClientAccounts> accounts_list,
                        List<ClientMainCategory> main_category_list,
                        List<ClientSubCategory> sub_category_list) {
        try {
            // Utils.getApp() supplies the application Context; getPackageInfo with flags 0 looks
            // up this app's own package.
            Context context = Utils.getApp();
            v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; v keeps its default 0 and construction continues.
            LogUtils.w("NameNotFoundException:" + e.getMessage());
        }
        // The lists are stored by reference, not copied, so later changes to a caller's list show
        // here; null stays null, as these getters do no null replacement.
        this.user_accounts_list = user_accounts_list;
        this.accounts_list = accounts_list;
        this.main_category_list = main_category_list;
        this.sub_category_list = sub_category_list;
    }

    private List<ClientUserAccounts> user_accounts_list;

    public List<ClientUserAccounts> getUser_accounts_list() {
        return user_accounts_list;
    }

    public void setUser_accounts_list(List<ClientUserAccounts> user_accounts_list) {
        this.user_accounts_list = user_accounts_list;
    }

    private List<ClientAccounts> accounts_list;

    public List<ClientAccounts> getAccounts_list() {
        return accounts_list;
    }

    public void setAccounts_list(List<ClientAccounts> accounts_list) {
        this.accounts_list = accounts_list;
    }

    private List<ClientMainCategory> main_category_list;

    public List<ClientMainCategory> getMain_category_list() {
        return main_category_list;
    }

    public void setMain_category_list(List<ClientMainCategory> main_category_list) {
        this.main_category_list = main_category_list;
    }

    private List<ClientSubCategory> sub_category_list;

    public List<ClientSubCategory> getSub_category_list() {
        return sub_category_list;
    }

    public void setSub_category_list(List<ClientSubCategory> sub_category_list) {
        this.sub_category_list = sub_category_list;
    }
}
