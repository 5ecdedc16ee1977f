/*
 * Connects the dialog_main_cate_menu layout to a holder exposing four TextViews (tv_add_sub,
 * tv_delete_main, tv_edit_main, tv_edit_sub) under a FrameLayout root. inflate builds the views
 * and delegates to bind, and bind can also be used directly on a tree inflated elsewhere. All
 * fields are final and set once in the private constructor, which runs only after every lookup has
 * returned a view.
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

public final class DialogMainCateMenuBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvAddSub;

  @NonNull
  public final TextView tvDeleteMain;

  @NonNull
  public final TextView tvEditMain;

  @NonNull
  public final TextView tvEditSub;

  /**
   * Takes the views in the order bind resolved them; only bind calls this.
   */
  private DialogMainCateMenuBinding(@NonNull FrameLayout rootView, @NonNull TextView tvAddSub,
      @NonNull TextView tvDeleteMain, @NonNull TextView tvEditMain, @NonNull TextView tvEditSub) {
    this.rootView = rootView;
    this.tvAddSub = tvAddSub;
    this.tvDeleteMain = tvDeleteMain;
    this.tvEditMain = tvEditMain;
    this.tvEditSub = tvEditSub;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMainCateMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMainCateMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_main_cate_menu, parent, false);
    // parent is marked @Nullable but is dereferenced when attachToParent is true, so passing true
    // needs a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMainCateMenuBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups run in alphabetical ID order and the first null one ends the block; for
    // example, a layout missing only tv_edit_main produces a message with that name, and
    // tv_edit_sub is never checked.
    missingId: {
      id = R.id.tv_add_sub;
      TextView tvAddSub = rootView.findViewById(R.id.tv_add_sub);
      if (tvAddSub == null) {
        break missingId;
      }

      id = R.id.tv_delete_main;
      TextView tvDeleteMain = rootView.findViewById(R.id.tv_delete_main);
      if (tvDeleteMain == null) {
        break missingId;
      }

      id = R.id.tv_edit_main;
      TextView tvEditMain = rootView.findViewById(R.id.tv_edit_main);
      if (tvEditMain == null) {
        break missingId;
      }

      id = R.id.tv_edit_sub;
      TextView tvEditSub = rootView.findViewById(R.id.tv_edit_sub);
      if (tvEditSub == null) {
        break missingId;
      }

      // Casting to FrameLayout requires the root view to be of that type.
      return new DialogMainCateMenuBinding((FrameLayout) rootView, tvAddSub, tvDeleteMain,
          tvEditMain, tvEditSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
