/*
 * Binds the dialog_tip_manage_category layout to typed references. inflate builds the view tree,
 * and bind looks up its close image and two text views by ID. The private constructor stores them
 * in final fields for callers to read. Both inflate overloads end in bind, so a layout missing any
 * of the three views fails when the binding is created. It throws a NullPointerException naming
 * the absent ID rather than failing later when a field is used.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class DialogTipManageCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView tvTip2ManageCategory;

  @NonNull
  public final TextView tvtip1;

  private DialogTipManageCategoryBinding(@NonNull FrameLayout rootView, @NonNull ImageView close,
      @NonNull TextView tvTip2ManageCategory, @NonNull TextView tvtip1) {
    this.rootView = rootView;
    this.close = close;
    this.tvTip2ManageCategory = tvTip2ManageCategory;
    this.tvtip1 = tvtip1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipManageCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipManageCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by hand below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_tip_manage_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipManageCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = (ImageView) rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.tv_tip2_manage_category;
      TextView tvTip2ManageCategory = (TextView) rootView.findViewById(id);
      if (tvTip2ManageCategory == null) {
        break missingId;
      }

      id = R.id.tvtip1;
      TextView tvtip1 = (TextView) rootView.findViewById(id);
      if (tvtip1 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new DialogTipManageCategoryBinding((FrameLayout) rootView, close,
          tvTip2ManageCategory, tvtip1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
