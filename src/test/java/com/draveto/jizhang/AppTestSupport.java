package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draveto.jizhang.main.ui.activity.IndexActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.blankj.utilcode.util.ThreadUtils;
import com.draveto.jizhang.stubserver.StubServer;
import com.draveto.jizhang.util.NonBlockTask;
import com.draveto.jizhang.util.Utils;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the server replacement (one per test JVM, the app pointed at it through
 * Config's base-URL setting), the app started from its launcher the way Android starts it, the
 * VIP state only tests may set, and waiting for the app's background work.
 */
public final class AppTestSupport {
    private static StubServer server;

    private AppTestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("jizhang.server", server.baseUrl());
        return server;
    }

    /**
     * Clears what outlives a test in statics: the fast-click guard's last tap (each test's clock
     * starts anew) and the event bus (earlier tests' screens stay subscribed to it).
     */
    public static void resetStatics() {
        ReflectionHelpers.setStaticField(Utils.class, "sLastClickTime", 0L);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the main looper until the background work the test started has ended: blankj's cached
     * pool, the OkHttp fixed pool, OkHttp's calls and NonBlockTask's threads. Each test that starts
     * the app calls it in its @After, so no request or answer of its reaches the next test.
     */
    public static void endBackgroundWork() {
        waitFor(() -> backgroundIdle() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean backgroundIdle() {
        ThreadPoolExecutor fixed = (ThreadPoolExecutor) OkHttpManager.getFixedPool();
        okhttp3.Dispatcher calls = OkHttpManager.getInstance().getClient().dispatcher();
        return (int) ReflectionHelpers.callInstanceMethod(ThreadUtils.getCachedPool(), "getSubmittedCount") == 0
                && fixed.getActiveCount() == 0 && fixed.getQueue().isEmpty()
                && calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0
                && Thread.getAllStackTraces().keySet().stream()
                        .noneMatch(thread -> thread.getName().startsWith(NonBlockTask.class.getName() + "@"));
    }

    /** Starts the activity that {@code from} started last, as Android would, and returns it. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The launcher activity of the manifest, with the privacy consent accepted or declined. */
    public static IndexActivity launch(boolean acceptConsent) {
        server();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launcher).setup().get();
        if (ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()) {
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(acceptConsent ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE)
                    .performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return index;
    }

    /** From the launcher to the main screen with its init task done and the four pages set up. */
    public static MainActivity startMain() {
        MainActivity main = follow(launch(true), MainActivity.class);
        waitFor(() -> ((androidx.viewpager2.widget.ViewPager2) main.findViewById(R.id.vp)).getAdapter() != null);
        return main;
    }

    /** Sets the billing stand-in's state; only tests do this. */
    public static void setVip(boolean paid) {
        try {
            java.lang.reflect.Field field = Class.forName("com.draveto.module.billing.VipStore").getDeclaredField("sPaid");
            field.setAccessible(true);
            field.setBoolean(null, paid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees on the screen, one a line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
