/*
 * Holds typed references for the all-category list item: the main category text, its edit image
 * and a RecyclerView for nested sub-category rows. bind looks up the three children by id in order
 * and builds the binding only when all exist; otherwise it throws a NullPointerException naming
 * the first absent id. The root ConstraintLayout is exposed both through getRoot and through the
 * public root field.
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
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListItemAllCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivEditMain;

  /**
   * Same object as rootView. bind assigns the root cast to ConstraintLayout rather than looking it
   * up, so it can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * A nested list inside each item; a RecyclerView shows no rows until it has an adapter and a
   * layout manager.
   */
  @NonNull
  public final RecyclerView rvSubCate;

  @NonNull
  public final TextView tvMainCate;

  private ListItemAllCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivEditMain, @NonNull ConstraintLayout root,
      @NonNull RecyclerView rvSubCate, @NonNull TextView tvMainCate) {
    this.rootView = rootView;
    this.ivEditMain = ivEditMain;
    this.root = root;
    this.rvSubCate = rvSubCate;
    this.tvMainCate = tvMainCate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAllCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAllCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_all_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAllCategoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_edit_main;
      ImageView ivEditMain = rootView.findViewById(id);
      if (ivEditMain == null) {
        break missingId;
      }

      // The cast sits between lookups, so a non-ConstraintLayout root throws ClassCastException
      // only after iv_edit_main was found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.rv_sub_cate;
      RecyclerView rvSubCate = rootView.findViewById(id);
      if (rvSubCate == null) {
        break missingId;
      }

      id = R.id.tv_main_cate;
      TextView tvMainCate = rootView.findViewById(id);
      if (tvMainCate == null) {
        break missingId;
      }

      return new ListItemAllCategoryBinding((ConstraintLayout) rootView, ivEditMain, root,
          rvSubCate, tvMainCate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
