/*
 * Wraps vp_item_category_manage, whose root is itself a RecyclerView, also exposed as recy. bind
 * checks for null and casts without any id lookup. Any RecyclerView root is accepted, and other
 * root types fail with ClassCastException.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class VpItemCategoryManageBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same reference as rootView.
   */
  @NonNull
  public final RecyclerView recy;

  private VpItemCategoryManageBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recy) {
    this.rootView = rootView;
    this.recy = recy;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static VpItemCategoryManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpItemCategoryManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation hands the RecyclerView itself to bind; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.vp_item_category_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpItemCategoryManageBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so this check is what keeps null out of both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recy = (RecyclerView) rootView;
    return new VpItemCategoryManageBinding((RecyclerView) rootView, recy);
  }
}
