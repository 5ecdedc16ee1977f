// A small stand-in for the AppUpdate 2.x library's download listener (com.azhon.appupdate),
// written from this app's callers. Every call comes on the main thread.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    /** max is the file's length in bytes (-1 when the server does not say), progress the bytes so far. */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
