/*
 * Wraps the list_item_select_icon layout, exposing the root as flItem alongside two action images,
 * an icon and a name text view. Inflating passes the new root to bind, which checks the four child
 * ids in turn and throws, naming the first one that is absent. flItem is not looked up by id: it
 * is the root itself, so flItem and getRoot() return the same ConstraintLayout object.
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

public final class ListItemSelectIconBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, assigned from the root in bind.
     */
    @NonNull
    public final ConstraintLayout flItem;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final ImageView ivEditSub;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvName;

    private ListItemSelectIconBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout flItem, @NonNull ImageView ivDelete,
            @NonNull ImageView ivEditSub, @NonNull ImageView ivIcon, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.flItem = flItem;
        this.ivDelete = ivDelete;
        this.ivEditSub = ivEditSub;
        this.ivIcon = ivIcon;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListItemSelectIconBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListItemSelectIconBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so root is the layout's own root; when attachToParent is true the
        // caller must supply a non-null parent.
        View root = inflater.inflate(R.layout.list_item_select_icon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemSelectIconBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first required view that is missing.
        int id;
        missingId: {
            // The cast happens before any lookup, so a root of another type fails with
            // ClassCastException rather than with the missing-view message, and no id is ever
            // checked for flItem.
            ConstraintLayout flItem = (ConstraintLayout) rootView;

            // Lookups run in the order iv_delete, iv_edit_sub, iv_icon, tv_name, with id set
            // before each; if both iv_delete and tv_name are missing, only iv_delete is reported.
            id = R.id.iv_delete;
            ImageView ivDelete = (ImageView) rootView.findViewById(id);
            if (ivDelete == null) {
                break missingId;
            }

            id = R.id.iv_edit_sub;
            ImageView ivEditSub = (ImageView) rootView.findViewById(id);
            if (ivEditSub == null) {
                break missingId;
            }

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

            // rootView is cast again here, and it is the same reference already held in flItem.
            return new ListItemSelectIconBinding((ConstraintLayout) rootView, flItem, ivDelete,
                    ivEditSub, ivIcon, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
