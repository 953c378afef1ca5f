/*
 * Handles the download-complete broadcast by opening the finished file as an APK install request.
 * It resolves the file through DownloadManager using the id carried by the intent and starts the
 * system installer on it.
 */
package com.chinamobile.contacts.im.aoe;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinamobile.contacts.im.utils.Logger2;

/**
 * 下载完Apk后自动打开并安装Apk
 */
public class AoeDownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// A value of -1 means the intent carried no id, so such broadcasts are ignored.
			long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Logger2.debug("wxp", "download complete id = " + downloadApkId);
			if (downloadApkId != -1) {
				DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Intent install = new Intent(Intent.ACTION_VIEW);
				Uri downloadFileUri = downloadManager.getUriForDownloadedFile(downloadApkId);
				if (downloadFileUri == null) {
					return;
				}
				// Required because a receiver's context is not an activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
				context.startActivity(install);
			}
		}
	}
}
