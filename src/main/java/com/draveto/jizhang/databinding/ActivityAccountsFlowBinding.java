/*
 * Binds the activity_accounts_flow layout, whose root is a RelativeLayout, to typed fields.
 * inflate inflates the layout against an optional parent and hands the tree to bind. bind checks
 * seven child ids in order and either constructs the binding or throws, naming the first id
 * missing. getRoot and the main field both return that root.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityAccountsFlowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionBarLeft;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final EditText price;

  @NonNull
  public final LinearLayout rlFilter;

  @NonNull
  public final TextView selectCategoryTv;

  @NonNull
  public final TextView tvDateRange;

  /**
   * Only bind calls this constructor, after all seven lookups have passed their null checks.
   */
  private ActivityAccountsFlowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionBarLeft, @NonNull TextView actionBarTitle, @NonNull ListView listView,
      @NonNull RelativeLayout main, @NonNull EditText price, @NonNull LinearLayout rlFilter,
      @NonNull TextView selectCategoryTv, @NonNull TextView tvDateRange) {
    this.rootView = rootView;
    this.actionBarLeft = actionBarLeft;
    this.actionBarTitle = actionBarTitle;
    this.listView = listView;
    this.main = main;
    this.price = price;
    this.rlFilter = rlFilter;
    this.selectCategoryTv = selectCategoryTv;
    this.tvDateRange = tvDateRange;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountsFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the root's layout params; the root is added to it by hand, and only
   * when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ActivityAccountsFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_accounts_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is action_bar_left, action_bar_title, list_view, price, rl_filter,
   * select_category_tv, tv_date_range. For example, if both price and tv_date_range are absent,
   * the message names only price. price must be an EditText and rl_filter a LinearLayout, or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public static ActivityAccountsFlowBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_bar_left;
      ImageView actionBarLeft = rootView.findViewById(id);
      if (actionBarLeft == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // The root itself serves as main; this cast fails before price is looked up if the layout's
      // root is not a RelativeLayout.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.price;
      EditText price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.rl_filter;
      LinearLayout rlFilter = rootView.findViewById(id);
      if (rlFilter == null) {
        break missingId;
      }

      id = R.id.select_category_tv;
      TextView selectCategoryTv = rootView.findViewById(id);
      if (selectCategoryTv == null) {
        break missingId;
      }

      id = R.id.tv_date_range;
      TextView tvDateRange = rootView.findViewById(id);
      if (tvDateRange == null) {
        break missingId;
      }

      return new ActivityAccountsFlowBinding((RelativeLayout) rootView, actionBarLeft,
          actionBarTitle, listView, main, price, rlFilter, selectCategoryTv, tvDateRange);
    }
    // Reached only through a break, with id holding the first failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
