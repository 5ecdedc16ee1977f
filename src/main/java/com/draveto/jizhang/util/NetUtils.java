/*
 * Builds Apache HttpClient instances for GET and form POST requests, choosing an HTTP proxy from
 * the current network. On Wi-Fi no proxy is used. Otherwise the proxy comes from the preferred
 * mobile APN name looked up in a fixed table, or from the system default proxy when the name is
 * not in the table. getPostResult also keeps a "token" cookie in SmartPref between calls: it sends
 * the stored copy with each request and writes back the copy found after a successful response.
 * Every request method builds its own client and shuts its connection manager down before
 * returning.
 */
package com.draveto.jizhang.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.draveto.jizhang.Global;
import com.draveto.jizhang.pref.SmartPref;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class NetUtils {

    private static final String TAG = NetUtils.class.getSimpleName();

    // 获取默认的HttpClient
    public static HttpClient getHttpClient(Context context, String scheme, int port) {

        // Params are built fresh on every call, so each returned client has its own connection
        // pool. The caller owns that pool and is expected to shut it down, as getResultFromServer
        // and getPostResult do.
        final HttpParams params = new BasicHttpParams();

        // HttpClient 1.1
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // 设置最大连接数
        ConnManagerParams.setMaxTotalConnections(params, 10);

        // 获取连接超时时间（该值就是连接不够用的时候等待超时时间,一定要设置,而且不能太大） ConnectionPoolTimeoutException:
        ConnManagerParams.setTimeout(params, 10000);

        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(params, 10000);

        // 请求超时
        HttpConnectionParams.setSoTimeout(params, 30000);

        // 提高client的性能
        HttpConnectionParams.setStaleCheckingEnabled(params, true);

        // 设置socket缓存大小
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        // 设置代理
        ConnRouteParams.setDefaultProxy(params, getCurrentProxy(context));

        final SchemeRegistry registry = new SchemeRegistry();
        PlainSocketFactory sf = PlainSocketFactory.getSocketFactory();
        registry.register(new Scheme("http", sf, 80));
        // Plain "http" on port 80 is always registered. A non-empty scheme adds a second entry
        // with the same plain socket factory on the given port, so a null or empty scheme leaves
        // port unused.
        if (!TextUtils.isEmpty(scheme)) {
            registry.register(new Scheme(scheme, sf, port));
        }

        // The thread-safe manager lets one client serve several threads, bounded by the
        // 10-connection total set above.
        HttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);

        return client;
    }

    public static HttpClient getHttpClient(Context context) {
        // A null scheme skips the extra registration, so this client can only reach "http" URLs on
        // port 80.
        return getHttpClient(context, null, 0);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi NetworkInfo can be null, for example on devices without Wi-Fi; that case
        // counts as not connected.
        NetworkInfo wifiNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null) {
            return wifiNetworkInfo.isConnected();
        }
        return false;
    }

    /**
     * Each row holds an APN name, a proxy host and a proxy port. Names are lowercase to match what
     * getApnName returns. A row with an empty host means that APN connects without a proxy.
     */
    private static final String[][] mApnConfig = new String[][]{
            {"cmwap", "10.0.0.172", "80"},
            {"uniwap", "10.0.0.172", "80"},
            {"uninet", "", ""},
            {"ctwap", "10.0.0.200", "80"},
            {"ctnet", "", ""},
            {"3gwap", "10.0.0.172", "80"},
            {"3gnet", "", ""}
    };

    // 配置代理
    private static HttpHost getCurrentProxy(Context context) {
        // Wi-Fi takes priority: no proxy is used whatever APN is configured.
        if (isWifiConnected(context)) {
            return null;
        }
        boolean bfound = false;
        String proxyAddress = "";
        String proxyPort = "";
        String apn = getApnName(context);
        // Uses the first row whose name equals the lowercased APN name exactly; any other name
        // leaves bfound false.
        for (String[] strings : mApnConfig) {
            if (strings[0].equals(apn)) {
                bfound = true;
                proxyAddress = strings[1];
                proxyPort = strings[2];
                break;
            }
        }

        if (!bfound) {
            // An APN name absent from the table, including the "UNKNOWN" fallback, defers to the
            // system-wide default proxy.
            return getDefaultApnProxy(context);
        }

        // A matched row with an empty host returns null, meaning no proxy. Otherwise the port text
        // is parsed, so a row with "80" yields a proxy on port 80.
        if (!TextUtils.isEmpty(proxyAddress)) {
            return new HttpHost(proxyAddress, Integer.parseInt(proxyPort));
        }

        return null;
    }

    private static String getApnName(Context context) {
        // The uppercase fallback can never equal a lowercase table row, so any failure below
        // routes getCurrentProxy to the default proxy.
        String apnName = "UNKNOWN";
        try {
            Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
            // Reads the preferred APN row from the telephony provider. Any exception from the
            // query is swallowed and leaves the fallback name.
            Cursor cr = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
            if (cr != null) {
                if (cr.moveToFirst()) {
                    String apn = cr.getString(cr.getColumnIndex("apn"));
                    if (!TextUtils.isEmpty(apn)) {
                        // Lowercasing with Locale.US keeps the table match independent of the
                        // device's language settings.
                        apnName = apn.toLowerCase(Locale.US);
                    }
                }
                cr.close();
            }
        } catch (Exception e) {
        }
        return apnName;
    }

    private static HttpHost getDefaultApnProxy(Context context) {
        String proxy = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();
        HttpHost httpHost = null;
        // A null or empty default host gives null, meaning no proxy; the default port is then
        // ignored.
        if (proxy != null && proxy.length() > 0) {
            httpHost = new HttpHost(proxy, port);
        }

        return httpHost;
    }

    public static String paramsToUrl(String remoteUrl, String request, List<NameValuePair> paraslist) {
        StringBuilder sb = new StringBuilder();
        sb.append(remoteUrl + request + "?");
        for (int i = 0; i < paraslist.size(); i++) {
            NameValuePair paraspair = paraslist.get(i);
            if (i != 0) {
                sb.append("&");
            }
            sb.append(Uri.encode(paraspair.getName()) + "=" + Uri.encode(paraspair.getValue()));
        }

        return sb.toString();
    }

    /**
     * Sends a GET through a fresh client with no cookies and returns the response body as a
     * string.
     */
    public static String getResultFromServer(Context context, String remoteUrl) {
        HttpGet get = new HttpGet(remoteUrl);
        HttpClient httpClient = getHttpClient(context);

        String result = null;
        try {

            HttpResponse response = httpClient.execute(get);
            // Only status 200 yields a body. Any other status, or any exception while executing or
            // reading, returns null.
            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity());
                result = strResult;
            }
        } catch (Exception e) {
            Log.w(TAG, "connect failed", e);
            result = null;
        }

        // The client was created for this request alone, so its pool is closed here on both the
        // success and failure paths.
        httpClient.getConnectionManager().shutdown();

        return result;
    }

    /**
     * Posts params as a UTF-8 form through a fresh client, sending the saved token cookie and a
     * device_info cookie, and returns the body on status 200 or null otherwise.
     */
    public static String getPostResult(Context context, String url, ArrayList<NameValuePair> params) {
        HttpEntity entity = null;
        try {
            // If building the form entity fails, the failure is only logged and the request is
            // sent with a null entity.
            entity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "new UrlEncodedFormEntity failed", e);
        }

        HttpPost post = new HttpPost(url);
        post.setEntity(entity);

        // 获取token，从 shared preferences 中
        CookieStore cookieStore = new BasicCookieStore();
        // Cookies live in a per-request context rather than in the client, so only this execution
        // sees them.
        HttpContext localContext = new BasicHttpContext();
        // 从 shared prefs 中获取保存的 token
        BasicClientCookie cookie = new BasicClientCookie("token", SmartPref.getString(context, "http_cookie_token_value", ""));
        // With nothing saved yet, the cookie gets an empty value and domain, path "/" and version
        // 0.
        cookie.setDomain(SmartPref.getString(context, "http_cookie_token_domain", ""));
        cookie.setPath(SmartPref.getString(context, "http_cookie_token_path", "/"));
        cookie.setVersion(SmartPref.getInt(context, "http_cookie_token_version", 0));
        cookieStore.addCookie(cookie);

        // 添加 device_info cookie, 域名、路径和版本沿用 token 的设置
        BasicClientCookie device_info_cookie = new BasicClientCookie("device_info", Global.device_info);
        device_info_cookie.setDomain(SmartPref.getString(context, "http_cookie_token_domain", ""));
        device_info_cookie.setPath(SmartPref.getString(context, "http_cookie_token_path", "/"));
        device_info_cookie.setVersion(SmartPref.getInt(context, "http_cookie_token_version", 0));
        cookieStore.addCookie(device_info_cookie);
        // The client sends matching cookies from this store and adds cookies set by the response
        // to the same store.
        localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

        String result = null;
        HttpClient httpClient = getHttpClient(context);
        try {
            HttpResponse response = httpClient.execute(post, localContext);
            if (response.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(response.getEntity());
                result = strResult;

                // 保存 token
                CookieStore cookies = (CookieStore) localContext.getAttribute(ClientContext.COOKIE_STORE);
                // This is the same store filled before the request, so it holds the sent cookies
                // plus any the response added or replaced.
                if (cookies != null) {
                    List<Cookie> list = cookies.getCookies();
                    if (list != null) {
                        String cookie_token_value = "";
                        String cookie_token_domain = "";
                        String cookie_token_path = "";
                        int cookie_token_version = 0;
                        long cookie_token_timestamp = 0;
                        // If several cookies are named "token", the last one in list order wins.
                        // If there is none, the empty defaults above are what may be saved.
                        for (Cookie c : list) {
                            if ("token".equals(c.getName())) {
                                cookie_token_value = c.getValue();
                                cookie_token_domain = c.getDomain();
                                cookie_token_path = c.getPath();
                                cookie_token_version = c.getVersion();
                            } else if ("timestamp".equals(c.getName())) {
                                // A non-numeric timestamp value throws here; the catch below then
                                // makes the method return null even though the status was 200.
                                cookie_token_timestamp = Long.valueOf(c.getValue());
                            }
                        }

                        // 如果 timestamp 不早于已保存的值, 则更新 shared perf 中保存的 token
                        if (cookie_token_timestamp >= SmartPref.getLong(context, "http_cookie_token_timestamp", 0)) {
                            // Saving needs the cookie's timestamp to be at least the stored one.
                            // For example, with 1700 stored, a response timestamp of 1600 skips
                            // the save. With no timestamp cookie the value is 0, which saves only
                            // while the stored timestamp is still 0.
                            SmartPref.setString(context, "http_cookie_token_value", cookie_token_value);
                            SmartPref.setString(context, "http_cookie_token_domain", cookie_token_domain);
                            SmartPref.setString(context, "http_cookie_token_path", cookie_token_path);
                            SmartPref.setInt(context, "http_cookie_token_version", cookie_token_version);
                            SmartPref.setLong(context, "http_cookie_token_timestamp", cookie_token_timestamp);
                        }
                    }
                }


            } else {
                result = null;
            }


        } catch (Exception e) {
            Log.w(TAG, "connect failed", e);
            result = null;
        }

        // The connection pool is closed whether the request succeeded, failed or threw.
        httpClient.getConnectionManager().shutdown();

        return result;
    }

    public static boolean isDataConnected(Context context) {
        ConnectivityManager conman = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conman == null) {
            return false;
        }
        // Returns true whenever an active network record exists; its connected state is not
        // checked.
        NetworkInfo net = conman.getActiveNetworkInfo();
        if (net == null) {
            return false;
        } else {
            return true;
        }
    }

}
