/*
 * Binds the fragment_home_flow layout, which holds a CalendarLinearLayout and a CalendarView
 * alongside image, text, RelativeLayout and RecyclerView children. inflate produces the view tree
 * and delegates to bind. bind resolves seventeen IDs in a fixed order and calls the private
 * constructor only once all are found, so every public field is set and non-null for the life of
 * the object. The binding keeps no state beyond these references and does no work after
 * construction.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.haibin.calendarview.CalendarView;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.ui.widget.CalendarLinearLayout;

public final class FragmentHomeFlowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarLinearLayout calendarLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ImageView ivTopBgLayer1;

  @NonNull
  public final ImageView ivYear;

  @NonNull
  public final ImageView layer;

  @NonNull
  public final RelativeLayout recyAccounts;

  @NonNull
  public final RecyclerView recyData;

  @NonNull
  public final TextView tvCurrentDate;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final TextView tvIn;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvMonthBalance;

  @NonNull
  public final TextView tvMonthIn;

  @NonNull
  public final TextView tvMonthOut;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOut;

  @NonNull
  public final TextView tvYear;

  private FragmentHomeFlowBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarLinearLayout calendarLayout, @NonNull CalendarView calendarView,
      @NonNull ImageView ivTopBgLayer1, @NonNull ImageView ivYear, @NonNull ImageView layer,
      @NonNull RelativeLayout recyAccounts, @NonNull RecyclerView recyData,
      @NonNull TextView tvCurrentDate, @NonNull TextView tvFilter, @NonNull TextView tvIn,
      @NonNull TextView tvMonth, @NonNull TextView tvMonthBalance, @NonNull TextView tvMonthIn,
      @NonNull TextView tvMonthOut, @NonNull TextView tvName, @NonNull TextView tvOut,
      @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.ivTopBgLayer1 = ivTopBgLayer1;
    this.ivYear = ivYear;
    this.layer = layer;
    this.recyAccounts = recyAccounts;
    this.recyData = recyData;
    this.tvCurrentDate = tvCurrentDate;
    this.tvFilter = tvFilter;
    this.tvIn = tvIn;
    this.tvMonth = tvMonth;
    this.tvMonthBalance = tvMonthBalance;
    this.tvMonthIn = tvMonthIn;
    this.tvMonthOut = tvMonthOut;
    this.tvName = tvName;
    this.tvOut = tvOut;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeFlowBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so that attaching stays under this method's control; the parent,
    // if any, still shapes the root's layout params.
    View root = inflater.inflate(R.layout.fragment_home_flow, parent, false);
    // parent is dereferenced here, so passing attachToParent true with a null parent throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeFlowBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Lookups run in declaration order and stop at the first null, so any IDs after it are never
    // searched. Only one missing view is reported even if several are absent. Example: with
    // calendarView present but iv_year and tv_year both missing, the block exits at iv_year and
    // the exception names only iv_year.
    missingId: {
      id = R.id.calendarLayout;
      // CalendarLinearLayout is a container from the app's own widget package. The cast fails with
      // ClassCastException if the view under calendarLayout is of another type.
      CalendarLinearLayout calendarLayout = (CalendarLinearLayout) rootView.findViewById(id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = (CalendarView) rootView.findViewById(id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.iv_top_bg_layer_1;
      ImageView ivTopBgLayer1 = (ImageView) rootView.findViewById(id);
      if (ivTopBgLayer1 == null) {
        break missingId;
      }

      id = R.id.iv_year;
      ImageView ivYear = (ImageView) rootView.findViewById(id);
      if (ivYear == null) {
        break missingId;
      }

      id = R.id.layer;
      ImageView layer = (ImageView) rootView.findViewById(id);
      if (layer == null) {
        break missingId;
      }

      id = R.id.recy_accounts;
      // The view under recy_accounts is cast to RelativeLayout, so the layout must declare it as
      // that type or a subclass.
      RelativeLayout recyAccounts = (RelativeLayout) rootView.findViewById(id);
      if (recyAccounts == null) {
        break missingId;
      }

      id = R.id.recy_data;
      RecyclerView recyData = (RecyclerView) rootView.findViewById(id);
      if (recyData == null) {
        break missingId;
      }

      id = R.id.tv_current_date;
      TextView tvCurrentDate = (TextView) rootView.findViewById(id);
      if (tvCurrentDate == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = (TextView) rootView.findViewById(id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.tv_in;
      TextView tvIn = (TextView) rootView.findViewById(id);
      if (tvIn == null) {
        break missingId;
      }

      id = R.id.tv_month;
      TextView tvMonth = (TextView) rootView.findViewById(id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_month_balance;
      TextView tvMonthBalance = (TextView) rootView.findViewById(id);
      if (tvMonthBalance == null) {
        break missingId;
      }

      id = R.id.tv_month_in;
      TextView tvMonthIn = (TextView) rootView.findViewById(id);
      if (tvMonthIn == null) {
        break missingId;
      }

      id = R.id.tv_month_out;
      TextView tvMonthOut = (TextView) rootView.findViewById(id);
      if (tvMonthOut == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_out;
      TextView tvOut = (TextView) rootView.findViewById(id);
      if (tvOut == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = (TextView) rootView.findViewById(id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The root is cast to ConstraintLayout,
      // which is the type getRoot returns.
      return new FragmentHomeFlowBinding((ConstraintLayout) rootView, calendarLayout, calendarView,
          ivTopBgLayer1, ivYear, layer, recyAccounts, recyData, tvCurrentDate, tvFilter, tvIn,
          tvMonth, tvMonthBalance, tvMonthIn, tvMonthOut, tvName, tvOut, tvYear);
    }
    // Only reached after a break. getResourceName resolves the stored ID to its full name, for
    // example one ending in id/tv_filter when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
