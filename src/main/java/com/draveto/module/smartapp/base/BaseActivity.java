package com.draveto.module.smartapp.base;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.draveto.module.billing.VipStore;
import com.draveto.module.smartad.SmartAd;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "SmartApp";

    /**
     * Told only when the permission is granted; a refusal is told to the user, not the caller.
     */
    public interface Listener {
        void onPermissionGranted();
    }

    public void logEvent(String eventId) {
        Log.i(TAG, "event: " + eventId);
    }

    /**
     * A VIP is granted at once. Anyone else earns the permission by watching the reward ad of
     * adKey to the end; when none can be shown, the user is told that the feature needs VIP.
     */
    public void requestVipPermission(String adKey, final Listener listener) {
        if (VipStore.isVip()) {
            listener.onPermissionGranted();
            return;
        }
        SmartAd.getInstance().showReward(this, adKey, rewarded -> {
            if (rewarded) {
                listener.onPermissionGranted();
            } else if (!isFinishing()) {
                Toast.makeText(this, R.string.smartapp_vip_required, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
