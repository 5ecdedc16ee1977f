/*
 * Runs the app-update flow against a local stub server under Robolectric. Each test tells the
 * server which version is newest, then drives the main screen, the update dialog or the download
 * service. It checks the dialog text, the stored MD5, the downloaded APK bytes and the install
 * intent. Every test starts from cleared preferences, a reset server and an emptied FileProvider
 * path cache, and tear-down stops background work and releases the library's download manager.
 * Helpers search view trees for text, bind the download service as the app would, run the older
 * check synchronously and take the next ACTION_VIEW intent from the started-activity queue.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.azhon.appupdate.manager.DownloadManager;
import com.blankj.utilcode.util.AppUtils;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UpdateBean;
import com.draveto.jizhang.main.data.model.UpdateInfo;
import com.draveto.jizhang.main.data.thread.CheckUpdateThread;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.service.DownloadEntry;
import com.draveto.jizhang.service.DownloadService;
import com.draveto.jizhang.service.IDownloadClient;
import com.draveto.jizhang.service.IDownloadService;
import com.draveto.jizhang.stubserver.StubServer;
import com.draveto.jizhang.util.UpdateAgent;
import com.draveto.jizhang.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The app update against the server replacement: the live check in MyAppUtils with the update
 * dialog and download, and the older path's check, download service and install receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * MIME type expected on the ACTION_VIEW intent that opens the install page; both download
     * paths assert it.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * Shared stub server; setUp first asserts that its base URL is the app's configured base URL.
     */
    private final StubServer server = AppTestSupport.server();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Version code of the app under test: offering installed + 1 is a newer version, while
     * offering installed itself is not.
     */
    private final int installed = AppUtils.getAppVersionCode();

    @Before
    public void setUp() throws Exception {
        // Ensures the app's requests reach the stub server; otherwise the versions set by each
        // test would have no effect.
        assertEquals(server.baseUrl(), Config.getBaseUrl());
        // FileProvider keeps the folders of the first test that asked it; each test has its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection opens it and get(null) reads the static
        // value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server.reset();
        SmartPref.getSPUtils().clear();
        // A static flag outlives a single test, so it is reset here together with the preferences.
        MyApp.isShowedAppUpdate = false;
    }

    @After
    public void tearDown() {
        AppTestSupport.endBackgroundWork();
        server.reset();
        // getInstance can give null here, so release is only called on an existing manager.
        DownloadManager manager = DownloadManager.getInstance();
        if (manager != null) {
            manager.release();
        }
    }

    @Test
    public void offeredUpdateIsDownloadedAndItsMd5Stored() throws Exception {
        server.setLatestVersion(installed + 1, "2.0.0", false, "修复了已知问题");
        AppTestSupport.startMain();

        // The check runs in the background, so the test waits until the latest dialog exists and
        // shows the offered version name.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2.0.0") != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "修复了已知问题"));
        findText(dialog, "立即更新").performClick();

        AppTestSupport.waitFor(() -> SmartPref.getSPUtils().getString("KEY_APK_MD5", null) != null);
        String md5 = SmartPref.getSPUtils().getString("KEY_APK_MD5");
        // The APK is read from the external cache dir, or from the internal cache dir when there
        // is none, under the app's name plus .apk.
        File dir = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        byte[] apk = Files.readAllBytes(new File(dir, app.getString(R.string.app_name) + ".apk").toPath());
        assertEquals(md5(apk), md5);
        // The served APK is a zip whose first entry contains the version name, so this ties the
        // file on disk to the 2.0.0 build.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(apk))) {
            zip.getNextEntry();
            assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("2.0.0"));
        }
        assertEquals(APK_TYPE, installPage().getType());
    }

    @Test
    public void noNewerVersionShowsNoDialog() {
        // Offering the installed code itself means no newer version, so the check returns no info
        // and no dialog may appear.
        server.setLatestVersion(installed, "1.0", false, "");
        Pair<Boolean, UpdateBean.InfoBean> result = MyAppUtils.checkAppUpdate(host(), true);
        // Runs the main looper so that any dialog posted by the check would exist before the null
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(result.second);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateHasNoLaterAndBackMovesTheAppAway() {
        server.setLatestVersion(installed + 1, "2.0.0", true, "必须更新");
        Activity host = host();
        // For a forced newer version, the first value of the check's result must be true.
        assertTrue(MyAppUtils.checkAppUpdate(host, true).first);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // In forced mode the later button (以后再说) is hidden with GONE rather than disabled.
        assertEquals(View.GONE, findText(dialog.getWindow().getDecorView(), "以后再说").getVisibility());
        // Back is sent straight to the dialog: it must stay open, and the host's task must be
        // moved to the back instead.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(host).isTaskMovedToBack());
    }

    @Test
    public void olderPathDownloadsThroughTheServiceAndInstalls() throws Exception {
        server.setLatestVersion(installed + 1, "2.0.0", false, "旧版本的更新");
        // Bound before the agent starts, so the agent's bindService receives this service's
        // binder.
        bindDownloadService();
        UpdateAgent agent = new UpdateAgent(host(), false);
        agent.onCreate();
        agent.update();

        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        // Expected size text comes from the bytes actually served at the download URL, formatted
        // by Utils.getSizeText.
        String packageSize = Utils.getSizeText(fetch(server.baseUrl() + "download/jizhang-2.0.0.apk").length);
        assertEquals(packageSize, ((TextView) dialog.findViewById(R.id.size)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // past any double-tap guard left by an earlier test
        // The dialog sets the task's intents after starting it: like a real package, this one
        // must not arrive before that, so the server (one request at a time) waits for the click.
        synchronized (server) {
            dialog.findViewById(R.id.btn_right).performClick();
        }

        // The finished task's broadcast reaches UpdateReceiver, which opens the install page.
        assertEquals(APK_TYPE, installPage().getType());
        // A second check reports the finished entry, whose state and local file are then compared
        // with the server's copy.
        UpdateInfo info = checkUpdate();
        assertEquals(DownloadEntry.STATE_SUCCESS, info.getDownloadEntry().state);
        assertEquals(md5(fetch(info.url)), md5(Files.readAllBytes(new File(info.getDownloadEntry().localPath).toPath())));
    }

    @Test
    public void pausedDownloadContinuesWhereItStopped() throws Exception {
        server.setLatestVersion(installed + 1, "2.0.0", false, "");
        IDownloadService service = bindDownloadService();
        UpdateInfo info = checkUpdate();

        // The user pauses as soon as the data starts to flow: one block arrives, then it stops.
        List<Integer> done = new CopyOnWriteArrayList<>();
        service.download(info.getDownloadEntry(), new Client(done) {
            @Override
            public void onStateChanged(DownloadEntry entry) throws android.os.RemoteException {
                if (entry.state == DownloadEntry.STATE_DOWNLOADING) {
                    service.pause(entry);
                }
            }
        });
        AppTestSupport.waitFor(() -> !done.isEmpty());
        assertEquals(103, (int) done.get(0));
        DownloadEntry paused = info.getDownloadEntry();
        long stopped = paused.currentSize;
        assertEquals(DownloadEntry.STATE_PAUSED, paused.state);
        assertTrue(stopped > 0);

        // -1 marks that DOWNLOADING was never reported, since a file length is never negative.
        AtomicLong keptAtStart = new AtomicLong(-1);
        done.clear();
        service.download(paused, new Client(done) {
            @Override
            public void onStateChanged(DownloadEntry entry) {
                if (entry.state == DownloadEntry.STATE_DOWNLOADING) {
                    // Length of the temp file when the resumed task reports DOWNLOADING; it must
                    // equal the size reached before the pause.
                    keptAtStart.set(new File(entry.getTempPath()).length());
                }
            }
        });
        AppTestSupport.waitFor(() -> !done.isEmpty());
        assertEquals(200, (int) done.get(0));
        assertEquals(stopped, keptAtStart.get());
        File apk = new File(paused.localPath);
        assertEquals(md5(fetch(info.url)), md5(Files.readAllBytes(apk.toPath())));
    }

    // ------------------------------------------------------------------ helpers

    private static class Client extends IDownloadClient.Stub {
        private final List<Integer> done;

        Client(List<Integer> done) {
            this.done = done;
        }

        @Override
        public void onStateChanged(DownloadEntry entry) throws android.os.RemoteException {
        }

        @Override
        public void onProgressChanged(DownloadEntry entry) {
        }

        @Override
        public void onTaskDone(DownloadEntry entry, int resCode) {
            done.add(resCode);
        }
    }

    private Activity host() {
        // A fresh, fully set-up BaseActivity to host the update dialog.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The service as the app binds it: Robolectric hands bindService this binder. */
    private IDownloadService bindDownloadService() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(null));
        // The test gets a typed client over the same service's binder that the app's bind
        // receives.
        return IDownloadService.Stub.asInterface(service.onBind(null));
    }

    /** The older path's check, run on this thread. */
    private UpdateInfo checkUpdate() {
        AtomicReference<UpdateInfo> found = new AtomicReference<>();
        // run() is called instead of start(), so the check stays on the test thread and found is
        // set when run returns.
        new CheckUpdateThread(app, new CheckUpdateThread.CallBack() {
            @Override
            public void onTaskStarted() {
            }

            @Override
            public void onTaskDone(TaskResult taskResult, int mode, UpdateInfo updateInfo) {
                found.set(updateInfo);
            }
        }).run();
        return found.get();
    }

    /** The next install page the app opens, skipping the other screens it starts. */
    private Intent installPage() {
        AtomicReference<Intent> page = new AtomicReference<>();
        // Drains the started-activity queue until an ACTION_VIEW intent turns up. Other intents
        // are consumed and dropped, and the wait repeats while none has arrived.
        AppTestSupport.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    page.set(intent);
                    return true;
                }
            }
            return false;
        });
        return page.get();
    }

    /**
     * Depth-first search that returns the first TextView whose text contains part, or null when
     * none does.
     */
    private static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 keeps the digest positive and %032x pads to 32 hex digits, so leading zero
        // bytes survive in the string compared with the app's value.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
