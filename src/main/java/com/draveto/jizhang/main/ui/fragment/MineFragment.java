/*
 * Shows the user's profile area (avatar, nickname, last sync time and a login/sync tip banner) and
 * routes taps on its menu entries to other screens. The header is filled from a saved login flag
 * on creation, then kept current by login and user-info events from EventBus. The banner is driven
 * by a code observed from the ViewModel. Data sync runs through LoadingActivityTask only after
 * requestVipPermission grants it. EventBus registration is tied to the view's lifetime: it is
 * registered in onCreateView and unregistered in onDestroyView.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.FragmentMineBinding;
import com.draveto.jizhang.events.LoginEvent;
import com.draveto.jizhang.events.UserInfoChangeEvent;
import com.draveto.jizhang.main.data.model.UserInfo;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.activity.CategoryManageActivity2;
import com.draveto.jizhang.main.ui.activity.LoginActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.ManageUserAccountsActivity;
import com.draveto.jizhang.main.ui.activity.PersonalActivity;
import com.draveto.jizhang.main.viewmodel.MineFragmentViewModel;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.DateUtils;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.draveto.module.smartapp.app.QXPageUtils;
import com.draveto.module.smartapp.base.BaseActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onCreateView; every other method reads views through it, so none of them may run
     * before the view exists.
     */
    private FragmentMineBinding binding;
    private MineFragmentViewModel viewModel;
    /**
     * Only set when a sync starts with animation. Both the failure path and the completion path
     * null-check it and clear it, so whichever runs second does nothing.
     */
    private ObjectAnimator rotateAnim;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned root itself.
        binding = com.draveto.jizhang.databinding.FragmentMineBinding.inflate(getLayoutInflater());
        // Scoped to this fragment, so the tip state lives as long as the fragment rather than the
        // host activity.
        viewModel = new ViewModelProvider(this).get(MineFragmentViewModel.class);
        initView();

        // Registered after initView so that event handlers touching the binding find it ready.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    private void initView() {
        binding.ivSync.setOnClickListener(this);
        binding.tvUserName.setOnClickListener(this);
        binding.ivHead.setOnClickListener(this);
        binding.tvTipAction.setOnClickListener(this);
        binding.ivCloseLoginTip.setOnClickListener(this);
        binding.tvPerson.setOnClickListener(this);
        binding.tvLedgerMange.setOnClickListener(this);
        binding.tvCategoryMange.setOnClickListener(this);
        binding.tvFeedback.setOnClickListener(this);
        binding.tvRate.setOnClickListener(this);
        binding.tvPrivacy.setOnClickListener(this);
        binding.tvAbout.setOnClickListener(this);

        initUserInfo();

        // 1: hide tip, 2: tip to login, 3: tip to sync
        viewModel.getTipViewData().observe(getViewLifecycleOwner(), tipCode -> {
            // The banner is hidden for code 1 and shown for codes 2 and 3 with the matching action
            // text. Any other code leaves the banner as it is.
            if (tipCode.intValue() == 1) {
                binding.llLoginTip.setVisibility(View.GONE);
            } else if (tipCode.intValue() == 2) {
                binding.tvTipAction.setText(R.string.tip2login);
                binding.llLoginTip.setVisibility(View.VISIBLE);
            } else if (tipCode.intValue() == 3) {
                binding.tvTipAction.setText(R.string.tip2sync);
                binding.llLoginTip.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initUserInfo() {
        // Only the login flag decides the header; when it is false, the header is reset to the
        // logged-out look.
        if (SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN")) {
            UserInfo userInfo = MyAppUtils.loadUserinfo();
            refreshUserUi(userInfo);
        } else {
            refreshUserUi(null);
        }
    }

    private void refreshUserUi(UserInfo userInfo) {
        // A null user means logged out: default avatar, a "tap to log in" label, and no sync date
        // or sync button.
        if (userInfo == null) {
            binding.ivHead.setImageResource(R.drawable.default_face);
            binding.tvUserName.setText("点击登录");

            binding.recentSyncDate.setVisibility(View.GONE);
            binding.ivSync.setVisibility(View.GONE);
            return;
        }

        String headImgUrl = userInfo.getHead_img_url();
        MyAppUtils.setUiHeadImg(new WeakReference<>(getActivity()).get(), binding.ivHead, headImgUrl);
        binding.tvUserName.setText(userInfo.getNickname());

        // Long.MIN_VALUE marks "never synced" under the per-user key. In that case the date text
        // keeps whatever it held, but it is still made visible below.
        long value = SmartPref.getSPUtils().getLong(SmartPref.userCombineKey("KEY_USER_SYNC_DATE_TIME"), Long.MIN_VALUE);
        if (value != Long.MIN_VALUE) {
            // The timestamp is rendered as month-day hour:minute. An empty result leaves the
            // previous text in place.
            String date = DateUtils.getStringFromLong(value, "MM-dd HH:mm");
            if (!TextUtils.isEmpty(date)) {
                binding.recentSyncDate.setText(getString(R.string.recent_date, date));
            }
        }

        binding.recentSyncDate.setVisibility(View.VISIBLE);
        binding.ivSync.setVisibility(View.VISIBLE);
    }

    private void syncData(boolean needShowAnim) {
        if (needShowAnim) {
            // Started first so the sync icon spins for the whole task; it is stopped by either
            // callback below.
            rotateAnim = Utils.rotateAnim(binding.ivSync);
        }

        if (getActivity() == null) {
            return;
        }
        // The host must be MainActivity for this cast. The second Runnable runs when the task
        // completes; it stops the spin and shows a "sync finished" toast.
        LoadingActivityTask.start((MainActivity) getActivity(), new NonBlockTask.CanCancelUiRunnable() {
            @Override
            public void run() {
                MyAppUtils.syncData(true, new MyCallBack() {
                    @Override
                    public void onFail(String data) {
                        cancelUiRunnable();

                        // The stop is posted to the main handler because the animator belongs to
                        // the UI thread, while this failure callback's thread is not fixed here.
                        OkHttpManager.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (rotateAnim != null) {
                                    rotateAnim.cancel();
                                    rotateAnim = null;
                                }
                            }
                        });
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (rotateAnim != null) {
                    rotateAnim.cancel();
                    rotateAnim = null;
                }
                LogUtils.dTag("sync", "数据同步完成");
                ToastUtils.showShort("数据同步完成");
            }
        }, SyncDataLock.class, getString(R.string.tip2loading_sync));
    }

    /**
     * MAIN_ORDERED delivers on the main thread, queued after the poster returns, so the handler
     * can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onLoginEvent(LoginEvent event) {
        UserInfo userInfo = event.userInfo;
        // A logout event is turned into null so the header resets even if the event still carries
        // a user.
        if (!event.isLogin()) {
            userInfo = null;
        }

        refreshUserUi(userInfo);
        // Lets the ViewModel recompute the tip code, since the choice of banner depends on the
        // login state.
        viewModel.refreshTipView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserInfoChange(UserInfoChangeEvent event) {
        // Empty fields are skipped, so an event carrying only a nickname or only a sync date
        // leaves the other text unchanged.
        if (!TextUtils.isEmpty(event.nickName)) {
            binding.tvUserName.setText(event.nickName);
        }
        if (!TextUtils.isEmpty(event.syncDate)) {
            binding.recentSyncDate.setText(getString(R.string.recent_date, event.syncDate));
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any routing happens.
        if (Utils.isFastClick()) {
            return;
        }

        if (v.equals(binding.ivSync)) {
            logEvent("UM_EVENT_SYNC");
            // Sync starts only from the granted callback, with the spinning icon shown.
            requestVipPermission("ad_reward_sync_data", new BaseActivity.Listener() {
                @Override
                public void onPermissionGranted() {
                    syncData(true);
                }
            });
        } else if (v.equals(binding.ivHead) || v.equals(binding.tvUserName) || v.equals(binding.tvPerson)) {
            // Uses the same saved login flag as initUserInfo. Logged-in users go to their profile;
            // others go to login marked as a manual request.
            if (SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN")) {
                startActivityByRightTransferAnim(new Intent(getActivity(), PersonalActivity.class));
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("KEY_IS_MANUAL", 1);
                startActivityByAlphaAnim(intent);
            }
        } else if (v.equals(binding.tvTipAction)) {
            // The banner's mode is read back from its current text, which the tip observer set.
            // Any text other than the login prompt is treated as the sync tip.
            if (getString(R.string.tip2login).contentEquals(binding.tvTipAction.getText())) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("KEY_IS_MANUAL", 1);
                startActivityByAlphaAnim(intent);
            } else {
                logEvent("UM_EVENT_SYNC");
                requestVipPermission("ad_reward_sync_data", new BaseActivity.Listener() {
                    @Override
                    public void onPermissionGranted() {
                        // Started without animation because the tap came from the banner. The
                        // banner is then hidden and the tap time is saved under the per-user
                        // sync-tip key.
                        syncData(false);
                        binding.llLoginTip.setVisibility(View.GONE);
                        SmartPref.put(SmartPref.userCombineKey("KEY_USER_TIP2SYNC"), System.currentTimeMillis());
                    }
                });
            }
        } else if (v.equals(binding.ivCloseLoginTip)) {
            // Closing records the dismissal time under whichever per-user key matches the tip
            // being shown, login or sync.
            binding.llLoginTip.setVisibility(View.GONE);
            if (getString(R.string.tip2login).contentEquals(binding.tvTipAction.getText())) {
                SmartPref.put(SmartPref.userCombineKey("KEY_USER_TIP2LOGIN"), System.currentTimeMillis());
            } else {
                SmartPref.put(SmartPref.userCombineKey("KEY_USER_TIP2SYNC"), System.currentTimeMillis());
            }
        } else if (v.equals(binding.tvLedgerMange)) {
            Intent intent = new Intent(getContext(), ManageUserAccountsActivity.class);
            startActivityByRightTransferAnim(intent);
        } else if (v.equals(binding.tvCategoryMange)) {
            Intent intent = new Intent(getContext(), CategoryManageActivity2.class);
            startActivityByRightTransferAnim(intent);
        } else if (v.equals(binding.tvFeedback)) {
            QXPageUtils.gotoFeedbackPage(getActivity());
        } else if (v.equals(binding.tvRate)) {
            QXPageUtils.gotoMarket(getActivity());
        } else if (v.equals(binding.tvPrivacy)) {
            QXPageUtils.gotoPrivacyPolicyPage(getActivity());
        } else if (v.equals(binding.tvAbout)) {
            QXPageUtils.gotoAboutPage(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView. When the view is recreated, the fragment
        // registers again without already being registered, which EventBus would reject with an
        // exception.
        EventBus.getDefault().unregister(this);
    }
}
