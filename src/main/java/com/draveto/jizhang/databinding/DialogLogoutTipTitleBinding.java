/*
 * Wraps the dialog_logout_tip_title layout: a FrameLayout root with a single TextView under
 * tv_title_name. inflate creates the tree and passes its root to bind. bind resolves that one view
 * and either returns the holder or throws a NullPointerException naming the missing ID.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class DialogLogoutTipTitleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvTitleName;

  private DialogLogoutTipTitleBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvTitleName) {
    this.rootView = rootView;
    this.tvTitleName = tvTitleName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLogoutTipTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false); with no parent, the layout parameters declared
    // on the root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLogoutTipTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_logout_tip_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLogoutTipTitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title_name;
      TextView tvTitleName = rootView.findViewById(R.id.tv_title_name);
      if (tvTitleName == null) {
        break missingId;
      }

      // The root has to be a FrameLayout; otherwise this cast throws ClassCastException.
      return new DialogLogoutTipTitleBinding((FrameLayout) rootView, tvTitleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
