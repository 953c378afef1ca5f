/*
 * Wraps Android runtime-permission checks and requests so that devices below API level 23 count
 * every permission as granted and nothing is ever requested there. requestPermissions gates on
 * isRuntimePermissionSupported, then requestMissingPermissions collects only the ungranted
 * permissions and sends one system request for them. When the results come back,
 * filterPermissionsByResult picks out the granted or denied names, and getPermissionDescriptions
 * turns names into readable text. Exceptions are caught and printed, and each method then falls
 * back to its default return value.
 */
package com.zentezo.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;

/**
 * 权限帮助类
 */
public class PermissionUtils {

	/**
	 * 请求权限
	 * @return 是否需要弹出权限请求框
	 */
	public static boolean requestPermissions(Activity activity,String[] permissions,int permissionRequestTag) {
		try{
			if (PermissionUtils.isRuntimePermissionSupported()) {
				// The leading 0 is never read by requestMissingPermissions; a true result means a
				// request dialog was issued.
				return requestMissingPermissions(0,activity,permissions,permissionRequestTag);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached below API 23 or after an exception, meaning no dialog was requested.
		return false;
	}


	@TargetApi(Build.VERSION_CODES.M)
	private static boolean requestMissingPermissions(int result,Activity activity,String[] permissions,int requestCode) {
		if (permissions == null) {
			return false;
		}
		// Check if the permission has been granted...
		try{
			boolean requestCall = false;
			ArrayList<String> requestPermissionList = new ArrayList<String>();
			for (int i = 0; i < permissions.length; i++) {
				// Only ungranted permissions are collected, e.g. CAMERA granted and
				// ACCESS_FINE_LOCATION denied gives a request for ACCESS_FINE_LOCATION alone.
				if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					// Permission is missing and must be requested.
					activity.shouldShowRequestPermissionRationale(permissions[i]);
					requestPermissionList.add(permissions[i]);
					requestCall = true;
				}
			}

			if(requestCall){
				// Copies the list back into an array because Activity.requestPermissions takes
				// String[].
				String[] requestPermissions = new String[requestPermissionList.size()];
				for (int i = 0; i < requestPermissions.length; i++) {
					requestPermissions[i] = requestPermissionList.get(i);
				}
				// The request is asynchronous; the outcome arrives in the activity's
				// onRequestPermissionsResult carrying this requestCode.
				activity.requestPermissions(requestPermissions, requestCode);
				return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when every permission is already granted or when a check throws.
		return false;
	}

	/**
	 * 检查权限
	 */
	public static boolean checkPermission(Activity activity,String permission){
		try{
			if (PermissionUtils.isRuntimePermissionSupported()) {
				return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Pre-23 devices grant permissions at install time, so true is returned there and also
		// when the check throws.
		return true;

	}

	/**
	 * 检查权限
	 */
	public static boolean checkPermissions(Activity activity,String[] permissions){
		try{
			if (PermissionUtils.isRuntimePermissionSupported()) {

				// Stops at the first ungranted permission; an empty array yields true.
				for (int i = 0; i < permissions.length; i++) {
					if(activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED){
						return false;
					}
				}
				return true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public static ArrayList<String> filterPermissionsByResult(String[] permissions,int[] grantResults,int permissionStatus){
		ArrayList<String> result = new ArrayList<String>();
		// Null inputs, or lengths that differ, give an empty list instead of pairing names with
		// the wrong results.
		if(permissions == null || grantResults == null){
			return result;
		}
		if(grantResults.length != permissions.length){
			return result;
		}
		for (int i = 0; i < permissions.length; i++) {
			// Keeps a name only when its result equals permissionStatus, e.g. names [A, B],
			// results [GRANTED, DENIED], status DENIED gives [B]; null names and any other status
			// value match nothing.
			if (permissions[i] != null && grantResults[i] == PackageManager.PERMISSION_DENIED && permissionStatus == PackageManager.PERMISSION_DENIED){
				result.add(permissions[i]);
			}else if (permissions[i] != null && grantResults[i] == PackageManager.PERMISSION_GRANTED && permissionStatus == PackageManager.PERMISSION_GRANTED){
				result.add(permissions[i]);
			}
		}
		return result;
	}

	/**
	 * Appends name, label, description and a blank line per permission; an unknown name throws,
	 * ending the loop and returning what was built so far.
	 */
	public static String getPermissionDescriptions(Context context,ArrayList<String> permissions){
		StringBuffer stringBuffer = new StringBuffer();
		try{
			PackageManager pm = context.getPackageManager();
			for (int i = 0; i < permissions.size(); i++) {
				String permissionName = permissions.get(i);
				PermissionInfo permissionInfo = pm.getPermissionInfo(permissionName, 0);
				stringBuffer.append(permissionName+"\n");
				stringBuffer.append(permissionInfo.loadLabel(pm).toString()+"\n");
				stringBuffer.append(permissionInfo.loadDescription(pm).toString()+"\n");
				stringBuffer.append("\n");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		return stringBuffer.toString();
	}

	public static boolean isRuntimePermissionSupported(){
		boolean supported = false;
		// API 23 (Build.VERSION_CODES.M) is where runtime permissions start.
		if(Build.VERSION.SDK_INT>=23){
			supported = true;
		}
		return supported;
	}
}
