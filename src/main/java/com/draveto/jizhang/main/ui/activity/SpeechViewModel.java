/*
 * Wires the home add button to a voice record dialog. initSpeech, which must run first, sets a tap
 * to open the entry editor, a long press to ask for the microphone permission and then show the
 * dialog, and one touch handler shared with the dialog's record button that drives the mRecording
 * and mCancelRecord flags. On release, recognize pulls an amount and remark from the text, matches
 * a sub-category off the main thread and shows the result; done saves the entry, edit more hands
 * it to the editor as JSON.
 */
package com.draveto.jizhang.main.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.DialogRecordDialogBinding;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.events.HomeTipRecordAnimEvent;
import com.draveto.jizhang.events.VoiceAccountsDoneEvent;
import com.draveto.jizhang.main.data.model.VoiceAccountsBean;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.ui.dialog.PermissionDeniedDialog;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.VoiceTextMatchCategory;
import com.draveto.jizhang.util.okhttp.OkHttpManager;
import com.draveto.speech.StandInRecognizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home "+" button: a tap opens the entry editor on the expense page; holding it records an
 * entry by voice (release to recognise, slide up to cancel) into the record dialog.
 */
public class SpeechViewModel extends ViewModel {

    // The amount is the number with the unit said after it, e.g. "35.5元", else the first number
    // said; the rest of the text is the remark.
    private static final Pattern AMOUNT = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*(?:块钱|元|块)");
    /**
     * Fallback when no unit follows a number: the first whole or decimal number in the text, so
     * "午饭 25" gives 25. Neither pattern takes a sign, so a negative amount cannot be read.
     */
    private static final Pattern NUMBER = Pattern.compile("(\\d+(?:\\.\\d+)?)");

    private BaseActivity mActivity;
    private View mAddView;
    private ActivityResultLauncher<String> mPermissionLauncher;
    private Dialog mRecordDialog;
    private DialogRecordDialogBinding mBinding;
    private VoiceAccountsBean mVoiceAccounts;
    /**
     * mRecording is true from startRecord until the release that ends it; mCancelRecord is set
     * while the finger is above the touched view's top edge.
     */
    private boolean mRecording;
    private boolean mCancelRecord;

    public void initSpeech(BaseActivity activity, View addView) {
        mActivity = activity;
        mAddView = addView;
        mRecordDialog = null;
        // Registered here rather than on demand because the activity result API requires
        // registration before the activity is started.
        mPermissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                // Still held after a granted check: the same press goes on recording.
                showRecordDialog(mAddView.isPressed());
            } else {
                new PermissionDeniedDialog(mActivity, "录音").show();
            }
        });
        addView.setOnClickListener(v -> {
            EventBus.getDefault().post(new HomeTipRecordAnimEvent(true));
            Intent intent = new Intent(mActivity, NewAccountsActivity.class);
            intent.putExtra(NewAccountsActivity.EXTRA_ACCOUNTS_TYPE, 0);
            intent.putExtra(NewAccountsActivity.EXTRA_MODE, NewAccountsActivity.MODE_WRITE);
            mActivity.startActivityByRightTransferAnim(intent);
        });
        // Returning true consumes the long press, so the click listener does not also fire when
        // the finger lifts.
        addView.setOnLongClickListener(v -> {
            mPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            return true;
        });
        addView.setOnTouchListener(this::onRecordTouch);
        // The check keeps a second initSpeech call from registering twice, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void showRecordDialog(boolean recordNow) {
        // The dialog and binding are built once and reused; initSpeech clears mRecordDialog, so a
        // new activity gets a new dialog bound to it.
        if (mRecordDialog == null) {
            mBinding = DialogRecordDialogBinding.inflate(mActivity.getLayoutInflater());
            mRecordDialog = new Dialog(mActivity, R.style.BaseDialog);
            mRecordDialog.setContentView(mBinding.getRoot());
            mBinding.ivBtnRecord.setOnTouchListener(this::onRecordTouch);
            mBinding.btnRetry.setOnClickListener(v -> resetRecordDialog());
            mBinding.btnDone.setOnClickListener(v -> saveVoiceAccounts());
            mBinding.tvEditMore.setOnClickListener(v -> editVoiceAccounts());
        }
        resetRecordDialog();
        mRecordDialog.show();
        if (recordNow) {
            startRecord();
        }
    }

    private void resetRecordDialog() {
        // Clearing mVoiceAccounts makes done and edit more do nothing until a new result is shown.
        mVoiceAccounts = null;
        mBinding.tvExample.setText("试试说：午饭 25 元");
        mBinding.tvResult.setText("");
        mBinding.llRecSuccess.setVisibility(View.GONE);
        mBinding.voiceAnim.setVisibility(View.INVISIBLE);
    }

    /**
     * The "+" button only ends a recording its long press started (and lets the view go on
     * handling the press); the dialog's record button starts one when pressed.
     */
    private boolean onRecordTouch(View v, MotionEvent event) {
        // mBinding is null until the dialog is first built, so before that every touch counts as
        // one on the add button.
        boolean recordButton = mBinding != null && v == mBinding.ivBtnRecord;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (recordButton) {
                    resetRecordDialog();
                    startRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    // Touch coordinates are relative to the view, so a negative y means the finger
                    // has slid above its top edge.
                    mCancelRecord = event.getY() < 0;
                    mBinding.tvSlideTip.setText(mCancelRecord ? "松开手指，取消录音" : "松开识别，上滑取消");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRecording) {
                    mRecording = false;
                    mBinding.voiceAnim.setVisibility(View.INVISIBLE);
                    mBinding.tvSlideTip.setText("按住说话，上滑取消");
                    // ACTION_CANCEL, as when the system takes the gesture away, closes the dialog
                    // like an upward slide instead of recognising.
                    if (mCancelRecord || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        mRecordDialog.dismiss();
                    } else {
                        recognize(StandInRecognizer.recognize());
                    }
                }
                break;
        }
        return recordButton;
    }

    private void startRecord() {
        mRecording = true;
        mCancelRecord = false;
        mBinding.voiceAnim.setVisibility(View.VISIBLE);
        mBinding.tvSlideTip.setText("松开识别，上滑取消");
    }

    private void recognize(String text) {
        if (TextUtils.isEmpty(text)) {
            mBinding.tvExample.setText("没有听清，请按住重说");
            return;
        }
        mBinding.tvResult.setText(text);
        Matcher matcher = AMOUNT.matcher(text);
        // Tries the amount-with-unit pattern first and only then the bare number; matcher is
        // reassigned so start() and end() below refer to whichever pattern matched. For "午饭 25 元",
        // AMOUNT matches "25 元" and the price is 25.
        boolean found = matcher.find() || (matcher = NUMBER.matcher(text)).find();
        // A text with no digits gives 0, which the check below turns into a prompt to speak again.
        double price = found ? Double.parseDouble(matcher.group(1)) : 0;
        if (price <= 0) {
            mBinding.tvExample.setText("没有识别到金额，请按住重说");
            return;
        }
        // An amount of exactly 100000000 passes; only larger ones are refused.
        if (price > 100000000) {
            mBinding.tvExample.setText("金额不能超过1亿元");
            return;
        }
        // The remark is the text with the matched amount cut out and the ends trimmed; inner
        // spaces left by the cut stay, so "午饭 25 元 和饮料" gives "午饭  和饮料" with two spaces.
        String remark = (text.substring(0, matcher.start()) + text.substring(matcher.end())).trim();
        // The sub-category lookup reads the database on a pooled thread, and the result is posted
        // back through the main handler because showVoiceAccounts touches views.
        ThreadUtils.getCachedPool().execute(() -> {
            SubCategoryTable subCategory = VoiceTextMatchCategory.getInstance().find(
                    SubCategoryTable.getAllSubCategoryOrderByCount(MyApp.getCurrUserAccounts()), text);
            OkHttpManager.getMainHandler().post(() -> showVoiceAccounts(text, new VoiceAccountsBean(price, remark, subCategory)));
        });
    }

    private void showVoiceAccounts(String text, VoiceAccountsBean voiceAccounts) {
        // A newer recording or a closed dialog makes this result stale.
        if (mRecordDialog == null || !mRecordDialog.isShowing() || !text.contentEquals(mBinding.tvResult.getText())) {
            return;
        }
        SubCategoryTable subCategory = voiceAccounts.getSubCategory();
        // No match leaves mVoiceAccounts null, so done and edit more stay inert.
        if (subCategory == null) {
            mBinding.tvExample.setText("没有找到分类，请先添加分类");
            return;
        }
        mVoiceAccounts = voiceAccounts;
        mBinding.ivIcon.setImageResource(Utils.getDrawableIdFromString(mActivity, subCategory.getIcon(), R.drawable.gengduo_icon));
        mBinding.tvVoiceCate.setText(subCategory.getName());
        mBinding.tvPrice.setText(Utils.doubleToString(voiceAccounts.getPrice()));
        mBinding.tvRemark.setText(voiceAccounts.getRemark());
        mBinding.llRecSuccess.setVisibility(View.VISIBLE);
    }

    private void saveVoiceAccounts() {
        if (mVoiceAccounts == null) {
            return;
        }
        SubCategoryTable subCategory = mVoiceAccounts.getSubCategory();
        AccountsTable accounts = new AccountsTable();
        // The entry is stamped with the save time, not the time of speaking, and goes into
        // whichever ledger is current at save time.
        accounts.setAccountsTs(System.currentTimeMillis());
        accounts.setAccountsType(subCategory.getAccountsType());
        accounts.setMainCategory(subCategory.getMainName());
        accounts.setSubCategory(subCategory.getName());
        accounts.setPrice(mVoiceAccounts.getPrice());
        accounts.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
        accounts.setRemark(mVoiceAccounts.getRemark());
        mRecordDialog.dismiss();
        ThreadUtils.getCachedPool().execute(() -> {
            MyAppUtils.saveAccounts(accounts);
            EventBus.getDefault().post(new ChangeAccountsTableEvent(ChangeAccountsTableEvent.TYPE_ADD, accounts.getAccountsTs()));
            // The sub-category's count goes up by one per saved entry, and the two events tell
            // subscribers that an entry was added and that counts changed.
            subCategory.setCount(subCategory.getCount() + 1);
            subCategory.updateSubCategoryCount();
            EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_UPDATE_SUB_COUNT));
        });
    }

    private void editVoiceAccounts() {
        if (mVoiceAccounts == null) {
            return;
        }
        // The dialog stays open until the editor saves the entry (VoiceAccountsDoneEvent).
        Intent intent = new Intent(mActivity, NewAccountsActivity.class);
        // The editor opens on the matched sub-category's type instead of always expense, and
        // receives the whole VoiceAccountsBean serialised to JSON.
        intent.putExtra(NewAccountsActivity.EXTRA_ACCOUNTS_TYPE, mVoiceAccounts.getSubCategory().getAccountsType());
        intent.putExtra(NewAccountsActivity.EXTRA_MODE, NewAccountsActivity.MODE_WRITE);
        intent.putExtra(NewAccountsActivity.EXTRA_VOICE_ACCOUNTS, GsonUtil.getGson().toJson(mVoiceAccounts));
        mActivity.startActivityByRightTransferAnim(intent);
    }

    /**
     * Runs on the main thread whatever thread posted the event, so dismissing the dialog here is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceAccountsDone(VoiceAccountsDoneEvent event) {
        if (mRecordDialog != null) {
            mRecordDialog.dismiss();
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregisters first so no done event arrives after the references below are dropped.
        EventBus.getDefault().unregister(this);
        if (mRecordDialog != null) {
            mRecordDialog.dismiss();
        }
        mActivity = null;
        mAddView = null;
    }
}
