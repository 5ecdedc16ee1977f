/*
 * Binds the views of the fragment_mine layout to typed fields, so callers reach them without
 * repeated lookups. Callers either go through one of the two inflate overloads, which both end in
 * bind, or pass an already inflated view straight to bind. bind looks up fifteen child views by id
 * in a fixed order and stops at the first one that is absent, throwing an exception that names its
 * id. Otherwise it builds an instance whose final fields never change afterwards.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a ConstraintLayout rather than a
   * plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseLoginTip;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivSync;

  @NonNull
  public final ImageView ivTopBgLayer1;

  @NonNull
  public final LinearLayout llLoginTip;

  @NonNull
  public final TextView recentSyncDate;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvCategoryMange;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvLedgerMange;

  @NonNull
  public final TextView tvPerson;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvTipAction;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances come only from bind, and only after every argument was found.
   */
  private FragmentMineBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCloseLoginTip,
      @NonNull ImageView ivHead, @NonNull ImageView ivSync, @NonNull ImageView ivTopBgLayer1,
      @NonNull LinearLayout llLoginTip, @NonNull TextView recentSyncDate, @NonNull TextView tvAbout,
      @NonNull TextView tvCategoryMange, @NonNull TextView tvFeedback,
      @NonNull TextView tvLedgerMange, @NonNull TextView tvPerson, @NonNull TextView tvPrivacy,
      @NonNull TextView tvRate, @NonNull TextView tvTipAction, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.ivCloseLoginTip = ivCloseLoginTip;
    this.ivHead = ivHead;
    this.ivSync = ivSync;
    this.ivTopBgLayer1 = ivTopBgLayer1;
    this.llLoginTip = llLoginTip;
    this.recentSyncDate = recentSyncDate;
    this.tvAbout = tvAbout;
    this.tvCategoryMange = tvCategoryMange;
    this.tvFeedback = tvFeedback;
    this.tvLedgerMange = tvLedgerMange;
    this.tvPerson = tvPerson;
    this.tvPrivacy = tvPrivacy;
    this.tvRate = tvRate;
    this.tvTipAction = tvTipAction;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, so a fragment returning it uses this exact object.
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and stays detached; the
    // caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from it while
    // this method keeps control of attaching. parent must be non-null when attachToParent is true,
    // since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any break skips the constructor and falls to the throw below, with id still holding the
    // failed lookup. Lookups run in this order, so if iv_close_login_tip and iv_head are both
    // absent, only iv_close_login_tip is reported.
    missingId: {
      id = R.id.iv_close_login_tip;
      ImageView ivCloseLoginTip = rootView.findViewById(id);
      if (ivCloseLoginTip == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_sync;
      ImageView ivSync = rootView.findViewById(id);
      if (ivSync == null) {
        break missingId;
      }

      id = R.id.iv_top_bg_layer_1;
      ImageView ivTopBgLayer1 = rootView.findViewById(id);
      if (ivTopBgLayer1 == null) {
        break missingId;
      }

      id = R.id.ll_login_tip;
      LinearLayout llLoginTip = rootView.findViewById(id);
      if (llLoginTip == null) {
        break missingId;
      }

      id = R.id.recent_sync_date;
      TextView recentSyncDate = rootView.findViewById(id);
      if (recentSyncDate == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = rootView.findViewById(id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_category_mange;
      TextView tvCategoryMange = rootView.findViewById(id);
      if (tvCategoryMange == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_ledger_mange;
      TextView tvLedgerMange = rootView.findViewById(id);
      if (tvLedgerMange == null) {
        break missingId;
      }

      id = R.id.tv_person;
      TextView tvPerson = rootView.findViewById(id);
      if (tvPerson == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_rate;
      TextView tvRate = rootView.findViewById(id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tv_tip_action;
      TextView tvTipAction = rootView.findViewById(id);
      if (tvTipAction == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // fifteen children were found.
      return new FragmentMineBinding((ConstraintLayout) rootView, ivCloseLoginTip, ivHead, ivSync,
          ivTopBgLayer1, llLoginTip, recentSyncDate, tvAbout, tvCategoryMange, tvFeedback,
          tvLedgerMange, tvPerson, tvPrivacy, tvRate, tvTipAction, tvUserName);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
