/*
 * Delete confirmation: the message is a fixed string resource, and the caller's content appears
 * below it in a separate text view inflated into the content area.
 */
package com.draveto.jizhang.main.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draveto.jizhang.R;

public class DeleteConfirmDialog extends BaseDialog {

    public DeleteConfirmDialog(Context context, CharSequence content) {
        super(context);
        setMessage(R.string.dialog_delete_confirm);
        View view = addView(R.layout.dialog_content_delete_confirm);
        TextView textTv = view.findViewById(R.id.text);
        textTv.setText(content);
    }

}
