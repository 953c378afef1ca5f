package com.chinamobile.contacts.im.data.simcard;

import com.chinamobile.contacts.im.utils.Logger2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection calls into vendor telephony classes for the dual-SIM accessors. Every call returns
 * null when the class, method or field does not exist on this phone or the call fails, so the
 * accessors can probe vendor APIs without catching reflection exceptions.
 */
public class ReflectHelper {
    private static final String TAG = "ReflectHelper";

    public static Object callStaticMethod(String className, String methodName,
            Class<?>[] parameterTypes, Object[] args) {
        try {
            return callStaticMethod(Class.forName(className), methodName, parameterTypes, args);
        } catch (Throwable e) {
            Logger2.error(TAG, "callStaticMethod " + className + "." + methodName + ": " + e);
            return null;
        }
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName,
            Class<?>[] parameterTypes, Object[] args) {
        return invoke(clazz, null, methodName, parameterTypes, args);
    }

    /** Calls a public method of obj, inherited ones included. */
    public static Object callMethod(Object obj, String methodName, Class<?>[] parameterTypes,
            Object[] args) {
        if (obj == null) {
            return null;
        }
        try {
            Method method = obj.getClass().getMethod(methodName, types(parameterTypes));
            method.setAccessible(true);
            return method.invoke(obj, args);
        } catch (Throwable e) {
            Logger2.error(TAG, "callMethod " + methodName + ": " + e);
            return null;
        }
    }

    /** Calls a method declared by the class of obj or one of its superclasses, hidden ones too. */
    public static Object callDeclaredMethod(Object obj, String methodName,
            Class<?>[] parameterTypes, Object[] args) {
        if (obj == null) {
            return null;
        }
        return invoke(obj.getClass(), obj, methodName, parameterTypes, args);
    }

    public static Object newInstance(Class<?> clazz, Class<?>[] parameterTypes, Object[] args) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(types(parameterTypes));
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            Logger2.error(TAG, "newInstance " + clazz + ": " + e);
            return null;
        }
    }

    /** Sets field fieldName, declared by class className, on obj. */
    public static boolean setDeclaredFieldValue(Object obj, String className, String fieldName,
            Object value) {
        try {
            return setField(Class.forName(className), obj, fieldName, value);
        } catch (Throwable e) {
            Logger2.error(TAG, "setDeclaredFieldValue " + fieldName + ": " + e);
            return false;
        }
    }

    /** Sets field childFieldName of the object held in field fieldName of obj. */
    public static boolean setDeclaredFieldValue(Class<?> clazz, Object obj, String fieldName,
            String childFieldName, Object value) {
        try {
            Object child = getField(clazz, obj, fieldName);
            return child != null && setField(child.getClass(), child, childFieldName, value);
        } catch (Throwable e) {
            Logger2.error(TAG, "setDeclaredFieldValue " + fieldName + "." + childFieldName + ": " + e);
            return false;
        }
    }

    /** Reads field childFieldName of the object held in field fieldName of obj. */
    public static Object getDeclaredChildFieldValue(Object obj, String fieldName,
            String childFieldName) {
        try {
            Object child = getField(obj.getClass(), obj, fieldName);
            return child == null ? null : getField(child.getClass(), child, childFieldName);
        } catch (Throwable e) {
            Logger2.error(TAG, "getDeclaredChildFieldValue " + fieldName + "." + childFieldName + ": " + e);
            return null;
        }
    }

    private static Object invoke(Class<?> clazz, Object obj, String methodName,
            Class<?>[] parameterTypes, Object[] args) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types(parameterTypes));
                method.setAccessible(true);
                return method.invoke(obj, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Throwable e) {
                Logger2.error(TAG, "invoke " + methodName + ": " + e);
                return null;
            }
        }
        Logger2.error(TAG, "no method " + clazz.getName() + "." + methodName);
        return null;
    }

    private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    private static Object getField(Class<?> clazz, Object obj, String fieldName) throws Exception {
        return findField(clazz, fieldName).get(obj);
    }

    private static boolean setField(Class<?> clazz, Object obj, String fieldName, Object value)
            throws Exception {
        findField(clazz, fieldName).set(obj, value);
        return true;
    }

    private static Class<?>[] types(Class<?>[] parameterTypes) {
        return parameterTypes == null ? new Class<?>[0] : parameterTypes;
    }
}
