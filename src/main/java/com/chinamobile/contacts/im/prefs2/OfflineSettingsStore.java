/*
 * Counts arbitrary string keys in the new_offline_setting preferences file, storing each count as
 * a decimal string. getAll exposes every entry, and clearAll empties the file and deletes its XML.
 */
package com.chinamobile.contacts.im.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.prefs.PrefsHelper;
import com.chinamobile.contacts.im.utils.Logger2;

import java.io.File;
import java.util.HashMap;

public class OfflineSettingsStore {

	private SharedPreferences prefs;
	private Context context;

	public SharedPreferences getPrefs(Context context) {
		SharedPreferences prefs = PrefsHelper.openPreferences(context,
				"new_offline_setting");
		return prefs;
	}

	public OfflineSettingsStore(Context context) {
		this.context = context;
		this.prefs = getPrefs(context);
	}
	
	// 动态key自增操作
	public void incrementCount(String key){
		try {
			Logger2.error("offline", key);
			// A stored "41" is read as 41 and "42" is written back. Text that is not an int, or is
			// out of int range, throws, and the stored value stays unchanged.
			int current = (int) Integer.valueOf(this.prefs.getString(key, "0"));
            int next = current + 1;
            PrefsHelper.applyOrCommit(this.prefs.edit().putString(key,  next+""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	public HashMap<String, ?> getAll(){
		HashMap<String, ?> all =  (HashMap<String, ?>) this.prefs.getAll();
		return all;
	}
	public void clearAll(Context context){
		try {
			prefs.edit().clear().commit();
			// The context parameter is ignored; the path is built from the constructor's context
			// under /data/data/<package>/shared_prefs.
			File file = new File("/data/data/" +this.context.getPackageName().toString()+ "/shared_prefs", "new_offline_setting.xml");
			if(file.exists()){
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
