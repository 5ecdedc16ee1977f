/*
 * Pages of category management, one per Integer type, each listing main categories with a grid of
 * their subcategories. Page 0 publishes its list adapter as outAdapter, and any other page
 * publishes it as inAdapter. Tapping a main row's edit icon opens one shared popup menu. Its
 * entries either report to the onMenuItemClick listener or switch that row into sub-edit mode. In
 * that mode, taps on the row's sub items are reported as onEditSubCate.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.db.MainCategoryTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.util.Utils;

import java.util.List;
import java.util.Objects;

/**
 * 系统科目查看/编辑界面的内容适配
 */
public class CategoryManageVpAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Both are set in convert, so they stay null until the matching page is bound, and they point
     * at the newest adapter if a page is rebound.
     */
    public BaseQuickAdapter<CategoryForListItem, BaseViewHolder> inAdapter;
    public BaseQuickAdapter<CategoryForListItem, BaseViewHolder> outAdapter;

    public CategoryManageVpAdapter(List<Integer> data) {
        super(R.layout.vp_item_category_manage, data);

    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        RecyclerView recyclerView = holder.getView(R.id.recy);
        recyclerView.setTag(item);
        // A new list adapter is made on every bind with no data given here, so its edit-mode state
        // starts empty each time.
        MainCateAdapter cateAdapter = new MainCateAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(cateAdapter);
        cateAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.iv_edit_main:
                    CategoryForListItem mainModel = cateAdapter.getItem(position);

                    // The menu height, 142dp in pixels, is computed once and used only to place
                    // the popup.
                    if (menuDialogHeight == 0) {
                        menuDialogHeight = ConvertUtils.dp2px(142);
                    }
                    View menuLayout;
                    // One popup is created on first use and shared by every row on both pages. Its
                    // transparent background, together with focusable and outside-touchable, lets
                    // a tap outside dismiss it.
                    if (mainEditMenu == null) {
                        menuLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_main_cate_menu, null, false);
                        mainEditMenu = new PopupWindow(menuLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mainEditMenu.setBackgroundDrawable(new ColorDrawable(0));
                        mainEditMenu.setFocusable(true);
                        mainEditMenu.setOutsideTouchable(true);
                    } else {
                        menuLayout = mainEditMenu.getContentView();
                    }

                    // Click listeners are reassigned on every opening, so they act on this row's
                    // mainModel, position and adapter rather than an earlier row's.
                    TextView tvEditMain = menuLayout.findViewById(R.id.tv_edit_main);
                    tvEditMain.setOnClickListener(v -> {
                        if (mainEditMenu != null) {
                            mainEditMenu.dismiss();
                        }
                        if (CategoryManageVpAdapter.this.onMenuItemClick != null) {
                            CategoryManageVpAdapter.this.onMenuItemClick.onEditMainCate(mainModel);
                        }
                    });

                    TextView tvDeleteMain = menuLayout.findViewById(R.id.tv_delete_main);
                    tvDeleteMain.setOnClickListener(v -> {
                        if (mainEditMenu != null) {
                            mainEditMenu.dismiss();
                        }
                        if (CategoryManageVpAdapter.this.onMenuItemClick != null) {
                            CategoryManageVpAdapter.this.onMenuItemClick.onDeleteMainCate(mainModel);
                        }
                    });

                    TextView tvEditSubCate = menuLayout.findViewById(R.id.tv_edit_sub);
                    tvEditSubCate.setOnClickListener(v -> {
                        if (mainEditMenu != null) {
                            mainEditMenu.dismiss();
                        }
                        //切换编辑模式
                        cateAdapter.switchEditMode(position);
                    });

                    TextView tvAddSubCate = menuLayout.findViewById(R.id.tv_add_sub);
                    tvAddSubCate.setOnClickListener(v -> {
                        if (mainEditMenu != null) {
                            mainEditMenu.dismiss();
                        }
                        //添加子分类
                        if (CategoryManageVpAdapter.this.onMenuItemClick != null) {
                            CategoryManageVpAdapter.this.onMenuItemClick.onAddSubCate(mainModel);
                        }
                    });

                    int[] loc = new int[2];
                    view.getLocationInWindow(loc);
                    // The offset is measured up from the bottom edge so the menu's top lands at
                    // the icon's bottom. For example, with a 2000px screen, icon top 500, icon
                    // height 60 and a 426px menu, tvy = 2000 - 500 - 426 - 60 = 1014. That puts
                    // the menu's bottom at 986 and its top at 560.
                    float tvy = ScreenUtils.getScreenHeight() - loc[1] - menuDialogHeight - view.getHeight();
                    mainEditMenu.showAtLocation(view, Gravity.END | Gravity.BOTTOM, 0, (int) tvy);
                    LogUtils.dTag("categorymanage", "编辑菜单：" + mainModel.getName());
                    break;
            }
        });
        // Only 0 is stored as outAdapter; every other value replaces inAdapter.
        if (item == 0) {
            outAdapter = cateAdapter;
        } else {
            inAdapter = cateAdapter;
        }

        LogUtils.dTag("categorymanage", "type:" + item);
    }

    private PopupWindow mainEditMenu;

    private int menuDialogHeight;
    /**
     * Optional and null-checked at each use, so with no listener the edit, delete and add entries
     * only dismiss the popup.
     */
    private CategoryManageVpAdapter.onMenuItemClick onMenuItemClick;

    public void setOnMenuItemClickListener(CategoryManageVpAdapter.onMenuItemClick onMenuItemClick) {
        this.onMenuItemClick = onMenuItemClick;
    }

    /**
     * Callbacks for the popup's edit, delete and add-sub entries, plus onEditSubCate for a sub
     * item tapped while its main is in edit mode.
     */
    public interface onMenuItemClick {

        void onEditMainCate(CategoryForListItem cate);

        void onDeleteMainCate(CategoryForListItem cate);

        void onAddSubCate(CategoryForListItem cate);

        void onEditSubCate(SubCategoryTable cate);

    }

    class MainCateAdapter extends BaseQuickAdapter<CategoryForListItem, BaseViewHolder> {
        public MainCateAdapter() {
            super(R.layout.list_item_all_category);
            addChildClickViewIds(R.id.iv_edit_main);
        }

        /**
         * Matches by main-category name and accounts type against the open item's main category,
         * not by object identity, and returns false when nothing is open. Objects.equals boxes the
         * int before comparing.
         */
        public boolean isEditMode(String mainName, int accountsType) {
            boolean isThisMain = false;
            if (null != mEditModeMainItem) {
                MainCategoryTable mainTable = mEditModeMainItem.getMainCategory();
                boolean equalsName = TextUtils.equals(mainName, mainTable.getName());
                boolean equalsType = Objects.equals(accountsType, mainTable.getAccountsType());
                isThisMain = equalsName && equalsType;
            }
            return isThisMain;
        }

        //同一行中互斥，只能打开一个
        private CategoryForListItem mEditModeMainItem;//当前打开编辑模式的main,多个main同一时间只能打开一个

        /**
         * Keeps at most one main row in edit mode. If nothing is open, the tapped row opens.
         * Tapping the open row again closes it. Tapping another row moves the mode and refreshes
         * the old row if it is still listed (getItemPosition gives -1 otherwise). For example,
         * with row 2 open, a tap on row 5 refreshes 2, then 5. The tapped row is refreshed in
         * every case.
         */
        public void switchEditMode(int position) {
            CategoryForListItem item = getItem(position);
            if (null != mEditModeMainItem) {
                if (mEditModeMainItem.equalsContent(item)) {
                    mEditModeMainItem = null;
                } else {
                    int itemPosition = getItemPosition(mEditModeMainItem);
                    mEditModeMainItem = item;
                    if (itemPosition != -1) {
                        notifyItemChanged(itemPosition);
                    }
                }
            } else {
                mEditModeMainItem = item;
            }
            notifyItemChanged(position);
        }

        @Override
        protected void convert(BaseViewHolder holder, CategoryForListItem item) {
            holder.setText(R.id.tv_main_cate, item.getName());
            ImageView ivEdit = holder.getView(R.id.iv_edit_main);
            // The edit icon is always shown on this page's rows.
            ivEdit.setVisibility(View.VISIBLE);
            RecyclerView recyclerView = holder.getView(R.id.rv_sub_cate);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
            BaseQuickAdapter<SubCategoryTable, BaseViewHolder> subCateAdapter = new BaseQuickAdapter<SubCategoryTable, BaseViewHolder>(R.layout.list_item_select_icon, item.getSubCateList()) {
                @Override
                protected void convert(BaseViewHolder holder, SubCategoryTable item) {
                    holder.setText(R.id.tv_name, item.getName());
                    String icon = item.getIcon();
                    int id = Utils.getDrawableIdFromString(MyApp.getContext(), icon, R.drawable.gengduo_icon);
                    holder.setImageResource(R.id.iv_icon, id);
                    // Each sub item decides its edit state from its own mainName and accountsType,
                    // so it follows isEditMode's matching rather than the row it sits in.
                    boolean isThisMain = isEditMode(item.getMainName(), item.getAccountsType());
                    holder.setGone(R.id.iv_edit_sub, !isThisMain);
                    //编辑模式下子项可点击
                    holder.getView(R.id.fl_item).setClickable(isThisMain);
                }
            };
            recyclerView.setAdapter(subCateAdapter);

            // Edit mode is checked again on tap, so a tap outside edit mode reports nothing.
            subCateAdapter.setOnItemClickListener((adapter, view, position) -> {
                SubCategoryTable subItem = subCateAdapter.getItem(position);
                boolean thisEditMode = isEditMode(subItem.getMainName(), subItem.getAccountsType());
                if (thisEditMode) {
                    if (CategoryManageVpAdapter.this.onMenuItemClick != null) {
                        CategoryManageVpAdapter.this.onMenuItemClick.onEditSubCate(subItem);
                    }
                }
            });
        }
    }

}
