/*
 * Shows each main category with a five-column grid of its subcategories and reports a tapped
 * subcategory to one registered listener. Every bind builds a fresh grid layout manager and inner
 * adapter for that row's sub list.
 */
package com.draveto.jizhang.main.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.CategoryForListItem;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;

public class AllCategoryForSelectAdapter extends BaseQuickAdapter<CategoryForListItem, BaseViewHolder> {
    private OnCategorySelectListener selectListener;

    public AllCategoryForSelectAdapter() {
        super(R.layout.list_item_all_category);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategoryForListItem item) {
        holder.setText(R.id.tv_main_cate, item.getName());
        RecyclerView recyclerView = holder.getView(R.id.rv_sub_cate);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        NewAccountsCommonCateAdapter adapter = new NewAccountsCommonCateAdapter(item.getSubCateList());
        recyclerView.setAdapter(adapter);
        // On a tap the inner adapter is told to select the item first, and only then is the
        // listener called; with no listener set, the tap only selects.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            SubCategoryTable item1 = adapter.getItem(position);
            adapter.select(item1);
            if (null != selectListener) {
                selectListener.onSelect(item1);
            }
        });


    }

    /**
     * 设置分类选中的监听
     */
    public void setSelectListener(OnCategorySelectListener selectListener) {
        // The field is read at tap time, so a listener set after rows are bound still takes
        // effect.
        this.selectListener = selectListener;
    }

    public interface OnCategorySelectListener {
        void onSelect(SubCategoryTable item);
    }
}
