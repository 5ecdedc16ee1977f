/*
 * Edits the user's list of common sub-categories. One row kind shows the current common entries in
 * a draggable five-column grid. The other row kind shows one main category with all of its
 * sub-categories plus a trailing add tile. The common row's inner adapter and list are kept in
 * fields, so category rows can test membership and append to the common grid, and taps in the
 * common grid remove entries and rebind the category rows that hold them. Any add, removal or
 * moved drag sets isChanged, which callers read and reset; category taps do nothing until the
 * common row has been bound once.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.module.BaseDraggableModule;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.repository.model.EditCommonData;
import com.draveto.jizhang.main.ui.activity.EditSubCateActivity;
import com.draveto.jizhang.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EditCommonAdapter extends BaseMultiItemQuickAdapter<EditCommonData.Item, BaseViewHolder> {
    public EditCommonAdapter() {
        // Both types inflate the same layout; convert tells them apart and hides the title only in
        // the common row.
        addItemType(TYPE_COMMON, R.layout.list_item_all_category);
        addItemType(TYPE_CATE, R.layout.list_item_all_category);
    }

    public static final int TYPE_COMMON = 1;
    public static final int TYPE_CATE = 2;

    /**
     * Inner adapter of the common row, replaced on each bind of that row; it stays null until
     * then, which makes taps on category tiles no-ops.
     */
    private BaseQuickAdapter<SubCategoryTable, BaseViewHolder> commonAdapter;
    /**
     * List the common row was last bound with, or the one given to setCommonList; category tiles
     * look for their sub-category here to decide whether to show the add marker.
     */
    private List<SubCategoryTable> commonList;
    /**
     * Set by any add, any removal, or a drag that ends at a different position; cleared only
     * through setChanged.
     */
    private boolean isChanged;
    /**
     * Position where the current drag began, compared with the end position in onItemDragEnd.
     */
    private int startDragPos;

    @Override
    protected void convert(BaseViewHolder helper, EditCommonData.Item item) {
        int type = item.getItemType();

        View root = helper.getView(R.id.root);
        root.setBackgroundResource(R.drawable.shape_home_month_text_bg);

        switch (type) {
            case TYPE_CATE:
                helper.setText(R.id.tv_main_cate, item.getSubCate().getName());

                RecyclerView recyclerView = helper.getView(R.id.rv_sub_cate);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

                // The copy means the add tile appended below goes into a fresh list on each bind,
                // instead of piling up in the item's own sub-category list.
                final List<SubCategoryTable> data = new ArrayList<>(item.getSubCate().getSubCateList());

                String mainCate = "";
                Integer accountsType = 0;
                // The add tile inherits the main name and accounts type from the first
                // sub-category; an empty category leaves the defaults above.
                if (!data.isEmpty()) {
                    SubCategoryTable firstSub = data.get(0);
                    mainCate = firstSub.getMainName();
                    accountsType = firstSub.getAccountsType();
                }

                /* trailing "add" entry, marked by id -1 */
                SubCategoryTable addTable = new SubCategoryTable();
                addTable.setId(-1L);
                addTable.setMainName(mainCate);
                addTable.setAccountsType(accountsType);
                data.add(addTable);

                BaseQuickAdapter<SubCategoryTable, BaseViewHolder> adapter = new BaseQuickAdapter<SubCategoryTable, BaseViewHolder>(R.layout.list_item_select_icon, data) {
                    @Override
                    protected void convert(BaseViewHolder helper, SubCategoryTable item) {
                        if (item == null) {
                            return;
                        }
                        // The add tile shows only the plus icon and skips the membership check.
                        if (item.getId() == -1) {
                            helper.setImageResource(R.id.iv_icon, R.drawable.common_add_cate);
                            return;
                        }

                        helper.setText(R.id.tv_name, item.getName());

                        String iconName = item.getIcon();
                        helper.setImageResource(R.id.iv_icon, Utils.getDrawableIdFromString(MyApp.getContext(), iconName, R.drawable.gengduo_icon));

                        ImageView deleteIcon = helper.getView(R.id.iv_delete);

                        // Linear scan with isSameCate; a null commonList means no tile counts as
                        // common.
                        boolean isInCommonList = false;
                        if (commonList != null) {
                            for (SubCategoryTable old : commonList) {
                                if (old.isSameCate(item)) {
                                    isInCommonList = true;
                                    break;
                                }
                            }
                        }

                        // Tiles already in the common list hide the marker; the others show it in
                        // its selected state, which marks them as addable by a tap.
                        if (isInCommonList) {
                            deleteIcon.setVisibility(View.GONE);
                        } else {
                            deleteIcon.setVisibility(View.VISIBLE);
                            deleteIcon.setSelected(true);
                        }
                    }
                };
                recyclerView.setAdapter(adapter);
                // Positions index the copied list, so the last position is always the add tile.
                adapter.setOnItemClickListener((a, view, position) -> {
                    SubCategoryTable tapped = adapter.getItem(position);
                    if (tapped.getId() == -1) {
                        /* add */
                        Intent intent = new Intent(getContext(), EditSubCateActivity.class);
                        // The new-sub-category screen receives the accounts type and main name
                        // carried by the add tile.
                        intent.putExtra("EXTRA_TYPE", EditSubCateActivity.TYPE_NEW);
                        intent.putExtra("EXTRA_ACCOUNTS_TYPE", tapped.getAccountsType());
                        intent.putExtra("EXTRA_MAIN_CATE_NAME", tapped.getMainName());
                        getContext().startActivity(intent);
                    } else {
                        ImageView deleteIcon = view.findViewById(R.id.iv_delete);
                        // A hidden marker means the tile is already common, so tapping it does
                        // nothing.
                        if (deleteIcon.getVisibility() == View.GONE) {
                            return;
                        }

                        if (commonAdapter == null) {
                            return;
                        }
                        // At most 18 common entries are allowed: with 18 already present, the
                        // toast reports the limit and nothing is added.
                        if (commonAdapter.getData().size() >= 18) {
                            ToastUtils.showLong("常用分类最多添加18个,\n超出部分请先移除后再添加");
                            return;
                        }

                        isChanged = true;
                        commonAdapter.addData(tapped);
                        // Rebinding the tapped tile re-runs the commonList check so its marker can
                        // hide.
                        adapter.notifyItemChanged(position);
                    }
                });
                break;
            case TYPE_COMMON:
                helper.setGone(R.id.tv_main_cate, true);

                RecyclerView commonRecyclerView = helper.getView(R.id.rv_sub_cate);
                commonRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

                List<SubCategoryTable> list = item.getCommonList();
                // Both fields are replaced on every bind of this row, so category rows refer to
                // the latest common grid.
                commonList = list;
                commonAdapter = new CommonAdapter(list);
                // CommonAdapter implements DraggableModule, which is what supplies the draggable
                // module here.
                BaseDraggableModule draggableModule = commonAdapter.getDraggableModule();
                draggableModule.setDragEnabled(true);
                draggableModule.setOnItemDragListener(new OnItemDragListener() {
                    @Override
                    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                        LogUtils.dTag("drag", "onItemDragStart" + pos);
                        startDragPos = pos;
                    }

                    @Override
                    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                        LogUtils.dTag("drag", "onItemDragMoving," + "from" + from + ",to" + to);
                    }

                    @Override
                    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                        // A drag that ends where it started, for example from 3 to 3, leaves
                        // isChanged untouched.
                        if (startDragPos != pos) {
                            isChanged = true;
                        }
                        LogUtils.dTag("drag", "onItemDragEnd" + pos);
                    }
                });
                // Tapping any tile in the common grid removes it.
                commonAdapter.setOnItemClickListener((a, view, position) -> {
                    isChanged = true;
                    SubCategoryTable tapped = commonAdapter.getItem(position);
                    commonAdapter.removeAt(position);
                    // Each outer row whose sub-category list contains the removed entry is
                    // rebound, so its tile shows the add marker again; rows without a
                    // sub-category, such as the common row, are skipped.
                    for (int i = 0; i < getData().size(); i++) {
                        EditCommonData.Item row = getItem(i);
                        CategoryForListItem subCate = row.getSubCate();
                        if (subCate == null) {
                            continue;
                        }

                        for (SubCategoryTable table : subCate.getSubCateList()) {
                            if (tapped.isSameCate(table)) {
                                notifyItemChanged(i);
                                // One rebind per row is enough, even if several tiles in it match.
                                break;
                            }
                        }
                    }
                });

                commonRecyclerView.setAdapter(commonAdapter);
                break;
        }
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public List<SubCategoryTable> getCommonList() {
        return commonList;
    }

    /**
     * Changes only the list used for the membership check; commonAdapter keeps the data it was
     * built with.
     */
    public void setCommonList(List<SubCategoryTable> commonList) {
        this.commonList = commonList;
    }

    /**
     * Tiles of the common grid; each tile shows the delete marker because tapping any of them
     * removes it.
     */
    private static class CommonAdapter extends BaseQuickAdapter<SubCategoryTable, BaseViewHolder> implements DraggableModule {

        public CommonAdapter(List<SubCategoryTable> data) {
            super(R.layout.list_item_select_icon, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, SubCategoryTable item) {
            if (item == null) {
                return;
            }
            holder.setText(R.id.tv_name, item.getName());

            String iconName = item.getIcon();
            holder.setImageResource(R.id.iv_icon, Utils.getDrawableIdFromString(MyApp.getContext(), iconName, R.drawable.gengduo_icon));

            ImageView deleteIcon = holder.getView(R.id.iv_delete);
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }
}
