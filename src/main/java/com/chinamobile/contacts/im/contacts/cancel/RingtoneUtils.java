/*
 * Helps pick and assign contact ringtones: builds the system picker intent, turns the chosen Uri
 * into the string stored per contact, and writes it for many contacts in a background task.
 * RingtoneSetTask closes the ContactsObserver and shows a non-cancelable progress dialog before
 * the writes, then dismisses the dialog, reopens the observer after 500 ms, triggers it and shows
 * the optional toast.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.view.ProgressDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RingtoneUtils {
	
	public static Intent createRingtonePickerIntent(String defaultKey) {
		Intent in = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		in.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
	    in.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
	    in.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
	    // A null key preselects the system default ringtone; otherwise the stored string is parsed
	    // back into a Uri.
	    Uri defaultUri = defaultKey != null
	    		? Uri.parse(defaultKey)
	    		: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		in.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, defaultUri);
		return in;
	}
	
	public static String uriToString(Uri uri) {
		// Null and the picker's Default entry both map to null, so choosing Default stores no
		// explicit ringtone.
		return uri == null || RingtoneManager.isDefault(uri) ? null : uri.toString();
	}
	
	public static void setRingtoneForContacts(String uri, List<Integer> ids) {
		for (Integer id : ids) {
            // Every id is saved with contact type 0.
            setRingtone(uri, id, 0);
        }
	}
	
	public static void setRingtone(String uri, int contactId, int contactType) {
		ContactAccessor.getInstance().saveRingtone(contactId, contactType, uri);
	}
	
	public static Ringtone getRingtone(Context context, Uri uri) {
		return uri == null ? null : RingtoneManager.getRingtone(context, uri);
	}
	
	public static class RingtoneSetTask extends MainExecutorTask {
		
		private Dialog progressDialog;
		private Context context;
		private String ringtoneUri;
		private List<Integer> contactIds;
		private Toast toast;

		@Override
		protected Object doInBackground(Object[] params) {
			return setRingtoneInBackground((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishTask((Void) result);
		}
		
		public RingtoneSetTask(Context context, String uri, List<Integer> contactIds, Toast tip) {
			this.contactIds = contactIds;
			this.ringtoneUri = uri;
			this.context = context;
			this.toast = tip;
		}

		protected void finishTask(Void result) {
			super.onPostExecute(result);
			// Reopens the observer closed in onPreExecute; the dismiss below needs the dialog that
			// onPreExecute created.
			ContactsObserver.getInstance().reopenAfter(500L);
			ContactsObserver.getInstance().triggerImmediate();
			progressDialog.dismiss();
			if (toast != null) {
				toast.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ContactsObserver.getInstance().close();
			progressDialog = new ProgressDialog(context, "正在设置铃声...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		protected Void setRingtoneInBackground(Void... p) {
			setRingtoneForContacts(ringtoneUri, contactIds);
			return null;
		}

	}
	
	/**
	 * Counts each string, null included, and returns one with the highest count, e.g.
	 * ["a","b","a"] gives "a"; an empty list returns null.
	 */
	public static String mostFrequent(List<String> arr) {  
        HashMap<String, Integer> map = new HashMap<String, Integer>();  
        for (int i = 0; i < arr.size(); i++) {  
            String element = arr.get(i);  
            Integer count = map.get(element);  
            map.put(element, count == null ? 1 : count + 1);    
        }  
         
        String key = null;  
        int value = 0;  
        for (Map.Entry<String, Integer> entry : map.entrySet()) {  
            // The strict comparison keeps the first entry reached at the top count, so ties go to
            // whichever key the HashMap iterates first.
            if (entry.getValue() > value) {  
                key = entry.getKey();  
                value = entry.getValue();  
            }  
        }  
        return key;  
    } 

}
