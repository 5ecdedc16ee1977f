/*
 * Lists user account books with a cover, a name and an entry count, in one of two modes. Normal
 * mode marks the single selected account by UUID; manage mode shows delete and edit icons on every
 * row instead. Selection lives in mSelected and lastSelectedUUID. A tap replaces both, then
 * rebinds only the tapped row and the previously selected row, the latter only when it is on
 * screen.
 */
package com.draveto.jizhang.main.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.db.UserAccountsTable;
import com.draveto.jizhang.util.BaseRecyclerAdapter;
import com.draveto.jizhang.util.BaseRecyclerHolder;

import java.util.List;
import java.util.TreeSet;

public class ManageUserAccountsAdapter extends BaseRecyclerAdapter<UserAccountsTable> {
    public ManageUserAccountsAdapter(Context context) {
        super(context, null, R.layout.list_item_choose_accounts);
    }

    /**
     * Holds at most one UUID, since every writer clears it first.
     */
    private final TreeSet<String> mSelected = new TreeSet<>();

    private boolean manageState;
    /**
     * UUID of the previous selection, which onItemClick uses to rebind that row; set alongside
     * mSelected.
     */
    private String lastSelectedUUID;

    @Override
    public void convert(BaseRecyclerHolder holder,
                        UserAccountsTable item,
                        int position) {
        View deleteIcon = holder.getView(R.id.iv_delete);
        ImageView editIcon = holder.getView(R.id.iv_right);
        // In manage mode no row is clickable or shown as selected, and the right icon becomes a
        // clickable edit button.
        if (manageState) {
            holder.itemView.setClickable(false);
            holder.itemView.setSelected(false);
            deleteIcon.setVisibility(View.VISIBLE);
            editIcon.setClickable(true);
            editIcon.setVisibility(View.VISIBLE);
            editIcon.setImageResource(R.drawable.edit);
        } else {
            holder.itemView.setClickable(true);
            boolean isSelected = mSelected.contains(item.getUUID());
            // In normal mode the right icon shows only on the selected row, as a check mark.
            editIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.itemView.setSelected(isSelected);
            deleteIcon.setVisibility(View.GONE);
            editIcon.setClickable(false);
            editIcon.setImageResource(R.drawable.accounts_selected);
        }
        holder.setText(R.id.tv_accounts_name, item.getName());
        holder.setText(R.id.tv_accounts_count, mContext.getString(R.string.accounts_count, item.getAccounts_count()));
        String cover = item.getCover();
        // Without a cover, the position picks one of six default names: position 8 passes 8 % 6 =
        // 2 as the format argument.
        if (TextUtils.isEmpty(cover)) cover = mContext.getString(R.string.accounts_cover_, position % 6);

        // The name is resolved to a drawable in this app's package; getIdentifier gives 0 when no
        // such drawable exists.
        holder.setImageResource(R.id.iv_accounts_img, mContext.getResources().
                getIdentifier(cover, "drawable", mContext.getPackageName()));
    }

    public void setNewDataWithCurrentAccounts(List<UserAccountsTable> data,
                                              String uuid) {
        // An empty UUID returns before anything changes, including the data.
        if (TextUtils.isEmpty(uuid)) return;
        mSelected.clear();
        mSelected.add(uuid);
        lastSelectedUUID = uuid;

        setNewData(data);
    }

    public void closeManageState() {
        // Does not rebind; the caller must refresh for the rows to leave manage mode.
        manageState = false;
    }

    public boolean switchManageState() {
        manageState = !manageState;
        // Every row is rebound because the mode change affects all of them.
        notifyDataSetChanged();
        return manageState;
    }

    public void setSelected(String uuid) {
        if (TextUtils.isEmpty(uuid)) return;

        mSelected.clear();
        mSelected.add(uuid);
        lastSelectedUUID = uuid;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView parent,
                            BaseRecyclerHolder holder,
                            int position) {
        UserAccountsTable item = getData(position);
        // Taps whose item is null are ignored.
        if (item == null) return;

        mSelected.clear();
        mSelected.add(item.getUUID());

        RecyclerView.LayoutManager manager = null;
        // The tapped row rebinds first; the previous row is handled below with the old UUID, which
        // is why lastSelectedUUID is updated only afterwards.
        notifyItemChanged(position);

        if (parent != null) {
            manager = parent.getLayoutManager();
        }

        // When parent is null, manager stays null and the previous row is rebound without a
        // visibility check.
        notifyItemChangedByUUID(lastSelectedUUID, manager);
        lastSelectedUUID = item.getUUID();
    }

    public void notifyItemChangedByUUID(String uuid,
                                        RecyclerView.LayoutManager layoutManager) {
        if (TextUtils.isEmpty(uuid)) return;
        List<UserAccountsTable> tables = getData();
        // If no row has the UUID, pos stays 0 and the first row is rebound; each table needs a
        // non-null UUID for the equals call.
        int pos = 0;
        for (int i = 0; i < tables.size(); i++) {
            UserAccountsTable table = tables.get(i);
            if (table.getUUID().equals(uuid)) {
                pos = i;
                break;
            }
        }

        // With a linear layout, an off-screen row is skipped: with rows 3 to 9 visible and pos 12,
        // nothing is notified, and the row binds fresh when scrolled in. Other managers, and null,
        // always notify.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager2 = (LinearLayoutManager) layoutManager;
            int firPos = manager2.findFirstVisibleItemPosition();
            int endPos = manager2.findLastVisibleItemPosition();

            if (pos >= firPos && pos <= endPos) {
                notifyItemChanged(pos);
            }
        } else {
            notifyItemChanged(pos);
        }
    }

    public boolean isSelected(UserAccountsTable item) {
        // A null item or an empty UUID gives false; otherwise the result is membership in
        // mSelected.
        if (item == null) return false;
        if (TextUtils.isEmpty(item.getUUID())) return false;
        return mSelected.contains(item.getUUID());
    }
}
