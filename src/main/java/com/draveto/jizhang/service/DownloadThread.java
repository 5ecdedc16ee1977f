/*
 * Runs one HTTP download on its own thread, writing into the entry's temp file and renaming it to
 * localPath when the body has been read to the end. A partial temp file is resumed with a range
 * request only when the server file time saved in the .time file matches the current one, and the
 * download falls back to a full one if the server does not answer 206. Start, progress and end are
 * reported through CallBack keyed by the entry's id. The callback's userCanceled is polled after
 * each buffer so the download can stop early.
 */
package com.draveto.jizhang.service;

import android.content.Context;

import com.draveto.jizhang.Common;
import com.draveto.jizhang.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载线程
 */
public class DownloadThread extends Thread {
    public final static int BUFFER_SIZE = 4 * 1024;

    private final Context mContext;
    private final CallBack mCallBack;
    private final DownloadEntry mEntry;

    /**
     * Static counter starting at 1: each constructed thread takes the next value, so uids never
     * equal UID_INVALID.
     */
    private static int s_curId = 1;
    private final int mUid;         // 每个执行请求的从属id

    public interface CallBack {
        void onTaskStarted(int uid);

        void onDownloadStarted(int uid);

        void onProgressChanged(int uid, long current_size, long total_size);

        void onTaskDone(int uid, int resCode);

        boolean userCanceled(int uid);
    }

    public DownloadThread(Context context, DownloadEntry e, CallBack cb) {
        mUid = s_curId++;
        mContext = context;
        mEntry = e;
        mCallBack = cb;
    }

    public int getUid() {
        return mUid;
    }

    @Override
    public void run() {
        super.run();

        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (null == mCallBack)
            return;

        // Reports with mEntry.id rather than mUid; DownloadService sets that id to this thread's
        // uid before starting it.
        mCallBack.onTaskStarted(mEntry.id);

        File file = new File(mEntry.localPath);
        File path = file.getParentFile();
        // The parent directory holds the temp, companion and final files; failing to create it
        // ends the task with an IO error.
        if (!path.exists() && !path.mkdirs()) {
            mCallBack.onTaskDone(mEntry.id, Common.STATUS_CODE_IO_ERROR);
            return;
        }

        final int INIT_VALUE = 0;

        URL getURL = null;
        try {
            getURL = new URL(mEntry.remoteUrl);
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            mCallBack.onTaskDone(mEntry.id, Common.STATUS_CODE_BAD_URL_ERROR);
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) getURL.openConnection();
        } catch (IOException e2) {
            e2.printStackTrace();
            mCallBack.onTaskDone(mEntry.id, Common.STATUS_CODE_OPEN_CONN_ERROR);
            return;
        }

        long serverFileTime = Utils.getServerFileTime(mContext, mEntry.remoteUrl);

        long currentSize = 0L;
        String tmpPath = mEntry.getTempPath();
        file = new File(tmpPath);
        if (file.exists()) {
            Long ltime = (Long) Utils.readObjectFromFile(mEntry.getTimePath());
            // The temp file is reused only when the saved time equals the server's; a missing
            // time, -1 or a changed time discards it and the download starts at zero.
            if (null == ltime || -1L == ltime || ltime != serverFileTime) {
                file.delete();
            } else {
                currentSize = file.length();
            }
        }

        // Both files are written before any data arrives so a later initEntry can match a partial
        // temp file to this download; they are deleted once the file completes.
        Utils.writeObjectToFile(mEntry.getTimePath(), serverFileTime);
        Utils.writeObjectToFile(mEntry.getUniquePath(), mEntry.unique);

        // Breakpoint transmission: set request header
        if (currentSize > INIT_VALUE) {
            // For a resume from 5000 bytes this sends RANGE: bytes=5000-.
            connection.setRequestProperty("User-Agent", "NetFox");
            connection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
        }

        connection.setRequestProperty("Keep-Alive", "300");
        connection.setRequestProperty("Connection", "keep-alive");
        // A timeout while reading surfaces as an IOException and ends the task with
        // STATUS_CODE_IO_ERROR.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);

        try {
            connection.connect();
        } catch (Exception e) {
            mCallBack.onTaskDone(mEntry.id, Common.STATUS_CODE_CONNECT_ERROR);
            return;
        }

        mCallBack.onDownloadStarted(mEntry.id);
        // Used only when the response gives no content length, so progress is then measured
        // against 1 MB.
        long totalSize = 1 * 1024 * 1024;      // 默认兆字节
        InputStream istream = null;
        RandomAccessFile raf = null;
        int resCode;
        int temp;
        long total = currentSize;
        try {
            istream = connection.getInputStream();
            // A server that ignores the range and sends the whole file causes a fresh start: the
            // offset and count go back to zero, and setLength below truncates the old data.
            if (currentSize > INIT_VALUE && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                currentSize = 0L;
                total = 0L;
            }
         /* 通过RandomAccessFile类的对象，
          * 将获取到的内容写入到临时文件中  */
            raf = new RandomAccessFile(file, "rw");
            // setLength trims any bytes past the resume point, and seek puts the write position
            // there.
            raf.setLength(currentSize);
            raf.seek(currentSize);

            // For a range response the content length counts only the remaining bytes, so the
            // offset is added back: 5000 done plus 7000 remaining gives 12000.
            int _temp = connection.getContentLength();
            if (_temp > 0) {
                totalSize = _temp + currentSize;
            }

            byte[] buffer = new byte[BUFFER_SIZE];

            long cur = System.currentTimeMillis();
            long pre = cur;

            resCode = HttpURLConnection.HTTP_OK;
            while ((temp = istream.read(buffer)) > 0) {
                raf.write(buffer, 0, temp);
                total += temp;

                // 控制通知间隔避免太频繁
                cur = System.currentTimeMillis();
                if (cur - pre > 1000) {
                    pre = cur;
                    mCallBack.onProgressChanged(mEntry.id, total, totalSize);
                }

                // On a cancel, the data written so far stays in the temp file for a later resume.
                if (mCallBack.userCanceled(mEntry.id)) {
                    resCode = Common.STATUS_CODE_USER_CANCELED;
                    break;
                }
            }

            // notify completed
            mCallBack.onProgressChanged(mEntry.id, total, totalSize);
        } catch (IOException e1) {
            e1.printStackTrace();
            resCode = Common.STATUS_CODE_IO_ERROR;
        }

        if (istream != null) {
            try {
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (connection != null) {
            connection.disconnect();
        }

        Utils.syncFile(tmpPath);

        // resCode is HTTP_OK here only when the read loop reached the end without a cancel or
        // IOException. Only then is the temp file renamed and the companion files removed;
        // otherwise all three stay for resuming.
        if (HttpURLConnection.HTTP_OK == resCode) {
            file.renameTo(new File(mEntry.localPath));

            new File(mEntry.getUniquePath()).delete();
            new File(mEntry.getTimePath()).delete();
        }

        // Called after the stream, file and connection are closed, so the service's onReset can
        // delete the temp file.
        mCallBack.onTaskDone(mEntry.id, resCode);
    }
}
