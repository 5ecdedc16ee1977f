/*
 * Shows statistics as a two-level list. Head nodes carry a main category, a total, a progress bar
 * and an icon; child nodes carry a sub-category, an amount and an icon. getItemType maps node
 * classes to the view types the two providers declare. Each head binds a fresh click listener on
 * its more button, which collapses the head if it is expanded and otherwise expands it while
 * asking the adapter to collapse other heads.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.repository.model.HomeStatisticsItemChild;
import com.draveto.jizhang.main.repository.model.HomeStatisticsItemHead;
import com.draveto.jizhang.util.Utils;

import java.util.List;

public class HomeStatisticsAdapter extends BaseNodeAdapter {
    public HomeStatisticsAdapter() {
        super();
        addNodeProvider(new HeadProvider());
        addNodeProvider(new ChildProvider());
    }

    public HomeStatisticsAdapter(List<BaseNode> data) {
        super(data);
        addNodeProvider(new HeadProvider());
        addNodeProvider(new ChildProvider());
    }

    /**
     * The returned values must match the providers' getItemViewType: 1 for heads, 2 for children;
     * any other node gets 0, and no provider for 0 is added here.
     */
    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof HomeStatisticsItemHead) {
            return 1;
        } else if (node instanceof HomeStatisticsItemChild) {
            return 2;
        }
        return 0;
    }

    @Override
    protected void bindViewClickListener(BaseViewHolder baseViewHolder, int viewType) {
        super.bindViewClickListener(baseViewHolder, viewType);
    }

    class HeadProvider extends BaseNodeProvider {

        @Override
        public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
            HomeStatisticsItemHead n = (HomeStatisticsItemHead) baseNode;

            baseViewHolder.setText(R.id.tv_name, n.mainCategory);
            baseViewHolder.setText(R.id.tv_price, String.format("%.2f", n.price));

            ProgressBar bar = baseViewHolder.getView(R.id.progress);
            // The fraction is multiplied by 100 and truncated, so 0.456 gives 45.
            bar.setProgress((int) (n.progress * 100));

            /* on click to show child data */
            ExpandOrCollapseListener listener = new ExpandOrCollapseListener();
            listener.setViewHolder(baseViewHolder);
            listener.setData(baseNode);

            View vMore = baseViewHolder.getView(R.id.iv_more);
            vMore.setOnClickListener(listener);

            baseViewHolder.setImageResource(R.id.iv_icon, Utils.getDrawableIdFromString(MyApp.getContext(), n.icon, R.drawable.gengduo_icon));
        }

        @Override
        public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
            super.onClick(helper, view, data, position);
        }

        @Override
        public int getItemViewType() {
            return 1;
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_home_statis;
        }
    }

    class ChildProvider extends BaseNodeProvider {

        @Override
        public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
            HomeStatisticsItemChild holder = (HomeStatisticsItemChild) baseNode;

            baseViewHolder.setText(R.id.tv_name, holder.subCategory);
            baseViewHolder.setText(R.id.tv_price, String.format("%.2f", holder.price));

            baseViewHolder.setImageResource(R.id.iv_icon, Utils.getDrawableIdFromString(MyApp.getContext(), holder.icon, R.drawable.gengduo_icon));
        }

        @Override
        public int getItemViewType() {
            return 2;
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_home_statis_child;
        }
    }

    /**
     * Bound to one head's holder and node through the setters; it does nothing until setData has
     * been called.
     */
    class ExpandOrCollapseListener implements View.OnClickListener {
        private BaseViewHolder baseViewHolder = null;
        private BaseNode baseNode;

        public ExpandOrCollapseListener() {
        }

        @Override
        public void onClick(View view) {
            if (baseNode == null) {
                return;
            }
            // Taps that Utils.isFastClick reports as too quick are ignored.
            if (Utils.isFastClick()) {
                /* 防快速点击 */
                return;
            }

            int pos;
            HomeStatisticsItemHead headNode = (HomeStatisticsItemHead) baseNode;
            // Read before the toggle: true means the head is about to collapse.
            boolean isExp = headNode.isExpanded();

            // The bottom background hides when the head collapses and shows when it expands.
            baseViewHolder.setGone(R.id.v_bottom_bg, isExp);
            // The position is looked up at click time because positions shift as heads expand or
            // collapse; -1 means the node is no longer in the list.
            pos = getItemPosition(baseNode);
            if (pos == -1) {
                return;
            }

            // Collapsing touches only this head; expanding goes through expandAndCollapseOther,
            // which also acts on the other heads.
            if (isExp) {
                collapse(pos, true, true, 110);
            } else {
                expandAndCollapseOther(pos, false, false, true, true, 110);
            }
        }

        public void setViewHolder(BaseViewHolder baseViewHolder) {
            this.baseViewHolder = baseViewHolder;
        }

        public void setData(BaseNode baseNode) {
            this.baseNode = baseNode;
        }
    }
}
