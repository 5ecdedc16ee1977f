/*
 * Binds the views of the edit-category layout to typed fields, so callers reach them without
 * repeating lookups. Both inflate overloads build the layout and pass the new root to bind. bind
 * looks up seven required child views by ID and throws a NullPointerException naming the first one
 * it cannot find. The finished binding only holds references, and getRoot returns the LinearLayout
 * that a caller sets as content or adds to a parent.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityEditCategoryBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot. bind casts the given root to LinearLayout,
   * so a layout with any other root type fails there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final EditText etSubName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final RecyclerView recyIcon;

  @NonNull
  public final TextView tvMainName;

  private ActivityEditCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull AppCompatButton btnSave,
      @NonNull EditText etSubName, @NonNull ImageView ivBack, @NonNull ImageView ivDelete,
      @NonNull RecyclerView recyIcon, @NonNull TextView tvMainName) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.btnSave = btnSave;
    this.etSubName = etSubName;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.recyIcon = recyIcon;
    this.tvMainName = tvMainName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is not attached anywhere and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given. With attachToRoot true,
    // LayoutInflater returns the parent instead of the new root, and bind needs the root. The
    // parent is used here only to build the root's layout params.
    View root = inflater.inflate(R.layout.activity_edit_category, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws a NullPointerException, so
      // a caller that asks to attach must also pass a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditCategoryBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing breaks out with its ID.
    int id;
    // Each break leaves this block with id still holding the ID that was just looked up, so the
    // code after the block can name the absent view. The order of the checks decides which ID is
    // reported when several are missing: with both btn_save and iv_back absent, btn_save is named
    // and iv_back is never looked up.
    missingId: {
      id = R.id.action_bar;
      RelativeLayout actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = rootView.findViewById(id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_sub_name;
      EditText etSubName = rootView.findViewById(id);
      if (etSubName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      ImageView ivDelete = rootView.findViewById(id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.recy_icon;
      RecyclerView recyIcon = rootView.findViewById(id);
      if (recyIcon == null) {
        break missingId;
      }

      id = R.id.tv_main_name;
      TextView tvMainName = rootView.findViewById(id);
      if (tvMainName == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new ActivityEditCategoryBinding((LinearLayout) rootView, actionBar, btnSave,
          etSubName, ivBack, ivDelete, recyIcon, tvMainName);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
