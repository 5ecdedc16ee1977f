/*
 * Binds the dialog_record_dialog layout to a holder of fourteen views under a RelativeLayout root:
 * nine TextViews, two ImageViews, two LinearLayouts and a RecordVoiceAnimator from the app's
 * util.voiceAnim package. inflate builds the tree and passes its root to bind, which looks up each
 * ID in turn. The private constructor runs only when all fourteen have been found, so callers can
 * use every field without null checks. Any absent ID stops binding with a NullPointerException
 * naming it.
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
import com.draveto.jizhang.util.voiceAnim.RecordVoiceAnimator;

public final class DialogRecordDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnRetry;

  @NonNull
  public final ImageView ivBtnRecord;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llLayout;

  @NonNull
  public final LinearLayout llRecSuccess;

  @NonNull
  public final TextView tvEditMore;

  @NonNull
  public final TextView tvExample;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvSlideTip;

  @NonNull
  public final TextView tvVoiceCate;

  /**
   * Typed as RecordVoiceAnimator, so the view under voice_anim must be an instance of that class
   * or a subclass; otherwise bind throws ClassCastException during the lookup.
   */
  @NonNull
  public final RecordVoiceAnimator voiceAnim;

  /**
   * Parameters follow the same order as the lookups in bind, and only bind calls this constructor.
   */
  private DialogRecordDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnDone,
      @NonNull TextView btnRetry, @NonNull ImageView ivBtnRecord, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llLayout, @NonNull LinearLayout llRecSuccess,
      @NonNull TextView tvEditMore, @NonNull TextView tvExample, @NonNull TextView tvPrice,
      @NonNull TextView tvRemark, @NonNull TextView tvResult, @NonNull TextView tvSlideTip,
      @NonNull TextView tvVoiceCate, @NonNull RecordVoiceAnimator voiceAnim) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnRetry = btnRetry;
    this.ivBtnRecord = ivBtnRecord;
    this.ivIcon = ivIcon;
    this.llLayout = llLayout;
    this.llRecSuccess = llRecSuccess;
    this.tvEditMore = tvEditMore;
    this.tvExample = tvExample;
    this.tvPrice = tvPrice;
    this.tvRemark = tvRemark;
    this.tvResult = tvResult;
    this.tvSlideTip = tvSlideTip;
    this.tvVoiceCate = tvVoiceCate;
    this.voiceAnim = voiceAnim;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecordDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout parameters declared on the root are not applied because
    // there is no parent to create them from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecordDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attaching is false, the view returned here is the layout root rather than parent,
    // which keeps the cast in bind valid even when a parent is given.
    View root = inflater.inflate(R.layout.dialog_record_dialog, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecordDialogBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run, each preceded by an update of id, and their order decides which name
    // appears when several views are missing; for example, with both btn_retry (second) and
    // tv_price (ninth) absent, btn_retry is reported.
    missingId: {
      id = R.id.btn_done;
      TextView btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      TextView btnRetry = rootView.findViewById(R.id.btn_retry);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.iv_btn_record;
      ImageView ivBtnRecord = rootView.findViewById(R.id.iv_btn_record);
      if (ivBtnRecord == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(R.id.iv_icon);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_layout;
      LinearLayout llLayout = rootView.findViewById(R.id.ll_layout);
      if (llLayout == null) {
        break missingId;
      }

      id = R.id.ll_rec_success;
      LinearLayout llRecSuccess = rootView.findViewById(R.id.ll_rec_success);
      if (llRecSuccess == null) {
        break missingId;
      }

      id = R.id.tv_edit_more;
      TextView tvEditMore = rootView.findViewById(R.id.tv_edit_more);
      if (tvEditMore == null) {
        break missingId;
      }

      id = R.id.tv_example;
      TextView tvExample = rootView.findViewById(R.id.tv_example);
      if (tvExample == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(R.id.tv_price);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = rootView.findViewById(R.id.tv_remark);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = rootView.findViewById(R.id.tv_result);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_slide_tip;
      TextView tvSlideTip = rootView.findViewById(R.id.tv_slide_tip);
      if (tvSlideTip == null) {
        break missingId;
      }

      id = R.id.tv_voice_cate;
      TextView tvVoiceCate = rootView.findViewById(R.id.tv_voice_cate);
      if (tvVoiceCate == null) {
        break missingId;
      }

      id = R.id.voice_anim;
      // voice_anim is the last lookup, so a failure here means all thirteen earlier views were
      // found.
      RecordVoiceAnimator voiceAnim = rootView.findViewById(R.id.voice_anim);
      if (voiceAnim == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other root type fails this cast with
      // ClassCastException.
      return new DialogRecordDialogBinding((RelativeLayout) rootView, btnDone, btnRetry, ivBtnRecord,
          ivIcon, llLayout, llRecSuccess, tvEditMore, tvExample, tvPrice, tvRemark, tvResult,
          tvSlideTip, tvVoiceCate, voiceAnim);
    }
    // Reached only through a break; resolves the integer ID of the first missing view to its
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
