package com.draveto.jizhang.main.ui.dialog;

import android.app.DialogFragment;

/**
 * Base of the app's dialog fragments (shown on the activity's platform FragmentManager). A tap on
 * done or cancel tells the ActionListener, passing this dialog so the listener can read its
 * result, and then closes the dialog.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected ActionListener mActionListener;

    protected void doneClick() {
        if (mActionListener != null) {
            mActionListener.onDoneClick(this);
        }
        dismiss();
    }

    protected void cancelClick() {
        if (mActionListener != null) {
            mActionListener.onCancelClick(this);
        }
        dismiss();
    }
}
