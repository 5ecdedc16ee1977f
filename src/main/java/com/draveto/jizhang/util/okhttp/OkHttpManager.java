/*
 * Sends the app's HTTP requests through one shared, lazily built OkHttpClient: form POSTs, GETs, a
 * multipart file upload, blocking POSTs and bitmap downloads. Asynchronous calls are wrapped in
 * CallBackWithUi so results for a closed Activity are dropped. Then checkResultJson buffers the
 * body and requires a JSON object with a numeric status_code before the caller's Callback runs on
 * the main-thread Handler. A status_code of 410 schedules a logout and a jump to LoginActivity.
 * Cookies persist as one JSON list in SmartPref under KEY_COOKIE, and requests to URLs containing
 * Config.getBaseUrl() carry the app versionCode as a "v" field.
 */
package com.draveto.jizhang.util.okhttp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.MyAppUtils;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.ui.activity.LoginActivity;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.MyCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

public class OkHttpManager {
    private OkHttpClient mOkHttpClient;

    /**
     * Holder idiom: the JVM initialises this class on first use of getInstance, getMainHandler or
     * getFixedPool, and class initialisation is thread-safe, so the instance, the main-looper
     * Handler and the pool are each created once; touching any one creates all three.
     */
    private static class SingletonHolder {
        static OkHttpManager ins = new OkHttpManager();
        static Handler mainHandler = new Handler(Looper.getMainLooper());
        /**
         * Four worker threads for callers that fetch it through getFixedPool; nothing in this
         * class submits work to it.
         */
        static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(4);
    }

    public static OkHttpManager getInstance() {
        return SingletonHolder.ins;
    }

    private OkHttpManager() {
    }

    // 进行网络请求
    public void post(String url, Callback callback) {
        // An empty map still yields a form body, which holds only the "v" field when the URL
        // targets the base URL.
        post(url, Collections.<String, String>emptyMap(), callback);
    }

    public void post(Activity activity, String url, Callback callback) {
        post(activity, url, Collections.<String, String>emptyMap(), callback);
    }

    public void post(String url, Pair<String, String> param, Callback callback) {
        post((Activity) null, url, param, callback);
    }

    /**
     * A null Pair throws NullPointerException on the first line; its key and value are copied into
     * a one-entry map.
     */
    public void post(Activity activity, String url, Pair<String, String> param, Callback callback) {
        final HashMap<String, String> mapParam = new HashMap<>();
        mapParam.put(param.first, param.second);
        post(activity, url, mapParam, callback);
    }

    public void post(String url, Map<String, String> mParamsMap, final Callback callback) {
        post((Activity) null, url, mParamsMap, callback);
    }

    /**
     * Returns as soon as the call is queued; the callback runs later on the main thread, or never
     * if the Activity is gone or finishing when the response arrives.
     */
    public void post(Activity activity, String url, Map<String, String> mParamsMap, final Callback callback) {
        final Request request = createRequest(url, mParamsMap);
        newCallByEnqueue(activity, callback, request);
    }

    /**
     * Shared asynchronous path for post and postFile. onFailure is overridden here, so failures
     * reach the callback with a toast even when the Activity is gone. Only successful responses
     * pass through CallBackWithUi's Activity check, and a response that fails checkResultJson
     * becomes onFailure with an empty IOException message.
     */
    private void newCallByEnqueue(final Activity activity, final Callback callback, Request request) {
        getClient().newCall(request).enqueue(new CallBackWithUi(activity) {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("网络异常");
                            // 接口可能会失败
                            callback.onFailure(call, e);
                        }
                    });
                }
            }

            @Override
            void onResponseWithUi(final Call call, final Response response) throws IOException {
                // Runs on OkHttp's callback thread and buffers the whole body there. A 410 status
                // still returns true, because checkTokenExpired only schedules the logout, so the
                // callback also receives this response.
                if (!checkResultJson(call, response)) {
                    if (callback != null) {
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("网络数据异常");
                                // 接口可能会失败
                                callback.onFailure(call, new IOException(""));
                            }
                        });
                    }
                    return;
                }
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // the screen may have closed while the answer waited for the main thread
                            if (activity != null && activity.isFinishing()) {
                                return;
                            }
                            // The body was already buffered by checkResultJson, so reading it here
                            // on the main thread does not touch the network. Nothing on this path
                            // closes the response; the callback owns it.
                            try {
                                callback.onResponse(call, response);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // 接口可能会失败
                                callback.onFailure(call, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns false when the body is null or empty, or when any RuntimeException occurs while
     * parsing it or reading status_code. Example: {"status_code":200} gives true; {"msg":"x"} has
     * no status_code, so get returns null, getAsInt throws NullPointerException and the result is
     * false.
     */
    private boolean checkResultJson(final Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // Loads the whole body into the source's buffer; reading a clone leaves that buffer
            // intact, so the caller can still read the body afterwards.
            source.request(Long.MAX_VALUE); // request the entire body.
            Buffer buffer = source.getBuffer();
            // The body is decoded as UTF-8 whatever charset the Content-Type names.
            String bodyString = buffer.clone().readString(StandardCharsets.UTF_8);
            try {
                if (TextUtils.isEmpty(bodyString)) {
                    throw new JsonParseException(call.request().url().toString() + "返回为空");
                }
                JsonObject json = GsonUtil.parseString(bodyString).getAsJsonObject();
                int code = json.get("status_code").getAsInt();
                checkTokenExpired(code);
            } catch (RuntimeException e) {
                LogUtils.e("接口数据解析错误:" + call.request().url() + e.getMessage());
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds a form POST with the map entries first, then "v". A null map adds no entries, and a
     * map that already has "v" ends up with two "v" fields because FormBody.Builder appends.
     * Example: {a=1} sent to a base URL gives a=1&v=<versionCode>.
     */
    private Request createRequest(String url, Map<String, String> mParamsMap) {
        FormBody.Builder builder = new FormBody.Builder();
        if (mParamsMap != null) {
            // 1.添加参数
            for (Map.Entry<String, String> entry : mParamsMap.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        // 2.拼接版本号
        if (!TextUtils.isEmpty(url) && url.contains(Config.getBaseUrl())) {
            int versionCode = 0;
            try {
                versionCode = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.w("NameNotFoundException:" + e.getMessage());
            }
            builder.add("v", "" + versionCode);
        }


        // 3.创建Request请求
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        return request;
    }

    /**
     * Unlike post, a transport failure shows no toast, no "v" field is added, and the main-thread
     * runnable does not re-check whether the Activity is finishing.
     */
    public void get(Activity activity, String url, final Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        getClient().newCall(request).enqueue(new CallBackWithUi(activity) {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(call, e);
                        }
                    });
                }
            }

            @Override
            void onResponseWithUi(final Call call, final Response response) throws IOException {
                if (!checkResultJson(call, response)) {
                    if (callback != null) {
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showShort("网络数据异常");
                                // 接口可能会失败
                                callback.onFailure(call, new IOException(""));
                            }
                        });
                    }
                    return;
                }
                if (callback != null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onResponse(call, response);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // 接口可能会失败
                                callback.onFailure(call, e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 上传文件
     */
    public void postFile(Activity activity, String url, File file, final Callback callback) {
        MediaType mediaType = MediaType.parse("application/octet-stream");
        // The file goes in a part named voice_file and is read when OkHttp writes the body, not
        // here, so a missing file surfaces as an IOException during the call.
        RequestBody fileBody = RequestBody.create(mediaType, file);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("voice_file", file.getName(), fileBody);
        // 拼接版本号
        if (!TextUtils.isEmpty(url) && url.contains(Config.getBaseUrl())) {
            int versionCode = 0;
            try {
                versionCode = Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.w("NameNotFoundException:" + e.getMessage());
            }
            builder.addFormDataPart("v", "" + versionCode);
        }
        final RequestBody requestBody = builder.build();
        final Request request = new Request.Builder().url(url).post(requestBody).build();
        newCallByEnqueue(activity, callback, request);
    }

    // 同步请求
    public Response postJsonBySync(String url, String params) {
        MediaType MEDIA_TYPE_JSON = MediaType.Companion.parse("application/json;charset=utf-8");
        RequestBody requestBody = RequestBody.Companion.create(params, MEDIA_TYPE_JSON);
        final Request request = new Request.Builder().url(url).post(requestBody).build();
        try {
            Call call = getClient().newCall(request);
            Response response = call.execute();
            if (!checkResultJson(call, response)) {
                return null;
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public Response postBySync(String url) {
        return postBySync(url, null);
    }

    /**
     * Same blocking contract as postJsonBySync, with the body built by createRequest.
     */
    public Response postBySync(String url, Map<String, String> mParamsMap) {
        final Request request = createRequest(url, mParamsMap);
        try {
            Call call = getClient().newCall(request);
            Response response = call.execute();
            if (!checkResultJson(call, response)) {
                return null;
            }
            return response;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Created on the first call and reused afterwards, so every request shares one connection
     * pool, the timeouts below and the persistent cookie jar.
     */
    public OkHttpClient getClient() {
        if (mOkHttpClient == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            mOkHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(5 * 1000, TimeUnit.MILLISECONDS) // 发起的请求连接超时
                    .readTimeout(60 * 1000, TimeUnit.MILLISECONDS) // 从服务器读取数据的超时
                    .writeTimeout(10 * 1000, TimeUnit.MILLISECONDS) // 向服务器写入数据的超时
                    .addInterceptor(loggingInterceptor) // log拦截器
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            // Read-modify-write of the stored list: each incoming cookie first
                            // removes stored cookies with the same name, domain and path, then is
                            // appended. Example: a stored a=1 and an incoming a=2 with the same
                            // domain and path leave just a=2, while an incoming cookie named b is
                            // simply added.
                            List<Cookie> stored = readStoredCookies();
                            for (Cookie cookie : cookies) {
                                // Walks backwards so removing index i does not shift entries not
                                // yet visited.
                                for (int i = stored.size() - 1; i >= 0; i--) {
                                    Cookie old = stored.get(i);
                                    if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                                            && old.path().equals(cookie.path())) {
                                        stored.remove(i);
                                    }
                                }
                                stored.add(cookie);
                            }
                            // The whole list is rewritten on each call.
                            SmartPref.put("KEY_COOKIE", GsonUtil.getGson().toJson(stored));
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            // 从持久化中获取
                            List<Cookie> matched = new ArrayList<>();
                            // Deserialises the stored list on every request and keeps the cookies
                            // whose domain, path and secure flag match the URL according to
                            // Cookie.matches.
                            for (Cookie cookie : readStoredCookies()) {
                                if (cookie.matches(url)) {
                                    matched.add(cookie);
                                }
                            }
                            return matched;
                        }
                    })
                    .build();
        }
        return mOkHttpClient;
    }

    /**
     * A missing or empty preference, or JSON that Gson maps to null, yields a new empty ArrayList.
     * Either way the result is mutable, which saveFromResponse relies on when it removes and adds.
     */
    private static List<Cookie> readStoredCookies() {
        String cookiesString = SmartPref.getSPUtils().getString("KEY_COOKIE", "");
        List<Cookie> cookies = null;
        if (!TextUtils.isEmpty(cookiesString)) {
            cookies = GsonUtil.getGson().fromJson(cookiesString,
                    new TypeToken<ArrayList<Cookie>>() {
                    }.getType());
        }
        return cookies == null ? new ArrayList<Cookie>() : cookies;
    }

    public static Handler getMainHandler() {
        return SingletonHolder.mainHandler;
    }

    /**
     * A cache hit calls onSuccess at once on the calling thread with no request. On a miss the
     * image is fetched by GET without checkResultJson and decoded off the main thread, and both
     * outcomes reach callBack on the main thread with an empty failure message.
     */
    public void loadImage(Activity activity, final String url, final MyCallBack<Bitmap> callBack) {
        // 先从缓存中拿
        Bitmap bitmap = CacheDiskUtils.getInstance().getBitmap(url);
        if (bitmap != null) {
            if (callBack != null) {
                callBack.onSuccess(bitmap);
            }
            return;
        }

        Request request = new Request.Builder()
                .url(url)
                .build();
        getClient().newCall(request).enqueue(new CallBackWithUi(activity) {
            @Override
            public void onFailure(Call call, IOException e) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onFail("");
                        }
                    }
                });
            }

            @Override
            void onResponseWithUi(Call call, Response response) throws IOException {
                final Bitmap bitmap;
                try {
                    // Closing in finally releases the connection whether or not decoding throws.
                    // The HTTP status is not consulted: an error page that BitmapFactory cannot
                    // decode comes back null and goes to onFail.
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                } finally {
                    response.close();
                }
                if (bitmap == null) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFail("");
                            }
                        }
                    });
                    return;
                }
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(bitmap);
                        }
                        // The disk cache is written on the main thread after the callback, even
                        // when callBack is null, so the next loadImage for this URL is a hit.
                        CacheDiskUtils.getInstance().put(url, bitmap);
                    }
                });
            }
        });
    }

    /**
     * Inner interceptor that buffers each body like checkResultJson and passes its status_code to
     * checkTokenExpired. Any parse failure passes 0, which schedules nothing because only 410
     * acts. The response is returned unchanged.
     */
    class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);

            // 处理结果
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                BufferedSource source = responseBody.source();
                source.request(Long.MAX_VALUE); // request the entire body.
                Buffer buffer = source.getBuffer();
                String bodyString = buffer.clone().readString(StandardCharsets.UTF_8);

                try {
                    JsonObject json = GsonUtil.parseString(bodyString).getAsJsonObject();
                    int code = json.get("status_code").getAsInt();
                    checkTokenExpired(code);

                } catch (Exception e) {
                    checkTokenExpired(0);
                }
            }

            return response;
        }
    }

    /**
     * Can be called from any thread because the work is posted to the main Handler. Only 410
     * triggers it: it posts a logout event, finishes every Activity, then opens LoginActivity with
     * the in_alpha and out_alpha animations. Returns true only when that was scheduled, and each
     * 410 response schedules its own run.
     */
    public boolean checkTokenExpired(int status_code) {
        if (status_code == 410) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    MyAppUtils.postLogoutEvent();
                    ActivityUtils.finishAllActivities();
                    Bundle b = new Bundle();
                    ActivityUtils.startActivity(b, LoginActivity.class, R.anim.in_alpha, R.anim.out_alpha);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Exposes the holder's four-thread pool; the first call also initialises the holder.
     */
    public static ExecutorService getFixedPool() {
        return SingletonHolder.fixedThreadPool;
    }

}
