/*
 * Shows a non-cancelable update dialog and, on confirm, starts a system DownloadManager download
 * of the new APK. showUpdateDialog builds and shows the dialog, then swaps in a custom layout. Its
 * yes button closes the dialog and calls dowloadAPK; its no button only closes it. dowloadAPK
 * makes sure the target directory exists, queues the download with a completion notification, and
 * reports failures with a toast.
 */
package com.example.duola.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.example.duola.FilePaths;
import com.example.duola.R;
import com.galrario.struct.ProjectApplication;

import java.io.File;

public class ToastUpdate {

    /**
     * 自定义dialog
     */
    public static void showUpdateDialog(Activity context, String apkurl) {
        Log.e("更新更新", "更新更新___");
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        dialog.setCancelable(false);// 表示不能通过点击外围使对话框消失
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show(), so the custom layout replaces the content the dialog installs when
        // first shown. The button lookups below depend on this layout.
        window.setContentView(R.layout.layout_custom_dialog);
        TextView ok = (TextView) window.findViewById(R.id.tv_dialog_yes);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                dowloadAPK(apkurl, context);
            }
        });
        TextView cancel = (TextView) window.findViewById(R.id.tv_dialog_no);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * 下载APK
     */
    @SuppressLint("NewApi")
    private static void dowloadAPK(String url, Activity context) {
        String path = FilePaths.APK_PATH;
        Log.e("URLRLR", url + "___");
        // A null path, or a null or empty url, skips the download and shows the
        // storage-unavailable toast, even when only the url is missing.
        if (path != null && url != null && url.length() > 0) {
            try {
                File f = new File(path);
                if (!f.exists()) {
                    // Creates any missing parent directories as well.
                    f.mkdirs();
                }
                // Stored in a static field on ProjectApplication, so this manager instance is
                // reachable outside this method.
                ProjectApplication.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // 允许在移动网络和WiFi下下载
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);

                request.setTitle("朵拉E洗.apk");
                // The file name is fixed, so every download targets the same file inside APK_PATH.
                request.setDestinationUri(Uri.fromFile(new File(path, "朵拉E洗.apk")));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // 开始执行下载任务
                ProjectApplication.downloadManager.enqueue(request);

            } catch (Exception e1) {
                // Any exception while building or queuing the request ends here with a failure
                // toast. Errors during the download itself happen asynchronously in the system
                // service and are not caught here.
                e1.printStackTrace();
                Toast.makeText(context, "文件下载失败", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
        }
    }
}
