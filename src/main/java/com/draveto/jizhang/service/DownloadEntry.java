/*
 * Holds the state of one file download (remote URL, target path, a caller-supplied unique tag,
 * byte counts and a state code) and carries it across processes as a Parcelable. A finished file
 * lives at localPath. An unfinished one sits beside it as localPath plus ".tmp", with ".unique"
 * and ".time" companion files that tell which download the partial data belongs to. initEntry
 * inspects these files to decide whether the entry is already complete, resumable as paused, or
 * must start over. The on* methods are the state changes made by the download service, and the
 * text getters format that state for display.
 */
package com.draveto.jizhang.service;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.draveto.jizhang.Common;
import com.draveto.jizhang.R;
import com.draveto.jizhang.util.Utils;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * 下载服务的信息实体类
 */
public class DownloadEntry implements Parcelable {
    public final static int UID_INVALID = -1;
    public final static String TEMP_POSTFIX = ".tmp";

    public final static int STATE_INITIAL = 0;    // 初始状态
    public final static int STATE_WAITING = 1;    // 等待中
    public final static int STATE_CONNECTING = 2; // 连接服务器
    public final static int STATE_DOWNLOADING = 3;// 正在下载
    public final static int STATE_SUCCESS = 4;    // 下载成功
    public final static int STATE_CANCELING = 5;  // 取消中
    public final static int STATE_PAUSED = 6;     // 已暂停
    public final static int STATE_FAILED = 7;     // 下载失败

    public final static boolean VERIFY_SIZE = false;

    /**
     * Set by DownloadService.download from the download thread's uid; UID_INVALID before that.
     */
    public int id = UID_INVALID;
    public long totalSize;
    public String remoteUrl;
    public String localPath;
    public String unique;

    public long currentSize;
    public int state = STATE_INITIAL;

    public DownloadEntry() {
    }

    public DownloadEntry(Parcel in) {
        readFromParcel(in);
    }

    public DownloadEntry(String remoteUrl, String localFilePath, long fileSize, String filePostfix, String unique) {
        initEntry(remoteUrl, localFilePath, fileSize, filePostfix, unique);
    }

    public void initEntry(String remoteUrl, String localFilePath, long fileSize, String filePostfix, String unique) {
        this.remoteUrl = remoteUrl;
        this.localPath = localFilePath;
        this.totalSize = fileSize;
        this.unique = unique;

        // A finished file wins: the state becomes STATE_SUCCESS with both sizes taken from its
        // length. Otherwise a temp file is kept, as STATE_PAUSED at its current length, only if
        // the tag saved in the .unique file equals unique. Any other temp file is deleted along
        // with its tag file, leaving the state unchanged so the download restarts from zero.
        File localFile = new File(localFilePath);
        File tempFile = new File(getTempPath());
        if (localFile.exists()) {
            state = STATE_SUCCESS;
            currentSize = localFile.length();
            totalSize = localFile.length();
        } else if (tempFile.exists()) {
            File uniqueFile = new File(getUniquePath());
            if (uniqueFile.exists()) {
                String savedUnique = (String) Utils.readObjectFromFile(getUniquePath());
                if (this.unique.equals(savedUnique)) {
                    state = STATE_PAUSED;
                    currentSize = tempFile.length();
                } else {
                    uniqueFile.delete();
                    tempFile.delete();
                }
            } else {
                tempFile.delete();
            }
        }
    }

    /**
     * Reads must follow writeToParcel's field order exactly, since Parcel reads are positional; a
     * new field has to be added to both methods.
     */
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        totalSize = in.readLong();
        remoteUrl = in.readString();
        localPath = in.readString();
        unique = in.readString();
        currentSize = in.readLong();
        state = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(totalSize);
        dest.writeString(remoteUrl);
        dest.writeString(localPath);
        dest.writeString(unique);
        dest.writeLong(currentSize);
        dest.writeInt(state);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DownloadEntry> CREATOR = new Parcelable.Creator<DownloadEntry>() {
        public DownloadEntry createFromParcel(Parcel in) {
            return new DownloadEntry(in);
        }

        public DownloadEntry[] newArray(int size) {
            return new DownloadEntry[size];
        }
    };

    /**
     * Overloads rather than overrides Object.equals, so collections do not use it; localPath
     * matches when this path ends with the other's path.
     */
    public boolean equals(DownloadEntry e) {
        return localPath.endsWith(e.localPath)
                && remoteUrl.equals(e.remoteUrl)
                && unique.equals(e.unique);
    }

    /** 百分比 0~100 */
    public int getPercent() {
        // Multiplies before dividing to keep integer precision and caps the result at 100: 300 of
        // 1200 bytes gives 30000 / 1200 = 25, and a totalSize of 0 or less gives 0 instead of
        // dividing by zero.
        return totalSize <= 0 ? 0 : Math.min((int) ((100 * currentSize) / totalSize), 100);
    }

    /** 临时文件路径，用于下载中转的 */
    public String getTempPath() {
        return localPath + TEMP_POSTFIX;
    }

    /** 这个文件用以校验此次下载是否之前没改变过 */
    public String getUniquePath() {
        return localPath + ".unique";
    }

    /** 这个文件用以校验此次下载是否之前没改变过 */
    public String getTimePath() {
        return localPath + ".time";
    }

    public void onTaskStarted() {
        state = STATE_CONNECTING;
    }

    public void onDownloadStarted() {
        state = STATE_DOWNLOADING;
    }

    public void onProgressChanged(long current_size, long total_size) {
        currentSize = current_size;
        totalSize = total_size;
    }

    /**
     * A user cancel maps to STATE_PAUSED so the temp file stays resumable; every code other than
     * HTTP_OK or that cancel code becomes STATE_FAILED.
     */
    public void onTaskDone(int resCode) {
        switch (resCode) {
            case HttpURLConnection.HTTP_OK:
                state = STATE_SUCCESS;
                break;

            case Common.STATUS_CODE_USER_CANCELED: // cancelled by user
                state = STATE_PAUSED;
                break;

            default:
                state = STATE_FAILED;
        }
    }

    /**
     * Deletes the temp file and both companion files so nothing can be resumed later; the finished
     * file at localPath is left in place.
     */
    public void onReset() {
        new File(getUniquePath()).delete();
        new File(getTimePath()).delete();
        new File(getTempPath()).delete();
        state = STATE_INITIAL;
        currentSize = 0;
    }

    /**
     * STATE_INITIAL has no case and yields an empty string; the downloading state shows a percent
     * such as "25%" instead of a string resource.
     */
    public String getStateText(Context context) {
        String text = "";
        switch (state) {
            case STATE_WAITING:
                text = context.getString(R.string.download_service_state_waiting);
                break;
            case STATE_CONNECTING:
                text = context.getString(R.string.download_service_state_connecting);
                break;
            case STATE_PAUSED:
                text = context.getString(R.string.download_service_state_paused);
                break;
            case STATE_DOWNLOADING:
                int percent = getPercent();
                text = String.format("%d%%", percent);
                break;
            case STATE_SUCCESS:
                text = context.getString(R.string.download_service_state_success);
                break;
            case STATE_CANCELING:
                text = context.getString(R.string.download_service_state_canceling);
                break;
            case STATE_FAILED:
                text = context.getString(R.string.download_service_state_failed);
                break;
        }

        return text;
    }

    public String getSizeText() {
        return Utils.getSizeText(currentSize) + "/" + Utils.getSizeText(totalSize);
    }

}
