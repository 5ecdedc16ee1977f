/*
 * Checks for a newer app version on a background thread, then, back on the UI thread, tells the
 * user the app is current, shows an update dialog, or reports the failure. Silent mode hides the
 * "latest" hint and the error handling, but a new-version dialog still appears. The owning
 * activity must call onCreate to bind the download service and onDestroy to unbind it. The
 * connection callbacks keep the service proxy in a field that the dialog reads when the user
 * accepts. Accepting either installs a package that has already finished downloading or queues a
 * download with notification and stop intents.
 */
package com.draveto.jizhang.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draveto.jizhang.ActivityManager;
import com.draveto.jizhang.Common;
import com.draveto.jizhang.R;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UpdateInfo;
import com.draveto.jizhang.main.data.thread.CheckUpdateThread;
import com.draveto.jizhang.main.ui.dialog.HintDialog;
import com.draveto.jizhang.receiver.UpdateReceiver;
import com.draveto.jizhang.service.DownloadEntry;
import com.draveto.jizhang.service.DownloadService;
import com.draveto.jizhang.service.IDownloadService;

public class UpdateAgent {
    private static final boolean DEBUG = false;

    private static final String TAG = UpdateAgent.class.getSimpleName();

    private Activity mActivity;
    /**
     * When true, only a successful check that finds a new version produces any visible result.
     */
    private boolean mSilent;

    /**
     * Null until the bind completes and again after a disconnect; while it is null, the download
     * button does nothing.
     */
    private IDownloadService mDownloadService = null;
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadService = IDownloadService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadService = null;
        }
    };

    public UpdateAgent(Activity mActivity, boolean mSilent) {
        this.mActivity = mActivity;
        this.mSilent = mSilent;
    }

    /**
     * Non-null while a check is in flight, so update() uses it as a guard against starting a
     * second thread.
     */
    private CheckUpdateThread mCheckUpdateThread;

    public void update() {
        if (mCheckUpdateThread != null) {
            return;
        }
        mCheckUpdateThread = new CheckUpdateThread(
                mActivity.getApplicationContext(), new CheckUpdateThread.CallBack() {
            @Override
            public void onTaskStarted() {

            }

            @Override
            public void onTaskDone(final TaskResult taskResult, final int mode, final UpdateInfo updateInfo) {

                // Cleared before posting to the UI thread, so a new update() call may start even
                // while a result dialog is still showing.
                mCheckUpdateThread = null;

                // The callback may arrive on the check thread, but dialogs must be created and
                // shown on the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (taskResult.statusCode == Common.STATUS_CODE_SUCCESS) {
                            // Mode 0 means the installed version is current and 1 means a newer
                            // one exists; any other mode shows nothing.
                            if (mode == 0) {
                                // already the latest version
                                if (!mSilent) {
                                    HintDialog dialog = new HintDialog(
                                            mActivity, R.string.app_update_latest);
                                    // Skips showing a dialog on an activity that is already
                                    // finishing, because its window is going away.
                                    if (!mActivity.isFinishing()) {
                                        dialog.show();
                                    }
                                }
                            } else if (mode == 1) {
                                // a new version is available
                                UpdateDialog dialog = new UpdateDialog(mActivity, updateInfo);
                                if (!mActivity.isFinishing()) {
                                    dialog.show();
                                }
                            }
                        } else {
                            // On a non-success status code, the result object does its own
                            // reporting unless the agent is silent.
                            if (!mSilent) {
                                taskResult.handleStatusCode(mActivity);
                            }
                        }
                    }
                });

            }
        });
        mCheckUpdateThread.start();
    }

    public void onCreate() {
        // The application context is used for both binding and unbinding, and the same connection
        // object must be passed to both calls.
        DownloadService.bindService(mActivity.getApplicationContext(), mConnection);
    }

    public void onDestroy() {
        DownloadService.unbindService(mActivity.getApplicationContext(), mConnection);
    }

    /**
     * Declared as an inner class so it can read the agent's activity and its bound download
     * service.
     */
    private class UpdateDialog extends Dialog implements View.OnClickListener {

        private final UpdateInfo mUpdateInfo;
        private final Button btnRight;

        public UpdateDialog(Context context, UpdateInfo mUpdateInfo) {
            super(context, R.style.BaseDialog);

            setContentView(R.layout.dialog_update);
            // Touching outside the dialog does not dismiss it, so a forced update cannot be
            // skipped that way.
            setCanceledOnTouchOutside(false);

            this.mUpdateInfo = mUpdateInfo;
            ((TextView) findViewById(R.id.version_name)).setText(this.mUpdateInfo.getVersionName());
            ((TextView) findViewById(R.id.size)).setText(Utils.getSizeText(this.mUpdateInfo.size));
            ((TextView) findViewById(R.id.description)).setText(this.mUpdateInfo.description);

            View btnLeft = findViewById(R.id.btn_left);
            btnLeft.setOnClickListener(this);
            btnRight = findViewById(R.id.btn_right);
            btnRight.setOnClickListener(this);

            // force == 1 removes the left button, leaving only the download action.
            if (mUpdateInfo.force == 1) {
                btnLeft.setVisibility(View.GONE);
                setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // Returning true consumes Back, so the dialog is not cancelled;
                            // instead, every tracked activity is finished.
                            ActivityManager.getInstance().finishAllActivity();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public void onClick(View v) {
            // A null view has no id to switch on.
            if (v == null) {
                return;
            }

            // Drops clicks that come too quickly after the previous one, so one tap does not queue
            // the download twice.
            if (Utils.isFastClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.btn_left:
                    dismiss();
                    break;
                case R.id.btn_right:
                    // A finished entry is installed straight from its local path without going
                    // through the service.
                    DownloadEntry entry = mUpdateInfo.getDownloadEntry();
                    // state 4: download finished
                    if (entry.state == 4) {
                        // 如果已经下载完成，直接安装
                        Utils.installPackage(mActivity.getApplicationContext(), entry.localPath);
                        break;
                    }

                    // If the service is not bound yet, the click is ignored and the dialog stays
                    // open.
                    if (mDownloadService == null) {
                        break;
                    }

                    try {
                        Intent intent;

                        // download : add task
                        entry.id = mDownloadService.download(entry, null);

                        // notification
                        Parcel p = Parcel.obtain();
                        // Serializes the update info to raw bytes through a Parcel and ships them
                        // as a byte-array extra, so the receiver can rebuild it later; the parcel
                        // is recycled once its bytes have been taken.
                        mUpdateInfo.writeToParcel(p);
                        p.setDataPosition(0);
                        intent = new Intent(
                                mActivity.getApplicationContext(),
                                UpdateReceiver.class);
                        intent.putExtra("extra_data", p.marshall());
                        p.recycle();
                        final PendingIntent notifyIntent = PendingIntent.getBroadcast(
                                mActivity.getApplicationContext(),
                                0,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE);
                        mDownloadService.setNotifyEnable(
                                entry,
                                true,
                                mUpdateInfo.getVersionName(),
                                notifyIntent);

                        // Built from the same intent and request code as the notification intent,
                        // so stopping the task sends the same broadcast to UpdateReceiver.
                        final PendingIntent stopIntent = PendingIntent.getBroadcast(
                                mActivity.getApplicationContext(),
                                0,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE);
                        mDownloadService.setTaskDownIntent(
                                entry,
                                stopIntent);

                        // toast
                        Utils.showToast(
                                mActivity.getApplicationContext(),
                                mActivity.getApplicationContext()
                                        .getString(
                                                R.string.download_service_state_downloading,
                                                mUpdateInfo.getVersionName())
                        );

                    } catch (RemoteException e) {
                        // keep the dialog open so the user can try again
                        break;
                    }
                    // A forced update keeps the dialog up after the download starts, while an
                    // optional one closes it; a RemoteException never reaches this line, so the
                    // dialog stays open.
                    if (mUpdateInfo.force == 0) {
                        dismiss();
                    }
                    break;
            }
        }
    }
}
