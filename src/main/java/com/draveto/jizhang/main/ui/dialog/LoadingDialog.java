/*
 * Shows a loading icon and a tip line in a dialog the user can neither cancel nor close by
 * touching outside. The constructor inflates the layout, setMessage changes the tip from any
 * thread, and show starts the icon's frame animation once the dialog is up.
 */
package com.draveto.jizhang.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.draveto.jizhang.R;
import com.draveto.jizhang.databinding.DialogLoadingBinding;

/**
 * 加载中对话框: 转动的图标和一行提示. 不能被取消, 由调用方关闭.
 */
public class LoadingDialog extends Dialog {

    private final DialogLoadingBinding binding;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialog);
        binding = DialogLoadingBinding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * May be called from a worker thread (a network callback); the text is set on the main thread.
     */
    public void setMessage(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            binding.tvLoadingTip.setText(message);
        } else {
            // The post runs later, so the new text appears only when the main thread reaches it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    binding.tvLoadingTip.setText(message);
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        Drawable icon = binding.loadingIcon.getDrawable();
        // Any drawable other than an AnimationDrawable is left still.
        if (icon instanceof AnimationDrawable) {
            ((AnimationDrawable) icon).start();
        }
    }
}
