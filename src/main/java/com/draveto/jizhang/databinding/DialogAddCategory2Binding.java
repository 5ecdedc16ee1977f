/*
 * Binds the dialog_add_category_2 layout: a title TextView, left and right TextView buttons and
 * one EditText, found by id under a LinearLayout root. inflate hands off to bind, which either
 * returns a holder with all four views set or throws an exception naming the first missing id.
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

public final class DialogAddCategory2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final EditText mainName;

  @NonNull
  public final TextView title;

  private DialogAddCategory2Binding(@NonNull LinearLayout rootView, @NonNull TextView btnLeft,
      @NonNull TextView btnRight, @NonNull EditText mainName, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.mainName = mainName;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCategory2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCategory2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, and parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.dialog_add_category_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCategory2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // The lookups run in the order btn_left, btn_right, main_name, title, and the first null
    // result ends the block with id naming that view.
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
      // main_name is bound here as an EditText, while DialogAddCategoryBinding binds the same
      // R.id.main_name as a TextView; each class looks it up only in its own layout.
      EditText mainName = rootView.findViewById(id);
      if (mainName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new DialogAddCategory2Binding((LinearLayout) rootView, btnLeft, btnRight, mainName,
          title);
    }
    // Example: if title is missing, the other three views are found, id holds R.id.title, and the
    // message ends in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
