package com.zentezo.strangecallssdk.util;

import java.lang.reflect.Method;

/**
 * 反射调用工具类，支持对特定类的方法的反射调用
 */

public class ReflectUtil {

	/**
	 * 以反射的形式调用特定类的方法
	 * 
	 * @param classObj 调用的类对象
	 * @param methodName 调用的方法名称
	 * @param paramsTypes 方法中参数类型
	 * @param params 方法中的参数
	 * @return 方法的返回值，失败时为 null
	 */
	public static Object invokeMethod(Object classObj, String methodName,
			Class<?>[] paramsTypes, Object[] params) {
		// A null target returns null, which callers treat the same as a failed call.
		if (classObj == null) {
			return null;
		}
		Class<?> clz = classObj.getClass();
		try {
			// getMethod finds only public methods, including inherited ones, whose parameter types
			// match exactly.
			Method medthod = clz.getMethod(methodName, paramsTypes);
			Object resultObj = medthod.invoke(classObj, params);
			return resultObj;
		} catch (NoSuchMethodException e) {
			// 方法不存在时返回 null
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
