/*
 * Hosts the screen for writing or updating a bill or a bill template as three ViewPager2 pages:
 * template, expense and income, supplied by NewAccountsVpAdapter. preData reads the mode, bill
 * type, detail JSON and voice JSON from the intent and picks the opening page. initView then hands
 * those values to the adapter, binds the tabs and hides them in template modes. The public update
 * methods forward a price, remark or template to the type pages the adapter holds, and act only in
 * write mode or, for templates, outside template modes.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayoutMediator;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.ActivityNewAccountBinding;
import com.draveto.jizhang.main.data.model.AccountsTemplate;
import com.draveto.jizhang.main.ui.adapter.NewAccountsVpAdapter;
import com.draveto.jizhang.main.ui.fragment.NewAccountsFragment;

/**
 * 编写帐单的activity,采用view pager加载不同帐单界面
 */
public class NewAccountsActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_ACCOUNTS_DETAIL = "EXTRA_ACCOUNTS_DETAIL";
    public static final String EXTRA_ACCOUNTS_TYPE = "EXTRA_ACCOUNTS_TYPE";
    public static final String EXTRA_VOICE_ACCOUNTS = "EXTRA_VOICE_ACCOUNTS";
    public static final String EXTRA_MODE = "CURR_MODE";

    public final static int MODE_WRITE = 0;
    public final static int MODE_UPDATE = 1;
    public final static int MODE_TEMPLATE_NEW = 2;
    public final static int MODE_TEMPLATE_UPDATE = 3;

    private ActivityNewAccountBinding binding;
    private NewAccountsVpAdapter mVpAdapter;

    private int mCurrMode = MODE_WRITE;//写帐单，更新帐单，新建模版，更新模版
    private int mAccountsType = 0;//帐目类型，支出或是收入

    private String voiceAccountsJson;

    private String mAccountsDetail;

    private long mDefaultWriteTs;
    /**
     * Page indexes: 0 template, 1 expense, 2 income.
     */
    private int mDefaultPage = 1;//默认加载第二个页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!verifyIntent()){
            return;
        }

        binding = ActivityNewAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        preData();
        initView();
        // 添加加载广告
        getAd().loadPopup("ad_interstitial_save_account");
    }

    private void preData() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            finish(false);
            return;
        }
        mAccountsType = intent.getIntExtra(EXTRA_ACCOUNTS_TYPE, 0);
        mCurrMode = intent.getIntExtra(EXTRA_MODE, MODE_WRITE);
        voiceAccountsJson = intent.getStringExtra(EXTRA_VOICE_ACCOUNTS);
        if (mCurrMode == MODE_WRITE) {
            // Type 0 opens page 1 and any other type opens page 2, for example a type of 1 opens
            // the income page.
            mDefaultPage = mAccountsType == 0 ? 1 : 2;
        } else if (mCurrMode == MODE_UPDATE) {//修改帐单
            if (mAccountsType == 0) {
                mDefaultPage = 1;
            } else {
                mDefaultPage = 2;
            }
            mAccountsDetail = intent.getStringExtra(EXTRA_ACCOUNTS_DETAIL);
        } else if (mCurrMode == MODE_TEMPLATE_NEW || mCurrMode == MODE_TEMPLATE_UPDATE) {//模版，新建或者更新
            // Template modes leave mDefaultPage at 1 and later hide the tabs, so the expense page
            // is shown alone.
            mAccountsDetail = intent.getStringExtra(EXTRA_ACCOUNTS_DETAIL);
        }
    }

    private void initView() {
        binding.ivBack.setOnClickListener(this);

        mVpAdapter = new NewAccountsVpAdapter(this, mCurrMode, mAccountsType, mAccountsDetail, voiceAccountsJson);
        binding.vp.setAdapter(mVpAdapter);
        // Both type pages exist from the start, so mirroring and applyTemplate reach them.
        binding.vp.setOffscreenPageLimit(2);
        //将tab layout跟vp绑定
        new TabLayoutMediator(binding.tab, binding.vp, (tab, position) -> {
            tab.view.setBackgroundResource(R.drawable.selector_new_accounts_tab_bg);
            if (position == 0) {
                tab.setText("模板");
            }
            if (position == 1) {
                tab.setText("支出");
            }
            if (position == 2) {
                tab.setText("收入");
            }
        }).attach();
        // Posted so the page change happens after the adapter and tab mediator are attached and
        // laid out.
        binding.vp.post(() -> binding.vp.setCurrentItem(mDefaultPage));
        //如果是添加模板需要把tab layout隐藏
        if (mCurrMode == MODE_TEMPLATE_NEW || mCurrMode == MODE_TEMPLATE_UPDATE) {
            binding.tab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(binding.ivBack)) {
            finish();
        }
    }

    /**
     * 更新金额文本的UI
     */
    public void updatePriceEtUI(String price, int accountsType) {
        if (mCurrMode == MODE_WRITE) {
            // Only write mode forwards the price; in other modes, or when the adapter has no such
            // fragment yet, the call does nothing.
            NewAccountsFragment fragment =
                    (accountsType == 0) ? mVpAdapter.getInAccountsFragment() :
                            mVpAdapter.getOutAccountsFragment();
            if (fragment != null) {
                fragment.updatePriceEt(price);
            }
        }
    }

    /**
     * 更新备注信息
     */
    public void updateRemarkEtUI(String remarkEt, int accountsType) {
        if (mCurrMode == MODE_WRITE) {
            // Same routing and write-mode restriction as the price update.
            NewAccountsFragment fragment =
                    (accountsType == 0) ? mVpAdapter.getInAccountsFragment() :
                            mVpAdapter.getOutAccountsFragment();
            if (fragment != null) {
                fragment.updateRemarkEt(remarkEt);
            }
        }
    }

    /**
     * 应用模板, 如果是新建模板 或者 更新模板，就拦截
     */
    public void applyTemplate(AccountsTemplate template) {
        if (template == null) {
            return;
        }
        // 如果是编辑/新建模板, 直接返回
        boolean isTemplateMode = (mCurrMode == MODE_TEMPLATE_NEW || mCurrMode == MODE_TEMPLATE_UPDATE);
        if (isTemplateMode) return;

        // Template type 0 maps to page 1 and any other type to page 2; the move is skipped if the
        // adapter has fewer pages than that index.
        int selectIndex = (template.accountsType == 0) ? 1 : 2;
        // Both type pages receive the template, relying on the offscreen limit of 2 so both
        // fragments already exist.
        mVpAdapter.getOutAccountsFragment().applyTemplate(template, false);
        mVpAdapter.getInAccountsFragment().applyTemplate(template, false);

        if (mVpAdapter.getItemCount() > selectIndex) {
            binding.vp.setCurrentItem(selectIndex);
        }
    }
}
