/*
 * Shows one accounts type's main categories and their sub categories as an expandable list, and
 * lets the user add, rename and delete them. loadData runs a CategoryManageThread, and its
 * callback builds the full node tree in mAllNodeSet, puts only the roots in mVisibleNodeSet, and
 * keeps the loaded main-to-sub map in mM2sData as a cache. The dialogs check names against that
 * cache, then call LoadingActivityTask with two Runnables: the first writes to the database and
 * posts a ChangeCategoryTableEvent, and the second updates the cache, the node lists and the
 * adapter. Deletes work the other way round: they prune the cache and node lists first and only
 * refresh the adapter after the write. changeManageUI switches between read and edit mode, and
 * convert uses that mode to show or hide the edit and delete icons.
 */
package com.draveto.jizhang.main.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draveto.jizhang.BaseFragment;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.events.ChangeCategoryTableEvent;
import com.draveto.jizhang.main.data.model.CategoryManage;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.data.thread.CategoryManageThread;
import com.draveto.jizhang.main.data.thread.lock.SyncDataLock;
import com.draveto.jizhang.main.ui.dialog.ConfirmDialog;
import com.draveto.jizhang.main.ui.dialog.LoadingDialog;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.util.LoadingActivityTask;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.abslistview.CommonAdapter;
import com.draveto.jizhang.util.abslistview.ViewHolder;
import com.draveto.jizhang.util.unlimitedclassify.Data;
import com.draveto.jizhang.util.unlimitedclassify.Node;
import com.draveto.jizhang.util.unlimitedclassify.TreeHelper;
import com.draveto.jizhang.util.unlimitedclassify.UnlimitedClassifyAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CategoryManageFragment extends BaseFragment {

    /**
     * Bundle key that newInstance writes the accounts type under and onCreate reads it back from.
     */
    private static final String CURR_ACCOUNTS_TYPE = "CURR_ACCOUNTS_TYPE";

    /**
     * Accounts type being managed. It stays 0 when the fragment has no arguments, because onCreate
     * only reads it if getArguments() is non-null. It is passed to the loader thread and stamped
     * on every new main or sub category.
     */
    private int mCurrAccountsType;

    /**
     * Built in initView, so it is null until onCreateView runs. changeManageUI checks for that
     * case before using it.
     */
    private UnlimitedClassifyAdapter<CategoryManage> mAdapter;
    /**
     * Every node of the tree, expanded or not: one root per main category, whose children are its
     * sub category rows and one trailing "add" footer row. loadData rebuilds it, and the add and
     * delete paths edit it in place.
     */
    private List<Node<CategoryManage>> mAllNodeSet = new ArrayList<>();
    /**
     * Rows the ListView currently shows, in order. It is handed to the adapter's constructor and
     * after that is only cleared, refilled or edited, never reassigned. Expanding or collapsing a
     * title row adds or removes that root's children here.
     */
    private List<Node<CategoryManage>> mVisibleNodeSet = new ArrayList<>();
    private ListView mListView;
    /**
     * Non-null only while a load is in flight. loadData returns early when it is set, and the
     * completion callback clears it.
     */
    private volatile CategoryManageThread mCategoryManageThread;
    /**
     * Current mode, starting as TYPE_READ and changed only by changeManageUI. The add dialogs copy
     * it into the new rows' layout_type so those rows show the same icons as the existing ones.
     */
    private int mManageType = CategoryManage.TYPE_READ;

    /**
     * Cached map from main category to its sub categories, taken from the last load. It is null
     * until the first load finishes. Dialogs use it for duplicate-name and limit checks, and every
     * add, rename or delete updates it to match. Being a LinkedHashMap, it keeps the order in
     * which main categories were loaded.
     */
    private LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> mM2sData;


    /**
     * Stores the accounts type in the arguments Bundle rather than a field, so the value comes
     * back when the fragment is recreated from its arguments.
     */
    public static CategoryManageFragment newInstance(int accountsType) {
        CategoryManageFragment fragment = new CategoryManageFragment();
        Bundle args = new Bundle();
        args.putInt(CURR_ACCOUNTS_TYPE, accountsType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the accounts type saved by newInstance. It does nothing when there are no arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrAccountsType = getArguments().getInt(CURR_ACCOUNTS_TYPE);
        }
    }

    /**
     * Builds the list and adapter before starting the load, so the load callback always has an
     * adapter to notify.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_manage, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        loadData();
    }

    /**
     * Sets up the tree icons and the ListView, and binds each row by layout. Row click listeners
     * are reassigned on every bind because ListView recycles row views.
     */
    private void initView(View view) {
        // Gives TreeHelper its two expand-state drawables. This must run before loadData calls
        // convertDataSetToNodes.
        TreeHelper.init(R.drawable.dis_expand, R.drawable.expand, 0);
        mListView = view.findViewById(R.id.list_view);
        // The CommonSupport maps each node's LAYOUT_MODE to a layout and a view type. The
        // anonymous subclass's convert then fills the row according to which layout it got.
        mAdapter = new UnlimitedClassifyAdapter<CategoryManage>(getContext(), mVisibleNodeSet, new CommonAdapter.CommonSupport<Node<CategoryManage>>() {
            @Override
            public int getLayoutId(int position, Node<CategoryManage> item) {
                // Starts with the title layout, so a LAYOUT_MODE matching none of the three
                // constants is drawn as a title row.
                int id = R.layout.list_item_category_manage_title;
                if (item.getNodeLabel().LAYOUT_MODE == CategoryManage.LAYOUT_TITLE) {
                    id = R.layout.list_item_category_manage_title;
                } else if (item.getNodeLabel().LAYOUT_MODE == CategoryManage.LAYOUT_ITEM_1) {
                    id = R.layout.list_item_category_manage_item_1;
                } else if (item.getNodeLabel().LAYOUT_MODE == CategoryManage.LAYOUT_ITEM_2) {
                    id = R.layout.list_item_category_manage_item_2;
                }
                return id;
            }

            @Override
            public int getItemViewType(int position, Node<CategoryManage> item) {
                // Uses LAYOUT_MODE directly as the view type. ListView requires view types in the
                // range 0 to getViewTypeCount()-1, so the three LAYOUT_* values must fall within
                // 0..2.
                return item.getNodeLabel().LAYOUT_MODE;
            }

            @Override
            public int getViewTypeCount() {
                // Three row kinds: the main category title, the sub category item, and the "add"
                // footer.
                return 3;
            }

        }) {
            @Override
            public void convert(final ViewHolder view, final Node<CategoryManage> itemData) {
                ImageView categoryIconIv;
                View delCategoryIconIv;
                TextView categoryNameTv;
                View editCategoryNameIv;
                switch (view.getLayoutResId()) {
                    case R.layout.list_item_category_manage_item_1:
                        categoryIconIv = view.getView(R.id.category_icon);
                        delCategoryIconIv = view.getView(R.id.del_category_icon);
                        categoryNameTv = view.getView(R.id.category_name);
                        editCategoryNameIv = view.getView(R.id.edit_category_name);

                        editCategoryNameIv.setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onMyClick(View v) {
                                // The parent root's main category is passed along so the edit
                                // dialog can find the sibling list in mM2sData for its duplicate
                                // check.
                                EditSubCategoryDialog dialog = new EditSubCategoryDialog(getContext(), itemData.getParent().getNodeLabel().mainCategory, itemData.getNodeLabel().subCategoryTable);
                                dialog.show();
                            }
                        });
                        delCategoryIconIv.setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onMyClick(View v) {
                                final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "删除分类后会将记在该分类下的账单归到“未分类”下，确定删除？");
                                confirmDialog.getPositiveButton().setOnClickListener(new MyOnClickListener() {
                                    @Override
                                    public void onMyClick(View v) {
                                        // Captured once, because both loops below find the row by
                                        // reference identity against this object.
                                        final SubCategoryTable tmpSubCategory = itemData.getNodeLabel().subCategoryTable;
                                        // Removing it from the cache first means later duplicate
                                        // and limit checks no longer count it.
                                        mM2sData.get(itemData.getParent().getNodeLabel().mainCategory).remove(tmpSubCategory);
                                        // Removes the node from the full list and also unlinks it
                                        // from its parent's children, so a later expand no longer
                                        // brings it back.
                                        Iterator<Node<CategoryManage>> iterator = mAllNodeSet.iterator();
                                        while (iterator.hasNext()) {
                                            Node<CategoryManage> item = iterator.next();
                                            // Roots are main category rows and can never be the
                                            // target. Footer rows never match either, because
                                            // tmpSubCategory is a real sub category taken from an
                                            // item row.
                                            if (!item.isRoot()) {
                                                if (item.getNodeLabel().subCategoryTable == tmpSubCategory) {
                                                    item.getParent().getChildren().remove(item);
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                        // Same pass over the rows on screen. The row is only
                                        // present here when its parent is expanded.
                                        iterator = mVisibleNodeSet.iterator();
                                        while (iterator.hasNext()) {
                                            Node<CategoryManage> item = iterator.next();
                                            if (!item.isRoot()) {
                                                if (item.getNodeLabel().subCategoryTable == tmpSubCategory) {
                                                    item.getParent().getChildren().remove(item);
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                        // The first Runnable deletes from the database, and the
                                        // second refreshes the list and closes the confirm dialog.
                                        // Every write in this fragment passes SyncDataLock.class.
                                        LoadingActivityTask.start(mActivity, new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteSubCategory(tmpSubCategory);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.notifyDataSetChanged();
                                                confirmDialog.dismiss();
                                            }
                                        }, SyncDataLock.class);
                                    }
                                });
                                confirmDialog.show();
                            }
                        });

                        categoryIconIv.setImageResource(itemData.getNodeLabel().getCategoryIcon(getContext()));
                        categoryNameTv.setText(itemData.getNodeLabel().getCategoryName());

                        // The edit and delete icons appear only outside TYPE_READ.
                        if (itemData.getNodeLabel().layout_type == CategoryManage.TYPE_READ) {
                            delCategoryIconIv.setVisibility(View.GONE);
                            editCategoryNameIv.setVisibility(View.GONE);
                        } else {
                            delCategoryIconIv.setVisibility(View.VISIBLE);
                            editCategoryNameIv.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Footer row. It only binds the delete icon's visibility and the "add" click.
                    case R.layout.list_item_category_manage_item_2:
                        delCategoryIconIv = view.getView(R.id.del_category_icon);
                        if (itemData.getNodeLabel().layout_type == CategoryManage.TYPE_READ) {
                            delCategoryIconIv.setVisibility(View.GONE);
                        } else {
                            delCategoryIconIv.setVisibility(View.VISIBLE);
                        }

                        view.getView(R.id.add_category).setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onMyClick(View v) {
                                // The footer's parent is the main category root. The dialog takes
                                // its main category from there and attaches the new row under it.
                                AddSubCategoryDialog dialog = new AddSubCategoryDialog(getContext(), itemData.getParent());
                                dialog.show();
                            }
                        });
                        break;
                    case R.layout.list_item_category_manage_title:
                        categoryIconIv = view.getView(R.id.category_icon);
                        delCategoryIconIv = view.getView(R.id.del_category_icon);
                        categoryNameTv = view.getView(R.id.category_name);
                        editCategoryNameIv = view.getView(R.id.edit_category_name);
                        ImageView titleIconIv = view.getView(R.id.icon);

                        // This icon comes from the Node itself, not from its CategoryManage label,
                        // unlike categoryIconIv below.
                        titleIconIv.setImageResource(itemData.getIcon());
                        editCategoryNameIv.setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onMyClick(View v) {
                                EditMainCategoryDialog dialog = new EditMainCategoryDialog(getContext(), itemData.getNodeLabel().mainCategory);
                                dialog.show();
                            }
                        });
                        delCategoryIconIv.setOnClickListener(new MyOnClickListener() {
                            @Override
                            public void onMyClick(View v) {
                                final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "删除分类后会将记在该分类下的账单归到“未分类”下，确定删除？");
                                confirmDialog.getPositiveButton().setOnClickListener(new MyOnClickListener() {
                                    @Override
                                    public void onMyClick(View v) {
                                        // At least one main category must remain. The toast is
                                        // shown and the confirm dialog stays open, with nothing
                                        // removed.
                                        if (mM2sData.keySet().size() == 1) {
                                            Utils.showToast(getContext(), "至少需要保留一个一级分类");
                                            return;
                                        }
                                        // Captured before removal, because both loops compare
                                        // against it by reference.
                                        final MainCategoryTable mainCategory = itemData.getNodeLabel().mainCategory;
                                        mM2sData.remove(itemData.getNodeLabel().mainCategory);
                                        // One pass removes both the root and every node whose
                                        // parent is that root, covering its sub category rows and
                                        // its footer. The root's children list is also cleared.
                                        Iterator<Node<CategoryManage>> iterator = mAllNodeSet.iterator();
                                        while (iterator.hasNext()) {
                                            Node<CategoryManage> item = iterator.next();
                                            if (item.isRoot()) {
                                                if (item.getNodeLabel().mainCategory == mainCategory) {
                                                    item.getChildren().clear();
                                                    iterator.remove();
                                                }
                                            } else {
                                                if (item.getParent().getNodeLabel().mainCategory == mainCategory) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                        // The same removal applied to the rows on screen. Children
                                        // are only present here when the root was expanded.
                                        iterator = mVisibleNodeSet.iterator();
                                        while (iterator.hasNext()) {
                                            Node<CategoryManage> item = iterator.next();
                                            if (item.isRoot()) {
                                                if (item.getNodeLabel().mainCategory == mainCategory) {
                                                    item.getChildren().clear();
                                                    iterator.remove();
                                                }
                                            } else {
                                                if (item.getParent().getNodeLabel().mainCategory == mainCategory) {
                                                    iterator.remove();
                                                }
                                            }
                                        }

                                        // The database delete runs first, and the list is
                                        // refreshed afterwards, the same as for sub categories.
                                        LoadingActivityTask.start(mActivity, new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteMainCategory(mainCategory);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdapter.notifyDataSetChanged();
                                                confirmDialog.dismiss();
                                            }
                                        }, SyncDataLock.class);
                                    }
                                });
                                confirmDialog.show();
                            }
                        });

                        categoryIconIv.setImageResource(itemData.getNodeLabel().getCategoryIcon(getContext()));
                        categoryNameTv.setText(itemData.getNodeLabel().getCategoryName());

                        if (itemData.getNodeLabel().layout_type == CategoryManage.TYPE_READ) {
                            delCategoryIconIv.setVisibility(View.GONE);
                            editCategoryNameIv.setVisibility(View.GONE);
                        } else {
                            delCategoryIconIv.setVisibility(View.VISIBLE);
                            editCategoryNameIv.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

        };
        mListView.setAdapter(mAdapter);
        // Only title rows react to a tap, by expanding or collapsing their children in
        // mVisibleNodeSet. Taps on item and footer rows do nothing here; those rows act through
        // their own icon listeners.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mVisibleNodeSet.get(position).getNodeLabel().LAYOUT_MODE == CategoryManage.LAYOUT_TITLE) {
                    mAdapter.expandOrCollapse(mAllNodeSet, mVisibleNodeSet, position);
                }
            }
        });
    }

    /**
     * Loads the category map in the background, then rebuilds the tree on the UI thread. All nodes
     * start collapsed, and the cache is replaced with the new map.
     */
    private void loadData() {
        // Ignores the call while a previous load is still running.
        if (mCategoryManageThread != null) {
            return;
        }
        // Shown before the thread starts and dismissed in the callback, on both the finishing and
        // the normal path.
        final LoadingDialog loadingDialog = new LoadingDialog(mActivity);
        loadingDialog.show();
        mCategoryManageThread = new CategoryManageThread(getContext(), new CategoryManageThread.CallBack() {
            @Override
            public void onTaskStarted() {

            }

            @Override
            public void onTaskDone(final LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> m2sData) {
                // The tree, adapter and dialog are UI objects, so the result is handled inside
                // runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the finishing check, so a load that ends while the
                        // activity is closing still frees loadData for later calls.
                        mCategoryManageThread = null;
                        // When the activity is finishing, only the dialog is dismissed. The lists
                        // and cache are left as they were.
                        if (mActivity.isFinishing()) {
                            Utils.dismissDialog(loadingDialog);
                            return;
                        }
                        // Each main category becomes a root node; its sub categories and an "add" footer are its children.
                        List<Data<CategoryManage>> dataSet = new ArrayList<>();
                        for (MainCategoryTable keyMainCategory : m2sData.keySet()) {
                            CategoryManage mainData = new CategoryManage();
                            mainData.mainCategory = keyMainCategory;
                            mainData.LAYOUT_MODE = CategoryManage.LAYOUT_TITLE;
                            // Each label's local_id becomes the node id. Roots get parent id 0L,
                            // and their children get the root's local_id as parent id, which is
                            // how TreeHelper is given the structure.
                            dataSet.add(new Data<>(mainData.local_id, 0L, mainData));

                            List<SubCategoryTable> subCategories = m2sData.get(keyMainCategory);
                            CategoryManage tmpData;
                            // Sub categories become item rows in the order the map lists them.
                            for (SubCategoryTable subCategory : subCategories) {
                                tmpData = new CategoryManage();
                                tmpData.subCategoryTable = subCategory;
                                tmpData.LAYOUT_MODE = CategoryManage.LAYOUT_ITEM_1;
                                dataSet.add(new Data<>(tmpData.local_id, mainData.local_id, tmpData));
                            }
                            // The footer is always the last child. AddSubCategoryDialog counts on
                            // this when it picks its insert index.
                            tmpData = new CategoryManage();
                            tmpData.LAYOUT_MODE = CategoryManage.LAYOUT_ITEM_2;
                            dataSet.add(new Data<>(tmpData.local_id, mainData.local_id, tmpData));
                        }
                        mAllNodeSet.clear();
                        // If convertDataSetToNodes throws IllegalAccessException, mAllNodeSet is
                        // left empty after the clear and the list shows no rows.
                        try {
                            mAllNodeSet.addAll(TreeHelper.convertDataSetToNodes(dataSet, false));
                        } catch (IllegalAccessException e) {
                        }
                        // Only roots are made visible, so after every load the tree is fully
                        // collapsed.
                        mVisibleNodeSet.clear();
                        for (Node<CategoryManage> node : mAllNodeSet) {
                            if (node.isRoot()) {
                                mVisibleNodeSet.add(node);
                            }
                        }
                        loadingDialog.dismiss();
                        mAdapter.notifyDataSetChanged();
                        // The cache is set only once the load has finished. Until then, the
                        // add-main and edit-main dialogs return early because mM2sData is null.
                        reloadCacheData(m2sData);
                    }
                });
            }
        }, MyApp.getCurrUserAccounts(), mCurrAccountsType);
        mCategoryManageThread.start();
    }

    /**
     * Returns the mode last set by changeManageUI, or TYPE_READ before any switch.
     */
    public int getManageType() {
        return mManageType;
    }

    /**
     * The new mode comes from calling changeType on the first node's label, and the adapter is
     * then told to rebind. With no adapter yet, the current mode is returned unchanged. With no
     * nodes, the mode stays as it was, but the adapter is still notified.
     */
    public int changeManageUI() {
        if (mAdapter == null) {
            return mManageType;
        }
        Iterator<Node<CategoryManage>> iterator = mAllNodeSet.iterator();
        if (iterator.hasNext()) {
            mManageType = iterator.next().getNodeLabel().changeType();
        }
        mAdapter.notifyDataSetChanged();
        return mManageType;
    }

    /**
     * Opens the add-main dialog. It has no tree node to attach to, so its new root is added
     * through the adapter.
     */
    public void showAddMainCategoryDialog() {
        AddMainCategoryDialog dialog = new AddMainCategoryDialog(getContext());
        dialog.show();
    }

    /**
     * Stores the map the loader produced. The add, rename and delete paths then change this same
     * map.
     */
    private void reloadCacheData(LinkedHashMap<MainCategoryTable, List<SubCategoryTable>> m2sData) {
        mM2sData = m2sData;
    }

    /**
     * The new main category starts with an empty, non-null list, so a following add-sub can look
     * it up and append to it.
     */
    private void addMainToCacheData(MainCategoryTable mainCategoryTable) {
        mM2sData.put(mainCategoryTable, new ArrayList<SubCategoryTable>());
    }

    /**
     * Expects the main category to be a key already. It is called only after the add dialog has
     * found that key's list in the cache.
     */
    private void addSubToCacheData(MainCategoryTable mainCategoryTable, SubCategoryTable subCategoryTable) {
        mM2sData.get(mainCategoryTable).add(subCategoryTable);
    }

    /**
     * Sub categories keep their own copy of the main category's name, so renaming a main category
     * in the cache also rewrites setMainName on each of its subs. The database side is handled by
     * updateMainCategoryName.
     */
    private void renameMainCacheData(MainCategoryTable mainCategoryTable, String name) {
        mainCategoryTable.setName(name);
        List<SubCategoryTable> subCategories = mM2sData.get(mainCategoryTable);
        for (SubCategoryTable subCategory : subCategories) {
            subCategory.setMainName(name);
        }
    }

    /**
     * Only the entity's name is changed. Row text comes from the label's getCategoryName, so this
     * takes effect when the adapter is notified.
     */
    private void renameSubCacheData(SubCategoryTable subCategoryTable, String name) {
        subCategoryTable.setName(name);
    }

    /**
     * Dialog that adds a sub category under a given main category root. It validates the name,
     * saves it, and then inserts the new row just before that root's footer.
     */
    private class AddSubCategoryDialog extends Dialog implements View.OnClickListener {
        private MainCategoryTable mMainCategoryTable;
        private EditText mSubNameEt;
        private Node<CategoryManage> mParentNode;

        public AddSubCategoryDialog(Context context, Node<CategoryManage> addParentNode) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_add_category);
            setCancelable(false);
            setCanceledOnTouchOutside(true);
            mParentNode = addParentNode;
            // The main category comes from the root node's label. Both the header text and the
            // cache lookup use it.
            mMainCategoryTable = addParentNode.getNodeLabel().mainCategory;
            initView();
        }

        private void initView() {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);

            TextView mainNameTv = findViewById(R.id.main_name);
            mainNameTv.setText(mMainCategoryTable.getName());

            mSubNameEt = findViewById(R.id.sub_name);
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            // Debounces rapid taps, so a double tap on the confirm button cannot save twice.
            if (Utils.isFastClick()) {
                return;
            }
            // The keyboard is hidden before the button check, so cancel hides it too.
            Utils.hideSoftInput(mSubNameEt);
            switch (v.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;
                case R.id.btn_right:
                    // The checks run in this order: not empty after trim, at most 6 chars, not in
                    // the blacklist, the main category is still cached, the limit is not reached,
                    // and the name is not taken. For example, "  abc  " trims to "abc" (3 chars)
                    // and passes the length check, while "abcdefg" (7) fails it. String length
                    // counts UTF-16 units.
                    final String subName = mSubNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(subName)) {
                        Utils.showToast(getContext(), "请输入分类名");
                        return;
                    }
                    if (subName.length() > 6) {
                        Utils.showToast(getContext(), "分类名不能超过6个字");
                        return;
                    }
                    for (String black : Config.CATEGORY_NAME_BLACKLIST) {
                        if (black.equals(subName)) {
                            Utils.showToast(getContext(), "分类名不合法");
                            return;
                        }
                    }

                    // Returns silently if the main category is no longer a key in the cache.
                    List<SubCategoryTable> subCategoryList = mM2sData.get(mMainCategoryTable);
                    if (subCategoryList == null) {
                        return;
                    }

                    // Returns with no toast from this method when the sub category limit for this
                    // main category is reached.
                    if (MyAppUtils.overSubCategoryLimitCount(subCategoryList)) {
                        return;
                    }
                    // Duplicates are checked only among this main category's subs, with exact,
                    // case-sensitive equality.
                    for (SubCategoryTable one : subCategoryList) {
                        if (one.getName().equals(subName)) {
                            Utils.showToast(getContext(), "分类名已存在");
                            return;
                        }
                    }
                    // Fields for the new row: current account, current accounts type, creation
                    // time, a fixed icon name, and the parent's current name as mainName.
                    final SubCategoryTable subCategory = new SubCategoryTable();
                    subCategory.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
                    subCategory.setCreateTs(System.currentTimeMillis());
                    subCategory.setIcon("category_more");
                    subCategory.setAccountsType(mCurrAccountsType);
                    subCategory.setMainName(mMainCategoryTable.getName());
                    subCategory.setName(subName);

                    LoadingActivityTask.start(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            saveSubCategory(subCategory);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // The cache and tree are updated only after the save has run.
                            addSubToCacheData(mMainCategoryTable, subCategory);
                            CategoryManage tmpData = new CategoryManage();
                            tmpData.subCategoryTable = subCategory;
                            tmpData.layout_type = mManageType;
                            tmpData.LAYOUT_MODE = CategoryManage.LAYOUT_ITEM_1;
                            // The insert index is children.size()-1. For a root with two subs plus
                            // the footer, size is 3, so the index is 2, which is where the footer
                            // sits.
                            mAdapter.addChildNode(mAllNodeSet, mVisibleNodeSet, mParentNode,
                                    mParentNode.getChildren().size() - 1, tmpData.local_id, tmpData);
                            dismiss();
                        }
                    }, SyncDataLock.class);
                    break;
            }
        }
    }

    /**
     * Renames a sub category, reusing the add-sub layout with a different title and the current
     * name filled in.
     */
    private class EditSubCategoryDialog extends Dialog implements View.OnClickListener {
        private MainCategoryTable mMainCategoryTable;
        private EditText mSubNameEt;
        private SubCategoryTable mSubCategoryTable;
        private TextView mTitleTv;

        public EditSubCategoryDialog(Context context, MainCategoryTable mainCategoryTable, SubCategoryTable subCategoryTable) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_add_category);
            setCancelable(false);
            setCanceledOnTouchOutside(true);
            mMainCategoryTable = mainCategoryTable;
            mSubCategoryTable = subCategoryTable;
            initView();
        }

        private void initView() {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);

            TextView mainNameTv = findViewById(R.id.main_name);
            mainNameTv.setText(mMainCategoryTable.getName());

            mSubNameEt = findViewById(R.id.sub_name);
            mSubNameEt.setText(mSubCategoryTable.getName());

            mTitleTv = findViewById(R.id.title);
            mTitleTv.setText("编辑二级分类");


        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (Utils.isFastClick()) {
                return;
            }

            Utils.hideSoftInput(mSubNameEt);
            switch (v.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;
                case R.id.btn_right:
                    final String subName = mSubNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(subName)) {
                        Utils.showToast(getContext(), "请输入分类名");
                        return;
                    }
                    if (subName.length() > 6) {
                        Utils.showToast(getContext(), "分类名不能超过6个字");
                        return;
                    }
                    for (String black : Config.CATEGORY_NAME_BLACKLIST) {
                        if (black.equals(subName)) {
                            Utils.showToast(getContext(), "分类名不合法");
                            return;
                        }
                    }
                    // An unchanged name closes the dialog without writing. This check must come
                    // before the duplicate check, or the sub's own current name would match itself
                    // and be rejected as already existing.
                    if (mSubCategoryTable.getName().equals(subName)) {
                        dismiss();
                        return;
                    }
                    // Duplicates are checked only among siblings under the same main category.
                    List<SubCategoryTable> subCategoryList = mM2sData.get(mMainCategoryTable);
                    for (SubCategoryTable one : subCategoryList) {
                        if (one.getName().equals(subName)) {
                            Utils.showToast(getContext(), "分类名已存在");
                            return;
                        }
                    }
                    // The database rename runs first, then the cache rename and the adapter
                    // refresh.
                    LoadingActivityTask.start(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            updateSubCategoryName(mSubCategoryTable, subName);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            renameSubCacheData(mSubCategoryTable, subName);
                            mAdapter.notifyDataSetChanged();
                            dismiss();
                        }
                    }, SyncDataLock.class);

                    break;
            }
        }
    }

    /**
     * Dialog that creates a new main category and appends it to the tree as a root with only its
     * footer child.
     */
    private class AddMainCategoryDialog extends Dialog implements View.OnClickListener {
        private EditText mMainNameEt;

        public AddMainCategoryDialog(Context context) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_add_category_2);
            setCancelable(false);
            setCanceledOnTouchOutside(true);
            initView();
        }

        private void initView() {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);
            mMainNameEt = findViewById(R.id.main_name);
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (Utils.isFastClick()) {
                return;
            }
            Utils.hideSoftInput(mMainNameEt);
            switch (v.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;
                case R.id.btn_right: {
                    // Does nothing until the first load has filled the cache.
                    if (mM2sData == null) {
                        return;
                    }
                    final String mainName = mMainNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(mainName)) {
                        Utils.showToast(getContext(), "请输入分类名");
                        return;
                    }
                    if (mainName.length() > 6) {
                        Utils.showToast(getContext(), "分类名不能超过6个字");
                        return;
                    }
                    for (String black : Config.CATEGORY_NAME_BLACKLIST) {
                        if (black.equals(mainName)) {
                            Utils.showToast(getContext(), "分类名不合法");
                            return;
                        }
                    }
                    // Returns with no toast from this method when the main category limit is
                    // reached.
                    if (MyAppUtils.overMainCategoryLimitCount(mM2sData.keySet())) {
                        return;
                    }
                    // Duplicates are checked across all main categories in the cache, with exact
                    // equality.
                    for (MainCategoryTable one : mM2sData.keySet()) {
                        if (one.getName().equals(mainName)) {
                            Utils.showToast(getContext(), "分类名已存在");
                            return;
                        }
                    }
                    // New main category for the current account and accounts type, using the same
                    // fixed icon name as new subs.
                    final MainCategoryTable mainCategoryTable = new MainCategoryTable();
                    mainCategoryTable.setAccountsUUID(MyApp.getCurrUserAccounts().getUUID());
                    mainCategoryTable.setAccountsType(mCurrAccountsType);
                    mainCategoryTable.setIcon("category_more");
                    mainCategoryTable.setCreateTs(System.currentTimeMillis());
                    mainCategoryTable.setName(mainName);

                    LoadingActivityTask.start(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            saveMainCategory(mainCategoryTable);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // Its empty sub list goes into the cache first, so adding a sub under
                            // it right away finds a list.
                            addMainToCacheData(mainCategoryTable);

                            // Builds the same root-plus-footer shape loadData produces, just with
                            // no subs. Both labels copy the current mode so their icons match the
                            // other rows.
                            List<Data<CategoryManage>> dataSet = new ArrayList<>();
                            CategoryManage mainData = new CategoryManage();
                            mainData.layout_type = mManageType;
                            mainData.LAYOUT_MODE = CategoryManage.LAYOUT_TITLE;
                            mainData.mainCategory = mainCategoryTable;
                            dataSet.add(new Data<>(mainData.local_id, 0L, mainData));

                            CategoryManage tmpData = new CategoryManage();
                            tmpData.layout_type = mManageType;
                            tmpData.LAYOUT_MODE = CategoryManage.LAYOUT_ITEM_2;
                            dataSet.add(new Data<>(tmpData.local_id, mainData.local_id, tmpData));

                            mAdapter.addRootNode(mAllNodeSet, mVisibleNodeSet, dataSet, true);
                            dismiss();
                        }
                    }, SyncDataLock.class);
                    break;
                }
            }
        }
    }

    /**
     * Renames a main category, reusing the add-main layout with an edit title and the current name
     * filled in.
     */
    private class EditMainCategoryDialog extends Dialog implements View.OnClickListener {
        private MainCategoryTable mMainCategory;
        private EditText mMainNameEt;
        private TextView mTitleTv;

        public EditMainCategoryDialog(Context context, MainCategoryTable mainCategoryTable) {
            super(context, R.style.BaseDialog);
            setContentView(R.layout.dialog_add_category_2);
            setCancelable(false);
            setCanceledOnTouchOutside(true);
            mMainCategory = mainCategoryTable;
            initView();
        }

        private void initView() {
            findViewById(R.id.btn_left).setOnClickListener(this);
            findViewById(R.id.btn_right).setOnClickListener(this);
            mTitleTv = findViewById(R.id.title);
            mMainNameEt = findViewById(R.id.main_name);

            mTitleTv.setText("编辑一级分类");
            mMainNameEt.setText(mMainCategory.getName());
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (Utils.isFastClick()) {
                return;
            }

            Utils.hideSoftInput(mMainNameEt);
            switch (v.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;
                case R.id.btn_right: {
                    if (mM2sData == null) {
                        return;
                    }
                    final String mainName = mMainNameEt.getText().toString().trim();
                    if (TextUtils.isEmpty(mainName)) {
                        Utils.showToast(getContext(), "请输入分类名");
                        return;
                    }
                    if (mainName.length() > 6) {
                        Utils.showToast(getContext(), "分类名不能超过6个字");
                        return;
                    }
                    for (String black : Config.CATEGORY_NAME_BLACKLIST) {
                        if (black.equals(mainName)) {
                            Utils.showToast(getContext(), "分类名不合法");
                            return;
                        }
                    }
                    // An unchanged name closes the dialog without writing. This check must run
                    // before the duplicate scan, which would otherwise find the category's own
                    // name.
                    if (mMainCategory.getName().equals(mainName)) {
                        dismiss();
                        return;
                    }
                    for (MainCategoryTable one : mM2sData.keySet()) {
                        if (one.getName().equals(mainName)) {
                            Utils.showToast(getContext(), "分类名已存在");
                            return;
                        }
                    }

                    // The database rename runs first. renameMainCacheData then updates the entity
                    // and the mainName copy on each of its subs.
                    LoadingActivityTask.start(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            updateMainCategoryName(mMainCategory, mainName);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            renameMainCacheData(mMainCategory, mainName);
                            mAdapter.notifyDataSetChanged();
                            dismiss();
                        }
                    }, SyncDataLock.class);
                    break;
                }
            }
        }
    }


    /**
     * Each persistence helper below logs an event, writes the change through the entity, and posts
     * a ChangeCategoryTableEvent so EventBus subscribers learn the category tables changed. This
     * one posts TYPE_UPDATE for a sub category rename.
     */
    private void updateSubCategoryName(SubCategoryTable subCategoryTable, String subName) {
        logEvent("UM_EVENT_RENAME_SUB_CATEGORY");
        subCategoryTable.updateSubCategoryName(subName);
        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_UPDATE));
    }

    /**
     * Posts TYPE_UPDATE after renaming a main category through its entity.
     */
    private void updateMainCategoryName(MainCategoryTable mainCategoryTable, String mainName) {
        logEvent("UM_EVENT_RENAME_MAIN_CATEGORY");
        mainCategoryTable.updateMainCategoryName(mainName);
        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_UPDATE));
    }

    /**
     * Posts TYPE_ADD after saving a new main category.
     */
    private void saveMainCategory(MainCategoryTable mainCategoryTable) {
        logEvent("UM_EVENT_ADD_MAIN_CATEGORY");
        mainCategoryTable.saveMainCategory();
        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_ADD));
    }

    /**
     * Posts TYPE_ADD after saving a new sub category.
     */
    private void saveSubCategory(SubCategoryTable subCategoryTable) {
        logEvent("UM_EVENT_ADD_CATEGORY_ACTIVITY");
        subCategoryTable.saveSubCategory();
        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_ADD));
    }

    /**
     * Posts TYPE_DELETE after calling delete on the main category entity.
     */
    private void deleteMainCategory(MainCategoryTable mainCategoryTable) {
        logEvent("UM_EVENT_DEL_MAIN_CATEGORY");
        mainCategoryTable.delete();
        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_DELETE));
    }

    /**
     * Posts TYPE_DELETE after calling delete on the sub category entity.
     */
    private void deleteSubCategory(SubCategoryTable subCategoryTable) {
        logEvent("UM_EVENT_DEL_SUB_CATEGORY");
        subCategoryTable.delete();
        EventBus.getDefault().post(new ChangeCategoryTableEvent(ChangeCategoryTableEvent.TYPE_DELETE));
    }
}
