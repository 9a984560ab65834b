/*
 * Checks for an app update, offers it and installs it. checkUpdate records whether the user asked
 * and has the presenter fetch the info, which comes back through setUpdateInfo; that opens the
 * dialog or, for a manual check, shows a toast. Confirming starts a background thread that streams
 * the file to the app's external files folder while broadcasting progress, then hands the file to
 * the package installer on the main thread.
 */
package com.mitevel.xiaodian.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mitevel.xiaodian.bean.UpdateInfo;
import com.mitevel.xiaodian.constant.BroadCastConstant;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.mvp.presenter.UpdateManagerPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.UpdateManagerPresenterImpl;
import com.mitevel.xiaodian.mvp.view.UpdateManagerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.quasavex.xiaodianone.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App update: asks the server (User.getVersion) for the newest version and, when it differs from
 * the installed one, offers it in a dialog. The download reports its progress with the broadcast
 * DOWNLOAD_APK_UPDATE_PROGRESS (long extras current, total; current == total ends it) and then
 * opens the installer. "Already the newest" is shown only for a check the user asked for.
 */
public class UpdateManager implements UpdateManagerView {

    private static final String APK_NAME = "xiaodian.apk";

    private Context mContext;
    private UpdateManagerPresenter presenter;
    /**
     * Read later by setUpdateInfo, so with overlapping checks the last checkUpdate call decides
     * whether the toast appears.
     */
    private boolean isManual;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        mContext = context;
        presenter = new UpdateManagerPresenterImpl(context, this);
    }

    public void checkUpdate(boolean isManual) {
        this.isManual = isManual;
        presenter.getUpdateInfo();
    }

    @Override
    public void setUpdateInfo(UpdateInfo updateInfo) {
        // Any difference in version name counts, not only a newer one; a null info or an empty url
        // counts as no update.
        if (updateInfo != null && !StringUtils.isEmpty(updateInfo.url)
                && !TextUtils.equals(AppUtils.getAppVersionName(mContext), updateInfo.version_name)) {
            showUpdateDialog(updateInfo);
        } else if (isManual) {
            ToastUtils.showMessage("当前已是最新版本");
        }
    }

    private void showUpdateDialog(final UpdateInfo updateInfo) {
        // Only isForced == 1 forces: the dialog then can't be cancelled and has no cancel button,
        // leaving only the download button.
        final boolean forced = updateInfo.isForced == 1;
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.setTitle("发现新版本 " + updateInfo.version_name)
                .setMessage(updateInfo.msg)
                .setCancelable(!forced)
                .setVisibleNegativeButton(!forced)
                .setNegativeButton(R.string.btn_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                        downloadApk(updateInfo.url);
                    }
                });
        dialog.show();
    }

    private void downloadApk(final String url) {
        final Context appContext = mContext.getApplicationContext();
        // The name is fixed, so each download overwrites the previous file.
        final File apk = new File(appContext.getExternalFilesDir(null), APK_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(appContext, url, apk);
                    // The install runs on the main thread through handler, only after the file is
                    // fully written.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(appContext, apk);
                        }
                    });
                } catch (IOException e) {
                    // A failure broadcasts 0 of 0, which meets current == total, so listeners end
                    // their progress as on success; ToastUtils moves the toast to the main thread.
                    sendProgress(appContext, 0, 0);
                    ToastUtils.showMessage("下载失败");
                }
            }
        }).start();
    }

    /**
     * A non-2xx status is thrown as IOException and so ends in the failure path of downloadApk.
     */
    private static void download(Context context, String url, File apk) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            // contentLength is -1 when the server sends no length; then no progress is broadcast
            // before the end.
            long total = body.contentLength();
            long current = 0;
            int percent = -1;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // Broadcasts only when the whole percent changes and the end isn't reached,
                    // e.g. with total 200000 and 8192-byte reads the first read sends 4% and the
                    // second 8%; a read that keeps the same percent sends nothing.
                    if (total > 0 && current < total && (int) (100 * current / total) != percent) {
                        percent = (int) (100 * current / total);
                        sendProgress(context, current, total);
                    }
                }
            } finally {
                out.close();
            }
            // The final broadcast has current equal to total, which marks the end for listeners
            // even with an unknown length.
            sendProgress(context, current, current);
        } finally {
            response.close();
        }
    }

    private static void sendProgress(Context context, long current, long total) {
        Intent intent = new Intent(BroadCastConstant.DOWNLOAD_APK_UPDATE_PROGRESS);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("current", current);
        intent.putExtra("total", total);
        context.sendBroadcast(intent);
    }

    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Needed because the context here is the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
