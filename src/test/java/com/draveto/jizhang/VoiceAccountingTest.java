/*
 * Drives MainActivity's "+" button end to end under Robolectric: a click opens
 * NewAccountsActivity, a long click asks for RECORD_AUDIO, and a held touch opens a record dialog
 * whose heard text is split into amount, remark and category. Each voice test grants the
 * microphone, queues text with StandInRecognizer.say and sends synthetic MotionEvents through
 * press. It then polls with waitFor, because parsing and saving finish off the main thread.
 * Preferences are cleared before each test, and AppTestSupport.endBackgroundWork runs after each
 * one.
 */
package com.draveto.jizhang;

import static com.draveto.jizhang.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.draveto.jizhang.main.data.model.db.AccountsTable;
import com.draveto.jizhang.main.data.model.db.SubCategoryTable;
import com.draveto.jizhang.main.ui.activity.MainActivity;
import com.draveto.jizhang.main.ui.activity.NewAccountsActivity;
import com.draveto.jizhang.main.ui.dialog.PermissionDeniedDialog;
import com.draveto.jizhang.main.ui.fragment.HomeFragment;
import com.draveto.jizhang.pref.SmartPref;
import com.draveto.jizhang.util.Utils;
import com.draveto.speech.StandInRecognizer;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Voice accounting and tapping "+", from the Home screen's "+" button:
 * the recogniser is the stand-in, handed its text with StandInRecognizer.say.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAccountingTest {

    private MainActivity main;
    private View ivAdd;

    @Before
    public void startMain() {
        // Clearing preferences keeps flags written by an earlier test, such as
        // KEY_HOME_TIP_RECORD_ANIM, from carrying over and hiding the tip.
        SmartPref.getSPUtils().clear();
        main = AppTestSupport.startMain();
        ivAdd = main.findViewById(R.id.iv_add);
    }

    @After
    public void tearDown() {
        AppTestSupport.endBackgroundWork();
    }

    @Test
    public void tapOpensTheEditorOnTheExpensePageAndHidesTheTip() {
        View tip = main.findViewById(R.id.tv_tip2record);
        assertEquals(View.VISIBLE, tip.getVisibility());

        ivAdd.performClick();
        // The click's effects are posted to the main looper; idle() runs them before the tip and
        // the started activity are checked.
        idle();

        assertEquals(View.GONE, tip.getVisibility());
        // Reading with a default of true means the assertion passes only if the tap actually
        // stored false.
        assertFalse(SmartPref.getSPUtils().getBoolean("KEY_HOME_TIP_RECORD_ANIM", true));
        NewAccountsActivity editor = AppTestSupport.follow(main, NewAccountsActivity.class);
        idle();
        assertEquals(1, ((ViewPager2) editor.findViewById(R.id.vp)).getCurrentItem());   // 支出
    }

    @Test
    public void refusedMicrophoneShowsPermissionDenied() {
        ivAdd.performLongClick();
        idle();
        // Robolectric records the permission request instead of showing a prompt; the test replays
        // its requestCode into onRequestPermissionsResult with a denied result.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);

        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof PermissionDeniedDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void holdRecordsAndSlidingUpCancels() {
        grantMicrophone();
        press(ivAdd, MotionEvent.ACTION_DOWN, 0);
        // Advancing the looper clock by one second lets delayed tasks of the held press run, so
        // the dialog exists when it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("试试说：午饭 25 元", text(dialog, R.id.tv_example));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.voice_anim).getVisibility());
        assertEquals("松开识别，上滑取消", text(dialog, R.id.tv_slide_tip));

        // y of -200 lies above the view's top edge, which the button treats as a slide up: the tip
        // text changes before release.
        press(ivAdd, MotionEvent.ACTION_MOVE, -200);
        assertEquals("松开手指，取消录音", text(dialog, R.id.tv_slide_tip));
        // Releasing at the same raised position cancels, so the dialog closes without a result.
        press(ivAdd, MotionEvent.ACTION_UP, -200);
        idle();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void recognisedTextShowsAmountRemarkAndCategoryAndRetryRecordsAgain() {
        Dialog dialog = record("午饭 35.5");

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_rec_success).getVisibility());
        assertEquals("午饭 35.5", text(dialog, R.id.tv_result));
        assertEquals("午餐", text(dialog, R.id.tv_voice_cate));   // keyword 午饭 -> 餐饮日常/午餐
        assertEquals(Utils.doubleToString(35.5), text(dialog, R.id.tv_price));
        assertEquals("午饭", text(dialog, R.id.tv_remark));

        // Retry hides the result panel but keeps the dialog open; the next phrase is queued with
        // say before the press, so the next recording returns it.
        dialog.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_rec_success).getVisibility());
        StandInRecognizer.say("交水电120元");
        View recordButton = dialog.findViewById(R.id.iv_btn_record);
        // The dialog is already open, so from here its own record button takes the touches instead
        // of ivAdd.
        press(recordButton, MotionEvent.ACTION_DOWN, 0);
        press(recordButton, MotionEvent.ACTION_UP, 0);
        waitFor(() -> dialog.findViewById(R.id.ll_rec_success).getVisibility() == View.VISIBLE);

        assertEquals("水电", text(dialog, R.id.tv_voice_cate));   // no keyword: the name in the text
        assertEquals(Utils.doubleToString(120), text(dialog, R.id.tv_price));
        // The amount 120 and the 元 after it are cut from the heard text, leaving 交水电 as the
        // remark.
        assertEquals("交水电", text(dialog, R.id.tv_remark));

        // a count said before the amount stays in the remark
        dialog.findViewById(R.id.btn_retry).performClick();
        StandInRecognizer.say("3杯奶茶 45元");
        press(recordButton, MotionEvent.ACTION_DOWN, 0);
        press(recordButton, MotionEvent.ACTION_UP, 0);
        waitFor(() -> dialog.findViewById(R.id.ll_rec_success).getVisibility() == View.VISIBLE);

        // Of the two numbers, 3 and 45, only 45 becomes the price.
        assertEquals(Utils.doubleToString(45), text(dialog, R.id.tv_price));
        assertEquals("3杯奶茶", text(dialog, R.id.tv_remark));
    }

    @Test
    public void doneSavesTheEntryItsSyncRowAndTheCategoryUse() {
        Dialog dialog = record("午饭 35.5");
        // Read before saving so the wait can check that saving raised this category's use count by
        // exactly one.
        long countBefore = lunch().getCount();

        dialog.findViewById(R.id.btn_done).performClick();
        TextView homeMonthOut = homeView().findViewById(R.id.tv_month_out);
        // Both conditions are awaited together because the Home month total and the category count
        // are updated separately in the background; ￥35.50 is the 35.5 amount shown with two
        // decimals.
        waitFor(() -> "￥35.50".contentEquals(homeMonthOut.getText()) && lunch().getCount() == countBefore + 1);

        assertFalse(dialog.isShowing());
        List<AccountsTable> saved = MyApp.getDaoSession().getAccountsTableDao().loadAll();
        assertEquals(1, saved.size());
        AccountsTable entry = saved.get(0);
        assertEquals(35.5, entry.getPrice(), 0);
        assertEquals("午饭", entry.getRemark());
        assertEquals("餐饮日常", entry.getMainCategory());
        assertEquals("午餐", entry.getSubCategory());
        // 0 is the same type value that lunch() queries the category with.
        assertEquals(0, (int) entry.getAccountsType());
        assertEquals(MyApp.getCurrUserAccounts().getUUID(), entry.getAccountsUUID());
        // Saving writes one sync row alongside the single AccountsTable row.
        assertEquals(1, MyApp.getDaoSession().getAccountsSyncTableDao().count());
    }

    @Test
    public void editMoreOpensTheEditorFilledInAndItsSaveClosesTheDialog() {
        Dialog dialog = record("午饭 35.5");

        dialog.findViewById(R.id.tv_edit_more).performClick();
        NewAccountsActivity editor = AppTestSupport.follow(main, NewAccountsActivity.class);
        // The dialog stays open while the editor runs; only the editor's save closes it, as
        // checked below.
        assertTrue(dialog.isShowing());
        idle();
        assertEquals(1, ((ViewPager2) editor.findViewById(R.id.vp)).getCurrentItem());
        // ViewPager2's FragmentStateAdapter tags its page fragments "f" plus the item id, so with
        // default ids f1 is page 1.
        waitFor(() -> editor.getSupportFragmentManager().findFragmentByTag("f1") != null);
        View page = editor.getSupportFragmentManager().findFragmentByTag("f1").getView();   // 支出
        // The category list fills asynchronously, so the wait lasts until 午餐 is among its visible
        // items before the fields are read.
        waitFor(() -> AppTestSupport.visibleText(page.findViewById(R.id.rv_cate)).contains("午餐"));
        assertEquals(Utils.doubleToString(35.5), ((EditText) page.findViewById(R.id.et_price)).getText().toString());
        assertEquals("午饭", ((EditText) page.findViewById(R.id.et_remark)).getText().toString());

        page.findViewById(R.id.tv_c_done).performClick();
        // The editor's save is what closes the record dialog back in MainActivity, so the test
        // waits on the dialog.
        waitFor(() -> !dialog.isShowing());

        AccountsTable entry = MyApp.getDaoSession().getAccountsTableDao().loadAll().get(0);
        assertEquals("午餐", entry.getSubCategory());
        assertEquals(35.5, entry.getPrice(), 0);
    }

    @Test
    public void textWithoutAnAmountSaysSoAndSavesNothing() {
        Dialog dialog = record("买了一杯奶茶");

        // Text with no number keeps the result panel hidden and puts a retry prompt into
        // tv_example instead.
        assertEquals("没有识别到金额，请按住重说", text(dialog, R.id.tv_example));
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_rec_success).getVisibility());
        // Done is pressed anyway to show that without a parsed amount it neither closes the dialog
        // nor writes an entry.
        dialog.findViewById(R.id.btn_done).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, MyApp.getDaoSession().getAccountsTableDao().count());
    }

    /**
     * Holds "+" until the record dialog records and releases it; returns once the dialog shows the
     * match (found in the background) or says why there is none.
     */
    private Dialog record(String heard) {
        grantMicrophone();
        StandInRecognizer.say(heard);
        press(ivAdd, MotionEvent.ACTION_DOWN, 0);
        // The one-second idle between press and release gives the dialog time to open and start
        // recording; releasing without moving up sends the recording for recognition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(ivAdd, MotionEvent.ACTION_UP, 0);
        // Either outcome ends the wait: the result panel appears, or tv_example no longer shows
        // its first prompt, which is how the no-amount case reports itself.
        waitFor(() -> dialog.findViewById(R.id.ll_rec_success).getVisibility() == View.VISIBLE
                || !"试试说：午饭 25 元".equals(text(dialog, R.id.tv_example)));
        return dialog;
    }

    private View homeView() {
        // Waits until a HomeFragment is attached and has a view, since it may be added after
        // startMain returns; the next line takes the first match.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment && f.getView() != null));
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get().getView();
    }

    private SubCategoryTable lunch() {
        // Looks up type 0, main category 餐饮日常 and sub-category 午餐, the match the voice parse gives
        // for 午饭.
        return SubCategoryTable.querySubCategoryByName(0, "餐饮日常", "午餐");
    }

    private void grantMicrophone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static void press(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event sits at the view's horizontal centre with y measured from its top, so negative
        // y lies above it; MotionEvent objects are pooled, so each one is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(Dialog dialog, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // dialog has no view with that id.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; unlike idleFor, it does not advance the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
