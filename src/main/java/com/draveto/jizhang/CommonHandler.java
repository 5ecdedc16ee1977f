/*
 * Handler base that passes each message, together with the object given at construction, to the
 * subclass's two-argument handleMessage, and drops messages when that object is null.
 */
package com.draveto.jizhang;

import android.os.Handler;
import android.os.Message;

public abstract class CommonHandler<T> extends Handler {
    private T mContent;

    public CommonHandler(T content) {
        mContent = content;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mContent == null) {
            return;
        }
        handleMessage(mContent, msg);
    }

    /**
     * 处理消息
     *
     * @param message 消息
     */
    protected abstract void handleMessage(T context, Message message);
}
