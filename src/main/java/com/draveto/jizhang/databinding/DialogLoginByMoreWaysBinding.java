/*
 * Binds the dialog_login_by_more_ways layout, a LinearLayout root containing a Button and a
 * ListView, to final fields. The constructor is private, so the factory methods are the only way
 * to get an instance: inflate builds the tree and calls bind, and bind resolves btn_cancel and
 * then list_login_type before constructing.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class DialogLoginByMoreWaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ListView listLoginType;

  private DialogLoginByMoreWaysBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull ListView listLoginType) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.listLoginType = listLoginType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginByMoreWaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginByMoreWaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent without attaching makes the inflater apply the root's layout attributes
    // against parent while still returning the layout root for bind.
    View root = inflater.inflate(R.layout.dialog_login_by_more_ways, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginByMoreWaysBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // The lookup is typed as Button, so a view under this ID of an unrelated class causes a
      // ClassCastException here rather than a null result.
      Button btnCancel = rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.list_login_type;
      ListView listLoginType = rootView.findViewById(R.id.list_login_type);
      if (listLoginType == null) {
        break missingId;
      }

      return new DialogLoginByMoreWaysBinding((LinearLayout) rootView, btnCancel, listLoginType);
    }
    // Reached only after a break; id holds whichever of the two IDs came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
