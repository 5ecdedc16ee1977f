/*
 * Provides a two-button message dialog that subclasses extend by setting the message, adding views
 * to the content container and rewiring the buttons. The constructor inflates the layout, looks up
 * the views and makes the left button dismiss. It turns off standard cancelling and outside
 * touches, so the dialog closes only through the buttons or the back key, which onKey handles.
 * show and dismiss swallow any exception raised by the platform call.
 */
package com.draveto.jizhang.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveto.jizhang.R;
import com.draveto.jizhang.main.ui.widget.MyOnClickListener;

public class BaseDialog extends Dialog implements DialogInterface.OnKeyListener {

    private static final String TAG = "BaseDialog";
    private static final boolean DEBUG = false;

    public final Context mContext;

    public LinearLayout mContentView;

    private TextView mMessage;
    public TextView mBtnLeft;
    public TextView mBtnRight;

    public BaseDialog(Context context) {
        super(context, R.style.BaseDialog);
        mContext = context;
        setContentView(R.layout.dialog_base);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
        mMessage = findViewById(R.id.message);
        mContentView = findViewById(R.id.content);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);

        getNegativeButton().setOnClickListener(new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
    }

    public void setMessage(int messageId) {
        mMessage.setText(messageId);
    }

    public TextView getPositiveButton() {
        return mBtnRight;
    }

    public TextView getNegativeButton() {
        return mBtnLeft;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Every key event other than an UP is consumed by returning true. On UP only BACK is
        // handled, and it dismisses the dialog; other keys return false so default handling runs.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        }
        return true;
    }

    public View addView(View view) {
        mContentView.addView(view);
        return view;
    }

    public View addView(int layoutResID) {
        // Inflating with a null parent means the layout_ attributes on the inflated root are not
        // applied when it is added to the content container.
        return addView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void removeAllViews() {
        mContentView.removeAllViews();
    }

}
