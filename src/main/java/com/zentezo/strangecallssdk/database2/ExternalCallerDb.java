/*
 * Looks up a phone number in downloaded SQLite files whose paths are kept in settings under
 * download_db_path. lookupNumber splits the stored list and asks queryExternalDb about each file
 * in order, stopping at the first hit. queryExternalDb opens one file read-only, reads the first
 * matching row of its callerid table and closes the file again. A category label derived from the
 * file name replaces the row's name as the tag when one is found. getInstance hands out one
 * process-wide instance, whose lock lets only one of these files be opened and queried at a time.
 */
package com.zentezo.strangecallssdk.database2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zentezo.strangecallssdk.model.StrangeCallResult;
import com.zentezo.strangecallssdk.util.SettingsStore;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.io.File;

@NBSInstrumented
public class ExternalCallerDb {

    private Context context;

    /**
     * Created on the first getInstance call with that call's context; contexts passed later are
     * not used.
     */
    private static ExternalCallerDb instance;

    private Object lock = new Object();

    private ExternalCallerDb(Context context) {
        this.context = context;
    }

    /**
     * Synchronized on the class, so two concurrent first calls cannot create two instances.
     */
    public static synchronized ExternalCallerDb getInstance(Context context) {
        if (instance == null) {
            instance = new ExternalCallerDb(context);
        }
        return instance;
    }

    /**
     * 查询号码信息
     *
     * @param number 号码
     */
    public StrangeCallResult lookupNumber(String number) {
        StrangeCallResult result = null;

        // downloaded database paths are stored separated by ';'
        SettingsStore ss = new SettingsStore(context);
        String path = ss.getString("download_db_path");
        // An empty setting splits to one empty entry, and a doubled separator as in "a.db;;b.db"
        // leaves an empty middle entry; queryExternalDb returns null for both.
        String[] paths = path.split(";");
        for (String dbPath : paths) {
            result = queryExternalDb(dbPath, number);
            if (null != result) {
                return result;
            }
        }
        return result;
    }

    /**
     * Returns null for an empty path, a file that fails to open, or no matching row; a read error
     * is printed and the result stays null or partly filled.
     */
    private StrangeCallResult queryExternalDb(String dbPath, String number) {
        if (TextUtils.isEmpty(dbPath)) {
            return null;
        }
        Cursor cursor = null;
        StrangeCallResult result = null;
        File file = new File(dbPath);
        String dbName = file.getName();
        synchronized (lock) {
            String[] whereArgs = new String[]{number};
            SQLiteDatabase db;
            try {
                db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (db == null) {
                return null;
            }
            try {
                cursor = !(db instanceof SQLiteDatabase) ? db.query("callerid", null, "number= ?", whereArgs, null, null, null)
                        : NBSSQLiteInstrumentation.query((SQLiteDatabase) db, "callerid", null, "number= ?", whereArgs, null, null, null);
                if (cursor == null) {
                    return null;
                }
                // For a file named, say, fraud_numbers.db the fixed fraud label becomes the tag
                // instead of the name column, and a name with no keyword keeps the name column.
                String label = categoryLabel(dbName);
                // only the first matching row is used
                if (cursor.moveToNext()) {
                    result = new StrangeCallResult();
                    if (TextUtils.isEmpty(label)) {
                        result.tag = cursor.getString(cursor.getColumnIndex("name"));
                    } else {
                        result.tag = label;
                    }
                    result.number = cursor.getString(cursor.getColumnIndex("number"));
                    // The integer in the tag column, not a count column, becomes count.
                    result.count = cursor.getInt(cursor.getColumnIndex("tag"));
                    result.label = result.tag;
                    result.source = cursor.getString(cursor.getColumnIndex("source"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return result;
    }

    // derives the category label from the downloaded database file name
    private String categoryLabel(String dbName) {
        String label = "";
        if (dbName.contains("financial")) {
            label = "\u4fdd\u9669\u7406\u8d22";
        } else if (dbName.contains("fraud")) {
            label = "\u9a9a\u6270\u8bc8\u9a97";
        } else if (dbName.contains("intermediary")) {
            label = "\u623f\u4ea7\u4e2d\u4ecb";
        } else if (dbName.contains("promote")) {
            label = "\u5e7f\u544a\u63a8\u9500";
        } else if (dbName.contains("express")) {
            label = "\u5feb\u9012";
        } else if (dbName.contains("takeout")) {
            label = "\u5916\u5356";
        } else if (dbName.contains("headhunter")) {
            label = "\u62db\u8058\u730e\u5934";
        }
        return label;
    }

}
