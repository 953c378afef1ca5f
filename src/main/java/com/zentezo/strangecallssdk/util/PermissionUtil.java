/*
 * Checks a permission by calling checkSelfPermission on the given context through reflection and
 * comparing the integer result with an expected value; below Android 6.0 every permission is
 * reported as granted without any call.
 */
package com.zentezo.strangecallssdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Desc     : 权限检查工具类
 */
public class PermissionUtil {

	private static final PermissionUtil INSTANCE = new PermissionUtil();

	/**
	 * 检查权限是否被授权
	 *
	 * @param context    当前的生命周期上下文
	 * @param permission 需要检查的权限
	 * @param expected   预期要得到的返回值
	 */
	public static boolean checkPermission(Context context, String permission,
										  int expected) {
		//版本小于6.0的话，默认已经授权
		if (isBelowMarshmallow()) {
			return true;
		}
		// Stays false when reflection yields null or a non-Integer, for example when the context
		// is null or has no such method.
		Boolean havePermission = false;
		Object result = ReflectUtil.invokeMethod(context, "checkSelfPermission",
				new Class[]{String.class}, new Object[]{permission});
		if (null != result && result instanceof Integer) {
			int res = ((Integer) result).intValue();
			// Only an exact match counts; the two-argument overload supplies
			// PackageManager.PERMISSION_GRANTED as the expected value.
			if (res == expected) {
				havePermission = true;
			}
		}
		return havePermission;
	}

	public static boolean isBelowMarshmallow() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
	}

	/**
	 * 检查权限是否被授权:默认预期的返回值是 PackageManager.PERMISSION_GRANTED
	 *
	 * @param context
	 * @param permission 需要申请的权限
	 * @return true为开启权限，false为关闭权限
	 */
	public static boolean checkPermission(Context context, String permission) {
		return checkPermission(context, permission,
				PackageManager.PERMISSION_GRANTED);
	}
}
