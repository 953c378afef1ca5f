/*
 * Sets up the external Logger to write to mclound/log.txt under external storage, only when flag
 * is true; setup failures are printed and ignored.
 */
package com.chinamobile.contacts.im.utils;

import android.os.Environment;

import com.huawei.tep.utils.Logger;

public class LogUtils2 extends Logger2 {
	/**
	 * 日志初始化
	 */
	public static void initLogger(boolean flag) {
		if (flag) {
			try {
				Logger.initLogger(
						3,
						flag,
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/mclound/log.txt");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
