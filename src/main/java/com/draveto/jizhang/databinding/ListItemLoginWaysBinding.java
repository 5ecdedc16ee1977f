/*
 * Wraps the list_item_login_ways layout, whose only required child is the tv_login_way text view,
 * under a FrameLayout root. The inflate overloads build the tree and pass its root to bind. bind
 * looks up that one child and either returns the holder or throws a NullPointerException naming
 * the missing id.
 */
package com.draveto.jizhang.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.draveto.jizhang.R;

public final class ListItemLoginWaysBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvLoginWay;

    private ListItemLoginWaysBinding(@NonNull FrameLayout rootView, @NonNull TextView tvLoginWay) {
        this.rootView = rootView;
        this.tvLoginWay = tvLoginWay;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemLoginWaysBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemLoginWaysBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind expects;
        // parent only supplies layout params unless attachToParent adds the root to it afterwards,
        // which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.list_item_login_ways, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemLoginWaysBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // With only one view there is a single way out: a null lookup leaves id as
        // R.id.tv_login_way for the message below.
        missingId: {
            id = R.id.tv_login_way;
            TextView tvLoginWay = (TextView) rootView.findViewById(id);
            if (tvLoginWay == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a FrameLayout.
            return new ListItemLoginWaysBinding((FrameLayout) rootView, tvLoginWay);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
