/*
 * Runs the timer on a Robolectric activity and advances the main looper with idleFor, so 90 s of
 * virtual time passes without sleeping. Each tick's remaining milliseconds go into a list, and
 * finishes are counted through the callback.
 */
package com.draveto.jizhang.util.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.draveto.jizhang.util.MyCallBack;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The SMS resend countdown: 90 s in 1 s ticks on the main thread, then finish; paused on finish
 * as PhoneNumActivity does, a restart counts the full 90 s again, and destroying the screen stops
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class CountDownTimerListenerTest {

    @Test
    public void countsDownFinishesRestartsAndStopsOnDestroy() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final List<Long> ticks = new ArrayList<>();
        final int[] finished = {0};
        // A one-slot array lets the anonymous callback reach the timer that is still being
        // constructed.
        final CountDownTimerListener[] timer = new CountDownTimerListener[1];
        timer[0] = new CountDownTimerListener(controller.get(), controller.get().getLifecycle(), new MyCallBack<Long>() {
            @Override
            public void onSuccess(Long millisUntilFinished) {
                ticks.add(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished[0]++;
                // Pausing here keeps the timer from running again after it finishes, so later
                // checks see a single finish.
                timer[0].pause();
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30500));
        // Thirty-one ticks: one at start with 90000 left, then one each second up to 30 s, where
        // 60000 is left.
        assertEquals(31, ticks.size());
        assertEquals(90000L, (long) ticks.get(0));
        assertEquals(60000L, (long) ticks.get(30));
        assertEquals(30500L, timer[0].getSpendTime());

        // Another 60 s takes it past 90 s, so it finishes once and getSpendTime stops at 90000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, finished[0]);
        assertEquals(90000L, timer[0].getSpendTime());

        ticks.clear();
        timer[0].reStart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Within 10 ms of reStart, the first tick again reports the full 90000.
        assertEquals(90000L, (long) ticks.get(0));

        controller.pause().stop().destroy();
        int count = ticks.size();
        // After the lifecycle is destroyed, 100 s more adds no ticks and no second finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(count, ticks.size());
        assertEquals(1, finished[0]);
        assertEquals(90000L, timer[0].getSpendTime());
    }
}
