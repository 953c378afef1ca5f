package com.draderex.openability.crypt;

/**
 * Encryption of the plug-in's network messages (type 1 encrypts, 2 decrypts), done by the native
 * library OANetCrypt like OAFileCrypt's file rules; the library ships with the plug-in, not here.
 */
public class OANetCrypt {
	public static native byte[] crypt(byte[] data, int type, Object context);

	static {
		String path = System.getProperty("jni.libpath");
		if(path != null && path.length() >= 1){
			System.load(path + "/" + "libOANetCrypt.so");
		} else {
			System.loadLibrary("OANetCrypt");
		}
	}
}
