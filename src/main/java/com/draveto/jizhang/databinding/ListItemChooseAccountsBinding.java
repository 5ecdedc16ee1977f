/*
 * Holds typed references to the five child views of an account-choice row, under a LinearLayout
 * root: an account image, delete and right-hand images, and name and count text views. Either
 * inflate overload creates the tree and passes its root to bind, which looks the children up by id
 * and builds the binding only if every one is present. A missing child ends bind with a
 * NullPointerException whose message carries the full resource name of that id.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListItemChooseAccountsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAccountsImg;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final TextView tvAccountsCount;

  @NonNull
  public final TextView tvAccountsName;

  private ListItemChooseAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAccountsImg, @NonNull ImageView ivDelete, @NonNull ImageView ivRight,
      @NonNull TextView tvAccountsCount, @NonNull TextView tvAccountsName) {
    this.rootView = rootView;
    this.ivAccountsImg = ivAccountsImg;
    this.ivDelete = ivDelete;
    this.ivRight = ivRight;
    this.tvAccountsCount = tvAccountsCount;
    this.tvAccountsName = tvAccountsName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemChooseAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemChooseAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the inflater returns the row root. The parent, if given, only
    // supplies layout params until the manual add below.
    View root = inflater.inflate(R.layout.list_item_choose_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemChooseAccountsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Children are checked in the order img, delete, right, count, name; for example, a layout
      // lacking iv_right and tv_accounts_name reports iv_right.
      id = R.id.iv_accounts_img;
      ImageView ivAccountsImg = rootView.findViewById(id);
      if (ivAccountsImg == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_right;
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = R.id.tv_accounts_count;
      TextView tvAccountsCount = rootView.findViewById(id);
      if (tvAccountsCount == null) {
        break missingId;
      }

      id = R.id.tv_accounts_name;
      TextView tvAccountsName = rootView.findViewById(id);
      if (tvAccountsName == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check and throws ClassCastException for any other root
      // type.
      return new ListItemChooseAccountsBinding((LinearLayout) rootView, ivAccountsImg, ivDelete,
          ivRight, tvAccountsCount, tvAccountsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
