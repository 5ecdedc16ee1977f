// A small stand-in for the AppUpdate 2.x library's DownloadManager (com.azhon.appupdate), written
// from this app's callers. download() offers a newer version in an UpdateDialog; its update button
// downloads the apk (HTTP GET on a background thread into the app's cache), shows the progress in
// a notification, tells the listener on the main thread, and opens the install page.
package com.azhon.appupdate.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.dialog.UpdateDialog;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike the library, which downloads in its own background service, this stub downloads on a
 * plain thread with a fixed notification id and channel. It does not check the apk url, name or
 * icon before starting, so a missing one surfaces only as a failure later.
 */
public class DownloadManager {
    private static final String TAG = "AppUpdate";
    private static final String CHANNEL_ID = "appUpdate";
    private static final int NOTIFY_ID = 1011;
    private static DownloadManager manager;

    private Context context;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private String apkUrl, apkName, apkVersionName, apkMD5, apkDescription;
    private int smallIcon, apkVersionCode;
    private UpdateDialog dialog;
    private boolean downloading;

    public static DownloadManager getInstance(Context context) {
        if (manager == null) {
            manager = new DownloadManager();
        }
        manager.context = context;
        return manager;
    }

    /** The manager made by getInstance(Context), or null before that or after release(). */
    public static DownloadManager getInstance() {
        return manager;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /** The MD5 of the wanted apk: a file already downloaded with this MD5 is used without downloading again. */
    public DownloadManager setApkMD5(String apkMD5) {
        this.apkMD5 = apkMD5;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    public UpdateConfiguration getConfiguration() {
        return configuration;
    }

    public String getApkVersionName() {
        return apkVersionName;
    }

    public String getApkDescription() {
        return apkDescription;
    }

    public UpdateDialog getDefaultDialog() {
        return dialog;
    }

    /** Shows the update dialog when the offered version code is newer than the installed one. */
    public void download() {
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        if (apkVersionCode > installed) {
            dialog = new UpdateDialog(context);
            dialog.show();
        }
    }

    /** Downloads the apk once at a time; called by the dialog's update button. */
    public void startDownload() {
        if (downloading) {
            return;
        }
        downloading = true;
        final Context app = context.getApplicationContext();
        final UpdateConfiguration config = configuration;
        final OnDownloadListener listener = config.getOnDownloadListener();
        final UpdateDialog shownDialog = dialog;
        final Handler main = new Handler(Looper.getMainLooper());
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        final File apk = new File(dir, apkName);
        final String url = apkUrl, md5 = apkMD5;
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(smallIcon).setContentTitle("正在下载新版本").setOnlyAlertOnce(true);
        if (config.isShowNotification() && Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        }
        if (config.isShowBgdToast() && !config.isForcedUpgrade()) {
            Toast.makeText(app, "正在后台下载新版本…", Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.start();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (md5 == null || md5.isEmpty() || !apk.exists() || !md5.equalsIgnoreCase(FileUtil.getFileMD5(apk))) {
                        fetch(url, apk, new Progress() {
                            @Override
                            public void onProgress(final int max, final int progress) {
                                if (config.isShowNotification()) {
                                    nm.notify(NOTIFY_ID, notification.setProgress(Math.max(max, 0), progress, max <= 0).build());
                                }
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.downloading(max, progress);
                                        }
                                        if (shownDialog != null) {
                                            shownDialog.onDownloading(max, progress);
                                        }
                                    }
                                });
                            }
                        });
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            nm.cancel(NOTIFY_ID);
                            if (listener != null) {
                                listener.done(apk);
                            }
                            if (shownDialog != null) {
                                shownDialog.onDone(apk);
                            }
                            if (config.isJumpInstallPage()) {
                                installApk(app, apk);
                            }
                        }
                    });
                } catch (final Exception e) {
                    if (config.isEnableLog()) {
                        Log.e(TAG, "download failed: " + url, e);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            downloading = false;
                            nm.cancel(NOTIFY_ID);
                            if (listener != null) {
                                listener.error(e);
                            }
                            if (shownDialog != null) {
                                shownDialog.onError();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private interface Progress {
        void onProgress(int max, int progress);
    }

    /** GETs url into file, reporting progress at most once per percent. */
    private static void fetch(String url, File file, Progress progress) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            int max = conn.getContentLength();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n, done = 0, lastPercent = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = max > 0 ? (int) (done * 100L / max) : done / 8192;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.onProgress(max, done);
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Opens the system's install page for the apk (through a FileProvider from Android 7 on). */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Forgets the context and dialog; getInstance() answers null afterwards. */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        manager = null;
    }
}
