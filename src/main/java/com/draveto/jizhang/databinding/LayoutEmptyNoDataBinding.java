/*
 * Gives typed access to a layout whose root is a single TextView. There are no child views, so
 * bind only null-checks and casts the root, and getRoot returns that TextView.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class LayoutEmptyNoDataBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private LayoutEmptyNoDataBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEmptyNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEmptyNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_empty_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEmptyNoDataBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only thing that rejects a null root; a root of
    // another type fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutEmptyNoDataBinding((TextView) rootView);
  }
}
