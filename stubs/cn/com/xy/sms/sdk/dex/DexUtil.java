/*
 * Stand-in for the SMS-parse host SDK's plug-in loader (not in this tree). The plug-ins of
 * cn.com.xy.sms.sdk.Iservice are compiled into the app, so the app's own class loader loads them.
 */
package cn.com.xy.sms.sdk.dex;

import java.util.Map;

public class DexUtil {
	public static ClassLoader getDexClassLoader() {
		return DexUtil.class.getClassLoader();
	}

	/** The plug-in class of that name, or null when no such plug-in is there. */
	public static Class getClassBymap(Map<String, String> map, String className) {
		try {
			return Class.forName(className, true, getDexClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
