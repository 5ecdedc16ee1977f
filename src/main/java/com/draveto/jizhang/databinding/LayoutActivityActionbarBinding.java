/*
 * Holds typed references to the views of the action bar layout, so callers reach the title text
 * and back image without their own lookups. Both inflate overloads build the view tree and pass
 * its root to bind, and bind also works on a view inflated elsewhere. bind checks each required
 * child by id and only then calls the private constructor. The root RelativeLayout is stored
 * twice, as rootView and as actionBar, so getRoot and actionBar return the same object.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class LayoutActivityActionbarBinding implements ViewBinding {
  /**
   * The root element for layout_activity_actionbar.xml.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The layout for ActionBar.
   */
  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final ImageView ivBack;

  private LayoutActivityActionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull TextView actionBarTitle,
      @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarTitle = actionBarTitle;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from one and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent. Attaching happens by hand below, and passing the parent still lets it supply layout
    // params.
    View root = inflater.inflate(R.layout.layout_activity_actionbar, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityActionbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout actionBar = (RelativeLayout) rootView;

      id = R.id.action_bar_title;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      return new LayoutActivityActionbarBinding((RelativeLayout) rootView, actionBar,
          actionBarTitle, ivBack);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
