/*
 * Static helpers used across the app for feedback, resource lookup, amount formatting, dialogs,
 * intents, and file and network I/O. They share no state except the last accepted tap time used by
 * isFastClick, which is read and written without locking. The dialog helpers pair up: showDialog
 * refuses a finishing or destroyed activity and dismissDialog tolerates a window that is already
 * gone, so a background task can post both without checking the activity.
 */
package com.draveto.jizhang.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.Common;
import com.draveto.jizhang.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * 应用内的通用工具.
 */
public class Utils {

    /**
     * Taps closer together than this count as one.
     */
    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Zero until the first accepted tap, so the first tap is never fast; elapsedRealtime ignores
     * wall-clock changes.
     */
    private static long sLastClickTime;

    /**
     * True when the last accepted tap was less than 500 ms ago; such a tap is dropped and does not
     * restart the window.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // E.g. after a tap accepted at 1000 ms, a tap at 1300 ms is dropped, and one at 1600 ms is
        // accepted and becomes the new reference.
        if (sLastClickTime > 0 && now - sLastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * May be called from any thread; the toast is shown on the main thread.
     */
    public static void showToast(final Context context, final String text) {
        // The queued runnable holds the application context, not the caller's, so it keeps no
        // activity alive and the toast still shows if the activity closes first.
        final Context appContext = context.getApplicationContext();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String text) {
        showToast(MyApp.getContext(), text);
    }

    /**
     * The drawable's id by its name, 0 when there is none.
     */
    public static int getDrawableIdFromString(Context context, String name) {
        // A null or empty name gives 0 without a resource lookup.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getDrawableIdFromString(Context context, String name, int defaultRes) {
        int id = getDrawableIdFromString(context, name);
        return id == 0 ? defaultRes : id;
    }

    /**
     * Amounts as shown and typed: at most two decimals, no trailing zeros, no grouping, e.g. 12.5
     * gives "12.5" and 3.0 gives "3".
     */
    public static String doubleToString(double value) {
        return amountFormat().format(value);
    }

    public static double stringToDouble(String text) throws ParseException {
        // parse reads a leading number and ignores text after it, e.g. "12.5abc" gives 12.5; text
        // that starts with no number throws ParseException.
        return amountFormat().parse(text).doubleValue();
    }

    /**
     * A new format on each call, because DecimalFormat instances are not thread-safe.
     */
    private static DecimalFormat amountFormat() {
        // Locale.US symbols make '.' the decimal separator on every device locale, so formatted
        // and parsed text agree.
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        // E.g. 1.125, which a double holds exactly, gives "1.13"; the default HALF_EVEN would give
        // "1.12".
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /**
     * Shows the dialog unless it is already showing or its activity is going away.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        // The dialog's context may wrap the activity, hence the unwrapping; with no activity
        // behind it, the lifecycle check is skipped and the dialog shows.
        Activity activity = findActivity(dialog.getContext());
        // Showing over a finishing or destroyed activity fails with a bad-token error, so it is
        // skipped.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // its window is already gone with the activity
        }
    }

    private static Activity findActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it is tested inside the loop; a context that
        // wraps nothing ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideSoftInput(View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    /**
     * The string strRes formatted with args, each arg drawn in colorRes.
     */
    public static CharSequence getHighlineText(Context context, int strRes, int colorRes, String[] args) {
        // The args fill the string's placeholders first, then each one is searched for in the
        // formatted text.
        String text = context.getString(strRes, (Object[]) args);
        SpannableString spannable = new SpannableString(text);
        int color = ContextCompat.getColor(context, colorRes);
        // Searching from the end of the last match keeps args in order, so a repeated value colors
        // each place once: in "spent 5 of 5" with args {"5", "5"}, they are found at 6 and 11.
        int from = 0;
        for (String arg : args) {
            if (TextUtils.isEmpty(arg)) {
                continue;
            }
            int start = text.indexOf(arg, from);
            // An arg not found after the last match, e.g. one placed earlier by the format string,
            // stays uncolored and from is unchanged.
            if (start < 0) {
                continue;
            }
            spannable.setSpan(new ForegroundColorSpan(color), start, start + arg.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + arg.length();
        }
        return spannable;
    }

    /**
     * Keeps the sync icon spinning until the returned animator is cancelled.
     */
    public static ObjectAnimator rotateAnim(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    /**
     * Opens the app's page in a market; marketPkg picks one market, empty lets the user choose.
     */
    public static void launchMarketAppDetail(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, "未找到应用市场");
        }
    }

    /**
     * e.g. 512 gives "512B", 1536 gives "1.5KB", 1258291 gives "1.2MB".
     */
    public static String getSizeText(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        }
        // 1024 * 1024 * 1024 still fits in an int; GB is the largest unit, so 5 TB shows as
        // "5120.0GB".
        if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024f * 1024f * 1024f));
    }

    /**
     * The object serialized at path, or null when the file is missing or unreadable.
     */
    public static Object readObjectFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // try-with-resources closes the file even when readObject fails; a truncated file or a
        // class that changed since writing gives null, like a missing file.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Overwrites the file at path; an error is printed and not passed to the caller.
     */
    public static void writeObjectToFile(String path, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server's Last-Modified time of url, or Common.INVALID_FILE_TIME when it gives none.
     */
    public static long getServerFileTime(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            // getLastModified gives 0 when the header is missing or unparsable, which maps to the
            // sentinel.
            long time = connection.getLastModified();
            return time == 0 ? Common.INVALID_FILE_TIME : time;
        } catch (IOException e) {
            return Common.INVALID_FILE_TIME;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Forces the file's written data to the disk.
     */
    public static void syncFile(String path) {
        File file = new File(path);
        // Needed because "rw" mode would otherwise create an empty file.
        if (!file.exists()) {
            return;
        }
        // sync blocks until the system buffers for this file are written to the storage device.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system installer for the apk, through the app's FileProvider.
     */
    public static void installPackage(Context context, String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        // The authority must match a FileProvider declared for this package, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows any context; the read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
