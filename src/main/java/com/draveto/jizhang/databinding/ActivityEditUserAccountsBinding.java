/*
 * Binds the views of the edit-user-accounts layout to typed fields: a LinearLayout root with an
 * action bar and title, a name field, a back icon, a RecyclerView and a save image. Both inflate
 * overloads build the layout and call bind. bind finds the six views by ID in a fixed order and
 * throws a NullPointerException naming the first one absent. After that the binding is read-only
 * and getRoot returns the root passed to bind.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityEditUserAccountsBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout, and the one getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final EditText etAccountsName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recyCovers;

  /**
   * Typed as ImageView even though its ID is tv_save. The view found under that ID must be an
   * ImageView, or the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ImageView tvSave;

  private ActivityEditUserAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull TextView actionBarTitle,
      @NonNull EditText etAccountsName, @NonNull ImageView ivBack,
      @NonNull RecyclerView recyCovers, @NonNull ImageView tvSave) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarTitle = actionBarTitle;
    this.etAccountsName = etAccountsName;
    this.ivBack = ivBack;
    this.recyCovers = recyCovers;
    this.tvSave = tvSave;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditUserAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so nothing is attached and the root's layout params are not
    // resolved against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditUserAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching: asking the inflater to attach would make it return the parent
    // rather than the new root, and bind must receive the root. The parent, when given, still
    // supplies layout params.
    View root = inflater.inflate(R.layout.activity_edit_user_accounts, parent, false);
    if (attachToParent) {
      // Attaching with a null parent throws a NullPointerException here, so attachToParent true
      // needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditUserAccountsBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing breaks out with its ID.
    int id;
    // On a failed lookup the break exits this block with id holding the ID just tried. For
    // example, if recy_covers is missing, id is R.id.recy_covers and tv_save is never checked.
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

      id = R.id.et_accounts_name;
      EditText etAccountsName = rootView.findViewById(id);
      if (etAccountsName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recy_covers;
      RecyclerView recyCovers = rootView.findViewById(id);
      if (recyCovers == null) {
        break missingId;
      }

      id = R.id.tv_save;
      // findViewById returns whatever view type the assignment asks for, so a view of another type
      // under this ID fails here with a ClassCastException rather than a null.
      ImageView tvSave = rootView.findViewById(id);
      if (tvSave == null) {
        break missingId;
      }

      // All six views were found; the cast requires the layout root to be a LinearLayout.
      return new ActivityEditUserAccountsBinding((LinearLayout) rootView, actionBar, actionBarTitle,
          etAccountsName, ivBack, recyCovers, tvSave);
    }
    // Builds the message from the ID's full resource name, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
