/*
 * Downloads a file from a URL on a background thread into name.mp3 under a fixed external-storage
 * folder, and reports to a Handler. doInBackground creates the folder, recreates an empty target
 * file, then copies the response in 4 KB chunks while flag stays true. When the task is started
 * with true, it also posts the percentage as msg.obj. onPostExecute runs on the UI thread, resets
 * the counters, and posts -2 for a non-empty file or -3 plus a timeout toast otherwise. Clearing
 * flag stops the copy after the current chunk, and the partial file is still returned.
 */
package com.chinamobile.contacts.im.ringtone.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<Boolean, Integer, File> {
	private Context mContext;
	private String name;
	private String uri;
	private File mApkFile;
	private String filePath = Environment.getExternalStorageDirectory() + "/M_cloud/DownFile/";
	private Handler mHandler;
	/**
	 * Starts at 1 so the percentage division has a nonzero divisor before the content length is
	 * read; onPostExecute resets it to 1 after each run.
	 */
	private int max = 1;
	private int count = 0;
	private boolean flag = true;
	private Boolean isForceUpgrade;

	/**
	 * @param context
	 * @param name 下载文件名
	 * @param uri 下载mp3的uri
	 * @param handler
	 */
	public DownloadTask(Context context, String name, String uri, Handler handler) {
		this.mContext = context;
		this.name = name;
		this.uri = uri;
		this.mHandler = handler;
		// 彩铃文件下载在DownFile文件夹下
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	protected File doInBackground(Boolean... params) {
		if (isCancelled()) {
			return null;
		}
		try {
			// Only the first Boolean is read; true turns on progress messages to the Handler.
			isForceUpgrade = params[0];
			createFloder();
			mApkFile = new File(filePath + name + ".mp3");
			// Deleting before creating means each run starts from an empty file rather than
			// appending to an earlier download.
			mApkFile.delete();
			mApkFile.createNewFile();
			
			if (!mApkFile.canWrite()) {
				return null;
			}
			URL url = new URL(uri);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(20 * 1000);
			connection.connect();
			InputStream in = null;
			OutputStream out = null;
			try {
				in = connection.getInputStream();
				out = new FileOutputStream(mApkFile);
				max = connection.getContentLength();
				// 获取文件大小  
				byte[] buffer = new byte[4 * 1024];
				int read = 0;
				while ((read = in.read(buffer)) != -1 && flag) {
					out.write(buffer, 0, read);
					count += read;
					// 取余
					if (count * 100 / (max) % 5 == 0) {
						//强制更新才提示更新的进度
						int progress = count * 100 / (max);
						if (isForceUpgrade && mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.obj = progress;
							mHandler.sendMessage(msg);
						}
					}
				}
				out.flush();
			} finally {
				if (out != null) {
					out.close();
				}
				connection.disconnect();
			}
			return mApkFile;
		} catch (MalformedURLException e) {
			LogUtils.e("downloadtimeout", "MalformedURLException");
			e.fillInStackTrace();
		} catch (IOException e) {
			LogUtils.e("downloadtimeout", "MalformedURLException");
			e.fillInStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(File apkFile) {
		super.onPostExecute(apkFile);
		LogUtils.e("downloadtimeout", "isCancelled");
		if (!isCancelled()) {
			count = 0;
			max = 1;
			try {
				if (apkFile != null && mApkFile != null && mApkFile.length() > 0) {
					mApkFile.renameTo(new File(filePath + name + ".mp3"));
					// No null check on mHandler here, unlike the progress messages; any exception
					// is caught below and only printed.
					Message msg = mHandler.obtainMessage();
					msg.obj = -2;
					mHandler.sendMessage(msg);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.obj = -3;
					mHandler.sendMessage(msg);
					BaseToast.makeText(mContext, "网络连接超时", 0).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 创建下载目录filePath
	 */
	private void createFloder() throws SecurityException {
		File file = new File(filePath);
		if (!file.isDirectory()) {
			// 创建目录
			file.mkdirs();
		}
	}

}
