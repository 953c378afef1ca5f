/*
 * Static helpers that copy a bundled asset into the app's files directory once, read the current
 * Android user's serial number through reflection, and build the Message that registers an app
 * over a Messenger.
 */
package com.cmcc.aoe.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.cmcc.aoe.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AoeHelper {

	private static final int COPY_BUFFER_SIZE = 1024 * 16;

	/**
	 * 若目标文件不存在，则从assets中拷贝到应用files目录。
	 */
	public static File copyAssetIfMissing(Context context, String name,
			String assetsFilePath) {
		String targetFileName = context.getFilesDir() + "/" + name;
		File outFile = new File(targetFileName);
		// An existing file is returned as is, without comparing its size or content with the
		// asset.
		if (outFile.exists()) {
			return outFile;
		} else {
			try {
				// assetsFilePath is prefixed directly to name, so it needs its own trailing slash:
				// "conf/" with "a.dat" opens "conf/a.dat".
				InputStream in = context.getAssets().open(
						assetsFilePath + name);
				FileOutputStream out = new FileOutputStream(targetFileName);
				byte[] buffer = new byte[COPY_BUFFER_SIZE];
				int size = 0;
				// Copies in 16384-byte chunks until read returns -1 at end of stream.
				while ((size = in.read(buffer, 0, COPY_BUFFER_SIZE)) > 0) {
					out.write(buffer, 0, size);
				}
				out.close();
				in.close();
				if (new File(targetFileName).exists()) {
					return outFile;
				}
			} catch (Exception e) {
				Log.showTestInfo("AoeHelper", "Exception:" + e.getMessage());
			}
		}
		// Null means the copy threw, or the target file was not present afterwards; the exception
		// is only logged.
		return null;
	}

	/**
	 * 获取android手机系统当前用户的id
	 * 
	 * @param context
	 */
	public static String getUserSerialNumber(Context context) {
		Object userManager = context.getSystemService(Context.USER_SERVICE);
		if (userManager == null) {
			Log.d("AoeHelper", "no user manager");
			return null;
		}

		try {
			// Process.myUserHandle and UserManager.getSerialNumberForUser are looked up by
			// reflection. The first is static, so the receiver passed to invoke is ignored. Any
			// failure, including a null handle, ends in a catch block and returns null.
			Method myUserHandleMethod = android.os.Process.class.getMethod(
					"myUserHandle", (Class<?>[]) null);
			Object myUserHandle = myUserHandleMethod.invoke(
					android.os.Process.class, (Object[]) null);

			Method getSerialNumberForUser = userManager.getClass().getMethod(
					"getSerialNumberForUser", myUserHandle.getClass());
			long userSerial = (Long) getSerialNumberForUser.invoke(
					userManager, myUserHandle);

			return String.valueOf(userSerial);
		} catch (NoSuchMethodException e) {
			Log.e("AoeHelper", "getU errr:", e);
		} catch (IllegalArgumentException e) {
			Log.e("AoeHelper", "getU errr:", e);
		} catch (IllegalAccessException e) {
			Log.e("AoeHelper", "getU errr:", e);
		} catch (InvocationTargetException e) {
			Log.e("AoeHelper", "getU errr:", e);
		} catch (Exception e) {
			Log.e("AoeHelper", "getU errr:", e);
		}
		return null;
	}

	/**
	 * 构建注册消息。
	 * 
	 * @param replyMessenger
	 *            回复消息对象。
	 * @param appId
	 *            应用ID。
	 * @param packageName
	 *            应用包名。
	 */
	public static Message buildRegisterMessage(Messenger replyMessenger,
			String appId, String packageName) {
		// 构建注册消息对象。
		Message registerMsg = Message.obtain(null, 1, 0, 0);
		// The Message has what = 1, both args 0 and no target handler. replyTo lets the receiving
		// side answer the caller's Messenger.
		registerMsg.replyTo = replyMessenger;

		// 构建注册消息Bundle数据。map数据。
		Bundle registerBundle = new Bundle();
		// The bundle keys are "appid" and "packageName", and the receiver must read them with
		// exactly this spelling.
		registerBundle.putString("appid", appId);
		registerBundle.putString("packageName", packageName);
		registerMsg.setData(registerBundle);
		return registerMsg;
	}
}
