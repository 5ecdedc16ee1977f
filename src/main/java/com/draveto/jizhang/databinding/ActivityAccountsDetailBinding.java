/*
 * Holds typed references to every required view of the activity_accounts_detail layout, resolved
 * once so callers need no lookups of their own. Both inflate overloads end in bind, which checks
 * the required ids in a fixed order. It either builds the instance or throws, naming the first id
 * it could not find. The object keeps only these final references. The main field and getRoot give
 * back the same root layout.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityAccountsDetailBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to ConstraintLayout; the main field holds this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnDelete;

  @NonNull
  public final AppCompatButton btnEdit;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvCateTip;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLedger;

  @NonNull
  public final TextView tvLedgerTip;

  @NonNull
  public final TextView tvMainCate;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvRemarkTip;

  @NonNull
  public final TextView tvSubCate;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final Guideline vCenterLine;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  /**
   * Private, so bind is the only way to build an instance; it just stores references that bind has
   * already checked for null.
   */
  private ActivityAccountsDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnDelete, @NonNull AppCompatButton btnEdit,
      @NonNull ImageView ivBack, @NonNull ImageView ivBg, @NonNull ImageView ivIcon,
      @NonNull ConstraintLayout main, @NonNull TextView tvCateTip, @NonNull TextView tvDate,
      @NonNull TextView tvLedger, @NonNull TextView tvLedgerTip, @NonNull TextView tvMainCate,
      @NonNull TextView tvPrice, @NonNull TextView tvRemark, @NonNull TextView tvRemarkTip,
      @NonNull TextView tvSubCate, @NonNull TextView tvTitle, @NonNull Guideline vCenterLine,
      @NonNull View vLine1, @NonNull View vLine2) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivIcon = ivIcon;
    this.main = main;
    this.tvCateTip = tvCateTip;
    this.tvDate = tvDate;
    this.tvLedger = tvLedger;
    this.tvLedgerTip = tvLedgerTip;
    this.tvMainCate = tvMainCate;
    this.tvPrice = tvPrice;
    this.tvRemark = tvRemark;
    this.tvRemarkTip = tvRemarkTip;
    this.tvSubCate = tvSubCate;
    this.tvTitle = tvTitle;
    this.vCenterLine = vCenterLine;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
  }

  /**
   * Narrows ViewBinding's return type to ConstraintLayout, so a call like
   * setContentView(binding.getRoot()) needs no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a standalone tree: no parent supplies layout params and nothing is attached, so the
   * caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityAccountsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent only gives the root layout params that suit it; attaching is always left to
   * the explicit addView. Passing attachToParent as true with a null parent fails with a
   * NullPointerException at addView.
   */
  @NonNull
  public static ActivityAccountsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_accounts_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing the root is already in the parent when
    // the exception is thrown.
    return bind(root);
  }

  /**
   * Accepts any inflated view whose own class is ConstraintLayout. It checks btn_delete, btn_edit,
   * iv_back, iv_bg and iv_icon, then the tv_ ids and the v_ ids in field order, and the first
   * absent one decides the message. For example, if both tv_date and v_line2 are missing, only
   * tv_date is named. A found view of another class throws ClassCastException at its assignment
   * instead.
   */
  @NonNull
  public static ActivityAccountsDetailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_delete;
      // findViewById searches rootView and all its descendants, so each id may sit at any depth.
      AppCompatButton btnDelete = rootView.findViewById(id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      AppCompatButton btnEdit = rootView.findViewById(id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = rootView.findViewById(id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      // main needs no lookup because it is the root itself; a root that is not a ConstraintLayout
      // throws ClassCastException here, before tv_cate_tip is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_cate_tip;
      TextView tvCateTip = rootView.findViewById(id);
      if (tvCateTip == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_ledger;
      TextView tvLedger = rootView.findViewById(id);
      if (tvLedger == null) {
        break missingId;
      }

      id = R.id.tv_ledger_tip;
      TextView tvLedgerTip = rootView.findViewById(id);
      if (tvLedgerTip == null) {
        break missingId;
      }

      id = R.id.tv_main_cate;
      TextView tvMainCate = rootView.findViewById(id);
      if (tvMainCate == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_remark_tip;
      TextView tvRemarkTip = rootView.findViewById(id);
      if (tvRemarkTip == null) {
        break missingId;
      }

      id = R.id.tv_sub_cate;
      TextView tvSubCate = rootView.findViewById(id);
      if (tvSubCate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_center_line;
      Guideline vCenterLine = rootView.findViewById(id);
      if (vCenterLine == null) {
        break missingId;
      }

      id = R.id.v_line1;
      View vLine1 = rootView.findViewById(id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line2;
      View vLine2 = rootView.findViewById(id);
      if (vLine2 == null) {
        break missingId;
      }

      // Reached only after all 18 lookups found a view; rootView is passed twice, once as the root
      // and once as main.
      return new ActivityAccountsDetailBinding((ConstraintLayout) rootView, btnDelete, btnEdit,
          ivBack, ivBg, ivIcon, main, tvCateTip, tvDate, tvLedger, tvLedgerTip, tvMainCate, tvPrice,
          tvRemark, tvRemarkTip, tvSubCate, tvTitle, vCenterLine, vLine1, vLine2);
    }
    // The message gets the full resource name, such as com.draveto.jizhang:id/btn_delete, not
    // the numeric id.
    String missingId = rootView.getResources().getResourceName(id);
    // id was set just before every break, so it is always assigned here; the block label missingId
    // and the local String share a name but live in separate Java namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
