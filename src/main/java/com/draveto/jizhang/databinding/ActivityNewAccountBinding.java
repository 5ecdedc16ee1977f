/*
 * Binds the views of the new-account layout to typed fields: a ConstraintLayout root with a back
 * icon, a title, a TabLayout from the Material Components library and a ViewPager2. Both inflate
 * overloads build the layout and pass the root to bind. bind looks up the four views by ID and
 * throws a NullPointerException naming the first absent one. getRoot returns the ConstraintLayout
 * bind received.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.draveto.jizhang.R;

public final class ActivityNewAccountBinding implements ViewBinding {
  /**
   * The root handed to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TabLayout tab;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager2 vp;

  private ActivityNewAccountBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull TabLayout tab, @NonNull TextView tvTitle, @NonNull ViewPager2 vp) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tab = tab;
    this.tvTitle = tvTitle;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below because an attaching inflate would return the parent rather
    // than the inflated root, and bind must search the root.
    View root = inflater.inflate(R.layout.activity_new_account, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; a null one throws a NullPointerException
      // at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewAccountBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing breaks out with its ID.
    int id;
    // Each failed lookup breaks out with id still set to its ID. For example, a missing tab leaves
    // id equal to R.id.tab, and tv_title and vp are not checked.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager2 vp = rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // All four views were found; the cast throws a ClassCastException if the layout root is not
      // a ConstraintLayout.
      return new ActivityNewAccountBinding((ConstraintLayout) rootView, ivBack, tab, tvTitle, vp);
    }
    // getResourceName supplies the ID's full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
