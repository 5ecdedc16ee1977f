/*
 * Checks MyAppUtils.showAdRewardSaveAccount for an unpaid and a paid user. Each test passes a
 * callback that records whether onSuccess ran, then checks that flag, the static
 * MyApp.isShowAccountingRewardAd flag and the latest toast. The paid case is set up by writing
 * VipStore's private static sPaid field through reflection. tearDown writes it back to false so
 * the static state does not leak into later tests.
 */
package com.draveto.jizhang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draveto.jizhang.util.MyCallBack;
import com.draveto.module.billing.VipStore;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIP gate on the first fast save: the billing stand-in answers unpaid, so a test plays a
 * paying user by setting its private state.
 */
@RunWith(RobolectricTestRunner.class)
public class VipGateTest {

    private BaseActivity activity;

    @Before
    public void setUp() {
        // Reset before each test because the flag is static and the paid test expects the call to
        // turn it true; starting from false lets both tests tell whether the call changed it.
        MyApp.isShowAccountingRewardAd = false;
        // setup() runs the activity through create, start and resume, so it is a live activity
        // when handed to the gate that shows the toast.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        setPaid(false);
    }

    @Test
    public void unpaidUserIsRefusedAndTold() {
        AtomicBoolean saved = new AtomicBoolean();
        MyAppUtils.showAdRewardSaveAccount(activity, new MyCallBack() {
            @Override
            public void onSuccess(Object obj) {
                saved.set(true);
            }
        });
        assertFalse(saved.get());
        assertFalse(MyApp.isShowAccountingRewardAd);
        assertEquals(activity.getString(R.string.smartapp_vip_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipIsGrantedWithoutAToast() throws Exception {
        setPaid(true);
        AtomicBoolean saved = new AtomicBoolean();
        MyAppUtils.showAdRewardSaveAccount(activity, new MyCallBack() {
            @Override
            public void onSuccess(Object obj) {
                saved.set(true);
            }
        });
        assertTrue(saved.get());
        assertTrue(MyApp.isShowAccountingRewardAd);
        assertNull(ShadowToast.getLatestToast());
    }

    private static void setPaid(boolean paid) throws Exception {
        // getDeclaredField reaches the private field, and setBoolean with a null target writes it
        // as a static field; renaming sPaid makes this throw NoSuchFieldException.
        Field field = VipStore.class.getDeclaredField("sPaid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
