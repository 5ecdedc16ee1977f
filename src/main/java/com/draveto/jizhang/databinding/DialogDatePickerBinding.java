/*
 * Gives typed access to the dialog_date_picker layout: a ConstraintLayout root holding cancel and
 * done TextViews, a title TextView and a DateTimePickerView from the top.defaults.view library.
 * Callers get an instance from inflate, which builds the tree and delegates to bind, or from bind
 * on an existing tree. All four lookups in bind must succeed before the constructor stores the
 * views.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

import top.defaults.view.DateTimePickerView;

public final class DialogDatePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final DateTimePickerView datePicker;

  @NonNull
  public final TextView done;

  @NonNull
  public final TextView tvTitle;

  private DialogDatePickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull DateTimePickerView datePicker, @NonNull TextView done, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.datePicker = datePicker;
    this.done = done;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    // With attachToParent true, the root is added as the last child of parent, so parent must not
    // be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(R.id.cancel);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.datePicker;
      // findViewById is generic, so its result is cast to DateTimePickerView here; a view with
      // this ID but another class would fail with ClassCastException at this assignment.
      DateTimePickerView datePicker = rootView.findViewById(R.id.datePicker);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = rootView.findViewById(R.id.done);
      if (done == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout for this cast to succeed.
      return new DialogDatePickerBinding((ConstraintLayout) rootView, cancel, datePicker, done,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
