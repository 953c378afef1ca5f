/*
 * Stores string and int parameters in two places: Settings.System, when the WRITE_SETTINGS check
 * passes, and an encrypted JSON file under external storage. Reads prefer Settings.System and fall
 * back to the file when the value is empty or 0. The file holds every parameter as one JSON
 * object, encrypted with CryptoUtil.encryptDes. Each save loads the whole object, replaces one key
 * and rewrites the file, all under a static lock. Failures are logged through Log.v and become
 * null, 0 or false.
 */
package com.cmcc.aoe.util;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

@NBSInstrumented
public final class SettingsParamStore {
    /**
     * Held by both saveParams and readParam, so within this process a read never overlaps the
     * delete-and-rewrite of the file.
     */
    private static final Object lock = new Object();
    /**
     * Resolved once when the class loads, and used as the root for ".AOE/files/".
     */
    private static final File storageDir = Environment.getExternalStorageDirectory();

    public static String getString(final Context context, final String tag) {
        String rlt = null;
        if(context==null){
            Log.w("CommParams", "getSPString context == null");
            // A null context yields an empty string, but a key found in neither store yields null,
            // so callers can see both.
            return "";
        }
        // When the check fails, Settings.System is skipped and only the file is consulted.
        if (AoeServiceUtil.hasPermission(context,Manifest.permission.WRITE_SETTINGS)){
            try {
                rlt = Settings.System.getString(context.getContentResolver(), tag);
            } catch (Exception e)
            {
                Log.v("CommParams", "getString " + tag + " exception. ");
            }
        }
        // Falls back to the file for null or empty results. A non-String value stored under the
        // same tag throws ClassCastException, which is caught, so rlt stays as it was.
        if (TextUtils.isEmpty(rlt))
            try {
                rlt = ((String) readParam(tag));
            } catch (Exception e)
            {
                Log.v("CommParams", "cast to String " + tag + " Exception. ");
            }
        return rlt;
    }

    public static boolean putString(final Context context, final String tag, final String val) {
        if(context==null){
            Log.w("CommParams", "putSPString context == null");
            return false;
        }
        if (AoeServiceUtil.hasPermission(context,Manifest.permission.WRITE_SETTINGS)) {
            try {
                Settings.System.putString(context.getContentResolver(), tag, val);
            }catch (Exception e){
                Log.v("CommParams", "putString " + tag + " Exception. ");
            }
        }
        // The file is written whether or not the Settings.System write worked, and the return
        // value reflects only the file write.
        return saveParams(tag, val);
    }

    public static int getInt(final Context context, final String tag) {
        int rlt = 0;
        if(context==null){
            Log.w("CommParams", "getSPInt context == null");
            return 0;
        }

        if (AoeServiceUtil.hasPermission(context,Manifest.permission.WRITE_SETTINGS)) {
            try {
                // Settings.System.getInt returns the default 0 when the key is missing or not a
                // valid integer.
                rlt = Settings.System.getInt(context.getContentResolver(), tag, 0);
            }catch (Exception e){
                Log.v("CommParams", "getSPInt " + tag + " Exception. ");
            }
        }

        // A stored 0 counts as absent, so it triggers the file lookup. A tag missing from the file
        // makes opt return null, and unboxing null throws NullPointerException, which is caught,
        // so the result stays 0.
        if (rlt == 0)
            try {
                rlt = ((Integer) readParam(tag));
            }catch (Exception e){
                Log.v("CommParams", "cast to int " + tag + " Exception. ");
            }
        return rlt;
    }

    public static void putInt(final Context context, final String tag, final int val) {
        if(context==null){
            Log.w("CommParams", "putSPInt context == null");
            return;
        }
        if (AoeServiceUtil.hasPermission(context,Manifest.permission.WRITE_SETTINGS)) {
            try {
                Settings.System.putInt(context.getContentResolver(), tag, val);
            }catch (Exception e){
                Log.v("CommParams", "putInt " + tag + " Exception. " + e);
            }
        }
        // The result of the file write is discarded, so callers cannot tell whether it failed.
        saveParams(tag, val);
    }

    /**
     * Read-modify-write of the whole parameter object. If the file cannot be read or decrypted,
     * loadParams yields an empty object, and the rewritten file then holds only this key.
     */
    private static boolean saveParams(final String tag, final Object val) {
        boolean rlt = true;
        synchronized (lock) {
            final JSONObject params = loadParams();
            if (params.opt(tag) != null) {
                params.remove(tag);
            }

            try {
                // JSONObject.put with a null value removes the mapping, so putString with a null
                // val drops the key from the file.
                params.put(tag, val);

                File storageDirFiles = new File(storageDir, ".AOE/files/");
                if (!storageDirFiles.exists()) {
                    storageDirFiles.mkdirs();
                }
                final File saveFile = new File(storageDirFiles, ".info");

                // The instanceof test is false only for null. For any real object, the
                // instrumented toString produces the JSON text.
                String jsonContent = !(params instanceof JSONObject)?params.toString():NBSJSONObjectInstrumentation.toString(params);
                // Checked DES exceptions from encryptDes land in the catch below and make the
                // method return false.
                String finalContent = CryptoUtil.encryptDes(jsonContent);
                if (TextUtils.isEmpty(finalContent)) {
                    rlt = false;
                } else {
                    if (saveFile.exists()) {
                        // A failure between this delete and the rewrite leaves no file, and the
                        // next load then sees an empty object.
                        saveFile.delete();
                    }

                    if (saveFile.createNewFile()) {
                        final FileOutputStream fos = new FileOutputStream(saveFile);
                        fos.write(finalContent.getBytes());
                        fos.close();
                    }
                }
            } catch (Exception e) {
                rlt = false;
                Log.v("CommParams", "write params exception: " + e);
            }
        }
        return rlt;
    }


    private static Object readParam(final String tag)
    {
        synchronized (lock) {
            // opt returns null for a tag that is not present.
            return loadParams().opt(tag);
        }
    }


    /**
     * Called only under lock, from saveParams and readParam. A missing file gives an empty object.
     */
    private static JSONObject loadParams()
    {
        JSONObject rlt = new JSONObject();
        try {
            File storageDirFiles = new File(storageDir, ".AOE/files/");
            if (!storageDirFiles.exists())
            {
                storageDirFiles.mkdirs();
            }

            final File saveFile = new File(storageDirFiles, ".info");
            String fileContent = "";
            if (saveFile.exists())
            {
                final FileInputStream fis = new FileInputStream(saveFile);
                // The byte array is sized from available() and filled by a single read call.
                byte[] fileBytes = new byte[fis.available()];
                fis.read(fileBytes);
                // encryptDes output is hex and therefore ASCII, so decoding it as UTF-8 matches
                // the bytes saveParams wrote with getBytes().
                fileContent = new String(fileBytes, "UTF-8");
                fis.close();

                String uncryptedContent = CryptoUtil.decryptDes(fileContent);
                // Hex, cipher and JSON failures all fall into the catch below, so a corrupt or
                // undecryptable file looks the same as having no parameters.
                rlt = NBSJSONObjectInstrumentation.init(uncryptedContent);
            }
        } catch (Exception e) {
            Log.v("CommParams", "get params exception: " + e);
        }

        return rlt;
    }

}
