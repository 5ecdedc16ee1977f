/*
 * Screen for creating a new account book or editing an existing one. The intent supplies the mode,
 * the comma-joined names already in use, whether this book is the one currently selected, and the
 * book itself as JSON. The user types a name and picks one of six covers in a three-column grid;
 * the adapter highlights the chosen cover while an item listener copies it into selectedCover.
 * Save checks the name, cover, uniqueness and login flags on the UI thread, then hands the write
 * to LoadingActivityTask, whose second runnable logs, toasts, posts EventBus events and closes the
 * screen.
 */
package com.draveto.jizhang.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.ChangeUserAccountsEvent;
import com.draveto.jizhang.events.UserAccountsListEvent;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.BaseMultiSelectedAdapter;
import com.draveto.jizhang.util.BaseRecyclerAdapter;
import com.draveto.jizhang.util.BaseRecyclerHolder;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditUserAccountsActivity extends BaseActivity implements View.OnClickListener {
    public static final String NAMES = "EDIT_USER_ACCOUNTS_ACTIVITY_NAMES"; // 现有名字
    public static final String TYPE = "EDIT_USER_ACCOUNTS_ACTIVITY_TYPE";   //页面类型：新建 or 编辑
    public static final String USER_ACCOUNTS = "USER_ACCOUNTS";
    public static final String IS_CURRENT_SELECTED = "IS_CURRENT_SELECTED";

    public static final int TYPE_NEW = 1;
    public static final int TYPE_EDIT = 2;

    private int type;
    private String[] uaNames;

    private boolean isCurrentSelected;
    private UserAccountsTable currentUserAccounts;

    private EditText mAccountsNameEt;
    private RecyclerView mCoversRecy;
    private MyCoveradapter adapter;
    private String selectedCover;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the intent fails verifyIntent, no layout is set and initIntent/initView never run.
        if (!verifyIntent()) {
            return;
        }
        setContentView(R.layout.activity_edit_user_accounts);
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Defaults to 0 when absent, which matches neither TYPE_NEW nor TYPE_EDIT, so no title is
        // set and neither mode-specific save check applies.
        type = intent.getIntExtra(EditUserAccountsActivity.TYPE, 0);
        String names = intent.getStringExtra(EditUserAccountsActivity.NAMES);
        // A missing list becomes ",", and in Java ",".split(",") yields an empty array because
        // trailing empty strings are dropped, so every name later passes the uniqueness check.
        if (names == null) names = ",";
        uaNames = names.split(",");
        isCurrentSelected = intent.getBooleanExtra(EditUserAccountsActivity.IS_CURRENT_SELECTED, false);
        currentUserAccounts = GsonUtil.getGson().fromJson(intent.getStringExtra(EditUserAccountsActivity.USER_ACCOUNTS), UserAccountsTable.class);
    }

    private void initView() {
        findViewById(R.id.tv_save).setOnClickListener(this);
        mAccountsNameEt = findViewById(R.id.et_accounts_name);
        mCoversRecy = findViewById(R.id.recy_covers);
        if (type == TYPE_EDIT) {
            initCustomActionBar("修改账本");
            if (null != currentUserAccounts) {
                mAccountsNameEt.setText(currentUserAccounts.getName());
            }
        }
        if (type == TYPE_NEW) {
            initCustomActionBar("添加账本");
            mAccountsNameEt.requestFocus();
            KeyboardUtils.showSoftInput();
        }
        List<String> list = new ArrayList<>();
        // Builds six cover names from the formatted string resource, indices 0 to 5.
        for (int i = 0; i < 6; i++) {
            list.add(getString(R.string.accounts_cover_, i));
        }
        adapter = new MyCoveradapter(this, list);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, BaseRecyclerHolder holder, int position) {
                selectedCover = adapter.getData(position);
            }
        });
        // An existing book keeps its cover; otherwise "accounts_cover_0" is preselected, so
        // selectedCover is set before any tap.
        if (null != currentUserAccounts) {
            selectedCover = currentUserAccounts.getCover();
        } else {
            selectedCover = "accounts_cover_0";
        }
        // Returns the matching index, or 0 when the cover is empty or not in the list, so
        // scrolling is skipped for both the first item and a miss.
        int i = adapter.setCurrentSelected(selectedCover);
        mCoversRecy.setAdapter(adapter);
        mCoversRecy.setLayoutManager(new GridLayoutManager(this, 3));
        if (i != 0) {
            mCoversRecy.scrollToPosition(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            // Ignores repeated taps that arrive too quickly after the previous one.
            if (Utils.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(mAccountsNameEt.getText())) {
                ToastUtils.showShort("请填写名称");
                return;
            }
            final String name = mAccountsNameEt.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort("请填写名称");
                return;
            }
            if (TextUtils.isEmpty(selectedCover)) {
                ToastUtils.showShort("请选择封面");
                return;
            }
            if (type == TYPE_EDIT) {
                if (null == currentUserAccounts) {
                    return;
                }
                // Unchanged name and cover close the screen without saving or posting any event.
                if (name.equals(currentUserAccounts.getName()) && selectedCover.equals(currentUserAccounts.getCover())) {
                    finish();
                    return;
                }
                // checkDuplicateName returns false when the name is taken, so an edit is rejected
                // only if the name belongs to another book; keeping its own name is allowed.
                if (!checkDuplicateName(name) && !name.equals(currentUserAccounts.getName())) {
                    ToastUtils.showShort("不允许与其他账本同名");
                    return;
                }
            }
            if (type == TYPE_NEW) {
                if (!checkDuplicateName(name)) {
                    ToastUtils.showShort("不允许与其他账本同名");
                    return;
                }
            }
            if (type == TYPE_NEW) {
                boolean loggedIn = SmartPref.getSPUtils().getBoolean("KEY_LOGGED_IN");
                boolean isLogin = SmartPref.getSPUtils().getBoolean("KEY_IS_LOGIN");
                // New books are blocked when KEY_LOGGED_IN is set but KEY_IS_LOGIN is not.
                if (loggedIn && !isLogin) {
                    ToastUtils.showShort("登录状态异常，不可新增账本");
                    return;
                }
            }
            KeyboardUtils.hideSoftInput(this);
            LoadingActivityTask.start(this, new NonBlockTask.CanCancelUiRunnable() {
                @Override
                public void run() {
                    if (type == TYPE_NEW) {
                        // Counts the login user's existing books; with five already stored, a
                        // sixth is refused and cancelUiRunnable is called before returning.
                        List<UserAccountsTable> accountsList = UserAccountsTable.getTargetUserIdAccountsList(MyAppUtils.getLoginUserId());
                        if (accountsList.size() >= 5) {
                            cancelUiRunnable();
                            ToastUtils.showShort("单个用户最多允许创建5个账本");
                            return;
                        }
                        // Only new books get a fresh record with user id and creation time; edits
                        // change the object deserialized from the intent.
                        currentUserAccounts = new UserAccountsTable();
                        currentUserAccounts.setUserId(MyAppUtils.getLoginUserId());
                        currentUserAccounts.setCreateTs(System.currentTimeMillis());
                    }
                    currentUserAccounts.setName(name);
                    if (!TextUtils.isEmpty(selectedCover)) {
                        currentUserAccounts.setCover(selectedCover);
                    }
                    currentUserAccounts.saveUserAccounts();
                    MyApp.initCategory(currentUserAccounts);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if (type == TYPE_EDIT) {
                        logEvent("UM_EVENT_EDIT_UA");
                    } else {
                        logEvent("UM_EVENT_ADD_UA");
                    }
                    ToastUtils.showShort(type == TYPE_EDIT ? "账本修改成功" : "新增账本成功");
                    // The list event is always posted, marked update or add by mode; the change
                    // event follows only when the edited book is the current one, carrying its new
                    // name.
                    EventBus.getDefault().post(new UserAccountsListEvent(type == TYPE_EDIT ? UserAccountsListEvent.TYPE_UPDATE : UserAccountsListEvent.TYPE_ADD));
                    if (isCurrentSelected) {
                        ChangeUserAccountsEvent event = new ChangeUserAccountsEvent(ChangeUserAccountsEvent.TYPE_CHANGE);
                        event.name = currentUserAccounts.getName();
                        EventBus.getDefault().post(event);
                    }
                    finish();
                }
            }, SyncDataLock.class);
        }
    }

    //检查是否重名
    public boolean checkDuplicateName(String newName) {
        if (uaNames == null) return true;
        for (String name : uaNames) {
            if (name.equals(newName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single-selection cover grid: selectedSet holds at most one cover name, and lastPos holds the
     * highlighted position (-1 for none) so only the old and new cells are redrawn.
     */
    class MyCoveradapter extends BaseMultiSelectedAdapter<String> {

        private int lastPos = -1;

        public MyCoveradapter(Context context, List<String> datas) {
            super(context, R.layout.list_item_accounts_cover, datas);
        }

        @Override
        public void convert(BaseRecyclerHolder holder, String data, int position) {
            // The image is resolved from the cover name, with accounts_cover_0 passed as the
            // fallback drawable; the marker is shown only for the cover in selectedSet.
            holder.setImageResource(R.id.iv_cover, Utils.getDrawableIdFromString(MyApp.getContext(), data, R.drawable.accounts_cover_0));
            holder.getView(R.id.tv_selected).setVisibility(selectedSet.contains(data) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemClick(RecyclerView parent, BaseRecyclerHolder holder, int position) {
            selectedSet.clear();
            selectedSet.add(getData(position));
            // Redraws the previously highlighted cell first so its marker hides, then the tapped
            // one, e.g. moving from 2 to 4 refreshes positions 2 and 4.
            if (lastPos != -1) {
                notifyItemChanged(lastPos);
            }
            notifyItemChanged(position);
            lastPos = position;
        }

        public int setCurrentSelected(String cover) {
            if (TextUtils.isEmpty(cover)) {
                return 0;
            }
            selectedSet.clear();
            selectedSet.add(cover);
            List<String> list = getData();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(cover)) {
                    // Records the found index as lastPos so the first tap afterwards clears this
                    // highlight.
                    lastPos = i;
                    return i;
                }
            }
            return 0;
        }
    }

    class MyItemDecoration extends RecyclerView.ItemDecoration {
        private final int bottom;
        private final int right;

        /**
         * columnSpacing is applied to both the top and bottom of each item, and right only to the
         * right edge; left stays untouched.
         */
        public MyItemDecoration(int right, int columnSpacing) {
            this.bottom = columnSpacing;
            this.right = right;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = right;
            outRect.top = bottom;
            outRect.bottom = bottom;
        }
    }
}
