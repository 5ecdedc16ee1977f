/*
 * Rebuilds an UpdateInfo from the byte array broadcast under EXTRA_DATA and, when its download
 * entry has finished, passes the entry's local file path to Utils.installPackage.
 */
package com.draveto.jizhang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.draveto.jizhang.main.data.model.UpdateInfo;
import com.draveto.jizhang.service.DownloadEntry;
import com.draveto.jizhang.util.Utils;

public class UpdateReceiver extends BroadcastReceiver {
    private static final String TAG = UpdateReceiver.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String EXTRA_DATA = "extra_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        byte[] data = intent.getByteArrayExtra(EXTRA_DATA);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Rewinds to offset zero after unmarshall so readFromParcel reads the fields from the
        // start, in the order they were written.
        parcel.setDataPosition(0);
        UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.readFromParcel(parcel);
        parcel.recycle();

        DownloadEntry entry = updateInfo.getDownloadEntry();
        // Any state other than STATE_SUCCESS ends the broadcast without action.
        if (entry.state == DownloadEntry.STATE_SUCCESS) {
            Utils.installPackage(context, entry.localPath);
        }
    }

}
