/*
 * Binds AccountsTemplate entries to one row layout showing category, signed price, remark and
 * icon. It also registers the delete and edit icons as child click targets.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.AccountsTemplate;
import com.draveto.jizhang.util.Utils;

public class AccountsTemplateAdapter extends BaseQuickAdapter<AccountsTemplate, BaseViewHolder> {

    public AccountsTemplateAdapter() {
        super(R.layout.list_item_account_template);
        addChildClickViewIds(R.id.iv_delete, R.id.iv_edit);
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountsTemplate item) {
        holder.setText(R.id.tv_cate, item.subCateName);
        String price = "";
        // An accountsType of 0 adds a minus sign, so a price of 8 shows as -8.00; any other type
        // shows 8.00.
        if(item.accountsType == 0){
            price += "-";
        }
        holder.setText(R.id.tv_price, price + String.format("%.2f", item.price));
        holder.setText(R.id.tv_remark, item.remark);
        // gengduo_icon is passed as the fallback drawable for the stored icon name.
        holder.setImageResource(R.id.iv_icon, Utils.getDrawableIdFromString(MyApp.getContext(), item.icon,
                R.drawable.gengduo_icon));

        holder.getView(R.id.up_line).setVisibility(item.isHideUpLine() ? View.GONE : View.VISIBLE);
        holder.getView(R.id.down_line).setVisibility(item.isHideDownLine() ? View.GONE : View.VISIBLE);

    }
}
