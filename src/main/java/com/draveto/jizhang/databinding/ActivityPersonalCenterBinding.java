/*
 * Holds typed references to the views of the activity_personal_center layout, so callers can use
 * the public fields without lookups or casts. Both inflate overloads end in bind. bind finds each
 * required view under the root by id, then either builds the holder or throws an exception naming
 * the first id it could not find. The root must be a LinearLayout and is returned by getRoot. All
 * fields are final, so a binding stays tied to the view tree it was built from, and a fresh tree
 * needs a new call to bind or inflate.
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

public final class ActivityPersonalCenterBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot; it is the same LinearLayout object that bind
   * received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDestroy;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivWxArrow;

  @NonNull
  public final LinearLayout llDestroy;

  @NonNull
  public final LinearLayout llNickname;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout llSex;

  @NonNull
  public final LinearLayout llWx;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvSex;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvWx;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private ActivityPersonalCenterBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull TextView actionBarTitle,
      @NonNull TextView btnLogout, @NonNull ImageView ivBack, @NonNull ImageView ivDestroy,
      @NonNull ImageView ivHead, @NonNull ImageView ivWxArrow, @NonNull LinearLayout llDestroy,
      @NonNull LinearLayout llNickname, @NonNull LinearLayout llPhone, @NonNull LinearLayout llSex,
      @NonNull LinearLayout llWx, @NonNull TextView tvPhoneNum, @NonNull TextView tvSex,
      @NonNull TextView tvUserName, @NonNull TextView tvWx) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarTitle = actionBarTitle;
    this.btnLogout = btnLogout;
    this.ivBack = ivBack;
    this.ivDestroy = ivDestroy;
    this.ivHead = ivHead;
    this.ivWxArrow = ivWxArrow;
    this.llDestroy = llDestroy;
    this.llNickname = llNickname;
    this.llPhone = llPhone;
    this.llSex = llSex;
    this.llWx = llWx;
    this.tvPhoneNum = tvPhoneNum;
    this.tvSex = tvSex;
    this.tvUserName = tvUserName;
    this.tvWx = tvWx;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it.
    // Attaching is done by hand below, so the inflater is always told false here.
    View root = inflater.inflate(R.layout.activity_personal_center, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the failed id. Only a run in which all sixteen lookups succeed reaches the return
    // statement.
    missingId: {
      id = R.id.action_bar;
      // findViewById searches the root and its descendants and returns the first match, so a
      // duplicate id in the layout binds whichever view is found first.
      RelativeLayout actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      TextView btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_destroy;
      ImageView ivDestroy = rootView.findViewById(id);
      if (ivDestroy == null) {
        break missingId;
      }

      id = R.id.iv_head;
      ImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_wx_arrow;
      ImageView ivWxArrow = rootView.findViewById(id);
      if (ivWxArrow == null) {
        break missingId;
      }

      id = R.id.ll_destroy;
      LinearLayout llDestroy = rootView.findViewById(id);
      if (llDestroy == null) {
        break missingId;
      }

      id = R.id.ll_nickname;
      LinearLayout llNickname = rootView.findViewById(id);
      if (llNickname == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = rootView.findViewById(id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.ll_sex;
      LinearLayout llSex = rootView.findViewById(id);
      if (llSex == null) {
        break missingId;
      }

      id = R.id.ll_wx;
      LinearLayout llWx = rootView.findViewById(id);
      if (llWx == null) {
        break missingId;
      }

      id = R.id.tv_phone_num;
      TextView tvPhoneNum = rootView.findViewById(id);
      if (tvPhoneNum == null) {
        break missingId;
      }

      id = R.id.tv_sex;
      TextView tvSex = rootView.findViewById(id);
      if (tvSex == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = rootView.findViewById(id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_wx;
      TextView tvWx = rootView.findViewById(id);
      if (tvWx == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException when the root is not a LinearLayout, even if
      // every child view was found.
      return new ActivityPersonalCenterBinding((LinearLayout) rootView, actionBar, actionBarTitle,
          btnLogout, ivBack, ivDestroy, ivHead, ivWxArrow, llDestroy, llNickname, llPhone, llSex,
          llWx, tvPhoneNum, tvSex, tvUserName, tvWx);
    }
    // Reached only through a break. For example, if iv_head is missing but the six views before it
    // exist, id holds R.id.iv_head and the message ends in id/iv_head. When several views are
    // missing, the first in lookup order is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
