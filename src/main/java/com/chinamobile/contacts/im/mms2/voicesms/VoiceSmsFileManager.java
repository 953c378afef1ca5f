/*
 * Drives a voice message from download to playback. downloadWithToken asks the SDK loader for the
 * message file, records progress through VoiceSmsDbHelper (state 3 at begin, 1 with path and
 * duration on success, 2 on error) and reports to a VoiceSmsDownloadCallback. downloadingPhones
 * stops the same msgId from starting twice while a download runs. Playback is handed to
 * VoiceSmsService by an intent carrying the stored path, and the read flag, duration text and
 * error texts are read back from the same table.
 */
package com.chinamobile.contacts.im.mms2.voicesms;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.jaldedor.vvmsdk.keep.FileDownloadListener;
import com.jaldedor.vvmsdk.keep.FileLoader;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.VoiceFileManager;

import java.util.HashMap;

public final class VoiceSmsFileManager {
	private static VoiceSmsFileManager instance;
	/**
	 * Built once together with instance from the application context; every loader comes from it.
	 */
	private static VoiceFileManager fileManager;
	private HashMap<String, FileLoader> loaders;
	/**
	 * Keyed by msgId with the phone number as value; an entry lives from the start of a download
	 * until onResult succeeds or onErr runs.
	 */
	private HashMap<String, String> downloadingPhones = new HashMap<String, String>();

	private VoiceSmsFileManager() {

	}

	public static VoiceSmsFileManager getInstance() {
		if (instance == null) {
			instance = new VoiceSmsFileManager();
			fileManager = SDK.createSDKInstance(App.getAppContext())
					.createFileManager();
		}
		return instance;
	}

	/**
	 * True only for download_state 1; no row (0), failure (2) or a running download (3) all give
	 * false.
	 */
	public boolean isDownloaded(String msgId) {
		VoiceSmsDbHelper dbHelper = VoiceSmsDbHelper.getInstance();
		return (dbHelper.getDownloadState(msgId) == 1);
	}

	public void downloadVoice(String phoneNum, String msgId,
			final VoiceSmsDownloadCallback callback) {
		String userName = VoiceSmsBindManager.getInstance().getToken();
		this.downloadWithToken(phoneNum, userName, msgId, callback);
	}

	public void downloadWithToken(String phoneNum, String token, final String msgId,
			final VoiceSmsDownloadCallback callback) {
		if (loaders == null) {
			loaders = new HashMap<String, FileLoader>();
		}

		final FileLoader loader = fileManager.createLoader(token, phoneNum,
				msgId);
		LogUtils.info("jdoe-VoiceSmsFileManager","methord: download ,phoneNum = " + phoneNum + ", token = " + token + ", msgId = " + msgId);
		VoiceSmsDbHelper dbHelper = VoiceSmsDbHelper.getInstance();
		// 3: already downloading
		if (dbHelper.getDownloadState(msgId) == 3
				|| this.downloadingPhones.containsKey(msgId)) {
			LogUtils.info("jdoe-VoiceSmsFileManager","methord: download ,Voice file is downloading.  msgId = " + msgId);
			return;
		}

		// Marked before load, so a second call during the download returns early even before
		// onBegin has written state 3.
		this.downloadingPhones.put(msgId, phoneNum);

		loader.load(new FileDownloadListener() {

			@Override
			public void onResult(String filePath, String path, int errorCode) {
				// Any nonzero code takes the failure path: no entity is saved and the row, if one
				// exists, becomes state 2.
				if (errorCode != 0) {
					onErr(errorCode);
					return;
				}
				// The second argument, path, is the file used for the duration, the stored row and
				// the callback; filePath is not used.
				int time = readDuration(path);
				VoiceSmsEntity voiceSmsEntity = new VoiceSmsEntity();
				voiceSmsEntity.setId(msgId);
				voiceSmsEntity.setPhone(LoginPrefs.getMobile(App
						.getAppContext()));
				// Saving replaces the state-3 row from onBegin and sets read_state back to 0.
				voiceSmsEntity.setState(1);
				voiceSmsEntity.setFilePath(path);
				voiceSmsEntity.setDuration(time);
				VoiceSmsDbHelper dbHelper = VoiceSmsDbHelper.getInstance();
				dbHelper.saveEntity(voiceSmsEntity);
				callback.onSucceed(msgId, path, time);
				// The guard entry is removed only after onSucceed returns, so a new download for
				// the same msgId started inside that callback returns early.
				downloadingPhones.remove(msgId);
				LogUtils.info("jdoe-VoiceSmsFileManager","methord: download ,下载成功 ： " + msgId + ", path = " + path + ", time = " + time);
			}

			@Override
			public void onProgress(String filePath, long bytesLoad) {
			    LogUtils.info("jdoe-VoiceSmsFileManager","methord: download ,留言ID ： " + msgId + ", progress = " + bytesLoad);
			}

			@Override
			public void onErr(int errCode) {
				callback.onFailed(errCode);
				VoiceSmsDbHelper dbHelper = VoiceSmsDbHelper.getInstance();
				// Updates an existing row only; if onBegin never ran there is no row and
				// getDownloadState stays 0.
				dbHelper.updateDownloadState(msgId, 2);
				downloadingPhones.remove(msgId);
				LogUtils.info("jdoe-VoiceSmsFileManager","methord: download ,onErr code = " + errCode);
			}

			@Override
			public void onBegin(String filePath, long size) {
			    LogUtils.info("jdoe-VoiceSmsFileManager","methord: download ,begin downloading msgId = " + msgId + ", size = " + size);
				VoiceSmsEntity voiceSmsEntity = new VoiceSmsEntity();
				voiceSmsEntity.setId(msgId);
				voiceSmsEntity.setPhone(LoginPrefs.getMobile(App
						.getAppContext()));
				// While this state-3 row stands, later downloadWithToken calls for the msgId
				// return early.
				voiceSmsEntity.setState(3);
				VoiceSmsDbHelper dbHelper = VoiceSmsDbHelper.getInstance();
				dbHelper.saveEntity(voiceSmsEntity);
			}
		});
	}

	/** The recording's length in seconds, 0 where the file tells none. */
	private static int readDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			retriever.release();
			// Integer division truncates: 65400 ms gives 65.
			return Integer.parseInt(ms) / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	public void startVoicePlayback(Context context, String voiceId,
			String msgId) {
		VoiceSmsDbHelper dbHelper = VoiceSmsDbHelper.getInstance();
		// Marked read before the path lookup and service start, so the message counts as read even
		// if the file then cannot be played.
		dbHelper.updateReadState(voiceId, 1);
		String path = dbHelper.getFilePath(voiceId);
		Intent intent = new Intent(context, VoiceSmsService.class);
		intent.putExtra("voice_id", voiceId);
		intent.putExtra("msg_id", msgId);
		intent.putExtra("path", path);
		// VoiceSmsService reads these three extras; an empty path makes it show a file-not-found
		// toast.
		context.startService(intent);
	}

	public void stopVoicePlayback(Context context) {
		context.stopService(new Intent(context, VoiceSmsService.class));
	}
	
	public String getDurationText(String voiceId) {
		VoiceSmsDbHelper dbHelper = VoiceSmsDbHelper.getInstance();
		long duration = dbHelper.getDuration(voiceId);
		return formatSeconds(duration);
	}

	/**
	 * Plain seconds with a 秒 suffix, e.g. 65 becomes "65秒"; there is no minute split.
	 */
	public String formatSeconds(long duration) {
		return duration + "秒";
	}

	public boolean isRead(String voiceId) {
		VoiceSmsDbHelper helper = VoiceSmsDbHelper.getInstance();
		return 1 == helper.getReadState(voiceId);
	}

	/**
	 * Codes not listed keep the default text asking the user to log in with the receiving number.
	 */
	public String getErrorMessage(int code) {
		String msg = "请登录接收该留言的号码";
		switch (code) {
		case 40:
			msg = "检测不到SD卡或SD卡读写异常";
			break;
		case 51:
			msg = "请检查网路";
			break;
		case 98:
			msg = " 其他行为异常";
			break;
		case 99:
			msg = "该下载已取消";
			break;
		case 35:
			msg = "没有该条留言";
			break;
		case 36:
			msg = "留言已删除";
			break;
		}
		return msg;
	}

	/**
	 * time is the duration in whole seconds.
	 */
	public interface VoiceSmsDownloadCallback {
		public void onSucceed(String msgId, String path, int time);
		public void onFailed(int errCode);
	}
}
