/*
 * Binds the fragment_home_statistics layout to typed fields: a BarChart and a PieChart from
 * MPAndroidChart, a RecyclerView, a SwipeRefreshLayout, two plain Views, and image and text views.
 * Callers get an instance from inflate, which builds the tree and calls bind, or from bind
 * directly when the view already exists. bind resolves all fourteen IDs before the private
 * constructor runs, so a partially bound object is never created. A missing view ends in a
 * NullPointerException naming its ID.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.draveto.jizhang.R;

public final class FragmentHomeStatisticsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChart chartBar;

  @NonNull
  public final PieChart chartPie;

  @NonNull
  public final ImageView chartType;

  @NonNull
  public final ImageView ivTopBgLayer1;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final RecyclerView recyStatis;

  @NonNull
  public final SwipeRefreshLayout swip;

  @NonNull
  public final TextView tvAccountsType;

  @NonNull
  public final TextView tvDateRange;

  @NonNull
  public final TextView tvDateType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvTotalTip;

  private FragmentHomeStatisticsBinding(@NonNull ConstraintLayout rootView,
      @NonNull BarChart chartBar, @NonNull PieChart chartPie, @NonNull ImageView chartType,
      @NonNull ImageView ivTopBgLayer1, @NonNull View line1, @NonNull View line2,
      @NonNull RecyclerView recyStatis, @NonNull SwipeRefreshLayout swip,
      @NonNull TextView tvAccountsType, @NonNull TextView tvDateRange, @NonNull TextView tvDateType,
      @NonNull TextView tvTitle, @NonNull TextView tvTotalPrice, @NonNull TextView tvTotalTip) {
    this.rootView = rootView;
    this.chartBar = chartBar;
    this.chartPie = chartPie;
    this.chartType = chartType;
    this.ivTopBgLayer1 = ivTopBgLayer1;
    this.line1 = line1;
    this.line2 = line2;
    this.recyStatis = recyStatis;
    this.swip = swip;
    this.tvAccountsType = tvAccountsType;
    this.tvDateRange = tvDateRange;
    this.tvDateType = tvDateType;
    this.tvTitle = tvTitle;
    this.tvTotalPrice = tvTotalPrice;
    this.tvTotalTip = tvTotalTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeStatisticsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no container and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and parent only provides layout params. Attaching is done
    // next, which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeStatisticsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // Each break leaves id at the ID that just failed, and the success path returns from inside
    // the block, so the statements after it run only on failure. Example: if chart_bar and
    // chart_pie are found but chart_type is missing, id equals R.id.chart_type and the remaining
    // eleven lookups are skipped.
    missingId: {
      id = R.id.chart_bar;
      // A null result passes the cast unchanged. A non-null view that is not a BarChart or
      // subclass throws ClassCastException here, before the null check.
      BarChart chartBar = (BarChart) rootView.findViewById(id);
      if (chartBar == null) {
        break missingId;
      }

      id = R.id.chart_pie;
      PieChart chartPie = (PieChart) rootView.findViewById(id);
      if (chartPie == null) {
        break missingId;
      }

      id = R.id.chart_type;
      ImageView chartType = (ImageView) rootView.findViewById(id);
      if (chartType == null) {
        break missingId;
      }

      id = R.id.iv_top_bg_layer_1;
      ImageView ivTopBgLayer1 = (ImageView) rootView.findViewById(id);
      if (ivTopBgLayer1 == null) {
        break missingId;
      }

      id = R.id.line1;
      // line1 and line2 need no cast because findViewById already returns View, so any view type
      // under these IDs is accepted.
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.recy_statis;
      RecyclerView recyStatis = (RecyclerView) rootView.findViewById(id);
      if (recyStatis == null) {
        break missingId;
      }

      id = R.id.swip;
      SwipeRefreshLayout swip = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swip == null) {
        break missingId;
      }

      id = R.id.tv_accounts_type;
      TextView tvAccountsType = (TextView) rootView.findViewById(id);
      if (tvAccountsType == null) {
        break missingId;
      }

      id = R.id.tv_date_range;
      TextView tvDateRange = (TextView) rootView.findViewById(id);
      if (tvDateRange == null) {
        break missingId;
      }

      id = R.id.tv_date_type;
      TextView tvDateType = (TextView) rootView.findViewById(id);
      if (tvDateType == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = (TextView) rootView.findViewById(id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_total_tip;
      TextView tvTotalTip = (TextView) rootView.findViewById(id);
      if (tvTotalTip == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout; the constructor only copies the fourteen
      // references into final fields.
      return new FragmentHomeStatisticsBinding((ConstraintLayout) rootView, chartBar, chartPie,
          chartType, ivTopBgLayer1, line1, line2, recyStatis, swip, tvAccountsType, tvDateRange,
          tvDateType, tvTitle, tvTotalPrice, tvTotalTip);
    }
    // getResourceName gives the full package:id/entry form, so a missing tv_total_tip yields a
    // message ending in id/tv_total_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
