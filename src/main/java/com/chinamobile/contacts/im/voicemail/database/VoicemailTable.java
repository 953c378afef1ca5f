/*
 * Holds the table and column names for stored voicemail messages and builds the SQL statement that
 * creates the table from them. The names are public, non-final statics, so createTable reads
 * whatever values they hold at the moment it runs.
 */
package com.chinamobile.contacts.im.voicemail.database;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class VoicemailTable {

    public static String TABLE_NAME = "VoicemailMsg";
    public static String COLUMN_ID = "_id";
    public static String COLUMN_RAW_ID = "raw_id";
    public static String COLUMN_NUMBER = "number";
    public static String COLUMN_TYPE = "type";
    public static String COLUMN_BODY = "body";
    public static String COLUMN_PATH = "path";
    public static String COLUMN_IS_READ = "isread";
    public static String COLUMN_TIME = "time";
    public static String COLUMN_TIMES = "times";
    public static String COLUMN_COMEF = "comef";
    public static String COLUMN_SEND_TO = "sendto";
    public static String COLUMN_HAS_SAVED = "hasSaved";
    public static String COLUMN_SEQ = "seq";
    public static String COLUMN_SIZE = "size";
    public static String COLUMN_VOICE_URL = "voiceurl";

    /**
     * Returns one CREATE TABLE statement with no IF NOT EXISTS clause, so running it against a
     * database that already has this table fails.
     */
    public static String createTable() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ");
        sb.append(TABLE_NAME + "(");
        sb.append(COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(COLUMN_RAW_ID + " INTEGER,");
        sb.append(COLUMN_NUMBER + " TEXT,");
        sb.append(COLUMN_TYPE + " TEXT,");
        sb.append(COLUMN_BODY + " TEXT,");
        sb.append(COLUMN_PATH + " TEXT,");
        sb.append(COLUMN_IS_READ + " INTEGER,");
        sb.append(COLUMN_TIME + " LONG,");
        sb.append(COLUMN_TIMES + " TEXT,");
        sb.append(COLUMN_COMEF + " TEXT,");
        sb.append(COLUMN_SEND_TO + " TEXT,");
        // The column order here differs from the field order: seq, voiceurl, size, then hasSaved.
        // Any code that reads columns by index must follow this order.
        sb.append(COLUMN_SEQ + " TEXT,");
        sb.append(COLUMN_VOICE_URL + " TEXT,");
        sb.append(COLUMN_SIZE + " TEXT,");
        sb.append(COLUMN_HAS_SAVED + " TEXT");
        sb.append(");");

        return sb.toString();
    }
}
