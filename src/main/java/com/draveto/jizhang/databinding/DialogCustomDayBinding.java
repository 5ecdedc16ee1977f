/*
 * Binds the dialog_custom_day layout to a holder with its LinearLayout root and four TextViews
 * found under btn_left, btn_right, end_day and start_day. inflate creates the views and passes the
 * root to bind. bind searches the root's subtree, and the constructor runs only once all four
 * lookups have succeeded, so no public field is ever null.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class DialogCustomDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView endDay;

  @NonNull
  public final TextView startDay;

  private DialogCustomDayBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull TextView endDay, @NonNull TextView startDay) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.endDay = endDay;
    this.startDay = startDay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomDayBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the caller must place getRoot()
    // into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_custom_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomDayBinding bind(@NonNull View rootView) {
    int id;
    // The check order is btn_left, btn_right, end_day, start_day; if, say, both end_day and
    // start_day are absent, the message names end_day because it is checked first.
    missingId: {
      id = R.id.btn_left;
      TextView btnLeft = rootView.findViewById(R.id.btn_left);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      TextView btnRight = rootView.findViewById(R.id.btn_right);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.end_day;
      TextView endDay = rootView.findViewById(R.id.end_day);
      if (endDay == null) {
        break missingId;
      }

      id = R.id.start_day;
      TextView startDay = rootView.findViewById(R.id.start_day);
      if (startDay == null) {
        break missingId;
      }

      // Requires the bound root to be a LinearLayout, else a ClassCastException is thrown.
      return new DialogCustomDayBinding((LinearLayout) rootView, btnLeft, btnRight, endDay,
          startDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
