/*
 * Reads two inputs into byte arrays, either from files or from app assets, and passes them with
 * two int options and a context object to a native routine that returns the result bytes. Both
 * wrappers print and swallow any exception and return null, so null covers read, cast and native
 * failures alike.
 */
package com.draderex.openability.crypt;

import android.content.Context;

import com.draderex.openability.util.FileUtil;

import java.io.File;
import java.io.InputStream;

public class OAFileCrypt {

	private final static boolean SWITCH = false;

	private final static String TAG = "SmsFilter";

	public static byte[] crypt(File org, File diy, int orm, int type, Object context) {
		try {
			byte[] o = FileUtil.OutputShortStore(org);
			byte[] d = FileUtil.OutputShortStore(diy);
			return crypt(o, d, orm, type, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] crypt(String odir, String ddir, int orm, int type, Object context) {
		try {
			// The context argument must be an Android Context here; any other type throws
			// ClassCastException, which is caught and turned into null.
			Context _context = (Context) context;
			InputStream i = _context.getAssets().open(odir);
			InputStream d = _context.getAssets().open(ddir);
			byte[] o = FileUtil.OutputShortStore(i);
			byte[] _d = FileUtil.OutputShortStore(d);
			return crypt(o, _d, orm, type, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static native byte[] crypt(byte[] org, byte[] diy, int orm, int type, Object context);

	static {
		// A non-empty jni.libpath property loads the library from that directory by full path;
		// otherwise the normal library search path is used.
		String path = System.getProperty("jni.libpath");
		if(path != null && path.length() >= 1){
			System.load(path + "/" + "libOAFileCrypt.so");
		} else {
			System.loadLibrary("OAFileCrypt");
		}
	}

}
