/*
 * Wraps the list_item_home_statis_child layout so callers reach its icon, its two text views and
 * its v_expand_bg view through typed fields instead of repeated lookups. Either inflate overload
 * builds the view tree and hands its root to bind. bind looks up each required child by id and
 * builds the holder only when all four are found; otherwise it throws, naming the missing id.
 * Callers that already hold an inflated root can call bind directly. The holder keeps only final
 * view references, so one instance stays valid as long as that view tree does.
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

import com.draveto.jizhang.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot() without knowing the
 * concrete layout.
 */
public final class ListItemHomeStatisChildBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPrice;

    /**
     * Held as a plain View, so a view of any class with id v_expand_bg satisfies bind.
     */
    @NonNull
    public final View vExpandBg;

    private ListItemHomeStatisChildBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivIcon, @NonNull TextView tvName, @NonNull TextView tvPrice,
            @NonNull View vExpandBg) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
        this.vExpandBg = vExpandBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemHomeStatisChildBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemHomeStatisChildBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed so the inflater can build layout params for the root, but attachToRoot
        // stays false so the call returns the layout root rather than the parent, which is what
        // bind needs; attaching is done by hand below.
        View root = inflater.inflate(R.layout.list_item_home_statis_child, parent, false);
        // When attachToParent is true, parent must be non-null or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemHomeStatisChildBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        // Views are checked in the order iv_icon, tv_name, tv_price, v_expand_bg, so if several
        // are missing only the earliest one is reported.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = (ImageView) rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = (TextView) rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_price;
            TextView tvPrice = (TextView) rootView.findViewById(id);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.v_expand_bg;
            View vExpandBg = rootView.findViewById(id);
            if (vExpandBg == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new ListItemHomeStatisChildBinding((ConstraintLayout) rootView, ivIcon, tvName,
                    tvPrice, vExpandBg);
        }
        // Example: if only tv_price is absent, id still holds R.id.tv_price at the break, and the
        // message ends with its resource name in the form package:id/tv_price.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
