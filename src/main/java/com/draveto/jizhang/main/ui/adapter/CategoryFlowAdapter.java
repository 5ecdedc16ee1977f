/*
 * Feeds AccountsFlow entries into a date header with income and expense totals, a record row, or
 * an ad slot. The CommonSupport passed to the superclass picks a view type per item and derives
 * the layout from it. convert fills each row according to the layout id its holder reports. An
 * item with an ad is forced to the ad type, and LAYOUT_AD is stored back into its layoutMode.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.AccountsFlow;
import com.draveto.jizhang.util.abslistview.CommonAdapter;
import com.draveto.jizhang.util.abslistview.ViewHolder;

import java.util.List;

public class CategoryFlowAdapter extends CommonAdapter<AccountsFlow> {

    /**
     * Used by getIconRes to resolve each record's icon.
     */
    private final Context context;

    public CategoryFlowAdapter(Context context, List<AccountsFlow> dataSet) {
        super(context, dataSet, new CommonSupport<AccountsFlow>() {

            @Override
            public int getLayoutId(int position, AccountsFlow item) {
                // Deriving the layout from the view type keeps both answers in step; any type
                // other than title or ad gets the record layout.
                int itemViewType = getItemViewType(position, item);
                switch (itemViewType) {
                    case AccountsFlow.LAYOUT_TITLE:
                        return R.layout.list_item_home_date;
                    case AccountsFlow.LAYOUT_AD:
                        return R.layout.listitem_ad_native_express;
                    default:
                        return R.layout.list_item_home;
                }
            }

            @Override
            public int getItemViewType(int position, AccountsFlow item) {
                // A non-null ad overrides layoutMode, which is rewritten to LAYOUT_AD as a side
                // effect of this call.
                if (null == item.ad) {
                    return item.layoutMode;
                } else {
                    //广告
                    item.layoutMode = AccountsFlow.LAYOUT_AD;
                    return item.layoutMode;
                }
            }

            @Override
            public int getViewTypeCount() {
                // One view type per layout returned by getLayoutId.
                return 3;
            }

        });
        this.context = context;
    }

    @Override
    public void convert(ViewHolder holder, AccountsFlow bean) {
        // Layout ids outside these three cases leave the row as it was.
        switch (holder.getLayoutResId()) {
            case R.layout.list_item_home:
                ImageView iv_icon = holder.getView(R.id.iv_icon);
                iv_icon.setImageResource(bean.getIconRes(context));

                TextView tv_cate = holder.getView(R.id.tv_cate);
                tv_cate.setText(bean.accountsTable.getDisplaySubName());

                TextView tv_price = holder.getView(R.id.tv_price);
                tv_price.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.color_ab703a));
                tv_price.setText(bean.getPriceDisplay());

                holder.getView(R.id.up_line).setVisibility(bean.isHideUpLine() ? View.GONE : View.VISIBLE);
                holder.getView(R.id.down_line).setVisibility(bean.isHideDownLine() ? View.GONE : View.VISIBLE);
                // The divider is shown only when the down line is hidden, and hidden otherwise.
                holder.getView(R.id.iv_divider).setVisibility(bean.isHideDownLine() ? View.VISIBLE : View.GONE);
                break;

            case R.layout.list_item_home_date:
                TextView title = holder.getView(R.id.title);
                title.setText(bean.date);

                TextView tv_in = holder.getView(R.id.tv_in);
                TextView tv_out = holder.getView(R.id.tv_out);
                // Two-decimal formatting turns an inTotalPrice of 3 into 收入：3.00.
                tv_in.setText("收入：" + String.format("%.2f", bean.inTotalPrice));
                tv_in.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.color_84d425));
                tv_out.setText("支出：" + String.format("%.2f", bean.outTotalPrice));
                tv_out.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.color_ff5a7b));
                break;

            case R.layout.listitem_ad_native_express:
                // The ad renders into the row's root view, and the cast requires that root to be a
                // ViewGroup.
                bean.ad.into((ViewGroup) holder.getConvertView());
                break;
        }
    }
}
