/*
 * Loading view that runs the icon's frame animation together with a dot counter cycling through
 * one, two and three dots. Both start when the window becomes visible and stop when it is hidden,
 * and the handler keeps the dots going by re-posting a message to itself.
 */
package com.draveto.jizhang.main.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveto.jizhang.R;

public class LoadingAnimView extends LinearLayout {
    private Context mContext;
    private ImageView mLoadingIcon;
    private TextView mLoadingText;
    private TextView mLoadingSymbol;


    class MainHandler extends Handler {
        public static final int MESSAGE_CODE_POINT_ANIM = 1;
        public static final int POINT_ANIM_DELAY = 300;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_CODE_POINT_ANIM) {
                int count = msg.arg1 % 3;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(".");
                for (int i = 0; i < count; i++) {
                    stringBuilder.append(".");
                }

                mLoadingSymbol.setText(stringBuilder);
                sendMessageDelayed(obtainMessage(MESSAGE_CODE_POINT_ANIM, msg.arg1 + 1, 0),
                        POINT_ANIM_DELAY);
            }
        }
    }

    final MainHandler mMainHandler = new MainHandler();

    public LoadingAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context is kept, and the layout is inflated with it.
        mContext = context.getApplicationContext();
        setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        // view_loading_anim must contain loading_icon, loading_text and loading_symbol, because
        // initView looks them up and later code uses them without null checks.
        inflate(mContext, R.layout.view_loading_anim, this);

        initView();
    }

    public void setLoadingText(int resId) {
        mLoadingText.setText(resId);
    }

    private void initView() {
        mLoadingIcon = this.findViewById(R.id.loading_icon);
        mLoadingText = this.findViewById(R.id.loading_text);
        mLoadingSymbol = this.findViewById(R.id.loading_symbol);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The loading_icon drawable must be an AnimationDrawable for these casts. Each time the
        // view becomes visible, the dots restart from tick 0.
        if (visibility == View.VISIBLE) {
            ((AnimationDrawable) mLoadingIcon.getDrawable()).start();
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MainHandler.MESSAGE_CODE_POINT_ANIM,
                    0, 0));

        } else {
            ((AnimationDrawable) mLoadingIcon.getDrawable()).stop();
            // Removing the pending message ends the self-posting loop, so no ticks run while the
            // window is hidden.
            mMainHandler.removeMessages(MainHandler.MESSAGE_CODE_POINT_ANIM);
        }
    }
}
