/*
 * Holds typed references for the home statistics row, under a ConstraintLayout root: icon and more
 * images, a constraint Layer, a ProgressBar, name and price texts, and a bottom background view.
 * Either inflate overload creates the tree and passes its root to bind. bind looks up seven
 * children by id in order and builds the binding only when all exist; otherwise it throws a
 * NullPointerException naming the first absent id. The root is exposed both via getRoot and via
 * the public root field.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListItemHomeStatisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivMore;

  /**
   * A ConstraintLayout helper that groups referenced views so they can be transformed or hidden
   * together; it is looked up like any other child.
   */
  @NonNull
  public final Layer layerCollapse;

  @NonNull
  public final ProgressBar progress;

  /**
   * Same object as rootView. It comes from a cast of the root, not a lookup, so it is never
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final View vBottomBg;

  private ListItemHomeStatisBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivMore, @NonNull Layer layerCollapse, @NonNull ProgressBar progress,
      @NonNull ConstraintLayout root, @NonNull TextView tvName, @NonNull TextView tvPrice,
      @NonNull View vBottomBg) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivMore = ivMore;
    this.layerCollapse = layerCollapse;
    this.progress = progress;
    this.root = root;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.vBottomBg = vBottomBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHomeStatisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHomeStatisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_home_statis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHomeStatisBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.layer_collapse;
      Layer layerCollapse = rootView.findViewById(id);
      if (layerCollapse == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // Placed between the progress and tv_name lookups, so a non-ConstraintLayout root throws
      // ClassCastException only after the first four children were found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      // v_bottom_bg is the last check; for example, with tv_name and v_bottom_bg both absent the
      // message names tv_name.
      id = R.id.v_bottom_bg;
      View vBottomBg = rootView.findViewById(id);
      if (vBottomBg == null) {
        break missingId;
      }

      return new ListItemHomeStatisBinding((ConstraintLayout) rootView, ivIcon, ivMore,
          layerCollapse, progress, root, tvName, tvPrice, vBottomBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
