/*
 * Drives the app's launch in Robolectric from cleared preferences: the launcher with its consent
 * dialog, the privacy policy screen, the main screen's four tabs and the redirect to login.
 * AppTestSupport starts activities, follows the intents they start and waits on queued work.
 * tearDown ends background work so none of it spills into the next test.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import androidx.viewpager2.widget.ViewPager2;

import com.draveto.jizhang.main.ui.activity.IndexActivity;
import com.draveto.jizhang.main.ui.activity.LoginActivity;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.PrivacyPolicyActivity;
import com.draveto.jizhang.pref.SmartPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The program's start: launcher, privacy consent, the main screen's init task and its four tabs.
 * The first test is also the README's start command: it leaves the screen it reaches as text (and
 * a PNG) at the path in the system property "start.screen".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void setUp() {
        // Each test starts from empty preferences, so consent answers and login flags from an
        // earlier test don't carry over.
        SmartPref.getSPUtils().clear();
    }

    @After
    public void tearDown() {
        AppTestSupport.endBackgroundWork();
    }

    @Test
    public void launcherAcceptedShowsFourTabsThatSwitchOnClick() throws IOException {
        MainActivity main = AppTestSupport.startMain();
        ViewPager2 pager = main.findViewById(R.id.vp);
        View root = main.getWindow().getDecorView();
        // Waits until the visible text includes the default ledger's name, so the dump below
        // captures a filled screen rather than a bare layout.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleText(root).contains("默认账本"));
        dump(main.getWindow().getDecorView());

        // Each button's tag holds the page index it selects; a tag of "2" must leave the pager on
        // item 2 with that button checked.
        int[] tabs = {R.id.cb_detail, R.id.cb_statistics, R.id.cb_mine, R.id.cb_home};
        for (int tab : tabs) {
            View button = main.findViewById(tab);
            button.performClick();
            AppTestSupport.waitFor(() -> true);
            assertEquals(Integer.parseInt(button.getTag().toString()), pager.getCurrentItem());
            assertTrue(((android.widget.Checkable) button).isChecked());
        }
    }

    @Test
    public void consentDialogOpensTheBundledPrivacyPolicy() {
        // setup() takes the launcher through create, start and resume, which shows the consent
        // dialog; its neutral button is the one that opens the policy.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTestSupport.waitFor(() -> true);
        PrivacyPolicyActivity policy = AppTestSupport.follow(index, PrivacyPolicyActivity.class);
        // getLastLoadData stays null until the policy screen hands its HTML to the WebView, so the
        // text check waits for that first.
        AppTestSupport.waitFor(() -> shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadData() != null);
        assertTrue(shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadData().data.contains("隐私政策"));
    }

    @Test
    public void declinedConsentClosesTheApp() {
        // launch(false) refuses consent; the launcher must then be finishing and must have started
        // no other activity.
        IndexActivity index = AppTestSupport.launch(false);
        assertTrue(index.isFinishing());
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    @Test
    public void userWhoLoggedInBeforeAndIsLoggedOutLandsOnLogin() {
        // Only the earlier-login flag is set, not the current login state, so the main screen must
        // finish itself and open the login screen.
        SmartPref.getSPUtils().put("KEY_LOGGED_IN", true);
        MainActivity main = AppTestSupport.follow(AppTestSupport.launch(true), MainActivity.class);
        assertTrue(main.isFinishing());
        AppTestSupport.follow(main, LoginActivity.class);
    }

    private static void dump(View root) throws IOException {
        // Without the property the test checks only the tabs and writes no files.
        String path = System.getProperty("start.screen");
        if (path == null) {
            return;
        }
        Files.write(Paths.get(path), AppTestSupport.visibleText(root).getBytes(StandardCharsets.UTF_8));
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw; the class's NATIVE graphics mode is what lets draw() produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The PNG goes beside the text file: a trailing .txt is replaced, so screen.txt gives
        // screen.png, and a path without .txt just gains .png.
        try (FileOutputStream png = new FileOutputStream(path.replaceAll("\\.txt$", "") + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
