/*
 * Base for reply parsers. It holds the action name used to look up error descriptions and a
 * reflective helper that copies a named SOAP value into the matching bean field through its
 * setter.
 */
package com.dorvonor.mmeeting.sdk.soap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.ksoap2.serialization.SoapObject;

public abstract class ResponseParse {
	protected String ACTION = "";

	public ResponseParse(String ACTION) {
		this.ACTION = ACTION;
	}

	public abstract Response parse(SoapObject rpc);

	/**
	 * Converts by the field's declared type, and returns null for any type other than String, int,
	 * boolean, long or their wrappers.
	 */
	private Object getTrueValue(Field field, Object value) {
		Object result = null;
		String typeName = field.getType().getName();
		if (typeName.equals("java.lang.String") || typeName.equals("string")) {
			result = value.toString();
		} else if (typeName.equals("java.lang.Integer")
				|| typeName.equals("int")) {
			result = Integer.valueOf(value.toString());
		} else if (typeName.equals("java.lang.Boolean")
				|| typeName.equals("boolean")) {
			result = Boolean.valueOf(value.toString());
		}else if (typeName.equals("java.lang.Long")
				|| typeName.equals("long")) {
			result = Long.valueOf(value.toString());
		}
		return result;
	}

	public void setValue(Object obj, String field, Object value) {
		Class rType = obj.getClass();
		// For example, the field "name" gives setName, while "isActive" drops the prefix and gives
		// setActive.
		String setMethodName = "set" + field.substring(0, 1).toUpperCase()
				+ field.substring(1);
		if (field.startsWith("is")) {
			setMethodName = "set" + field.substring(2);
		}

		Method method = null;
		try {
			// getDeclaredField sees only fields declared on obj's own class, and getMethod needs a
			// public setter that takes exactly that field type. A miss on either is printed and
			// the value is skipped.
			Field f = rType.getDeclaredField(field);

			method = rType.getMethod(setMethodName, f.getType());
			method.invoke(obj, getTrueValue(f, value));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getProperty(SoapObject obj, String name) {
		Object object = null;
		if (obj.getProperty(name) != null) {
			object = obj.getProperty(name);
		}
		return object;
	}
}
