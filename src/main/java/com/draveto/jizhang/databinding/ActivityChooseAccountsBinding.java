/*
 * Binds activity_choose_accounts, whose root is a LinearLayout, to seven typed child fields.
 * inflate inflates the layout and hands it to bind. bind resolves each id in order and throws,
 * naming the first one absent. Unlike the RelativeLayout and ConstraintLayout bindings, it has no
 * main field, so the root is reached only through getRoot.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityChooseAccountsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final FrameLayout adsContainer;

  @NonNull
  public final TextView btnSync;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recyAccounts;

  @NonNull
  public final ImageView tvManage;

  private ActivityChooseAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull TextView actionBarTitle,
      @NonNull FrameLayout adsContainer, @NonNull TextView btnSync, @NonNull ImageView ivBack,
      @NonNull RecyclerView recyAccounts, @NonNull ImageView tvManage) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarTitle = actionBarTitle;
    this.adsContainer = adsContainer;
    this.btnSync = btnSync;
    this.ivBack = ivBack;
    this.recyAccounts = recyAccounts;
    this.tvManage = tvManage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChooseAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only for layout params. The root is added separately and only when
   * attachToParent is true, so that case needs a non-null parent.
   */
  @NonNull
  public static ActivityChooseAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_choose_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is action_bar, action_bar_title, ads_container, btn_sync, iv_back, recy_accounts,
   * tv_manage. If btn_sync and tv_manage are both missing, only btn_sync is named.
   */
  @NonNull
  public static ActivityChooseAccountsBinding bind(@NonNull View rootView) {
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

      id = R.id.ads_container;
      FrameLayout adsContainer = rootView.findViewById(id);
      if (adsContainer == null) {
        break missingId;
      }

      id = R.id.btn_sync;
      // btn_sync is held as a TextView and tv_manage as an ImageView; a view of a different class
      // under either id throws ClassCastException at its assignment.
      TextView btnSync = rootView.findViewById(id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recy_accounts;
      RecyclerView recyAccounts = rootView.findViewById(id);
      if (recyAccounts == null) {
        break missingId;
      }

      id = R.id.tv_manage;
      ImageView tvManage = rootView.findViewById(id);
      if (tvManage == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after all seven lookups have succeeded, so a root of
      // another type fails here.
      return new ActivityChooseAccountsBinding((LinearLayout) rootView, actionBar, actionBarTitle,
          adsContainer, btnSync, ivBack, recyAccounts, tvManage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
