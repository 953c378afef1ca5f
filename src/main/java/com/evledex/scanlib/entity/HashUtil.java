/*
 * Null-tolerant helpers for writing hashCode and equals: hashes are combined with the multiplier
 * 37, and values and arrays are compared so that null equals only null.
 */
package com.evledex.scanlib.entity;

public final class HashUtil {
    public static int combine(int tempHash, int hashcode) {
        // Int arithmetic wraps on overflow without error. Example: combine(17, 5) is 37*17+5 =
        // 634.
        return 37 * tempHash + hashcode;
    }

    public static int combine(int tempHash, Object obj) {
        int hashcode = obj != null ? obj.hashCode() : 0;
        return combine(tempHash, hashcode);
    }

    public static boolean equal(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    public static boolean equalArrays(Object[] a, Object[] b) {
        if(a == null) {
            return b == null;
        } else if(b != null && a.length == b.length) {
            for(int i = 0; i < a.length; ++i) {
                if(!equal(a[i], b[i])) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
}
