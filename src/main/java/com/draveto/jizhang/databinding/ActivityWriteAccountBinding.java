/*
 * Binds the activity_write_account layout. Its RelativeLayout root holds an action bar with left,
 * right and title parts, a ViewPager, and a tab row with two buttons and two ImageViews. bind
 * looks up ten child views by id and returns a holder only when all ten are present; otherwise it
 * throws an exception naming the first missing id. The main field is the root itself rather than a
 * looked-up child, so main and getRoot return the same object.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.draveto.jizhang.R;

public final class ActivityWriteAccountBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as main.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  @NonNull
  public final RelativeLayout actionBarLeft;

  @NonNull
  public final RelativeLayout actionBarRight;

  @NonNull
  public final TextView actionBarTitle;

  /**
   * Set from the root cast in bind, not from a lookup, so it can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final LinearLayout tabBtnIn;

  @NonNull
  public final LinearLayout tabBtnOut;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final ImageView tipsIn;

  @NonNull
  public final ImageView tipsOut;

  private ActivityWriteAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull RelativeLayout actionBarLeft,
      @NonNull RelativeLayout actionBarRight, @NonNull TextView actionBarTitle,
      @NonNull RelativeLayout main, @NonNull ViewPager pager, @NonNull LinearLayout tabBtnIn,
      @NonNull LinearLayout tabBtnOut, @NonNull LinearLayout tabLayout, @NonNull ImageView tipsIn,
      @NonNull ImageView tipsOut) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarLeft = actionBarLeft;
    this.actionBarRight = actionBarRight;
    this.actionBarTitle = actionBarTitle;
    this.main = main;
    this.pager = pager;
    this.tabBtnIn = tabBtnIn;
    this.tabBtnOut = tabBtnOut;
    this.tabLayout = tabLayout;
    this.tipsIn = tipsIn;
    this.tipsOut = tipsOut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWriteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWriteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent only supplies layout params. With
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_write_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWriteAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // id is reassigned before each lookup, so after a break it holds the one that failed.
    missingId: {
      id = R.id.action_bar;
      RelativeLayout actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_bar_left;
      RelativeLayout actionBarLeft = rootView.findViewById(id);
      if (actionBarLeft == null) {
        break missingId;
      }

      id = R.id.action_bar_right;
      RelativeLayout actionBarRight = rootView.findViewById(id);
      if (actionBarRight == null) {
        break missingId;
      }

      id = R.id.action_bar_title;
      TextView actionBarTitle = rootView.findViewById(id);
      if (actionBarTitle == null) {
        break missingId;
      }

      // The root serves as main, so this step needs no id and cannot break. The cast runs after
      // the four action bar lookups: a root that is not a RelativeLayout gives ClassCastException
      // here, unless one of those earlier lookups has already broken out.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.pager;
      // findViewById infers ViewPager from the variable type, so a view with this id but another
      // type throws ClassCastException rather than reaching the missing-id path.
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_btn_in;
      LinearLayout tabBtnIn = rootView.findViewById(id);
      if (tabBtnIn == null) {
        break missingId;
      }

      id = R.id.tab_btn_out;
      LinearLayout tabBtnOut = rootView.findViewById(id);
      if (tabBtnOut == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LinearLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tips_in;
      ImageView tipsIn = rootView.findViewById(id);
      if (tipsIn == null) {
        break missingId;
      }

      id = R.id.tips_out;
      ImageView tipsOut = rootView.findViewById(id);
      if (tipsOut == null) {
        break missingId;
      }

      // rootView is cast a second time here; it refers to the same object already held in main.
      return new ActivityWriteAccountBinding((RelativeLayout) rootView, actionBar, actionBarLeft,
          actionBarRight, actionBarTitle, main, pager, tabBtnIn, tabBtnOut, tabLayout, tipsIn,
          tipsOut);
    }
    // Example: if tab_btn_out is missing while pager and tab_btn_in exist, id holds
    // R.id.tab_btn_out and the message ends in id/tab_btn_out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
