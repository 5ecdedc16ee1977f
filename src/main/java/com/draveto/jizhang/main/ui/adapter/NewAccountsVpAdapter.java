/*
 * Supplies the pages of a ViewPager2 for entering a new record: three pages (template, expense,
 * income) in most modes, or a single page in modes 2 and 3. createFragment builds each page from
 * the constructor arguments. It keeps references to the expense and income fragments so the
 * hosting screen can reach them through the getters. getItemCount and createFragment switch on the
 * same mode, which keeps the page count and the built pages in step.
 */
package com.draveto.jizhang.main.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.draveto.jizhang.main.ui.fragment.NewAccountsFragment;
import com.draveto.jizhang.main.ui.fragment.NewAccountsTemplateFragment;

public class NewAccountsVpAdapter extends FragmentStateAdapter {
    private int mCurrMode;

    private final int accountsType;
    private final String accountsDetail, voiceAccountsJson;

    /**
     * Null until ViewPager2 creates the expense and income pages (pages 1 and 2, or the single
     * page in modes 2 and 3). They are replaced each time the page is recreated.
     */
    private NewAccountsFragment outAccountsFragment, inAccountsFragment;

    public NewAccountsVpAdapter(FragmentActivity fragmentActivity, int currMode, int accountsType, String accountsDetail, String voiceAccountsJson) {
        super(fragmentActivity);
        mCurrMode = currMode;
        this.accountsType = accountsType;
        this.accountsDetail = accountsDetail;
        this.voiceAccountsJson = voiceAccountsJson;
    }

    @Override
    public Fragment createFragment(int position) {
        //position 0 template, 1 out, 2 in
        switch (mCurrMode) {
            case 2:
            case 3:
                // In single-page modes the one page uses the caller's accountsType: 0 fills the
                // expense reference and any other value fills the income reference.
                if (accountsType == 0) {
                    outAccountsFragment = NewAccountsFragment.newInstance(accountsType, mCurrMode, accountsDetail, voiceAccountsJson);
                    return outAccountsFragment;
                }
                inAccountsFragment = NewAccountsFragment.newInstance(accountsType, mCurrMode, accountsDetail, voiceAccountsJson);
                return inAccountsFragment;
            default:
                // Here position alone picks the type, ignoring accountsType: page 1 is always
                // built with 0 and page 2 with 1. Position 0, and any other position, falls
                // through to the template page.
                if (position == 1) {
                    outAccountsFragment = NewAccountsFragment.newInstance(0, mCurrMode, accountsDetail, voiceAccountsJson);
                    return outAccountsFragment;
                } else if (position == 2) {
                    inAccountsFragment = NewAccountsFragment.newInstance(1, mCurrMode, accountsDetail, voiceAccountsJson);
                    return inAccountsFragment;
                }

                return NewAccountsTemplateFragment.newInstance();
        }
    }

    @Override
    public int getItemCount() {
        switch (mCurrMode) {
            case 2:
            case 3:
                return 1;
            default:
                return 3;
        }
    }

    public NewAccountsFragment getOutAccountsFragment() {
        return outAccountsFragment;
    }

    public NewAccountsFragment getInAccountsFragment() {
        return inAccountsFragment;
    }

    /**
     * Chooses by accountsType, so in three-page modes it returns the page matching the initial
     * type, not the page currently shown.
     */
    public NewAccountsFragment getAccountsFragment() {
        return accountsType == 0 ? outAccountsFragment : inAccountsFragment;
    }

}
