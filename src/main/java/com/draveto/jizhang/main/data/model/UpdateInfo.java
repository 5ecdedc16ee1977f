package com.draveto.jizhang.main.data.model;

import android.os.Parcel;

import com.draveto.jizhang.MyApp;
import com.draveto.jizhang.service.DownloadEntry;

import java.io.File;

/**
 * A newer version offered by the update check, and where its package is downloaded to.
 */
public class UpdateInfo {
    public String versionName;
    public String url;
    public long size;
    public String description;
    /**
     * 1: the user may not skip this version.
     */
    public int force;

    public String getVersionName() {
        return versionName;
    }

    /**
     * Built afresh each time, so its state tells what is on disk now (done, partly done or none).
     */
    public DownloadEntry getDownloadEntry() {
        File file = new File(MyApp.getContext().getCacheDir(), "update_" + versionName + ".apk");
        return new DownloadEntry(url, file.getAbsolutePath(), size, ".apk", versionName);
    }

    public void writeToParcel(Parcel dest) {
        dest.writeString(versionName);
        dest.writeString(url);
        dest.writeLong(size);
        dest.writeString(description);
        dest.writeInt(force);
    }

    public void readFromParcel(Parcel in) {
        versionName = in.readString();
        url = in.readString();
        size = in.readLong();
        description = in.readString();
        force = in.readInt();
    }
}
