/*
 * Binds the fragment_home layout. inflate builds the view tree and hands its root to bind, which
 * looks up fifteen child views by ID. Only if every one is present does bind pass them, with the
 * root, to the private constructor. The resulting object exposes the views as public final fields
 * and the root through getRoot. Callers reach the SwipeRefreshLayout, the RecyclerView, the
 * guidelines and the image and text views without repeated findViewById calls. A missing ID
 * anywhere stops construction with a NullPointerException that names it.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTopBgLayer1;

  @NonNull
  public final ImageView ivTopBgLayer2;

  @NonNull
  public final ImageView ivTopBgLayer3;

  @NonNull
  public final Guideline lineCenterV;

  @NonNull
  public final Guideline lineStartV;

  @NonNull
  public final RecyclerView recyData;

  @NonNull
  public final SwipeRefreshLayout swip;

  @NonNull
  public final TextView tvAccountsName;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final ImageView tvLedger;

  @NonNull
  public final TextView tvMonthIn;

  @NonNull
  public final TextView tvMonthOut;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTipIn;

  @NonNull
  public final TextView tvTipOut;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTopBgLayer1,
      @NonNull ImageView ivTopBgLayer2, @NonNull ImageView ivTopBgLayer3,
      @NonNull Guideline lineCenterV, @NonNull Guideline lineStartV,
      @NonNull RecyclerView recyData, @NonNull SwipeRefreshLayout swip,
      @NonNull TextView tvAccountsName, @NonNull TextView tvBalance, @NonNull ImageView tvLedger,
      @NonNull TextView tvMonthIn, @NonNull TextView tvMonthOut, @NonNull TextView tvName,
      @NonNull TextView tvTipIn, @NonNull TextView tvTipOut) {
    this.rootView = rootView;
    this.ivTopBgLayer1 = ivTopBgLayer1;
    this.ivTopBgLayer2 = ivTopBgLayer2;
    this.ivTopBgLayer3 = ivTopBgLayer3;
    this.lineCenterV = lineCenterV;
    this.lineStartV = lineStartV;
    this.recyData = recyData;
    this.swip = swip;
    this.tvAccountsName = tvAccountsName;
    this.tvBalance = tvBalance;
    this.tvLedger = tvLedger;
    this.tvMonthIn = tvMonthIn;
    this.tvMonthOut = tvMonthOut;
    this.tvName = tvName;
    this.tvTipIn = tvTipIn;
    this.tvTipOut = tvTipOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; parent, when given, only supplies layout
    // params for the root. Attaching happens in the next step, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be named in the exception.
    int id;
    // The labeled block is left by break only when a lookup returns null, and the success path
    // returns from inside it. Reaching the code after the block therefore always means id holds
    // the first missing view's ID in lookup order. Example: if the three top background images and
    // line_center_v are found but line_start_v is not, id stays R.id.line_start_v and the later
    // lookups are skipped.
    missingId: {
      id = R.id.iv_top_bg_layer_1;
      // findViewById searches rootView and its descendants. The cast throws ClassCastException if
      // the view with this ID is not an ImageView.
      ImageView ivTopBgLayer1 = (ImageView) rootView.findViewById(id);
      if (ivTopBgLayer1 == null) {
        break missingId;
      }

      id = R.id.iv_top_bg_layer_2;
      ImageView ivTopBgLayer2 = (ImageView) rootView.findViewById(id);
      if (ivTopBgLayer2 == null) {
        break missingId;
      }

      id = R.id.iv_top_bg_layer_3;
      ImageView ivTopBgLayer3 = (ImageView) rootView.findViewById(id);
      if (ivTopBgLayer3 == null) {
        break missingId;
      }

      id = R.id.line_center_v;
      Guideline lineCenterV = (Guideline) rootView.findViewById(id);
      if (lineCenterV == null) {
        break missingId;
      }

      id = R.id.line_start_v;
      Guideline lineStartV = (Guideline) rootView.findViewById(id);
      if (lineStartV == null) {
        break missingId;
      }

      id = R.id.recy_data;
      RecyclerView recyData = (RecyclerView) rootView.findViewById(id);
      if (recyData == null) {
        break missingId;
      }

      id = R.id.swip;
      SwipeRefreshLayout swip = (SwipeRefreshLayout) rootView.findViewById(id);
      if (swip == null) {
        break missingId;
      }

      id = R.id.tv_accounts_name;
      TextView tvAccountsName = (TextView) rootView.findViewById(id);
      if (tvAccountsName == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      TextView tvBalance = (TextView) rootView.findViewById(id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_ledger;
      ImageView tvLedger = (ImageView) rootView.findViewById(id);
      if (tvLedger == null) {
        break missingId;
      }

      id = R.id.tv_month_in;
      TextView tvMonthIn = (TextView) rootView.findViewById(id);
      if (tvMonthIn == null) {
        break missingId;
      }

      id = R.id.tv_month_out;
      TextView tvMonthOut = (TextView) rootView.findViewById(id);
      if (tvMonthOut == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tip_in;
      TextView tvTipIn = (TextView) rootView.findViewById(id);
      if (tvTipIn == null) {
        break missingId;
      }

      id = R.id.tv_tip_out;
      TextView tvTipOut = (TextView) rootView.findViewById(id);
      if (tvTipOut == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed; the constructor only stores
      // the references.
      return new FragmentHomeBinding((ConstraintLayout) rootView, ivTopBgLayer1, ivTopBgLayer2,
          ivTopBgLayer3, lineCenterV, lineStartV, recyData, swip, tvAccountsName, tvBalance,
          tvLedger, tvMonthIn, tvMonthOut, tvName, tvTipIn, tvTipOut);
    }
    // getResourceName turns the numeric ID into its full resource name, of the form
    // package:id/entry, so the message reads like "Missing required view with ID:
    // <package>:id/tv_balance".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
