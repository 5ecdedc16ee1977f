/*
 * Binds a list of SubCategoryTable rows to icon-and-name cells and tracks the selected rows in a
 * TreeSet. convert draws each row and marks its icon selected when the set holds the item. select
 * keeps at most one item in the set and refreshes both the old and the new row. setSelected and
 * addSelected change the set without refreshing any row, so callers must notify afterwards.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.util.Utils;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

public class NewAccountsCommonCateAdapter extends BaseQuickAdapter<SubCategoryTable, BaseViewHolder> {

    /**
     * The TreeSet has no comparator, so membership and contains follow SubCategoryTable's natural
     * ordering rather than equals.
     */
    protected TreeSet<SubCategoryTable> selectedSet = new TreeSet<>();

    public NewAccountsCommonCateAdapter() {
        super(R.layout.list_item_select_icon);
    }

    public NewAccountsCommonCateAdapter(List<SubCategoryTable> data) {
        super(R.layout.list_item_select_icon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubCategoryTable item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_name, item.getName());
        int drawableId;
        String icon = item.getIcon();
        // Two fixed icon strings map straight to bundled drawables. Any other value is resolved by
        // name through Utils, falling back to the same drawable as the second case.
        if (icon.equals("\u5907\u7528")) {
            drawableId = R.drawable.beiyong_icon;
        } else if (icon.equals("\u66f4\u591a")) {
            drawableId = R.drawable.gengduo_icon;
        } else {
            drawableId = Utils.getDrawableIdFromString(MyApp.getContext(), icon, R.drawable.gengduo_icon);
        }

        ImageView iconImg = helper.getView(R.id.iv_icon);
        helper.setImageResource(R.id.iv_icon, drawableId);
        iconImg.setSelected(selectedSet.contains(item));
    }

    public void select(SubCategoryTable item) {
        int position;
        try {
            // last() throws NoSuchElementException when the set is empty, and the catch absorbs
            // it; the finally block still installs the new selection.
            position = getItemPosition(selectedSet.last());
            if (position != -1) {
                notifyItemChanged(position);
            }
        } catch (Exception e) {
            // no previous selection
        } finally {
            selectedSet.clear();
            selectedSet.add(item);

            position = getItemPosition(item);
            if (position != -1) {
                notifyItemChanged(position);
            }
        }

    }

    public TreeSet<SubCategoryTable> getSelectedSet() {
        return selectedSet;
    }

    public void clearSelectedSet(){
        if(selectedSet!=null)
            selectedSet.clear();
        notifyDataSetChanged();
    }

    public void setSelected(Collection<SubCategoryTable> c) {
        selectedSet.clear();
        selectedSet.addAll(c);
    }

    public void addSelected(Collection<SubCategoryTable> c) {
        selectedSet.addAll(c);
    }
}
