/*
 * Binds the views of the fragment_new_account_write layout to typed final fields. These are two
 * EditTexts, a GridLayout, a LinearLayout, a RecyclerView, a run of views named tvC0 to tvC9 and
 * tvCAdd to tvCReduce, and several label views. Both inflate overloads end in bind, which looks up
 * the twenty-six children in a fixed order and either builds an instance or throws an exception
 * naming the first absent id. An instance only holds references and adds no behaviour beyond
 * getRoot.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class FragmentNewAccountWriteBinding implements ViewBinding {
  /**
   * Private root, typed as ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etPrice;

  @NonNull
  public final EditText etRemark;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final LinearLayout llPrice;

  @NonNull
  public final RecyclerView rvCate;

  @NonNull
  public final TextView tvC0;

  @NonNull
  public final TextView tvC1;

  @NonNull
  public final TextView tvC2;

  @NonNull
  public final TextView tvC3;

  @NonNull
  public final TextView tvC4;

  @NonNull
  public final TextView tvC5;

  @NonNull
  public final TextView tvC6;

  @NonNull
  public final TextView tvC7;

  @NonNull
  public final TextView tvC8;

  @NonNull
  public final TextView tvC9;

  @NonNull
  public final TextView tvCAdd;

  @NonNull
  public final TextView tvCAgain;

  /**
   * Typed ImageView, unlike most of the tvC fields, so TextView calls such as setText are not
   * available on it.
   */
  @NonNull
  public final ImageView tvCDelete;

  @NonNull
  public final TextView tvCDone;

  @NonNull
  public final TextView tvCPoint;

  @NonNull
  public final TextView tvCReduce;

  @NonNull
  public final TextView tvCate;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDateTip;

  /**
   * Also an ImageView, so it takes image calls rather than text.
   */
  @NonNull
  public final ImageView tvEditCommon;

  @NonNull
  public final TextView tvRemarkTip;

  /**
   * Private, so only bind creates instances, and only once every one of the twenty-six views was
   * found.
   */
  private FragmentNewAccountWriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etPrice, @NonNull EditText etRemark, @NonNull GridLayout gridLayout,
      @NonNull LinearLayout llPrice, @NonNull RecyclerView rvCate, @NonNull TextView tvC0,
      @NonNull TextView tvC1, @NonNull TextView tvC2, @NonNull TextView tvC3,
      @NonNull TextView tvC4, @NonNull TextView tvC5, @NonNull TextView tvC6,
      @NonNull TextView tvC7, @NonNull TextView tvC8, @NonNull TextView tvC9,
      @NonNull TextView tvCAdd, @NonNull TextView tvCAgain, @NonNull ImageView tvCDelete,
      @NonNull TextView tvCDone, @NonNull TextView tvCPoint, @NonNull TextView tvCReduce,
      @NonNull TextView tvCate, @NonNull TextView tvDate, @NonNull TextView tvDateTip,
      @NonNull ImageView tvEditCommon, @NonNull TextView tvRemarkTip) {
    this.rootView = rootView;
    this.etPrice = etPrice;
    this.etRemark = etRemark;
    this.gridLayout = gridLayout;
    this.llPrice = llPrice;
    this.rvCate = rvCate;
    this.tvC0 = tvC0;
    this.tvC1 = tvC1;
    this.tvC2 = tvC2;
    this.tvC3 = tvC3;
    this.tvC4 = tvC4;
    this.tvC5 = tvC5;
    this.tvC6 = tvC6;
    this.tvC7 = tvC7;
    this.tvC8 = tvC8;
    this.tvC9 = tvC9;
    this.tvCAdd = tvCAdd;
    this.tvCAgain = tvCAgain;
    this.tvCDelete = tvCDelete;
    this.tvCDone = tvCDone;
    this.tvCPoint = tvCPoint;
    this.tvCReduce = tvCReduce;
    this.tvCate = tvCate;
    this.tvDate = tvDate;
    this.tvDateTip = tvDateTip;
    this.tvEditCommon = tvEditCommon;
    this.tvRemarkTip = tvRemarkTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind was given, unchanged.
    return rootView;
  }

  @NonNull
  public static FragmentNewAccountWriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root without parent layout params; the caller is responsible for placing
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewAccountWriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater derive layout params from parent.
    // addView then attaches only on request and requires parent to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_new_account_write, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a child id is missing, the exception is thrown with the
    // root already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentNewAccountWriteBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each break leaves the block with id set to the lookup that just failed, skipping the
    // constructor. Order matters for the message: if both tv_c_3 and tv_date are missing, tv_c_3
    // is reported because it is checked first. findViewById searches rootView and its descendants,
    // so nested views are found too.
    missingId: {
      id = R.id.et_price;
      EditText etPrice = rootView.findViewById(id);
      if (etPrice == null) {
        break missingId;
      }

      id = R.id.et_remark;
      EditText etRemark = rootView.findViewById(id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.grid_layout;
      GridLayout gridLayout = rootView.findViewById(id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.ll_price;
      LinearLayout llPrice = rootView.findViewById(id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.rv_cate;
      RecyclerView rvCate = rootView.findViewById(id);
      if (rvCate == null) {
        break missingId;
      }

      id = R.id.tv_c_0;
      TextView tvC0 = rootView.findViewById(id);
      if (tvC0 == null) {
        break missingId;
      }

      id = R.id.tv_c_1;
      TextView tvC1 = rootView.findViewById(id);
      if (tvC1 == null) {
        break missingId;
      }

      id = R.id.tv_c_2;
      TextView tvC2 = rootView.findViewById(id);
      if (tvC2 == null) {
        break missingId;
      }

      id = R.id.tv_c_3;
      TextView tvC3 = rootView.findViewById(id);
      if (tvC3 == null) {
        break missingId;
      }

      id = R.id.tv_c_4;
      TextView tvC4 = rootView.findViewById(id);
      if (tvC4 == null) {
        break missingId;
      }

      id = R.id.tv_c_5;
      TextView tvC5 = rootView.findViewById(id);
      if (tvC5 == null) {
        break missingId;
      }

      id = R.id.tv_c_6;
      TextView tvC6 = rootView.findViewById(id);
      if (tvC6 == null) {
        break missingId;
      }

      id = R.id.tv_c_7;
      TextView tvC7 = rootView.findViewById(id);
      if (tvC7 == null) {
        break missingId;
      }

      id = R.id.tv_c_8;
      TextView tvC8 = rootView.findViewById(id);
      if (tvC8 == null) {
        break missingId;
      }

      id = R.id.tv_c_9;
      TextView tvC9 = rootView.findViewById(id);
      if (tvC9 == null) {
        break missingId;
      }

      id = R.id.tv_c_add;
      TextView tvCAdd = rootView.findViewById(id);
      if (tvCAdd == null) {
        break missingId;
      }

      id = R.id.tv_c_again;
      TextView tvCAgain = rootView.findViewById(id);
      if (tvCAgain == null) {
        break missingId;
      }

      id = R.id.tv_c_delete;
      ImageView tvCDelete = rootView.findViewById(id);
      if (tvCDelete == null) {
        break missingId;
      }

      id = R.id.tv_c_done;
      TextView tvCDone = rootView.findViewById(id);
      if (tvCDone == null) {
        break missingId;
      }

      id = R.id.tv_c_point;
      TextView tvCPoint = rootView.findViewById(id);
      if (tvCPoint == null) {
        break missingId;
      }

      id = R.id.tv_c_reduce;
      TextView tvCReduce = rootView.findViewById(id);
      if (tvCReduce == null) {
        break missingId;
      }

      id = R.id.tv_cate;
      TextView tvCate = rootView.findViewById(id);
      if (tvCate == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_date_tip;
      TextView tvDateTip = rootView.findViewById(id);
      if (tvDateTip == null) {
        break missingId;
      }

      id = R.id.tv_edit_common;
      ImageView tvEditCommon = rootView.findViewById(id);
      if (tvEditCommon == null) {
        break missingId;
      }

      id = R.id.tv_remark_tip;
      TextView tvRemarkTip = rootView.findViewById(id);
      if (tvRemarkTip == null) {
        break missingId;
      }

      // The ConstraintLayout cast is checked only here, after every lookup. A root of another type
      // therefore fails with ClassCastException instead of the missing-view message.
      return new FragmentNewAccountWriteBinding((ConstraintLayout) rootView, etPrice, etRemark,
          gridLayout, llPrice, rvCate, tvC0, tvC1, tvC2, tvC3, tvC4, tvC5, tvC6, tvC7, tvC8, tvC9,
          tvCAdd, tvCAgain, tvCDelete, tvCDone, tvCPoint, tvCReduce, tvCate, tvDate, tvDateTip,
          tvEditCommon, tvRemarkTip);
    }
    // Only reachable by a break; getResourceName gives the id's full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
