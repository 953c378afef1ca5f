package com.cmcc.security;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefUtil {
	/**
	 * Invokes a public method reflectively on a class from CmccInterface.getClass, returning null
	 * on any failure.
	 */
	public static Object execute(Context cxt, String className, String MethodName, Object oj, Class<?>[] cs, Object[] obj){
		Class<?> mc = CmccInterface.getClass(cxt,className);
		Method dd = null;
		Object rst = null;
		try {
			dd = mc.getMethod(MethodName,cs);
			// oj may be null for a static method; any exception, including one from a null class,
			// is swallowed and null is returned.
			rst = dd.invoke(oj, obj);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		}  catch (Exception e){
		}
		return rst;
	}
}
