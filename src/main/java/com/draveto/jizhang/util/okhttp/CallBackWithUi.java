/*
 * An OkHttp Callback base that forwards a response to onResponseWithUi unless the Activity it was
 * given has been collected or is finishing; in that case the response is closed and dropped.
 * Without an Activity every response is forwarded, and onFailure does nothing unless overridden.
 */
package com.draveto.jizhang.util.okhttp;

import android.app.Activity;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// 将接口的数据带到UI来实现
public abstract class CallBackWithUi implements Callback {

    private WeakReference<Activity> reference;

    // 不持有Activity时，结果总是回调
    public CallBackWithUi() {

    }

    public CallBackWithUi(Activity activity) {
        if (activity != null) {
            reference = new WeakReference<>(activity);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (reference == null) {
            onResponseWithUi(call, response);
            return;
        }
        Activity activity = reference.get();
        // The weak reference lets the Activity be garbage-collected, and null here means it was.
        if (activity == null) {
            response.close();
            return;
        }
        if (activity.isFinishing()) {
            response.close();
            return;
        }
        onResponseWithUi(call, response);
    }

    abstract void onResponseWithUi(Call call, Response response) throws IOException;
}
