/*
 * Screen for entering a new entry or editing an existing one, with one WriteAccountFragment per
 * page in a ViewPager. preData reads the mode, entry type, default timestamp, detail and voice
 * JSON from the intent. initView then builds the fragment entries, links the pager and the tab
 * buttons through setCurrentPage and selects the default page. Write mode shows the out and in
 * pages with tabs; update mode shows a single page with no tabs. Saving asks the current fragment
 * to build the entry, passes through the reward-ad step, saves in the background with SyncDataLock
 * and shows an interstitial before closing.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.fragment.WriteAccountFragment;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.Tuple;
import com.draveto.jizhang.util.Utils;
import com.draveto.module.smartad.ShowPopupListener;

import java.util.ArrayList;

public class WriteAccountsActivity extends BaseActivity implements
        View.OnClickListener {

    public static final String EXTRA_MODE = "EXTRA_MODE";
    public static final int MODE_WRITE = 0;
    public static final int MODE_UPDATE = 1;
    public static final String EXTRA_ACCOUNTS_DETAIL = "EXTRA_ACCOUNTS_DETAIL";
    public static final String EXTRA_VOICE_ACCOUNTS = "EXTRA_VOICE_ACCOUNTS";

    public static final String EXTRA_ACCOUNTS_TYPE = "EXTRA_ACCOUNTS_TYPE";
    /**
     * These page indices are also the values of EXTRA_ACCOUNTS_TYPE; in write mode the type
     * becomes the default page.
     */
    public static final int PAGE_INDEX_OUT = 0;
    public static final int PAGE_INDEX_IN = 1;
    public static final String EXTRA_DEFAULT_WRITE_TS = "EXTRA_DEFAULT_WRITE_TS";

    private View mActionBarLeft;
    private View mTabLayout;

    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mPageAdapter;

    /**
     * Pairs a page's fragment with its tab button. The button's tag holds the page index that
     * onClick reads.
     */
    static class FragmentEntry {
        Fragment fragment;
        View tabButton;
    }

    private ArrayList<FragmentEntry> mFragmentEntries;

    private int mCurrMode = MODE_WRITE;
    /**
     * -1 means no page is selected yet; the save handler does nothing while it stays -1.
     */
    private int mCurrentPageIndex = -1;
    private int mDefaultPage = PAGE_INDEX_OUT;
    private long mDefaultWriteTs;
    private int mAccountsType = PAGE_INDEX_OUT;
    private String mAccountsDetail;
    private String voiceAccountsJson;


    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (Utils.isFastClick()) {
            return;
        }
        // The tag is set in initFragment; a view without a tag leaves the page unchanged.
        Integer position = (Integer) view.getTag();
        if (position != null) {
            setCurrentPage(position);
        }
    }

    /**
     * Forwards item to the fragment of every page except the selected one. The cast holds because
     * initFragment only adds WriteAccountFragment instances.
     */
    public void updatePriceEtUI(String item) {
        for (int i = 0; i < mFragmentEntries.size(); i++) {
            FragmentEntry entry = mFragmentEntries.get(i);
            if (i != mCurrentPageIndex) {
                WriteAccountFragment fragment = (WriteAccountFragment) entry.fragment;
                fragment.updatePriceEtUI(item);
            }
        }
    }

    private void setCurrentPage(int index) {
        // Choosing the page already shown is a no-op. Tab clicks and the pager's onPageSelected
        // both come here.
        if (mCurrentPageIndex == index) {
            return;
        }
        FragmentEntry entry;
        for (int i = 0; i < mFragmentEntries.size(); i++) {
            entry = mFragmentEntries.get(i);
            if (i == index) {
                entry.tabButton.setSelected(true);
            } else {
                entry.tabButton.setSelected(false);
            }
        }

        mViewPager.setCurrentItem(index);
        // Stored after setCurrentItem, so the pager has moved by the time the index reports the
        // new page.
        mCurrentPageIndex = index;
    }


    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!verifyIntent()) {
            return;
        }
        setContentView(R.layout.activity_write_account);
        preData();
        initView();

        // The interstitial is loaded at creation so that doSaveAccount can show it under the same
        // key.
        getAd().loadPopup("ad_interstitial_save_account");
    }

    private void preData() {
        final Intent intent = getIntent();
        // A missing intent or missing extras closes the screen with finish(false) before any field
        // is read.
        if (intent == null) {
            finish(false);
            return;
        }
        if (intent.getExtras() == null) {
            finish(false);
            return;
        }

        // With no timestamp extra, the current time is the default.
        mDefaultWriteTs = intent.getLongExtra(EXTRA_DEFAULT_WRITE_TS, System.currentTimeMillis());
        mAccountsType = intent.getIntExtra(EXTRA_ACCOUNTS_TYPE, PAGE_INDEX_OUT);
        mCurrMode = intent.getIntExtra(EXTRA_MODE, MODE_WRITE);
        voiceAccountsJson = intent.getStringExtra(EXTRA_VOICE_ACCOUNTS);
        // Update mode always defaults to OUT because it holds a single page at index 0. Only this
        // mode reads the entry detail and opens with the keyboard hidden and panning.
        if (mCurrMode == MODE_WRITE) {
            mDefaultPage = mAccountsType;
        } else {
            mDefaultPage = PAGE_INDEX_OUT;
            mAccountsDetail = intent.getStringExtra(EXTRA_ACCOUNTS_DETAIL);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void initView() {
        mActionBarLeft = findViewById(R.id.action_bar_left);
        mActionBarLeft.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                finish();
            }
        });

        View actionBarRight = findViewById(R.id.action_bar_right);
        actionBarRight.setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                // Nothing is saved while there are no pages or no page is selected.
                if (mFragmentEntries.isEmpty()) {
                    return;
                }
                if (mCurrentPageIndex == -1) {
                    return;
                }
                final FragmentEntry entry = mFragmentEntries.get(mCurrentPageIndex);
                final WriteAccountFragment fragment = (WriteAccountFragment) entry.fragment;
                // combineAccounts returns a success flag, the entry and a subcategory. A false
                // flag stops here, and the save only runs when the entry is non-null and the
                // reward-ad callback reports success.
                final Tuple.Three<Boolean, AccountsTable, SubCategoryTable> result =
                        fragment.combineAccounts();
                if (!result.first) {
                    return;
                }
                if (result.second != null) {
                    MyAppUtils.showAdRewardSaveAccount(WriteAccountsActivity.this, new MyCallBack() {
                        @Override
                        public void onSuccess(Object obj) {
                            doSaveAccount(fragment, result);
                        }
                    });
                }
            }
        });

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.pager);

        mFragmentEntries = new ArrayList<>();

        mPageAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentEntries.size();
            }

            @Override
            public Fragment getItem(int i) {
                return mFragmentEntries.get(i).fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // The instance the adapter actually returns, which may be one restored by the
                // FragmentManager, is written back. Save and updatePriceEtUI then talk to the live
                // fragment.
                mFragmentEntries.get(position).fragment = fragment;
                return fragment;
            }
        };

        mViewPager.setAdapter(mPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab selection in step when the user swipes between pages.
                setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 添加页面
        if (mCurrMode == MODE_WRITE) {
            initFragment(0, R.id.tab_btn_out, PAGE_INDEX_OUT);
            initFragment(1, R.id.tab_btn_in, PAGE_INDEX_IN);
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            if (mAccountsType == PAGE_INDEX_OUT) {
                // Update mode places its single fragment at page index 0 whichever type it is;
                // titleIndex 0 or 1 still tells the fragment which kind it is.
                initFragment(0, R.id.tab_btn_out, 0);
            } else {
                initFragment(1, R.id.tab_btn_in, 0);
            }
            mTabLayout.setVisibility(View.GONE);
        }

        setCurrentPage(mDefaultPage);
        // Makes the adapter pick up the entries added above.
        mPageAdapter.notifyDataSetChanged();
    }

    /**
     * The first runnable saves the entry and updates the subcategory count when each is present.
     * The second shows the interstitial and finishes once it reports done. SyncDataLock.class is
     * passed to LoadingActivityTask.start.
     */
    private void doSaveAccount(final WriteAccountFragment fragment,
                               final Tuple.Three<Boolean, AccountsTable, SubCategoryTable> result) {
        LoadingActivityTask.start(this,
                new Runnable() {
                    @Override
                    public void run() {
                        // save accounts
                        if (result.second != null) {
                            logEvent("UM_EVENT_SAVE_ACCOUNTS_TITLE");
                            fragment.saveAccounts(result.second);
                        }

                        // update sub category count
                        if (result.third != null) {
                            fragment.updateSubCount(result.third);
                        }
                    }
                }, new Runnable() {
            @Override
            public void run() {
                getAd().showPopup("ad_interstitial_save_account", new ShowPopupListener() {
                    @Override
                    public void onTaskDone(boolean done) {
                        // The screen closes whatever value done has.
                        finish();
                    }
                });
            }
        }, SyncDataLock.class);
    }

    private void initFragment(int titleIndex, int tabBtnId, int pageIndex) {
        FragmentEntry entry = new FragmentEntry();
        entry.fragment = WriteAccountFragment.newInstance(titleIndex, mCurrMode, mAccountsDetail, voiceAccountsJson, mDefaultWriteTs);
        entry.tabButton = findViewById(tabBtnId);
        entry.tabButton.setOnClickListener(this);
        entry.tabButton.setTag(pageIndex);
        // Inserts at pageIndex, so page 0 has to be added before page 1. Adding at 1 into an empty
        // list throws IndexOutOfBoundsException.
        mFragmentEntries.add(pageIndex, entry);
    }
}
