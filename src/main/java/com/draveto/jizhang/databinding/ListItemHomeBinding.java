/*
 * Holds typed references to the six child views of the home list row, under a ConstraintLayout
 * root: up and down line views, a divider, an icon, and category and price text views. Either
 * inflate overload creates the tree and passes its root to bind. bind finds each child by id and
 * builds the binding only when all six exist; otherwise it throws a NullPointerException naming
 * the first absent id.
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
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListItemHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View downLine;

  /**
   * Typed as plain View, so image methods need a cast; bind looks it up as a View too.
   */
  @NonNull
  public final View ivDivider;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCate;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final View upLine;

  private ListItemHomeBinding(@NonNull ConstraintLayout rootView, @NonNull View downLine,
      @NonNull View ivDivider, @NonNull ImageView ivIcon, @NonNull TextView tvCate,
      @NonNull TextView tvPrice, @NonNull View upLine) {
    this.rootView = rootView;
    this.downLine = downLine;
    this.ivDivider = ivDivider;
    this.ivIcon = ivIcon;
    this.tvCate = tvCate;
    this.tvPrice = tvPrice;
    this.upLine = upLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is the row root that bind expects.
    // Attaching is done below only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_item_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHomeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The checks run in the order down_line, iv_divider, iv_icon, tv_cate, tv_price, up_line. If
      // only up_line is absent, all five earlier lookups run before bind gives up.
      id = R.id.down_line;
      View downLine = rootView.findViewById(id);
      if (downLine == null) {
        break missingId;
      }

      id = R.id.iv_divider;
      View ivDivider = rootView.findViewById(id);
      if (ivDivider == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_cate;
      TextView tvCate = rootView.findViewById(id);
      if (tvCate == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.up_line;
      View upLine = rootView.findViewById(id);
      if (upLine == null) {
        break missingId;
      }

      return new ListItemHomeBinding((ConstraintLayout) rootView, downLine, ivDivider, ivIcon,
          tvCate, tvPrice, upLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
