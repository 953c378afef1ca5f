/*
 * Copies values, by reflection, from the class named after the app's package plus ".R" into
 * same-named static fields of a caller-given class. Each public nested class of the target is
 * matched by simple name to the source's nested class of the same name, and each field is matched
 * by name. Nested classes are filled first, then the target's own fields. Boxed arrays are unboxed
 * into primitive arrays. Any per-field failure is logged and skipped, so the other fields still
 * load.
 */
package elmero.util;

import android.content.Context;

import java.lang.reflect.Field;

public class ResSDK {
    private static final String TAG = "ResSDK";

    /**
     * Writes value into a field; obj is null for static fields. Any exception from the cast or set
     * is caught and logged, leaving the field unchanged.
     */
    private static void setFieldValue(Field field, Object obj, Object value) {
        try {
            if(value == null) {
                field.set(obj, value);
                return ;
            }else if(field.getType().equals(value.getClass())){
                field.set(obj, value);
            }else if(value != null && value.getClass().isArray()){
                Object[] dArray = (Object[]) value;
                int length = dArray.length;
                // An empty array is stored as null, not as a zero-length array.
                if (length == 0) {
                    field.set(obj, null);
                    return;
                }
                Class<?> type = dArray.getClass();
                // Example: Integer[]{3, 7} becomes int[]{3, 7}; a null element throws on unboxing
                // and is logged by the catch.
                if (type.equals(Integer[].class)) {
                    Integer[] rs = (Integer[]) dArray;
                    int[] temp = new int[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else if (type.equals(Long[].class)) {
                    Long[] rs = (Long[]) dArray;
                    long[] temp = new long[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else if (type.equals(Short[].class)) {
                    Short[] rs = (Short[]) dArray;
                    short[] temp = new short[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else if (type.equals(Byte[].class)) {
                    Byte[] rs = (Byte[]) dArray;
                    byte[] temp = new byte[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else if (type.equals(Character[].class)) {
                    Character[] rs = (Character[]) dArray;
                    char[] temp = new char[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else if (type.equals(Float[].class)) {
                    Float[] rs = (Float[]) dArray;
                    float[] temp = new float[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else if (type.equals(Double[].class)) {
                    Double[] rs = (Double[]) dArray;
                    double[] temp = new double[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else if (type.equals(Boolean[].class)) {
                    Boolean[] rs = (Boolean[]) dArray;
                    boolean[] temp = new boolean[length];
                    for (int i = 0; i < length; i++) {
                        temp[i] = rs[i];
                    }

                    field.set(obj, temp);
                } else {
                    field.set(obj, value);
                }
                
            }else {

                field.set(obj, value);
            }
        } catch (Exception e) {
            AspLog.e(TAG, "setFieldValue error,reason=" + e);
        }

    }


    public static void loadResource(Context context, Class<?> res) {
        loadResourcePrivate(context, res);
    }
    
    private static void loadResourcePrivate(Context context, Class<?> class1) {
        // The source class is found by name, so it must sit directly under the context's package
        // name.
        String rClass = context.getPackageName() + ".R";
        try {
            Class<?> classR = Class.forName(rClass);
            mapRes(class1, classR);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * targetRes receives the values and ownRes supplies them; fields with no source counterpart
     * fail lookup and are only logged.
     */
    private static void mapRes(final Class<?> targetRes, final Class<?> ownRes) {
        // getClasses returns public member classes only, while getDeclaredFields covers every
        // field, private ones included.
        Class<?>[] classes = targetRes.getClasses();

        Field[] fields = targetRes.getDeclaredFields();

        for (Class<?> class1 : classes) {
            Field[] targetFields = class1.getDeclaredFields();

            /**
             * sub field
             */
            if (targetFields != null) {
                for (Field field : targetFields) {
                    // Allows non-public target fields to be written.
                    field.setAccessible(true);
                    // Builds the binary name, for example "pkg.R$string", so the nested class is
                    // resolved by name.
                    String targetClassName = ownRes.getName() + "$" + class1.getSimpleName();
                    try {
                        setFieldValue(field, null, ReflectHelper.getStaticFieldValue(targetClassName, field.getName()));
                    } catch (Exception e) {
                        AspLog.e(TAG, "loadWith error, reason=" + e + ",cause=" + e.getCause());
                    }
                }
            }
        }

        /**
         * father field
         */
        for (Field field : fields) {
            field.setAccessible(true);
            try {
                // Top-level fields come straight from ownRes itself, with no nested-class name.
                setFieldValue(field, null, ReflectHelper.getStaticFieldValue(ownRes.getName(), field.getName()));
            } catch (Exception e) {
                AspLog.e(TAG, "loadWith error, reason=" + e + ",cause=" + e.getCause());
            }
        }
    }
    

    
    
}
