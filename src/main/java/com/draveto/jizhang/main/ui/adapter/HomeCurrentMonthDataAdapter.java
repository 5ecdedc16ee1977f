/*
 * Renders the home month list from two row kinds: date headers with income and expense totals, and
 * entry rows with a category name, an icon and a signed amount. Each entry row's connecting lines
 * are switched by flags on its item.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.repository.model.HomeFragmentData;
import com.draveto.jizhang.util.Utils;

public class HomeCurrentMonthDataAdapter
        extends BaseMultiItemQuickAdapter<HomeFragmentData.HomeCurrDataItem, BaseViewHolder> {

    public HomeCurrentMonthDataAdapter() {
        addItemType(HomeFragmentData.HomeCurrDataItem.LAYOUT_DATE, R.layout.list_item_home_date);
        addItemType(HomeFragmentData.HomeCurrDataItem.LAYOUT_DATA, R.layout.list_item_home);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeFragmentData.HomeCurrDataItem item) {

        int type = item.getItemType();
        switch (type) {
            case HomeFragmentData.HomeCurrDataItem.LAYOUT_DATE:
                helper.setText(R.id.title, item.date);
                // Amounts use two decimals, so 12.5 shows as 12.50.
                helper.setText(R.id.tv_in, "收入：" + String.format("%.2f", item.in_price));
                helper.setText(R.id.tv_out, "支出：" + String.format("%.2f", item.out_price));
                break;
            case HomeFragmentData.HomeCurrDataItem.LAYOUT_DATA:
                helper.setText(R.id.tv_cate, item.getDisplayName());
                TextView priceView = helper.getView(R.id.tv_price);
                String sign = "";
                // Type 0 is drawn in the first color with a minus sign, and type 1 in the second
                // color with no sign; any other value sets no color and no sign. Example: type 0
                // with price 12.5 shows -12.50.
                if (item.accountsType == 0) {
                    priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff5a7b));
                    sign = "-";
                } else if (item.accountsType == 1) {
                    priceView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_84d425));
                    sign = "";
                }
                priceView.setText(String.format("%s%.2f", sign, item.price));
                helper.setImageResource(R.id.iv_icon, Utils.getDrawableIdFromString(MyApp.getContext(), item.icon, R.drawable.gengduo_icon));

                helper.setGone(R.id.iv_divider, true);
                // The lower line and the divider are mutually exclusive: when the lower line is
                // hidden the divider shows, and the reverse; this overrides the divider setting
                // just above.
                helper.setGone(R.id.down_line, item.isHideDownLine());
                helper.setGone(R.id.iv_divider, !item.isHideDownLine());
                // setVisible keeps the space of the hidden upper line, unlike setGone.
                helper.setVisible(R.id.up_line, !item.isHideUpLine());
                break;
        }
    }
}
