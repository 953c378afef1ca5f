package elmero.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers for hidden and vendor framework APIs. A class, method or field that does not
 * exist on this phone, or a call that fails, gives null (false for the checks and setters), so
 * callers can probe APIs without catching reflection exceptions.
 */
public class ReflectHelper {
    private static final String TAG = "ReflectHelper";

    public static Object callStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Class<?> clazz = loadClass(className);
        return clazz == null ? null : callStaticMethod(clazz, methodName, parameterTypes, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Method method = findMethod(clazz, methodName, parameterTypes);
            return method == null ? null : method.invoke(null, args);
        } catch (Throwable e) {
            AspLog.w(TAG, "callStaticMethod " + clazz.getName() + "." + methodName + " failed: " + e);
            return null;
        }
    }

    /** Calls a method of obj, public or declared by its class or one of its superclasses. */
    public static Object callMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (obj == null) {
            return null;
        }
        try {
            Method method = findMethod(obj.getClass(), methodName, parameterTypes);
            return method == null ? null : method.invoke(obj, args);
        } catch (Throwable e) {
            AspLog.w(TAG, "callMethod " + methodName + " failed: " + e);
            return null;
        }
    }

    public static Object callDeclaredMethod(Object obj, String methodName, Class<?>[] parameterTypes, Object[] args) {
        return callMethod(obj, methodName, parameterTypes, args);
    }

    public static boolean methodSupported(Object obj, String methodName, Class<?>[] parameterTypes) {
        return obj != null && findMethod(obj.getClass(), methodName, parameterTypes) != null;
    }

    public static boolean methodSupported(String className, String methodName, Class<?>[] parameterTypes) {
        Class<?> clazz = loadClass(className);
        return clazz != null && findMethod(clazz, methodName, parameterTypes) != null;
    }

    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        Class<?> clazz = loadClass(className);
        if (clazz == null) {
            return null;
        }
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(types(parameterTypes));
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            AspLog.w(TAG, "newInstance " + className + " failed: " + e);
            return null;
        }
    }

    public static Object getStaticFieldValue(Class<?> clazz, String fieldName) {
        Field field = findField(clazz, fieldName);
        try {
            return field == null ? null : field.get(null);
        } catch (Throwable e) {
            AspLog.w(TAG, "getStaticFieldValue " + fieldName + " failed: " + e);
            return null;
        }
    }

    public static Object getStaticFieldValue(String className, String fieldName) {
        Class<?> clazz = loadClass(className);
        return clazz == null ? null : getStaticFieldValue(clazz, fieldName);
    }

    /** Reads field fieldName of obj, declared by its class or one of its superclasses. */
    public static Object getDeclaredFieldValue(Object obj, String fieldName) {
        return obj == null ? null : getFieldValue(obj.getClass(), obj, fieldName);
    }

    /** Reads field fieldName of obj, declared by class className. */
    public static Object getDeclaredFieldValue(Object obj, String className, String fieldName) {
        Class<?> clazz = loadClass(className);
        return obj == null || clazz == null ? null : getFieldValue(clazz, obj, fieldName);
    }

    public static boolean setDeclaredFieldValue(Object obj, String fieldName, Object value) {
        Field field = obj == null ? null : findField(obj.getClass(), fieldName);
        if (field == null) {
            return false;
        }
        try {
            field.set(obj, value);
            return true;
        } catch (Throwable e) {
            AspLog.w(TAG, "setDeclaredFieldValue " + fieldName + " failed: " + e);
            return false;
        }
    }

    private static Object getFieldValue(Class<?> clazz, Object obj, String fieldName) {
        Field field = findField(clazz, fieldName);
        try {
            return field == null ? null : field.get(obj);
        } catch (Throwable e) {
            AspLog.w(TAG, "getDeclaredFieldValue " + fieldName + " failed: " + e);
            return null;
        }
    }

    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method findMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        try {
            return clazz.getMethod(methodName, types(parameterTypes));
        } catch (Throwable e) {
            // not public: look among the declared methods of the class and its superclasses
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types(parameterTypes));
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Class<?>[] types(Class<?>[] parameterTypes) {
        return parameterTypes == null ? new Class<?>[0] : parameterTypes;
    }
}
