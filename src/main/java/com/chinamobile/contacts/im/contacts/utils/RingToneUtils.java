/*
 * Builds the system ringtone picker request, turns the picked URI into the string to store, and
 * writes that string to raw contacts through ContactAccessor. Bulk writes can run in
 * SaveRingToneTask, which closes ContactsObserver and shows a non-cancelable progress dialog for
 * the whole save, then reopens the observer and forces a refresh. A null stored value stands for
 * the default ringtone, both when opening the picker and when reading its result.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.List;

/**
 * 铃声选择与保存工具。
 */
public class RingToneUtils {

	/**
	 * 创建铃声选择器的Intent
	 */
	public static Intent createPickRingToneIntent(String defaultRingtone) {
		// The picker offers a "default" entry but no "silent" entry. It preselects the stored
		// ringtone, or the system default ringtone when none is stored.
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				defaultRingtone != null ? Uri.parse(defaultRingtone) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		return intent;
	}
	
	/**
	 * 解析选择好的铃声
	 */
	public static String getPickedRingTone(Uri ringtoneUri) {
		// Both a missing result and a choice of the "default" entry map to null, so the default is
		// never stored as a URI string.
		if(ringtoneUri != null && !RingtoneManager.isDefault(ringtoneUri)){
			return ringtoneUri.toString();
		}else{
			return null;
		}
	}
	
	
	/**
	 * Each id in the list is written in turn with UserUri 0, on the calling thread.
	 */
	public static void saveRingToneData(String ringtone, List<Integer> rawContactIds){
		for (Integer rawContactId : rawContactIds) {
			saveRingToneData(ringtone, rawContactId, 0);
		}

	}
	public static void saveRingToneData(String ringtone, int rawContactId, int UserUri) {
		ContactAccessor.getInstance().saveRingtone(rawContactId, UserUri, ringtone);
	}
	
	/**
	 * Must be started from the UI thread, because onPreExecute builds and shows a dialog. The same
	 * context, ringtone and id list are used for the whole run.
	 */
	public static class SaveRingToneTask extends AsyncTask<Void, Integer, Void> {

		private Context context;

		private List<Integer> rawContactIds;

		private String ringTone;

		private Toast finishToast;

		private Dialog waittingDialog;

		public SaveRingToneTask(Context context, String ringTone, List<Integer> rawContactIds, Toast finishToast) {
			super();
			this.rawContactIds = rawContactIds;
			this.ringTone = ringTone;
			this.context = context;
			this.finishToast = finishToast;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The observer is closed in onPreExecute and reopened here, so it stays off while all
			// the writes run. It is reopened with a 500 ms delay and then triggered at once.
			ContactsObserver.getInstance().reopenAfter(500L);
            ContactsObserver.getInstance().triggerImmediate();
			waittingDialog.dismiss();
			if (finishToast != null) {
				finishToast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The observer is closed before any write starts. The dialog cannot be cancelled, so
			// the user waits until onPostExecute dismisses it.
			ContactsObserver.getInstance().close();
			waittingDialog = new ProgressDialog(context, "正在设置铃声...");
			waittingDialog.setCancelable(false);
			waittingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// All ids are written one by one through the list overload. No progress is published.
			saveRingToneData(ringTone, rawContactIds);
			return null;
		}
	}
	
	/**
	 * 获取铃声播放器。注意，使用完毕后要调用 stop()
	 * @param context
	 * @param ringToneUri
	 * @return
	 */
	public static Ringtone getRingTone(Context context, Uri ringToneUri){
		// Returns null for a null URI; otherwise the lookup is left to RingtoneManager.
		if(ringToneUri != null){
			return RingtoneManager.getRingtone(context, ringToneUri);
		}else{
			return null;
		}
	}
}
