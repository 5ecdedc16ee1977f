/*
 * Binds the activity_phone_num layout: two TextView buttons and two EditText fields, found by id
 * under a LinearLayout root. inflate hands off to bind, which either returns a holder with every
 * field set or throws an exception naming the first id it could not find.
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

public final class ActivityPhoneNumBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnGetSms;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etSmsCode;

  private ActivityPhoneNumBinding(@NonNull LinearLayout rootView, @NonNull TextView btnGetSms,
      @NonNull TextView btnNext, @NonNull EditText etPhone, @NonNull EditText etSmsCode) {
    this.rootView = rootView;
    this.btnGetSms = btnGetSms;
    this.btnNext = btnNext;
    this.etPhone = etPhone;
    this.etSmsCode = etSmsCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneNumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the layout's root layout_ attributes get no
    // container to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating. Calling with attachToParent true and a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_phone_num, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneNumBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // The lookups run in the order btn_get_sms, btn_next, et_phone, et_sms_code. The first null
    // result breaks out of the block with id naming that view.
    missingId: {
      id = R.id.btn_get_sms;
      TextView btnGetSms = rootView.findViewById(id);
      if (btnGetSms == null) {
        break missingId;
      }

      id = R.id.btn_next;
      TextView btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.et_sms_code;
      EditText etSmsCode = rootView.findViewById(id);
      if (etSmsCode == null) {
        break missingId;
      }

      return new ActivityPhoneNumBinding((LinearLayout) rootView, btnGetSms, btnNext, etPhone,
          etSmsCode);
    }
    // Example: if et_phone is absent, the two buttons are found, id holds R.id.et_phone, and the
    // exception message ends in id/et_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
