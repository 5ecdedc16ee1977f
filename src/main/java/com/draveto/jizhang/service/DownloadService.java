/*
 * Bound service that runs downloads described by DownloadEntry objects, at most three at a time.
 * Clients call through the binder returned by onBind. Each new request gets a DownloadThread whose
 * uid becomes the task key, and the task goes either into mTasksOnging with its thread started, or
 * into mTasksWaiting. The threads report back through the CallBack methods, which update the
 * entry, push it to registered IDownloadClient callbacks and, when notifications are enabled, post
 * refreshes to MainHandler on the thread that created the service. onTaskDone promotes one waiting
 * task and stops the service once nothing is ongoing.
 */
package com.draveto.jizhang.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.draveto.jizhang.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 下载服务
 */
public class DownloadService extends Service implements DownloadThread.CallBack {
    private static final String TAG = DownloadService.class.getSimpleName();

    private Context mContext;
    /**
     * Limit on the size of mTasksOnging; download starts a thread directly only while fewer than
     * this are running.
     */
    public static final int MAX_COUNT_DOWNLAOD_TASK = 3;

    /**
     * Queued tasks keyed by uid whose threads have not started; HashMap iteration order decides
     * which one onTaskDone promotes, so first-in first-out is not guaranteed.
     */
    private final HashMap<Integer/*uid*/, DownloadTask> mTasksWaiting = new HashMap<Integer, DownloadTask>();
    /**
     * Tasks whose threads have been started; a task leaves this map only in onTaskDone, so the
     * thread's callbacks keep finding it until the thread ends.
     */
    private final HashMap<Integer/*uid*/, DownloadTask> mTasksOnging = new HashMap<Integer, DownloadTask>();
    private NotificationManager mNotificationManager;

    // 发送通知
    final MainHandler mMainHandler = new MainHandler();

    class MainHandler extends Handler {
        public static final int MESSAGE_NOTIFICATION_REFRESH = 1;
        public static final int MESSAGE_NOTIFICATION_CANCEL = 2;
        public static final int MESSAGE_SHOW_DOWNLOAD_ERROR_TOAST = 3;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NOTIFICATION_REFRESH: {
                    DownloadTask task = (DownloadTask) msg.obj;

                    switch (task.entry.state) {
                        case DownloadEntry.STATE_INITIAL:
                        case DownloadEntry.STATE_CANCELING:
                        case DownloadEntry.STATE_PAUSED: {
                            // The notification is keyed by the task name as tag and entry.id +
                            // 1000 as id; the initial, canceling and paused states remove it
                            // instead of updating it.
                            mNotificationManager.cancel(task.name, task.entry.id + 1000);
                            break;
                        }

                        case DownloadEntry.STATE_WAITING:
                        case DownloadEntry.STATE_CONNECTING:
                        case DownloadEntry.STATE_DOWNLOADING:
                        case DownloadEntry.STATE_SUCCESS:
                        case DownloadEntry.STATE_FAILED: {
                            // The progress bar runs out of 100 using getPercent, and setAutoCancel
                            // dismisses the notification when its content intent is tapped.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                                    .setSmallIcon(android.R.drawable.stat_sys_download)
                                    .setContentTitle(task.name)
                                    .setContentText(task.entry.getStateText(mContext))
                                    .setContentIntent(task.pendingIntent)
                                    .setAutoCancel(true)
                                    .setProgress(100, task.entry.getPercent(), false)
                                    .setWhen(0)
                                    .setContentInfo(task.entry.getSizeText());

                            mNotificationManager.notify(task.name, task.entry.id + 1000, builder.build());
                            break;
                        }
                    }

                    break;
                }

                case MESSAGE_SHOW_DOWNLOAD_ERROR_TOAST: {
                    // arg1 is passed to Toast.makeText as a string resource id.
                    Toast.makeText(mContext, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }

    /**
     * Matches by DownloadEntry.equals rather than by id, so an entry unparcelled from a client
     * still finds its task; waiting tasks are searched before ongoing ones, and UID_INVALID means
     * no match.
     */
    private int findTaskId(DownloadEntry e) {
        // First waiting tasks
        synchronized (mTasksWaiting) {
            for (Map.Entry<Integer, DownloadTask> entry : mTasksWaiting.entrySet()) {
                DownloadTask task = entry.getValue();
                if (task.entry.equals(e)) {
                    return task.entry.id;
                }
            }
        }

        // Then, find in onging tasks
        synchronized (mTasksOnging) {
            for (Map.Entry<Integer, DownloadTask> entry : mTasksOnging.entrySet()) {
                DownloadTask task = entry.getValue();
                if (task.entry.equals(e)) {
                    return task.entry.id;
                }
            }
        }

        return DownloadEntry.UID_INVALID;
    }

    /**
     * Returns the task for uid from either map, or null once onTaskDone has removed it.
     */
    private DownloadTask findTaskEntry(int uid) {
        DownloadTask task = mTasksWaiting.get(uid);
        if (null != task) {
            return task;
        }

        task = mTasksOnging.get(uid);
        if (null != task) {
            return task;
        }

        return null;
    }

    /**
     * A uid no longer in mTasksOnging reads as canceled, so a thread whose task is gone stops at
     * its next loop check.
     */
    @Override
    public boolean userCanceled(int uid) {
        DownloadTask task = mTasksOnging.get(uid);
        return task == null ? true : task.userCanceled;
    }

    @Override
    public void onTaskStarted(int uid) {
        // These callbacks run on the DownloadThread itself; only ongoing tasks are updated, and a
        // missing task is ignored.
        DownloadTask task = mTasksOnging.get(uid);
        if (null != task) {
            task.entry.onTaskStarted();
            task.notifyStateChanged();
        }
    }

    @Override
    public void onDownloadStarted(int uid) {
        DownloadTask task = mTasksOnging.get(uid);
        if (null != task) {
            task.entry.onDownloadStarted();
            task.notifyStateChanged();
        }
    }

    @Override
    public void onProgressChanged(int uid, long current_size, long total_size) {
        DownloadTask task = mTasksOnging.get(uid);
        if (null != task) {
            task.entry.onProgressChanged(current_size, total_size);
            task.notifyProgressChanged();
        }
    }

    @Override
    public void onTaskDone(int uid, int resCode) {
        DownloadTask task;
        synchronized (mTasksOnging) {
            task = mTasksOnging.remove(uid);
        }
        if (null != task) {
            // A cancel during the download set resetWhenTaskDone, so the partial files are deleted
            // and the entry returns to STATE_INITIAL; otherwise resCode picks success, paused or
            // failed.
            if (task.resetWhenTaskDone) {
                task.entry.onReset();
            } else {
                task.entry.onTaskDone(resCode);
            }
            // Runs after the state change so clients and the taskdown intent see the final state.
            task.notifyDone(resCode);
        }

        // Start another waiting task
        synchronized (mTasksWaiting) {
            // Taken inside the waiting lock, the same order download uses. At most one waiting
            // task is promoted per finished task: with three running and two waiting, each finish
            // starts one more until the waiting map is empty.
            synchronized (mTasksOnging) {
                if (!mTasksWaiting.isEmpty()) {
                    Iterator<Integer> iter = mTasksWaiting.keySet().iterator();
                    if (iter.hasNext()) {
                        int uid_waiting = iter.next();
                        DownloadTask task_waiting = mTasksWaiting.remove(uid_waiting);
                        if (null != task_waiting) {
                            mTasksOnging.put(uid_waiting, task_waiting);
                            task_waiting.thread.start();
                        }
                    }
                }

                // startService was called in bindService, so stopSelf is what lets the service end
                // once nothing is running and clients have unbound.
                if (mTasksOnging.isEmpty()) {
                    stopSelf();
                }
            }
        }
    }

    /**
     * Each bind gets a new binder, and all of them share this service's task maps.
     */
    public IBinder onBind(Intent intent) {
        return new DownloadServiceImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pairs an entry with its thread and with the clients and intents told about it; notifyEnabled
     * stays false until setNotifyEnable, so no notification is posted before that.
     */
    class DownloadTask {
        DownloadEntry entry;
        DownloadThread thread;
        public PendingIntent pendingIntent;
        public PendingIntent taskdownIntent;
        public String name;
        ArrayList<IDownloadClient> clients = new ArrayList<IDownloadClient>();
        boolean userCanceled;
        boolean resetWhenTaskDone = false;
        boolean notifyEnabled = false;

        /**
         * Posts the task itself rather than a snapshot, so the handler reads whatever state the
         * entry holds when the message runs.
         */
        private void refreshNotification() {
            if (notifyEnabled) {
                mMainHandler.sendMessage(mMainHandler.obtainMessage(MainHandler.MESSAGE_NOTIFICATION_REFRESH, DownloadTask.this));
            }
        }

        private void notifyStateChanged() {
            // The lock is held for the whole loop so addClient and removeClient cannot change the
            // list mid-iteration; a RemoteException from one client is swallowed so the rest are
            // still told.
            synchronized (clients) {
                for (IDownloadClient client : clients) {
                    try {
                        client.onStateChanged(entry);
                    } catch (RemoteException e) {
                    }
                }
            }

            refreshNotification();
        }

        private void notifyProgressChanged() {
            synchronized (clients) {
                for (IDownloadClient client : clients) {
                    try {
                        client.onProgressChanged(entry);
                    } catch (RemoteException e) {
                    }
                }
            }

            refreshNotification();
        }

        private void notifyDone(int resCode) {
            synchronized (clients) {
                for (IDownloadClient client : clients) {
                    try {
                        client.onTaskDone(entry, resCode);
                    } catch (RemoteException e) {
                    }
                }
            }

            refreshNotification();

            // Fired after the clients have been told; a failure to send is only logged.
            if (taskdownIntent != null) {
                try {
                    taskdownIntent.send();
                } catch (Exception e) {
                    Log.e(TAG, "notifyDone failed", e);
                }
            }
        }

        private void addClient(IDownloadClient client) {
            if (client == null)
                return;

            boolean registered = false;
            synchronized (clients) {
                for (IDownloadClient c : clients) {
                    // Compares asBinder() so the same remote client registered twice is kept once.
                    if (c.asBinder() == client.asBinder()) {
                        registered = true;
                        break;
                    }
                }

                if (!registered)
                    clients.add(client);
            }
        }

        private void removeClient(IDownloadClient client) {
            synchronized (clients) {
                for (IDownloadClient c : clients) {
                    if (c.asBinder() == client.asBinder()) {
                        // The break right after removing ends the for-each before its iterator
                        // runs again, which avoids a ConcurrentModificationException.
                        clients.remove(c);
                        break;
                    }
                }
            }
        }
    }

    private class DownloadServiceImpl extends IDownloadService.Stub {

        @Override
        public int download(DownloadEntry e, IDownloadClient client) throws RemoteException {

            // 防止重复下载同一个地址
            int uid = findTaskId(e);
            // An entry equal to a queued or running one gets the existing uid back, and the passed
            // client is not added to that task.
            if (DownloadEntry.UID_INVALID != uid) {
                return uid;
            }

            DownloadThread thread = new DownloadThread(mContext, e, DownloadService.this);
            uid = thread.getUid();
            DownloadTask task = new DownloadTask();
            task.userCanceled = false;
            task.thread = thread;
            task.entry = e;
            // The thread reports every callback with mEntry.id, and mEntry is this same entry
            // object, so the id must be set before the thread starts.
            task.entry.id = uid;
            task.entry.state = DownloadEntry.STATE_WAITING;
            task.addClient(client);
            // Clients hear STATE_WAITING before the task is queued.
            task.notifyStateChanged();

            synchronized (mTasksWaiting) {
                synchronized (mTasksOnging) {
                    // With 2 running, a third download starts at once and a fourth waits.
                    if (mTasksOnging.size() < MAX_COUNT_DOWNLAOD_TASK) {
                        mTasksOnging.put(uid, task);
                        thread.start();
                    } else {
                        mTasksWaiting.put(uid, task);
                    }
                }
            }

            return uid;
        }

        @Override
        public int pause(DownloadEntry e) throws RemoteException {

            int uid = findTaskId(e);
            if (DownloadEntry.UID_INVALID == uid) {
                return uid;
            }

            // A waiting task never ran, so it is removed and marked PAUSED at once. A running task
            // is only flagged; its thread stops at the next userCanceled check, and onTaskDone
            // then turns the cancel code into STATE_PAUSED.
            DownloadTask task;
            synchronized (mTasksWaiting) {
                task = mTasksWaiting.remove(uid);
            }
            if (null != task) {
                task.entry.onTaskDone(Common.STATUS_CODE_USER_CANCELED);
                task.notifyDone(Common.STATUS_CODE_USER_CANCELED);
                return uid;
            }

            synchronized (mTasksOnging) {
                task = mTasksOnging.get(uid);
            }
            if (null != task) {
                task.userCanceled = true;
                task.entry.state = DownloadEntry.STATE_CANCELING;
                task.notifyStateChanged();
                return uid;
            }

            return DownloadEntry.UID_INVALID;
        }

        @Override
        public int cancel(DownloadEntry e) throws RemoteException {
            int uid = findTaskId(e);
            if (DownloadEntry.UID_INVALID == uid) {
                return uid;
            }

            // Same split as pause, but the waiting case deletes the partial files at once through
            // onReset. The running case sets resetWhenTaskDone so onTaskDone resets the entry
            // after the thread has closed its files.
            DownloadTask task;
            synchronized (mTasksWaiting) {
                task = mTasksWaiting.remove(uid);
            }
            if (null != task) {
                task.entry.onReset();
                task.notifyDone(Common.STATUS_CODE_USER_CANCELED);
                return uid;
            }

            synchronized (mTasksOnging) {
                task = mTasksOnging.get(uid);
            }
            if (null != task) {
                task.userCanceled = true;
                task.resetWhenTaskDone = true;
                task.entry.state = DownloadEntry.STATE_CANCELING;
                task.notifyStateChanged();
                return uid;
            }

            return DownloadEntry.UID_INVALID;
        }

        @Override
        public DownloadEntry register(DownloadEntry e, IDownloadClient client) throws RemoteException {

            // Returns the service's own live entry, or null when no queued or running task
            // matches.
            int uid = findTaskId(e);
            if (DownloadEntry.UID_INVALID == uid) {
                return null;
            }

            DownloadTask task = findTaskEntry(uid);
            if (null != task) {
                task.addClient(client);
                return task.entry;
            }

            return null;
        }

        @Override
        public int unRegister(DownloadEntry e, IDownloadClient client) throws RemoteException {

            int uid = findTaskId(e);
            if (DownloadEntry.UID_INVALID == uid) {
                return uid;
            }

            // First, find in waiting tasks
            DownloadTask task = mTasksWaiting.get(uid);
            if (null != task) {
                task.removeClient(client);
                return uid;
            }

            // Then, find in onging tasks
            task = mTasksOnging.get(uid);
            if (null != task) {
                task.removeClient(client);
                return uid;
            }

            // The uid is returned even when neither map still holds the task.
            return uid;
        }

        @Override
        public DownloadEntry getServerEntry(DownloadEntry e) throws RemoteException {

            int uid = findTaskId(e);
            if (DownloadEntry.UID_INVALID != uid) {
                DownloadTask task = findTaskEntry(uid);
                if (task != null) {
                    return task.entry;
                }
            }

            return null;
        }

        @Override
        public int setNotifyEnable(DownloadEntry e, boolean bEnable, String entryName, PendingIntent onClick_pendingIntent)
                throws RemoteException {

            // Only a task that is still queued or running is changed; the uid is returned either
            // way, UID_INVALID when nothing matched.
            int uid = findTaskId(e);
            if (DownloadEntry.UID_INVALID != uid) {
                DownloadTask task = findTaskEntry(uid);
                if (task != null) {
                    task.notifyEnabled = bEnable;
                    task.name = entryName;
                    task.pendingIntent = onClick_pendingIntent;
                }
            }

            return uid;
        }

        @Override
        public int setTaskDownIntent(DownloadEntry e, PendingIntent onClick_pendingIntent)
                throws RemoteException {

            int uid = findTaskId(e);
            if (DownloadEntry.UID_INVALID != uid) {
                DownloadTask task = findTaskEntry(uid);
                if (task != null) {
                    task.taskdownIntent = onClick_pendingIntent;
                }
            }

            return uid;
        }

    }

    /**
     * Starts the service before binding so it outlives its bindings until stopSelf; both calls use
     * the application context, which unbindService also uses.
     */
    public static void bindService(Context c, ServiceConnection conn) {
        c = c.getApplicationContext();
        c.startService(new Intent(c, DownloadService.class));
        c.bindService(new Intent(c, DownloadService.class), conn, Context.BIND_AUTO_CREATE);
    }

    public static void unbindService(Context c, ServiceConnection conn) {
        // Exceptions, such as unbinding a connection that is not bound, are ignored.
        try {
            c.getApplicationContext().unbindService(conn);
        } catch (Exception e) {
        }
    }

}
