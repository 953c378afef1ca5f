package com.umeng.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zentezo.yellowpage.main.AppTasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:staticCache
 */
public class CloudSharedPreferences {
	/**
	 * sharedPreferencesMap
	 */
	private static final Map<String, SharedPreferences> sharedPreferencesMap = new HashMap<String, SharedPreferences>();

/**
*<br>功能简述:apply
*<br>功 能 详 细 描述:<br>
*<br>注 意:
* @param editor  editor
*/
    @SuppressLint("NewApi")
    public static void preferencesCommit(SharedPreferences.Editor editor) {
        // apply() exists from API 9 and writes to disk asynchronously; older releases fall back to
        // the blocking commit().
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
        	editor.commit();
        }
    }
    
/**
*<br>功能简述:
* 获取SharedPreferences
*<br>功 能 详 细 描述:<br>
*<br>注 意:
* @param ctx  ctx
* @param name  name
* @return SharedPreferences
*/
	public static SharedPreferences getSharedPreferences(Context ctx, String name) {
		// A null context is replaced by the application context, so callers may pass null.
		if (ctx == null) {
			ctx = AppTasks.getInstance().getApplicationContext();
		}
		// Instances are cached by file name in a plain HashMap with no locking, so concurrent
		// first calls for one name can each create and store an instance.
		SharedPreferences sp = sharedPreferencesMap.get(name); 
		if (sp == null) {
			// Multi-process mode is used from API 11, where that flag was added, so other
			// processes see fresh values on reload.
			if (android.os.Build.VERSION.SDK_INT > 10) {
				sp = ctx.getSharedPreferences(name , Context.MODE_MULTI_PROCESS);
		    } else {
		    	sp = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
		    }
			sharedPreferencesMap.put(name, sp);
		}
		return sp;
    }
	/**
	*<br>功能简述:清除SP文件对应的内存缓存
	*<br>功 能 详 细 描述:<br>
	*<br>注 意:
	* @param name name
	*/
	public static void cleareSPCache(String name) {
		// Stores null instead of removing the key, so the next getSharedPreferences call for this
		// name creates a new instance.
		sharedPreferencesMap.put(name, null);
	}
}
