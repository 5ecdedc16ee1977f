/*
 * Holds typed references to the eight child views of the account template list item: two plain
 * line views, three images and three text views. Either inflate overload creates the tree and
 * hands its root to bind. bind looks each child up by id and constructs the binding only when all
 * eight are found; otherwise it throws a NullPointerException naming the first absent id. getRoot
 * returns the ConstraintLayout root.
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

public final class ListItemAccountTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * upLine and downLine are typed as plain View, so only View methods such as visibility are
   * available on them without a cast.
   */
  @NonNull
  public final View downLine;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvCate;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final View upLine;

  private ListItemAccountTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull View downLine, @NonNull ImageView ivDelete, @NonNull ImageView ivEdit,
      @NonNull ImageView ivIcon, @NonNull TextView tvCate, @NonNull TextView tvPrice,
      @NonNull TextView tvRemark, @NonNull View upLine) {
    this.rootView = rootView;
    this.downLine = downLine;
    this.ivDelete = ivDelete;
    this.ivEdit = ivEdit;
    this.ivIcon = ivIcon;
    this.tvCate = tvCate;
    this.tvPrice = tvPrice;
    this.tvRemark = tvRemark;
    this.upLine = upLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAccountTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAccountTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the item root itself. The parent is
    // still used for layout params, and attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.list_item_account_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAccountTemplateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in a fixed order from down_line to up_line, and findViewById searches the
      // whole subtree under the root. For example, if iv_edit and tv_price are both absent, the
      // message names iv_edit, because it is checked first.
      id = R.id.down_line;
      View downLine = rootView.findViewById(id);
      if (downLine == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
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

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.up_line;
      View upLine = rootView.findViewById(id);
      if (upLine == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ListItemAccountTemplateBinding((ConstraintLayout) rootView, downLine, ivDelete,
          ivEdit, ivIcon, tvCate, tvPrice, tvRemark, upLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
