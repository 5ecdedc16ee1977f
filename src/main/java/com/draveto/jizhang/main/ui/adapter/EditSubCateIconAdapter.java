/*
 * Shows icon names as a grid of unlabeled drawables and keeps a single selected icon. A tap goes
 * through setOnItemClick, which calls select before the usual click dispatch. select then rebinds
 * the old and new rows, so only the chosen icon appears selected.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.util.Utils;

import java.util.TreeSet;

public class EditSubCateIconAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public EditSubCateIconAdapter() {
        super(R.layout.list_item_select_icon);
        // The selection is made in the setOnItemClick override, not in this listener.
        setOnItemClickListener((adapter, view, i) -> {
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setGone(R.id.tv_name, true);

        // Unknown names fall back to the default drawable.
        int drawableIcon = Utils.getDrawableIdFromString(MyApp.getContext(), item, R.drawable.gengduo_icon);
        ImageView icon = helper.getView(R.id.iv_icon);
        icon.setImageResource(drawableIcon);
        icon.setSelected(selectedSet.contains(item));
    }

    /**
     * Holds at most one name once select has run, since select clears the set before adding.
     */
    protected TreeSet<String> selectedSet = new TreeSet<>();

    @Override
    protected void setOnItemClick(View v, int position) {
        select(getItem(position));
        super.setOnItemClick(v, position);
    }

    public void select(String icon) {
        int position = -1;
        try {
            // last() throws on an empty set, so the first selection goes straight to finally.
            int last = getItemPosition(selectedSet.last());
            if (last != -1) {
                notifyItemChanged(last);
            }
        } catch (Exception e) {
            /* may be selectedSet is empty */
        } finally {
            selectedSet.clear();
            selectedSet.add(icon);
            // Example: with a selected, select(b) rebinds a's row as unselected, then b's row as
            // selected; a name not in the list is stored but rebinds nothing.
            position = getItemPosition(icon);
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }

    public String getSelectedIcon() {
        try {
            // first() throws when nothing is selected, which falls through to the empty-string
            // return below.
            return selectedSet.first();
        } catch (Exception ignore) {
        }
        return "";
    }
}
