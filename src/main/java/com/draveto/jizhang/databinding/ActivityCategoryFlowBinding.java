/*
 * Binds the activity_category_flow layout to typed fields for its back image, title and list, plus
 * main, which is the RelativeLayout root itself. inflate inflates the layout and delegates to
 * bind. bind looks up the three ids in order and either builds the object or throws, naming the
 * first missing id.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityCategoryFlowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionBarLeft;

  @NonNull
  public final TextView actionBarTitle;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout main;

  private ActivityCategoryFlowBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView actionBarLeft, @NonNull TextView actionBarTitle, @NonNull ListView listView,
      @NonNull RelativeLayout main) {
    this.rootView = rootView;
    this.actionBarLeft = actionBarLeft;
    this.actionBarTitle = actionBarTitle;
    this.listView = listView;
    this.main = main;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCategoryFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only for the root's layout params. The root is added to it explicitly, and
   * only if attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityCategoryFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_category_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is action_bar_left, action_bar_title, list_view, so if the title and the list are both
   * missing, only action_bar_title is reported.
   */
  @NonNull
  public static ActivityCategoryFlowBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.action_bar_left;
      ImageView actionBarLeft = rootView.findViewById(id);
      if (actionBarLeft == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // Reached after all three lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout main = (RelativeLayout) rootView;

      // rootView fills two constructor slots, so getRoot() and main return the same object.
      return new ActivityCategoryFlowBinding((RelativeLayout) rootView, actionBarLeft, actionBarTitle,
          listView, main);
    }
    // The resource name, for example com.draveto.jizhang:id/list_view, is looked up only on
    // failure, after the block is left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
