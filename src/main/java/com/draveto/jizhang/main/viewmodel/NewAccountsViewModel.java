/*
 * Backs the screen for writing or editing an entry. It loads category groups for an accounts type
 * on a background pool, wires calculator keys to the price field, and validates input into an
 * AccountsTable. saveAccounts calls combineAccounts synchronously, then persists on a worker,
 * posts change events and calls back on the main thread. Templates get the same amount and
 * category checks, but they are only handed out as a sticky event and never stored here.
 * combineAccounts returns a tuple: first says whether to go on, second is the record to persist
 * (null when nothing changed), and third is the sub-category whose use count was raised.
 */
package com.draveto.jizhang.main.viewmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.BaseActivity;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.AccountsTemplateEvent;
import com.draveto.jizhang.events.ChangeAccountsTableEvent;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.events.VoiceAccountsDoneEvent;
import com.draveto.jizhang.main.data.model.AccountsTemplate;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.VoiceAccountsBean;
import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.ui.activity.NewAccountsActivity;
import com.draveto.jizhang.util.MyCallBack;
import com.draveto.jizhang.util.Tuple;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.keyboard.KeyboardUtil;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NewAccountsViewModel extends ViewModel {

    /**
     * Filled only by queryAllCategory through postValue from a worker thread, so observers receive
     * it on the main thread.
     */
    private final MutableLiveData<List<CategoryForListItem>> allCateData;
    private final MutableLiveData<SubCategoryTable> querySubData;

    public NewAccountsViewModel() {
        allCateData = new MutableLiveData<>();
        querySubData = new MutableLiveData<>();
    }

    public MutableLiveData<List<CategoryForListItem>> getAllCateData() {
        return allCateData;
    }

    /**
     * Returns the LiveData at once, and the list arrives later. Each main category becomes one
     * list item holding its sub-categories, in the LinkedHashMap's insertion order. Repeated calls
     * each post, and postValue may merge quick posts so that only the latest is delivered.
     */
    public MutableLiveData<List<CategoryForListItem>> queryAllCategory(int accountsType) {
        ThreadUtils.getCachedPool().execute(() -> {

            LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> data =
                    MainCategoryTable.getAllCategory(MyApp.getCurrUserAccounts(), accountsType);
            List<CategoryForListItem> dataList = new ArrayList<>();

            Set<MainCategoryTable> keySet = data.keySet();
            for (MainCategoryTable mainCategoryTable : keySet) {
                dataList.add(new CategoryForListItem(mainCategoryTable, data.get(mainCategoryTable)));
            }

            allCateData.postValue(dataList);
        });
        return allCateData;

    }

    /**
     * Puts the cursor after any existing text so key presses append. One listener serves every
     * key: a text key passes its label, and an image key (such as delete) passes its tag, which
     * must be set. Keys with ids tv_c_again and tv_c_done get no listener here. The soft keyboard
     * is hidden after each press.
     */
    public void initCalculatorView(EditText etInputPrice, ImageView tvCDelete, TextView... tv) {
        etInputPrice.setSelection(etInputPrice.getText().length());

        View.OnClickListener onKeyClickListener = v -> {
            String keyTag = v instanceof TextView ? ((TextView) v).getText().toString() : "";
            if (v instanceof ImageView) {
                keyTag = v.getTag().toString();
            }

            KeyboardUtil.dealKeyItem(etInputPrice, keyTag);
            KeyboardUtils.hideSoftInput(v);
        };
        tvCDelete.setOnClickListener(onKeyClickListener);

        for (TextView itemTV : tv) {
            if (itemTV.getId() == R.id.tv_c_again || itemTV.getId() == R.id.tv_c_done) {
                continue;
            }

            itemTV.setOnClickListener(onKeyClickListener);
        }
    }

    /**
     * Validation runs on the calling thread and returns with no callback when it fails. Otherwise
     * the worker saves the record if there is one and the changed sub-category count if there is
     * one. The callback is then posted to the main handler even when combineAccounts reported no
     * change.
     */
    public void saveAccounts(BaseActivity context, String price, EditText etRemark, int mCurrMode, int mCurrAccountsType, AccountsTable mCurrAccounts, AccountsTable mInitialAccounts, Calendar mSelectCalendar, SubCategoryTable mSelectSubCategory, VoiceAccountsBean voiceAccountsBean, MyCallBack<Object> callBack) {
        Tuple.Three<Boolean, AccountsTable, SubCategoryTable> dbObject = combineAccounts(price, etRemark, mCurrAccountsType, mCurrAccounts, mInitialAccounts, mSelectCalendar, mCurrMode, mSelectSubCategory);
        if (!dbObject.first) {
            return;
        }

        ThreadUtils.getCachedPool().execute(() -> {
            if (dbObject.second != null) {
                context.logEvent("UM_EVENT_SAVE_ACCOUNTS_NEXT");
                MyAppUtils.saveAccounts(dbObject.second);

                // Any mode other than MODE_WRITE is announced as an update, and the event carries
                // the entry's timestamp.
                int type = mCurrMode == NewAccountsActivity.MODE_WRITE ? ChangeAccountsTableEvent.TYPE_ADD : ChangeAccountsTableEvent.TYPE_UPDATE;
                EventBus.getDefault().post(new ChangeAccountsTableEvent(type, dbObject.second.getAccountsTs()));

                // A voice-driven entry also signals that its voice flow is finished.
                if (voiceAccountsBean != null) {
                    EventBus.getDefault().post(new VoiceAccountsDoneEvent());
                }
            }

            if (dbObject.third != null) {
                dbObject.third.updateSubCategoryCount();
                EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_UPDATE_SUB_COUNT));
            }

            OkHttpManager.getMainHandler().post(() -> {
                callBack.onSuccess("");
            });
        });

    }

    /**
     * The checks run in this order: empty, longer than 12 characters, parse, not above 0, above
     * 100,000,000, no category, and trimmed remark over 50 characters. For example, "100000000.01"
     * is exactly 12 characters, so it passes the length check and is then rejected by value.
     */
    public Tuple.Three<Boolean, AccountsTable, SubCategoryTable> combineAccounts(String price, EditText etRemark, int mCurrAccountsType, AccountsTable mCurrAccounts, AccountsTable mInitialAccounts, Calendar mSelectCalendar, int mCurrMode, SubCategoryTable mSelectSubCategory) {
        boolean needUpdateSubCategory = false;
        AccountsTable mDbObject = null;
        if (TextUtils.isEmpty(price)) {
            Utils.showToast("请输入金额");
            return new Tuple.Three<>(false, mDbObject, null);
        }

        if (price.length() > 12) {
            Utils.showToast("金额不能超过1亿元");
            return new Tuple.Three<>(false, mDbObject, null);
        }

        // Text that fails to parse leaves 0, so it gets the same "enter an amount" message as an
        // empty field.
        double priceNumber = 0;
        try {
            priceNumber = Double.parseDouble(price);
        } catch (Exception ignored) {
        }
        if (priceNumber <= 0) {
            Utils.showToast("请输入金额");
            return new Tuple.Three<>(false, mDbObject, null);
        }
        if (priceNumber > 100000000) {
            Utils.showToast("金额不能超过1亿元");
            return new Tuple.Three<>(false, mDbObject, null);
        }
        if (mSelectSubCategory == null) {
            Utils.showToast("请选择分类");
            return new Tuple.Three<>(false, mDbObject, null);
        }
        String remark = etRemark.getText().toString().trim();
        if (remark.length() > 50) {
            Utils.showToast("备注不能超过50个字");
            return new Tuple.Three<>(false, mDbObject, null);
        }
        // A new entry always raises its category's count. In edit mode the caller's mCurrAccounts
        // is changed in place. With no current record it returns false and shows no message.
        if (mCurrMode == NewAccountsActivity.MODE_WRITE) {
            mDbObject = new AccountsTable();
            needUpdateSubCategory = true;
        } else {
            if (mCurrAccounts == null) {
                return new Tuple.Three<>(false, mDbObject, null);
            } else {
                mDbObject = mCurrAccounts;
                if (!mSelectSubCategory.getMainName().equals(mCurrAccounts.getMainCategory()) || !mSelectSubCategory.getName().equals(mCurrAccounts.getSubCategory())) {
                    needUpdateSubCategory = true;//修改前后分类不一致，分类次数加一
                }
            }
        }
        // All fields are written from the inputs, and the record is tied to the current user's
        // accounts UUID.
        mDbObject.setAccountsTs(mSelectCalendar.getTimeInMillis());
        mDbObject.setAccountsType(mCurrAccountsType);
        mDbObject.setMainCategory(mSelectSubCategory.getMainName());
        mDbObject.setSubCategory(mSelectSubCategory.getName());
        mDbObject.setPrice(priceNumber);
        mDbObject.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
        mDbObject.setRemark(remark);

        // Relies on AccountsTable equality. It can only detect a change when mInitialAccounts is a
        // separate object from mCurrAccounts, because mDbObject is mCurrAccounts itself. An
        // unchanged edit returns success with nothing to save.
        if (mCurrMode == NewAccountsActivity.MODE_UPDATE && Objects.equals(mInitialAccounts, mDbObject)) {
            return new Tuple.Three<>(true, null, null);//修改同一个分类，金额，备注一样，也不再次保存
        }

        if (!needUpdateSubCategory) {
            return new Tuple.Three<>(true, mDbObject, null);
        }

        // The count is raised only in memory here. saveAccounts persists it through
        // updateSubCategoryCount.
        mSelectSubCategory.setCount(mSelectSubCategory.getCount() + 1);
        return new Tuple.Three<>(true, mDbObject, mSelectSubCategory);
    }

    /**
     * Uses the same amount and category checks as combineAccounts, with no remark limit.
     * MODE_TEMPLATE_NEW builds a fresh template. Every other mode edits mCurrTemplate in place, so
     * that template must be non-null. The optional callback runs synchronously after posting.
     */
    public void saveTemplate(String price, String remark, int mCurrMode, int mCurrAccountsType, SubCategoryTable mSelectSubCategory, AccountsTemplate mCurrTemplate, MyCallBack<Object> callBack) {
        if (TextUtils.isEmpty(price)) {
            Utils.showToast("请输入金额");
            return;
        }

        if (price.length() > 12) {
            Utils.showToast("金额不能超过1亿元");
            return;
        }

        double priceNumber = 0;
        try {
            priceNumber = Double.parseDouble(price);
        } catch (Exception ignored) {
        }

        if (priceNumber <= 0) {
            Utils.showToast("请输入金额");
            return;
        }

        if (priceNumber > 100000000) {
            Utils.showToast("金额不能超过1亿元");
            return;
        }

        if (mSelectSubCategory == null) {
            Utils.showToast("请选择分类");
            return;
        }

        int type;
        if (mCurrMode == NewAccountsActivity.MODE_TEMPLATE_NEW) {
            type = AccountsTemplateEvent.TYPE_NEW;
            mCurrTemplate = new AccountsTemplate(mSelectSubCategory.getMainName(), mSelectSubCategory.getName());
        } else {
            type = AccountsTemplateEvent.TYPE_UPDATE;
        }
        mCurrTemplate.price = priceNumber;
        mCurrTemplate.mainCateName = mSelectSubCategory.getMainName();
        mCurrTemplate.subCateName = mSelectSubCategory.getName();
        mCurrTemplate.icon = mSelectSubCategory.getIcon();
        mCurrTemplate.accountsType = mCurrAccountsType;
        mCurrTemplate.remark = remark;

        AccountsTemplateEvent accountsTemplateEvent = new AccountsTemplateEvent(type, mCurrTemplate);
        // Posted sticky so that a subscriber registering later still receives the latest template
        // event.
        EventBus.getDefault().postSticky(accountsTemplateEvent);
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }


    public MutableLiveData<SubCategoryTable> getQuerySubData() {
        return querySubData;
    }

    /**
     * Runs on the calling thread, but it uses postValue, so it may be called from a worker.
     */
    public void querySubCate(int accountType, String main, String sub) {
        SubCategoryTable subCategory = SubCategoryTable.getSubCategory(MyApp.getCurrUserAccounts(), accountType, main, sub);
        querySubData.postValue(subCategory);
    }

    public void querySubCateByAccounts() {
    }
}
