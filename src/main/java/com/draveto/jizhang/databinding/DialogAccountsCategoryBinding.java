/*
 * Binds the dialog_accounts_category layout. Its LinearLayout root holds two WheelView pickers
 * from com.wx.wheelview, a TagFlowLayout from com.zhy.view.flowlayout, two plain Views, and the
 * containers and controls around them. bind finds twelve child views by id and reuses the root as
 * main. It returns a holder only when every lookup succeeds and otherwise throws an exception
 * naming the first missing id. getRoot and main return the same object.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;
import com.wx.wheelview.widget.WheelView;
import com.zhy.view.flowlayout.TagFlowLayout;

public final class DialogAccountsCategoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as main.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addCategory;

  @NonNull
  public final LinearLayout addCategoryLayout;

  @NonNull
  public final TextView allCategoryTv;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView commonCategory;

  /**
   * Typed as plain View, as is fillingView, so only View methods are available on them without a
   * cast.
   */
  @NonNull
  public final View commonCategoryAbove;

  @NonNull
  public final View fillingView;

  /**
   * Filled from the root cast in bind, not from a lookup, so it cannot be the missing view.
   */
  @NonNull
  public final LinearLayout main;

  /**
   * Bound as a WheelView from com.wx.wheelview, and so is subWheelview; the two are separate views
   * with separate ids.
   */
  @NonNull
  public final WheelView mainWheelview;

  @NonNull
  public final WheelView subWheelview;

  @NonNull
  public final TagFlowLayout tagLayout;

  @NonNull
  public final RelativeLayout tagRl;

  @NonNull
  public final RelativeLayout wheelViewLayout;

  private DialogAccountsCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addCategory, @NonNull LinearLayout addCategoryLayout,
      @NonNull TextView allCategoryTv, @NonNull ImageView close, @NonNull TextView commonCategory,
      @NonNull View commonCategoryAbove, @NonNull View fillingView, @NonNull LinearLayout main,
      @NonNull WheelView mainWheelview, @NonNull WheelView subWheelview,
      @NonNull TagFlowLayout tagLayout, @NonNull RelativeLayout tagRl,
      @NonNull RelativeLayout wheelViewLayout) {
    this.rootView = rootView;
    this.addCategory = addCategory;
    this.addCategoryLayout = addCategoryLayout;
    this.allCategoryTv = allCategoryTv;
    this.close = close;
    this.commonCategory = commonCategory;
    this.commonCategoryAbove = commonCategoryAbove;
    this.fillingView = fillingView;
    this.main = main;
    this.mainWheelview = mainWheelview;
    this.subWheelview = subWheelview;
    this.tagLayout = tagLayout;
    this.tagRl = tagRl;
    this.wheelViewLayout = wheelViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccountsCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccountsCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is done by hand. attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_accounts_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccountsCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Any null lookup breaks out with id holding that view's id. Only a run in which all twelve
    // lookups succeed reaches the return statement.
    missingId: {
      id = R.id.add_category;
      LinearLayout addCategory = rootView.findViewById(id);
      if (addCategory == null) {
        break missingId;
      }

      id = R.id.add_category_layout;
      LinearLayout addCategoryLayout = rootView.findViewById(id);
      if (addCategoryLayout == null) {
        break missingId;
      }

      id = R.id.all_category_tv;
      TextView allCategoryTv = rootView.findViewById(id);
      if (allCategoryTv == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.common_category;
      TextView commonCategory = rootView.findViewById(id);
      if (commonCategory == null) {
        break missingId;
      }

      id = R.id.common_category_above;
      View commonCategoryAbove = rootView.findViewById(id);
      if (commonCategoryAbove == null) {
        break missingId;
      }

      id = R.id.filling_view;
      View fillingView = rootView.findViewById(id);
      if (fillingView == null) {
        break missingId;
      }

      // The cast runs after the first seven lookups. A root that is not a LinearLayout throws
      // ClassCastException here, unless a missing view earlier has already broken out.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.main_wheelview;
      // The type is inferred from the variable, so a view with this id that is not a WheelView
      // throws ClassCastException instead of the missing-id error.
      WheelView mainWheelview = rootView.findViewById(id);
      if (mainWheelview == null) {
        break missingId;
      }

      id = R.id.sub_wheelview;
      WheelView subWheelview = rootView.findViewById(id);
      if (subWheelview == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      TagFlowLayout tagLayout = rootView.findViewById(id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.tag_rl;
      RelativeLayout tagRl = rootView.findViewById(id);
      if (tagRl == null) {
        break missingId;
      }

      id = R.id.wheel_view_layout;
      RelativeLayout wheelViewLayout = rootView.findViewById(id);
      if (wheelViewLayout == null) {
        break missingId;
      }

      return new DialogAccountsCategoryBinding((LinearLayout) rootView, addCategory,
          addCategoryLayout, allCategoryTv, close, commonCategory, commonCategoryAbove, fillingView,
          main, mainWheelview, subWheelview, tagLayout, tagRl, wheelViewLayout);
    }
    // Example: if sub_wheelview is missing while main_wheelview is present, id holds
    // R.id.sub_wheelview and the message ends in id/sub_wheelview. Later lookups such as
    // tag_layout are never tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
