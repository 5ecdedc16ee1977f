/*
 * Binds the views of the edit-nickname layout to typed fields: a LinearLayout root holding an
 * action bar with its title, a text field, and back and save icons. Both inflate overloads build
 * the layout and pass the new root to bind. bind looks up the five views by ID and stops at the
 * first one missing with a NullPointerException that names it. Callers then read the public fields
 * and pass getRoot on as the screen's content.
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
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityEditNicknameBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSave;

  private ActivityEditNicknameBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull TextView actionBarTitle,
      @NonNull EditText etNickname, @NonNull ImageView ivBack, @NonNull ImageView ivSave) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarTitle = actionBarTitle;
    this.etNickname = etNickname;
    this.ivBack = ivBack;
    this.ivSave = ivSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditNicknameBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root's own layout params from the
    // layout are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditNicknameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root is the layout's own top view. Passing attachToRoot
    // true would make the inflater return the parent instead, and bind would then search the wrong
    // view.
    View root = inflater.inflate(R.layout.activity_edit_nickname, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditNicknameBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing breaks out with its ID.
    int id;
    // The labeled block lets one shared error path serve every lookup. The break jumps past the
    // return with id set to the missing view's ID, for example R.id.et_nickname if only that view
    // is absent.
    missingId: {
      id = R.id.action_bar;
      RelativeLayout actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.et_nickname;
      EditText etNickname = rootView.findViewById(id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_save;
      ImageView ivSave = rootView.findViewById(id);
      if (ivSave == null) {
        break missingId;
      }

      // Every lookup succeeded; the cast throws a ClassCastException if the root is not a
      // LinearLayout.
      return new ActivityEditNicknameBinding((LinearLayout) rootView, actionBar, actionBarTitle,
          etNickname, ivBack, ivSave);
    }
    // getResourceName yields the full package:type/entry form of the ID used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
