/*
 * Shows a two-button dialog with the message from the AppVersion singleton. The positive button
 * passes the APK URL to download, which rejects a blank URL with a toast and otherwise enqueues a
 * DownloadManager request that saves the file in the public Downloads folder. The context must be
 * able to host a dialog.
 */
package com.velvetro.smartfanmi.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.velvetro.smartfanmi.manager.AppVersion;

/**
 * Offers the version in AppVersion and, when accepted, downloads its APK with the system download
 * manager, whose notification installs it.
 */
public class UpdateChecker {
    private final Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void checkUpdateInfo() {
        final AppVersion version = AppVersion.getInstance();
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(version.getUpdateMessage())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is read from the singleton when the button is pressed, not when
                        // the dialog was built.
                        download(version.getApkUrl());
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download(String url) {
        // A null, empty or blank URL stops here, so no request is built without an address.
        if (StringUtils.isEmptyOrNull(url)) {
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("应用更新");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name is fixed, so every update download targets the same name in Downloads.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "smartfanmi.apk");
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(request);
    }
}
