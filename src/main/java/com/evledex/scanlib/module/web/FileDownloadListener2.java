/*
 * Handles WebView download requests by asking the user to confirm and then giving the URL to
 * whatever app handles ACTION_VIEW, instead of downloading inside this app. Each request is logged
 * with its user agent, content disposition, MIME type and length before anything else happens.
 */
package com.evledex.scanlib.module.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.evledex.scanlib.R;
import com.evledex.scanlib.util.Logger2;
import com.evledex.scanlib.view.CustomDialog;

public class FileDownloadListener2 implements DownloadListener {

    private Activity activity;

    public FileDownloadListener2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Logger2.info("发现下载文件url：" + url + "\n"
                + "userAgent:" + userAgent + "\n"
                + "contentDisposition:" + contentDisposition + "\n"
                + "mimeType:" + mimetype + "\n"
                + "contentLength:" + contentLength);

        // The dialog is shown only for a live, non-finishing activity and a non-empty URL; any
        // other request is logged and then dropped.
        if (null != activity && !activity.isFinishing() && !TextUtils.isEmpty(url)) {
            CustomDialog.CustomDialogBuilder customBuilder = new CustomDialog.CustomDialogBuilder(activity);
            customBuilder.setMessage(R.string.sc_down_file_tip);
            // Touching outside the dialog does not close it, so the user has to choose download or
            // cancel.
            customBuilder.setCanceledOnTouchOutside(false);
            customBuilder.setTitle(R.string.sc_common_tip);
            customBuilder.setPositiveButton(R.string.sc_common_download,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the bare URL goes to the viewer; the user agent, content
                            // disposition and MIME type are used only for logging.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // ActivityNotFoundException is thrown when no app handles the URL;
                            // it is logged and the dialog simply closes.
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Logger2.info("No app can open url: " + url);
                            }
                        }
                    });

            // The cancel button has no listener of its own, so no extra action follows a cancel.
            customBuilder.setNegativeButton(R.string.sc_common_cancel, null);
            customBuilder.create().show();
        }
    }
}
