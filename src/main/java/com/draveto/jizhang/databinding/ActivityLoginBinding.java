/*
 * Binds the views of the login layout to typed fields: a RelativeLayout root holding an icon, a
 * version text and two clickable TextViews. Both inflate overloads build the layout and pass the
 * new root to bind. bind looks up the four views by ID and throws a NullPointerException naming
 * the first one it cannot find. getRoot returns the RelativeLayout given to bind.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to RelativeLayout; getRoot returns it as is.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bntWechatLogin;

  @NonNull
  public final TextView btnLoginByMore;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView version;

  private ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull TextView bntWechatLogin,
      @NonNull TextView btnLoginByMore, @NonNull ImageView icon, @NonNull TextView version) {
    this.rootView = rootView;
    this.bntWechatLogin = bntWechatLogin;
    this.btnLoginByMore = btnLoginByMore;
    this.icon = icon;
    this.version = version;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays unattached and its layout params are not resolved
    // against a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not allowed to attach, because it would then return the parent instead of
    // the root that bind needs. Attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing breaks out with its ID.
    int id;
    // If a lookup fails, the break skips the return and leaves id on that view's ID. For example,
    // a missing icon leaves id equal to R.id.icon, and version is not looked up.
    missingId: {
      id = R.id.bnt_wechat_login;
      TextView bntWechatLogin = rootView.findViewById(id);
      if (bntWechatLogin == null) {
        break missingId;
      }

      id = R.id.btn_login_by_more;
      TextView btnLoginByMore = rootView.findViewById(id);
      if (btnLoginByMore == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // Reached only after all four views were found; a root that is not a RelativeLayout throws a
      // ClassCastException here.
      return new ActivityLoginBinding((RelativeLayout) rootView, bntWechatLogin, btnLoginByMore,
          icon, version);
    }
    // The ID's full package:type/entry name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
