/*
 * Gives typed access to the action bar, back image, phone-number text and two text actions in
 * activity_current_bind_phone_num, under a LinearLayout root. inflate inflates the layout against
 * an optional parent, then bind checks six ids in order. bind builds the binding only when all six
 * are present; otherwise it throws, naming the first missing id. There is no main field, so the
 * root is reached through getRoot.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityCurrentBindPhoneNumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final TextView btnReplacePhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvUnbind;

  /**
   * Called only from bind, after every reference has passed its null check.
   */
  private ActivityCurrentBindPhoneNumBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull TextView actionBarTitle,
      @NonNull TextView btnReplacePhone, @NonNull ImageView ivBack, @NonNull TextView tvPhoneNum,
      @NonNull TextView tvUnbind) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarTitle = actionBarTitle;
    this.btnReplacePhone = btnReplacePhone;
    this.ivBack = ivBack;
    this.tvPhoneNum = tvPhoneNum;
    this.tvUnbind = tvUnbind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurrentBindPhoneNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the root's layout params; attachToParent true adds the root afterwards
   * and needs a non-null parent.
   */
  @NonNull
  public static ActivityCurrentBindPhoneNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_current_bind_phone_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is action_bar, action_bar_title, btn_replace_phone, iv_back, tv_phone_num, tv_unbind.
   * action_bar must be a RelativeLayout, or the assignment throws ClassCastException before any
   * null check.
   */
  @NonNull
  public static ActivityCurrentBindPhoneNumBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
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

      id = R.id.btn_replace_phone;
      TextView btnReplacePhone = rootView.findViewById(id);
      if (btnReplacePhone == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_phone_num;
      TextView tvPhoneNum = rootView.findViewById(id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tv_unbind;
      TextView tvUnbind = rootView.findViewById(id);
      if (tvUnbind == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all six views are found; a root of
      // another type fails at this cast.
      return new ActivityCurrentBindPhoneNumBinding((LinearLayout) rootView, actionBar,
          actionBarTitle, btnReplacePhone, ivBack, tvPhoneNum, tvUnbind);
    }
    // Only the first missing view is named, in the form package:id/name, e.g.
    // com.draveto.jizhang:id/tv_unbind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
