/*
 * Holds typed references to the three text views of the home date header row, a title plus in and
 * out texts, under a LinearLayout root. The inflate overloads create the tree and pass its root to
 * bind, which requires all three ids before building the binding.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListItemHomeDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvIn;

  @NonNull
  public final TextView tvOut;

  private ListItemHomeDateBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView tvIn, @NonNull TextView tvOut) {
    this.rootView = rootView;
    this.title = title;
    this.tvIn = tvIn;
    this.tvOut = tvOut;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemHomeDateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, returning a detached row without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemHomeDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_home_date, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemHomeDateBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // title is looked up first, so a layout missing title, tv_in and tv_out reports only title.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_in;
      TextView tvIn = rootView.findViewById(id);
      if (tvIn == null) {
        break missingId;
      }

      id = R.id.tv_out;
      TextView tvOut = rootView.findViewById(id);
      if (tvOut == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all three lookups
      // succeed.
      return new ListItemHomeDateBinding((LinearLayout) rootView, title, tvIn, tvOut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
