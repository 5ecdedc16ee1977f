/*
 * Callback pair that a dialog fragment invokes with itself when cancelled or confirmed.
 */
package com.draveto.jizhang.main.ui.dialog;

public interface ActionListener {
    void onCancelClick(BaseDialogFragment baseDialogFragment);

    void onDoneClick(BaseDialogFragment baseDialogFragment);
}
