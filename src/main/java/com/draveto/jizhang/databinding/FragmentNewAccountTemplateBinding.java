/*
 * Binds the views of the fragment_new_account_template layout to typed final fields: two image
 * views, two RecyclerViews and two text views, in paired In and Out sets. Both inflate overloads
 * end in bind, which looks up the six children by id and throws an exception naming the first one
 * that is absent.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class FragmentNewAccountTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAddInTemplate;

  @NonNull
  public final ImageView ivAddOutTemplate;

  @NonNull
  public final RecyclerView rvIn;

  @NonNull
  public final RecyclerView rvOut;

  @NonNull
  public final TextView tvIn;

  @NonNull
  public final TextView tvOut;

  /**
   * Reached only from bind, after all six lookups succeeded.
   */
  private FragmentNewAccountTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAddInTemplate, @NonNull ImageView ivAddOutTemplate,
      @NonNull RecyclerView rvIn, @NonNull RecyclerView rvOut, @NonNull TextView tvIn,
      @NonNull TextView tvOut) {
    this.rootView = rootView;
    this.ivAddInTemplate = ivAddInTemplate;
    this.ivAddOutTemplate = ivAddOutTemplate;
    this.rvIn = rvIn;
    this.rvOut = rvOut;
    this.tvIn = tvIn;
    this.tvOut = tvOut;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewAccountTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewAccountTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from parent. The
    // explicit addView that follows needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_new_account_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewAccountTemplateBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break from this block skips the constructor and carries the failing id down to the throw.
    // If rv_in and tv_out are both missing, rv_in is reported because it is looked up first.
    missingId: {
      id = R.id.iv_add_in_template;
      ImageView ivAddInTemplate = rootView.findViewById(id);
      if (ivAddInTemplate == null) {
        break missingId;
      }

      id = R.id.iv_add_out_template;
      ImageView ivAddOutTemplate = rootView.findViewById(id);
      if (ivAddOutTemplate == null) {
        break missingId;
      }

      id = R.id.rv_in;
      RecyclerView rvIn = rootView.findViewById(id);
      if (rvIn == null) {
        break missingId;
      }

      id = R.id.rv_out;
      RecyclerView rvOut = rootView.findViewById(id);
      if (rvOut == null) {
        break missingId;
      }

      id = R.id.tv_in;
      TextView tvIn = rootView.findViewById(id);
      if (tvIn == null) {
        break missingId;
      }

      id = R.id.tv_out;
      TextView tvOut = rootView.findViewById(id);
      if (tvOut == null) {
        break missingId;
      }

      // Throws ClassCastException, rather than the missing-view error, if the root is not a
      // ConstraintLayout.
      return new FragmentNewAccountTemplateBinding((ConstraintLayout) rootView, ivAddInTemplate,
          ivAddOutTemplate, rvIn, rvOut, tvIn, tvOut);
    }
    // Runs only after a break, turning the saved id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
