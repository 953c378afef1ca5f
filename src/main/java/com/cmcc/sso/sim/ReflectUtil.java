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

	/** Reads both cards' IMSI and state through calls that take the card index (0 or 1). */
	static void readCards(DualSimBase sim, Object telephony, String imsiMethod, String stateMethod) {
		sim.imsi1 = (String) invoke(telephony, imsiMethod, new Object[] {0});
		sim.imsi2 = (String) invoke(telephony, imsiMethod, new Object[] {1});
		Object s1 = invoke(telephony, stateMethod, new Object[] {0});
		Object s2 = invoke(telephony, stateMethod, new Object[] {1});
		sim.state1 = s1 == null ? -1 : (Integer) s1;
		sim.state2 = s2 == null ? -1 : (Integer) s2;
		sim.dualSim = true;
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
