/*
 * Single-button notice dialog: the left button is hidden and the right one only dismisses.
 * Constructors that take a TaskResult prefer its non-empty desc over the supplied message. The
 * shorter constructors pass a null result, and the one without a message shows an empty string.
 */
package com.draveto.jizhang.main.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;

public class HintDialog extends BaseDialog {

    public HintDialog(Context context) {
        this(context, "");
    }

    public HintDialog(Context context, int messageId) {
        this(context, null, messageId);
    }

    public HintDialog(Context context, String message) {
        this(context, null, message);
    }

    public HintDialog(Context context, TaskResult result, int messageId) {
        super(context);
        // The result text wins whenever it is present; a null result or an empty desc falls back
        // to the message resource id.
        if (result != null && !TextUtils.isEmpty(result.desc))
            setMessage(result.desc);
        else
            setMessage(messageId);
        getNegativeButton().setVisibility(View.GONE);
        getPositiveButton().setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                dismiss();
            }
        });
    }

    public HintDialog(Context context, TaskResult result, String message) {
        super(context);
        if (result != null && !TextUtils.isEmpty(result.desc))
            setMessage(result.desc);
        else
            setMessage(message);
        getNegativeButton().setVisibility(View.GONE);
        getPositiveButton().setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                dismiss();
            }
        });
    }

}
