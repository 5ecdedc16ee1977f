/*
 * Tells the user that a permission is missing, with one acknowledgement button that dismisses the
 * dialog.
 */
package com.draveto.jizhang.main.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draveto.jizhang.R;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;
import com.draveto.jizhang.util.Utils;

public class PermissionDeniedDialog extends BaseDialog {

    public PermissionDeniedDialog(Context context, String permissionText) {
        super(context);
        setMessage("权限不足");
        View view = addView(R.layout.dialog_content_permission_confirm);
        TextView textTv = view.findViewById(R.id.text);
        // Passes permissionText, together with the status_code_permission_denied string and green
        // color resources, to Utils.getHighlineText, and shows the returned text in the inflated
        // content view.
        textTv.setText(Utils.getHighlineText(mContext,
                R.string.status_code_permission_denied,
                R.color.green,
                new String[]{permissionText}));
        getNegativeButton().setVisibility(View.GONE);
        // Replaces the default right-button label. With the left button hidden, this button and
        // the back key are the only ways to close the dialog.
        getPositiveButton().setText("我知道了");
        getPositiveButton().setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                dismiss();
            }
        });
    }

}
