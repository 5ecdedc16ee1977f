/*
 * Wraps popup_text_item, a layout whose root is a single TextView exposed both as the root and as
 * text. bind makes no lookup; it rejects null and casts. A root that is not a TextView fails with
 * ClassCastException.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class PopupTextItemBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;
    /**
     * Same object as rootView.
     */
    @NonNull
    public final TextView text;

    private PopupTextItemBinding(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static PopupTextItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PopupTextItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the TextView itself rather than the parent;
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.popup_text_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PopupTextItemBinding bind(@NonNull View rootView) {
        // Needed because casting null succeeds and would otherwise put null into both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView text = (TextView) rootView;
        return new PopupTextItemBinding((TextView) rootView, text);
    }
}
