/*
 * Stores and reads single values in the private preferences file "share_data", choosing the typed
 * put or get from the runtime class of the value or of the default. Writes go through ApplyCompat,
 * which calls Editor.apply by reflection when that method exists. Otherwise, or if that call
 * throws, it falls back to commit.
 */
package com.chinamobile.callview.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtil {
    public static void putValue(Context context, String key, Object val) {
        SharedPreferences prefs;
        Editor editor;

        prefs = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
        if (val instanceof String) {
            editor.putString(key, (String) val);
        } else if (val instanceof Integer) {
            editor.putInt(key, (Integer) val);
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val);
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val);
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val);
        } else {
            // Any other type is stored as its toString text, so reading it back needs a String
            // default; a null val throws NullPointerException here.
            editor.putString(key, val.toString());
        }
        ApplyCompat.applyOrCommit(editor);
    }

    public static Object getValue(Context context, String key, Object defVal) {
        SharedPreferences prefs;

        prefs = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        // The default's type selects the getter, and a default of any other type, or null, returns
        // null without reading. Reading a key that was stored with a different type throws
        // ClassCastException.
        if (defVal instanceof String) {
            return prefs.getString(key, (String) defVal);
        } else if (defVal instanceof Integer) {
            return prefs.getInt(key, (Integer) defVal);
        } else if (defVal instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defVal);
        } else if (defVal instanceof Float) {
            return prefs.getFloat(key, (Float) defVal);
        } else if (defVal instanceof Long) {
            return prefs.getLong(key, (Long) defVal);
        }
        return null;
    }

    private static class ApplyCompat {

        /**
         * Looked up once, when the class is first used; null means apply is not available.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        public static void applyOrCommit(Editor editor) {
            if (applyMethod != null) {
                try {
                    applyMethod.invoke(editor);
                    return;
                } catch (InvocationTargetException unused) {
                    // fall through
                } catch (IllegalAccessException unused) {
                    // fall through
                } catch (IllegalArgumentException unused) {
                    // fall through
                }
            }
            // commit writes synchronously; it also runs when the reflective apply call throws.
            editor.commit();
        }
    }

}
