// Stand-in for the number-mark SDK's (HMT SDK, not served) store on the phone; its library offer
// follows the app's server setting (ServerUrls.BASE_URL + "/hmt/library", server.hmt.HmtNumberServer).
package com.evrovan.hmt.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evrovan.hmt.sdk.manager.HMTNumber;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What the number-mark SDK keeps on the phone: the user's own marks, the downloaded library of
 * marked numbers (a SQLite file with table numbers(number, type, mark, count), filled from the
 * offered file's lines "number\ttype\tmark\tcount") and its version, and how many lookups found a
 * number locally or on the network.
 */
public class HmtLocalStore {
    private static final String PREFS = "hmt_sdk";
    private static final String MARKS = "hmt_user_marks";
    private static final String LIBRARY = "hmt_numbers.db";
    /** Where a newer library is offered: answers "version\nfile address". */
    public static String updateUrl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/hmt/library";

    private static HmtLocalStore instance;
    private final Context context;

    private HmtLocalStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized HmtLocalStore init(Context context) {
        if (instance == null) {
            instance = new HmtLocalStore(context);
        }
        return instance;
    }

    public static HmtLocalStore getInstance() {
        return instance;
    }

    /** The number as the library keeps it: digits only, without a +86/0086/86 country prefix. */
    public static String normalize(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        } else if (digits.startsWith("86") && digits.length() == 13) {
            digits = digits.substring(2);
        }
        return digits;
    }

    public String getUserMark(String number) {
        return context.getSharedPreferences(MARKS, Context.MODE_PRIVATE).getString(number, null);
    }

    public boolean saveUserMark(String number, String mark) {
        return context.getSharedPreferences(MARKS, Context.MODE_PRIVATE).edit().putString(number, mark).commit();
    }

    public boolean deleteUserMark(String number) {
        return context.getSharedPreferences(MARKS, Context.MODE_PRIVATE).edit().remove(number).commit();
    }

    public Map<String, ?> getAllUserMarks() {
        return new HashMap<String, Object>(context.getSharedPreferences(MARKS, Context.MODE_PRIVATE).getAll());
    }

    /** The number's entry in the downloaded library, or null when it has none (or there is no library). */
    public HMTNumber findInLibrary(String number) {
        File file = context.getDatabasePath(LIBRARY);
        if (!file.exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select type, mark, count from numbers where number = ?", new String[] { number });
            return cursor.moveToFirst() ? new HMTNumber(number, cursor.getInt(0), cursor.getString(1), cursor.getInt(2)) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
    }

    /** The numbers of the library whose entry is a marked (not user) number. */
    public ArrayList<String> getLibraryNumbers() {
        ArrayList<String> numbers = new ArrayList<String>();
        File file = context.getDatabasePath(LIBRARY);
        if (!file.exists()) {
            return numbers;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select number from numbers", null);
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        } catch (Exception e) {
            // no table: an empty library
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return numbers;
    }

    public String getLibraryVersion() {
        return prefs().getString("library_version", "0");
    }

    /** Whether the update address offers a newer library than the one kept. */
    public boolean isNeedUpdate() {
        String[] offer = fetchOffer();
        return offer != null && offer[0].compareTo(getLibraryVersion()) > 0;
    }

    /** Downloads the offered library when it is newer; false when nothing was installed. */
    public boolean startUpdate() {
        String[] offer = fetchOffer();
        if (offer == null || offer[0].compareTo(getLibraryVersion()) <= 0) {
            return false;
        }
        File target = context.getDatabasePath(LIBRARY);
        File temp = new File(target.getPath() + ".tmp");
        temp.delete();
        try {
            target.getParentFile().mkdirs();
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(offer[1]).openStream(), "UTF-8"));
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(temp, null);
            try {
                db.execSQL("create table numbers (number text, type integer, mark text, count integer)");
                for (String line; (line = in.readLine()) != null; ) {
                    String[] row = line.split("\t");
                    if (row.length == 4) {
                        db.execSQL("insert into numbers values (?, ?, ?, ?)", new Object[] { row[0],
                                Integer.valueOf(row[1]), row[2], Integer.valueOf(row[3]) });
                    }
                }
            } finally {
                db.close();
                in.close();
            }
            if (!temp.renameTo(target)) {
                return false;
            }
            prefs().edit().putString("library_version", offer[0]).commit();
            return true;
        } catch (Exception e) {
            temp.delete();
            return false;
        }
    }

    /** Counts a lookup: "query", "local" (found on the phone) or "net" (found on the network). */
    public void count(String what) {
        SharedPreferences p = prefs();
        p.edit().putInt("count_" + what, p.getInt("count_" + what, 0) + 1).apply();
    }

    private String[] fetchOffer() {
        if (updateUrl == null || updateUrl.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            java.util.Scanner scanner = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String[] lines = (scanner.hasNext() ? scanner.next() : "").trim().split("\n");
            return lines.length >= 2 ? new String[] { lines[0].trim(), lines[1].trim() } : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
