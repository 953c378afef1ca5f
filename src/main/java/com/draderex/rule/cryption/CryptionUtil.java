/*
 * Exposes native encrypt and decrypt routines from the RuleCryption library, which is loaded once
 * when the class initializes.
 */
package com.draderex.rule.cryption;

import android.content.Context;

public class CryptionUtil {

	static {
		System.loadLibrary("RuleCryption");
	}
	
	public native static byte[] encrypt(byte[] data,int len,Context context);
	public native static byte[] decrypt(byte[] data,int len,Context context);
}
