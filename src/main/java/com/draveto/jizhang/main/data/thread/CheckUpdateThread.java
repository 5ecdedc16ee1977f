/*
 * Runs the update check on its own thread: it posts the package name and version code to the
 * update API, parses the reply into an UpdateBean and, when an update is offered, copies its info
 * into an UpdateInfo. The callback gets onTaskStarted first and onTaskDone last, both on this
 * worker thread, so callers must switch threads before touching views.
 */
package com.draveto.jizhang.main.data.thread;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.draveto.jizhang.Common;
import com.draveto.jizhang.Config;
import com.draveto.jizhang.main.data.model.TaskResult;
import com.draveto.jizhang.main.data.model.UpdateBean;
import com.draveto.jizhang.main.data.model.UpdateInfo;
import com.draveto.jizhang.util.GsonUtil;
import com.draveto.jizhang.util.okhttp.OkHttpManager;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the update server whether a newer version exists. mode 0: this is the latest, 1: a new
 * version, described by the UpdateInfo.
 */
public class CheckUpdateThread extends Thread {

    private final Context mContext;
    private final CallBack mCallBack;

    public CheckUpdateThread(Context context, CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        mCallBack.onTaskStarted();
        TaskResult taskResult = new TaskResult();
        int mode = 0;
        UpdateInfo updateInfo = null;
        Request request = new Request.Builder()
                .url(Config.getUpdateApi())
                .post(new FormBody.Builder()
                        .add("pack_name", mContext.getPackageName())
                        .add("version", AppUtils.getAppVersionCode() + "")
                        .build())
                .build();
        // Try-with-resources closes the response even when parsing fails; any exception, whether a
        // network error or a reply that does not parse, ends up as STATUS_CODE_CONNECT_ERROR.
        try (Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
            UpdateBean updateBean = GsonUtil.getGson().fromJson(response.body().string(), UpdateBean.class);
            // Success is set before the update flag is read, so a reply saying no update still
            // reports success, with mode 0 and a null UpdateInfo.
            taskResult.statusCode = Common.STATUS_CODE_SUCCESS;
            if (updateBean.getUpdate() == 1) {
                mode = 1;
                UpdateBean.InfoBean info = updateBean.getInfo();
                updateInfo = new UpdateInfo();
                updateInfo.versionName = info.getNew_version();
                updateInfo.url = info.getUrl();
                updateInfo.size = info.getSize();
                updateInfo.description = info.getDesc();
                updateInfo.force = info.getForce();
            }
        } catch (Exception e) {
            taskResult.statusCode = Common.STATUS_CODE_CONNECT_ERROR;
        }
        // Always reached: on failure mode stays 0 and updateInfo null, so callers must check
        // statusCode before trusting mode.
        mCallBack.onTaskDone(taskResult, mode, updateInfo);
    }

    public interface CallBack {
        void onTaskStarted();

        void onTaskDone(TaskResult taskResult, int mode, UpdateInfo updateInfo);
    }
}
