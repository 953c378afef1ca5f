/*
 * Keeps privacy-feature settings in the "privacy_info" preference file. These are a command string
 * with a flag about its text, a password with a separate has-password flag, a problem code with a
 * daan string, and the rukou and tishi flags. Each setter writes one key through
 * PrefsHelper.applyOrCommit. setRukou additionally marks PlugInManager's config as loaded.
 * isSupported and isUnsupported ignore the preferences and return constants.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;

public class PrivacyPrefs {
	
	public static SharedPreferences getPrefs(Context context) {
        return PrefsHelper.openPreferences(context, "privacy_info");
    }
	
	private static final String KEY_PRIVACY_CMD_TEXT = "PRIVACY_CMD_TEXT";
	
	/**
	 * Returns false until setPrivacyCmdText has stored a value.
	 */
	public static Boolean getPrivacyCmdText(Context context) {
		SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean(KEY_PRIVACY_CMD_TEXT, false);
	}
	
	/**
	 * The Boolean argument is unboxed by putBoolean, so a null argument throws
	 * NullPointerException before anything is written.
	 */
	public static void setPrivacyCmdText(Context context, Boolean privacy) {
		Editor editor = getPrefs(context).edit();
        editor.putBoolean(KEY_PRIVACY_CMD_TEXT,privacy);
        PrefsHelper.applyOrCommit(editor);
	}
	
	private static final String KEY_PRIVACY_COMMAND = "PRIVACY_COMMAND";
	
	/**
	 * The caller supplies the fallback, so an unset command reads as defaluePrivacyCmd rather than
	 * as null or "".
	 */
	public static String getPrivacyCommand(Context context, String defaluePrivacyCmd) {
		SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_PRIVACY_COMMAND,defaluePrivacyCmd);
	}
	
	public static void setPrivacyCommand(Context context, String privacyCmd) {
		Editor editor = getPrefs(context).edit();
        editor.putString(KEY_PRIVACY_COMMAND,privacyCmd);
        PrefsHelper.applyOrCommit(editor);
	}
	
	private static final String KEY_RUKOU = "KEY_RUKOU";
	
	/**
	 * The flag is written first and only then is PlugInManager told the config is loaded, so code
	 * reacting to that signal finds the new value in getPrefs. The signal is sent whether rukou is
	 * true or false.
	 */
	public static void setRukou(Context context,boolean rukou) {
		SharedPreferences prefs = getPrefs(context);
		Editor editor = prefs.edit();
        editor.putBoolean(KEY_RUKOU,rukou);
        PrefsHelper.applyOrCommit(editor);
        PlugInManager.getInstance().setConfigLoaded(true);
	}
	
    private static final String KEY_TISHI = "KEY_TISHI";
	
	/**
	 * Only written here; unlike setRukou, it signals nothing to PlugInManager.
	 */
	public static void setTishi(Context context,boolean tishi) {
		SharedPreferences prefs = getPrefs(context);
		Editor editor = prefs.edit();
        editor.putBoolean(KEY_TISHI,tishi);
        PrefsHelper.applyOrCommit(editor);
	}
    
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    
    /**
     * Returns true for every context without reading preferences; isUnsupported is its constant
     * opposite.
     */
    public static boolean isSupported(Context context) {
    	return true;
    }
    
    public static boolean isUnsupported(Context context) {
    	return false;
    }
    
    private static final String KEY_HAVE_PASSWORD = "KEY_HAVE_PASSWORD";
    
    /**
     * This flag is stored apart from the password itself, so setPassword does not change it and
     * callers must update both together.
     */
    public static boolean hasPassword(Context context) {
    	SharedPreferences prefs = getPrefs(context);
    	return prefs.getBoolean(KEY_HAVE_PASSWORD, false);
    }
    
    public static void setHavePassword(Context context, boolean havePassword) {
    	SharedPreferences prefs = getPrefs(context);
    	Editor editor = prefs.edit();
        editor.putBoolean(KEY_HAVE_PASSWORD,havePassword);
        PrefsHelper.applyOrCommit(editor);
    }
    
    /**
     * Returns null when no password has been saved.
     */
    public static String getPassword(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_PASSWORD, null);
    }
    
    public static void setPassword(Context context, String password) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_PASSWORD,password);
        PrefsHelper.applyOrCommit(editor);
    }
    
    private static final String KEY_PROBLEM_CODE = "KEY_PROBLEM_CODE";
    
    /**
     * A stored code always wins; defaultCode only applies before setProblemCode is first called.
     */
    public static int getProblemCode(Context context, int defaultCode) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(KEY_PROBLEM_CODE, defaultCode);
    }
    
    public static void setProblemCode(Context context, int code) {
        Editor editor = getPrefs(context).edit();
        editor.putInt(KEY_PROBLEM_CODE,code);
        PrefsHelper.applyOrCommit(editor);
    }
    
    private static final String KEY_PROBLEM_DAAN = "KEY_PROBLEM_DAAN";
    
    /**
     * Returns null until setProblemDaan stores a value; passing null to setProblemDaan removes the
     * key again.
     */
    public static String getProblemDaan(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_PROBLEM_DAAN, null);
    }
    
    public static void setProblemDaan(Context context, String daan) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_PROBLEM_DAAN,daan);
        PrefsHelper.applyOrCommit(editor);
    }
}
