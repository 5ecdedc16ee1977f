/*
 * Binds the dialog_add_category layout: a title, left and right TextView buttons, a main_name
 * TextView and a sub_name EditText, all found by id under a LinearLayout root. Both inflate
 * overloads end in bind, which returns a holder only when all five views exist and otherwise
 * throws an exception naming the first missing id.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class DialogAddCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView mainName;

  @NonNull
  public final EditText subName;

  @NonNull
  public final TextView title;

  private DialogAddCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull TextView mainName, @NonNull EditText subName,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.mainName = mainName;
    this.subName = subName;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root, and attaching is done by hand. Calling
    // with attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_add_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCategoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // The lookups run in the order btn_left, btn_right, main_name, sub_name, title, and any null
    // result breaks out with id naming that view.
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

      id = R.id.main_name;
      // Bound as a TextView here; a view with this id of a type that is not a TextView would throw
      // ClassCastException rather than report a missing id.
      TextView mainName = rootView.findViewById(id);
      if (mainName == null) {
        break missingId;
      }

      id = R.id.sub_name;
      // sub_name is the only EditText in this layout.
      EditText subName = rootView.findViewById(id);
      if (subName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogAddCategoryBinding((LinearLayout) rootView, btnLeft, btnRight, mainName,
          subName, title);
    }
    // Example: if sub_name is missing, id holds R.id.sub_name and the message ends in id/sub_name.
    // title is never looked up in that case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
