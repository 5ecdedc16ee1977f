/*
 * Binds the views of the fragment_write_account layout, whose root is a FrameLayout, to typed
 * final fields. Both inflate overloads end in bind, which looks up eight children by id and fills
 * a ninth field, frameLayout, with the root itself. A missing child stops the lookups and throws
 * an exception naming its id.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class FragmentWriteAccountBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final LinearLayout category;

  @NonNull
  public final TextView categoryTv;

  /**
   * Refers to the same object as rootView, so frameLayout and getRoot() are interchangeable.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final EditText priceEt;

  @NonNull
  public final EditText remark;

  @NonNull
  public final LinearLayout selectTime;

  @NonNull
  public final TextView timeTv;

  private FragmentWriteAccountBinding(@NonNull FrameLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull LinearLayout category, @NonNull TextView categoryTv,
      @NonNull FrameLayout frameLayout, @NonNull EditText priceEt, @NonNull EditText remark,
      @NonNull LinearLayout selectTime, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.category = category;
    this.categoryTv = categoryTv;
    this.frameLayout = frameLayout;
    this.priceEt = priceEt;
    this.remark = remark;
    this.selectTime = selectTime;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWriteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWriteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so layout params come from parent. parent must be
    // non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_write_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWriteAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break jumps past the constructor to the throw, with id holding the failed lookup; the
    // first missing view in this order is the one reported.
    missingId: {
      id = R.id.btn_left;
      TextView btnLeft = rootView.findViewById(id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      TextView btnRight = rootView.findViewById(id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.category;
      LinearLayout category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.category_tv;
      TextView categoryTv = rootView.findViewById(id);
      if (categoryTv == null) {
        break missingId;
      }

      // No lookup here: the field is the root cast to FrameLayout. The cast runs after the first
      // four lookups, so a root of another type throws ClassCastException only if btn_left through
      // category_tv were all found.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.price_et;
      EditText priceEt = rootView.findViewById(id);
      if (priceEt == null) {
        break missingId;
      }

      id = R.id.remark;
      EditText remark = rootView.findViewById(id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.select_time;
      LinearLayout selectTime = rootView.findViewById(id);
      if (selectTime == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = rootView.findViewById(id);
      if (timeTv == null) {
        break missingId;
      }

      return new FragmentWriteAccountBinding((FrameLayout) rootView, btnLeft, btnRight, category,
          categoryTv, frameLayout, priceEt, remark, selectTime, timeTv);
    }
    // Reached only by a break; getResourceName turns id into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
