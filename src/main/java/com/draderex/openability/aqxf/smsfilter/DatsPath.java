/*
 * Builds the absolute paths of the four filter list files by joining a fixed file name to the
 * app's private files directory with the platform separator.
 */
package com.draderex.openability.aqxf.smsfilter;

import android.content.Context;

import java.io.File;

public class DatsPath {
	/**
	 * These names are bare file names; only the getters below place them under getFilesDir(), and
	 * SmsFilter opens the resulting paths through getFileStr.
	 */
	public static final String WHITE_PHONE_FILE = "whitephone.dat";
	public static final String BLACK_PHONE_FILE = "blackphone.dat";
	public static final String WHITE_KEYWORD_FILE = "whitekeyword.dat";
	public static final String BLACK_KEYWORD_FILE = "blackkeyword.dat";
	
	public static String getWhitePhoneDB(Context context) {
		return context.getFilesDir().getPath() + File.separator + WHITE_PHONE_FILE;
	}
       
	public static String getBlackPhoneDB(Context context) {
		return context.getFilesDir().getPath() + File.separator + BLACK_PHONE_FILE;
	}
      
	public static String getWhiteKeywordDB(Context context) {
		return context.getFilesDir().getPath() + File.separator + WHITE_KEYWORD_FILE;
	}
	
	public static String getBlackKeywordDB(Context context) {
		return context.getFilesDir().getPath() + File.separator + BLACK_KEYWORD_FILE;
	}
	
}
