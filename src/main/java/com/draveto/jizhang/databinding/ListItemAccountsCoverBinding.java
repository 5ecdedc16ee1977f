/*
 * Holds typed references to the two images of the accounts cover list item, rooted in a
 * FrameLayout. The inflate overloads create the tree and pass its root to bind, which requires
 * both children by id before building the binding.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListItemAccountsCoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCover;

  /**
   * Typed as ImageView, matching what bind assigns from the tv_selected lookup.
   */
  @NonNull
  public final ImageView tvSelected;

  private ListItemAccountsCoverBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCover,
      @NonNull ImageView tvSelected) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAccountsCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAccountsCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_accounts_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAccountsCoverBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // iv_cover is checked before tv_selected, so when both are absent only iv_cover appears in
      // the exception message.
      id = R.id.iv_cover;
      ImageView ivCover = rootView.findViewById(id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tv_selected;
      ImageView tvSelected = rootView.findViewById(id);
      if (tvSelected == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after both lookups
      // have succeeded.
      return new ListItemAccountsCoverBinding((FrameLayout) rootView, ivCover, tvSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
