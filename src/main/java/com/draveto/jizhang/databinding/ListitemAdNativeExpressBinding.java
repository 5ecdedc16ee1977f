/*
 * Wraps the listitem_ad_native_express layout, whose root FrameLayout is also exposed as
 * smartadNativeContainer. bind makes no child lookups: it only checks for null and casts. Any
 * FrameLayout root is accepted, and a root of another type fails with ClassCastException.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListitemAdNativeExpressBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same reference as rootView, set in bind.
   */
  @NonNull
  public final FrameLayout smartadNativeContainer;

  private ListitemAdNativeExpressBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout smartadNativeContainer) {
    this.rootView = rootView;
    this.smartadNativeContainer = smartadNativeContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemAdNativeExpressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemAdNativeExpressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the layout root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_ad_native_express, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemAdNativeExpressBinding bind(@NonNull View rootView) {
    // Casting null does not throw, so without this check a null root would be stored in both
    // fields despite their NonNull marking.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout smartadNativeContainer = (FrameLayout) rootView;
    return new ListitemAdNativeExpressBinding((FrameLayout) rootView, smartadNativeContainer);
  }
}
