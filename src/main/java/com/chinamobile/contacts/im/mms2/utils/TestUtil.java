/*
 * Debug helpers that print to standard output: the receivers declared by the com.android.mms
 * package, and the column names of the SMS provider. A lazily created synchronized singleton gives
 * access to them.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.chinamobile.contacts.im.mms2.provider.MmsUris;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;

public class TestUtil {

	private static TestUtil instance = null;

	private TestUtil() {
	};

	public synchronized static TestUtil getInstance() {
		if (instance == null)
			instance = new TestUtil();
		return instance;
	}

	/**
	 * 用于测试加载 com.android.mms 中有哪些广播
	 */
	public void loadAllBroadCoast(final Context context){
		PackageManager pm = context.getPackageManager();
		try {
			// A missing package ends in the caught NameNotFoundException, which is printed.
			PackageInfo pi = pm.getPackageInfo("com.android.mms", PackageManager.GET_RECEIVERS);
			ActivityInfo[] receivers = pi.receivers;
			for(ActivityInfo info:receivers)
				System.out.println(info);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void loadAllProjects(final Context context){
		
		// A null projection asks for every column. Only the names are printed, and the cursor is
		// closed afterwards.
		Cursor c = context.getContentResolver().query(MmsUris.SmsUri.uri, null, null, null, null);
		
		if(c != null){
			for(String str : c.getColumnNames())
				System.out.println(str);
		}
		ApplicationUtils2.closeCursor(c);
		
	}
}
