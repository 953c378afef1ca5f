package com.cmcc.sso.sim;

import java.lang.reflect.Method;

/**
 * Calls the dual-SIM methods that only some phones have, by name; a method that is missing or
 * fails gives null.
 */
final class ReflectUtil {

	static Object invoke(Object target, String name, Object[] args) {
		if (target == null) {
			return null;
		}
		try {
			Method m = find(target.getClass(), name, args);
			return m == null ? null : m.invoke(target, args);
		} catch (Exception e) {
			return null;
		}
	}

	static Object invokeStatic(String className, String name, Object[] args) throws Exception {
		Method m = find(Class.forName(className), name, args);
		if (m == null) {
			throw new NoSuchMethodException(className + "." + name);
		}
		return m.invoke(null, args);
	}

	private static Method find(Class<?> cls, String name, Object[] args) {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				return m;
			}
		}
		return null;
	}
}
