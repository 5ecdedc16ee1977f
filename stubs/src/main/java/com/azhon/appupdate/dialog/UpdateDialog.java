// A small stand-in for the AppUpdate 2.x library's UpdateDialog (com.azhon.appupdate), written
// from this app's callers: shows the new version and its description with an update button and,
// unless the update is forced, a "later" button. A forced update keeps the dialog open, shows the
// download progress and then offers to install.
package com.azhon.appupdate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;

import java.io.File;

/**
 * Builds its views in code with fixed Chinese texts, a plain white panel and no picture, unlike
 * the library's dialog, which comes from its own layout and can show a configured image. A forced
 * update keeps the dialog open and reuses the update button for progress and install.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private final DownloadManager manager;
    private final boolean forced;
    private final ProgressBar progressBar;
    private final Button update;
    private final Button later;
    private File apk;

    public UpdateDialog(Context context) {
        super(context);
        manager = DownloadManager.getInstance();
        UpdateConfiguration config = manager.getConfiguration();
        forced = config.isForcedUpgrade();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(!forced);
        setCanceledOnTouchOutside(false);

        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("发现新版本 v" + manager.getApkVersionName());
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);
        TextView description = new TextView(context);
        description.setText(manager.getApkDescription());
        description.setTextColor(Color.DKGRAY);
        description.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(description);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar);
        LinearLayout buttons = new LinearLayout(context);
        later = new Button(context);
        later.setText("以后再说");
        later.setVisibility(forced ? View.GONE : View.VISIBLE);
        later.setOnClickListener(this);
        buttons.addView(later, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        update = new Button(context);
        update.setText("立即更新");
        if (config.getDialogButtonColor() != -1) {
            update.setBackgroundColor(config.getDialogButtonColor());
            update.setTextColor(Color.WHITE);
        }
        update.setOnClickListener(this);
        buttons.addView(update, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == later) {
            dismiss();
        } else if (apk != null) {
            DownloadManager.installApk(getContext(), apk);
        } else if (forced) {
            update.setEnabled(false);
            update.setText("正在下载");
            progressBar.setVisibility(View.VISIBLE);
            manager.startDownload();
        } else {
            dismiss();
            manager.startDownload();
        }
    }

    /** Progress of the download started from this dialog. */
    public void onDownloading(int max, int progress) {
        progressBar.setIndeterminate(max <= 0);
        progressBar.setMax(Math.max(max, 1));
        progressBar.setProgress(progress);
    }

    /** After the download, a forced update's button installs the file. */
    public void onDone(File apk) {
        this.apk = apk;
        update.setEnabled(true);
        update.setText("点击安装");
    }

    public void onError() {
        update.setEnabled(true);
        update.setText("立即更新");
    }
}
