/*
 * Maps the dialog_loading layout onto a holder with its RelativeLayout root, an ImageView under
 * loading_icon and a TextView under tv_loading_tip. inflate produces the views and hands the root
 * to bind, which checks both IDs in that order and builds the holder only when neither is missing.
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

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TextView tvLoadingTip;

  private DialogLoadingBinding(@NonNull RelativeLayout rootView, @NonNull ImageView loadingIcon,
      @NonNull TextView tvLoadingTip) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.tvLoadingTip = tvLoadingTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it still names the view that was not
      // found; for example, if loading_icon exists but tv_loading_tip does not, the message
      // carries the tv_loading_tip resource name.
      id = R.id.loading_icon;
      ImageView loadingIcon = rootView.findViewById(R.id.loading_icon);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.tv_loading_tip;
      TextView tvLoadingTip = rootView.findViewById(R.id.tv_loading_tip);
      if (tvLoadingTip == null) {
        break missingId;
      }

      // Fails with ClassCastException unless the root is a RelativeLayout.
      return new DialogLoadingBinding((RelativeLayout) rootView, loadingIcon, tvLoadingTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
