/*
 * Binds the views of the main layout to typed fields: a ConstraintLayout root holding a bottom bar
 * with four CheckedTextViews, an add icon, a tip TextView and a ViewPager2. Both inflate overloads
 * build the layout and hand the root to bind. bind looks up eight views by ID and takes main from
 * the root itself; the first missing view stops it with a NullPointerException naming that ID. The
 * fields and getRoot then expose those references to the caller.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.draveto.jizhang.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout. It is the same object as main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final CheckedTextView cbDetail;

  @NonNull
  public final CheckedTextView cbHome;

  @NonNull
  public final CheckedTextView cbMine;

  @NonNull
  public final CheckedTextView cbStatistics;

  @NonNull
  public final ImageView ivAdd;

  /**
   * Refers to the root view itself rather than a child found by lookup, so it is never the view
   * reported as missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvTip2record;

  @NonNull
  public final ViewPager2 vp;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout bottom,
      @NonNull CheckedTextView cbDetail, @NonNull CheckedTextView cbHome,
      @NonNull CheckedTextView cbMine, @NonNull CheckedTextView cbStatistics,
      @NonNull ImageView ivAdd, @NonNull ConstraintLayout main, @NonNull TextView tvTip2record,
      @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.bottom = bottom;
    this.cbDetail = cbDetail;
    this.cbHome = cbHome;
    this.cbMine = cbMine;
    this.cbStatistics = cbStatistics;
    this.ivAdd = ivAdd;
    this.main = main;
    this.tvTip2record = tvTip2record;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is created unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here because the inflater would otherwise return the parent, not
    // the new root that bind requires. The parent still provides the root's layout params when
    // present.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true and a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing breaks out with its ID.
    int id;
    // A break exits the block with id holding the ID just tried. For example, a missing cb_mine
    // means id is R.id.cb_mine and cb_statistics, iv_add, tv_tip2record and vp are never looked
    // up.
    missingId: {
      id = R.id.bottom;
      LinearLayout bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.cb_detail;
      CheckedTextView cbDetail = rootView.findViewById(id);
      if (cbDetail == null) {
        break missingId;
      }

      id = R.id.cb_home;
      CheckedTextView cbHome = rootView.findViewById(id);
      if (cbHome == null) {
        break missingId;
      }

      id = R.id.cb_mine;
      CheckedTextView cbMine = rootView.findViewById(id);
      if (cbMine == null) {
        break missingId;
      }

      id = R.id.cb_statistics;
      CheckedTextView cbStatistics = rootView.findViewById(id);
      if (cbStatistics == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = rootView.findViewById(id);
      if (ivAdd == null) {
        break missingId;
      }

      // main needs no lookup or null check because it is the root. The cast runs before the
      // tv_tip2record and vp lookups, so a root that is not a ConstraintLayout throws a
      // ClassCastException before those two views are checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_tip2record;
      TextView tvTip2record = rootView.findViewById(id);
      if (tvTip2record == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // rootView and main are passed as the same object, so the root and main fields both point at
      // the top-level layout.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottom, cbDetail, cbHome, cbMine,
          cbStatistics, ivAdd, main, tvTip2record, vp);
    }
    // Resolves the failing ID to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
