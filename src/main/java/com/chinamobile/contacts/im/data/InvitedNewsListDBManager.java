/*
 * Stores and reads invitation messages in one SQLite table reached through
 * DatabaseHelper.getDatabase(). insertInvitedNews flattens an IActivity into a row with a
 * comma-joined attendee list and an unread flag of 0, and queryInvitedNewsList maps every row back
 * into IActivity objects. Single-row lookups, deletes and read marks all match on the ciid column,
 * while the no-argument setReadInvitedNews and deleteAllInvitedNews act on the whole table. Apart
 * from the insert, each method catches exceptions, logs them under TAG and falls back to 0, false,
 * an empty list or nothing.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.evledex.iclear.api.activity.Attendee;
import cn.evledex.iclear.api.activity.IActivity;

import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***
 * 类名：InvitedNewsListDBManager
 * <p>
 * 功能说明 ：邀请消息数据操作
 * </p>
 ***/
public class InvitedNewsListDBManager {

    /**
     * Result codes for insertInvitedNews: 0 when no row was written, 1 when the database insert
     * returned a row id.
     */
    public static final int STATUS_CODE_FAIL = 0;
    public static final int STATUS_CODE_SUCCEED = 1;
    public static final int STATUS_CODE_EXIST = 2;
    private static final String TAG = InvitedNewsListDBManager.class.getSimpleName();

    /**
     * 邀请消息表的表名和列名
     */
    public static final class InvitedNewsList implements BaseColumns {

        /**
         * Private so the holder of table and column names cannot be instantiated; it only carries
         * constants.
         */
        private InvitedNewsList() {
        }

        public static final String TABLE_NAME = "INVITEDNEWSLIST";
        /**
         * ciid is the match key for every single-row method and the sort key for
         * queryInvitedNewsList.
         */
        public static final String CIID = "ciid";
        public static final String TITLE = "title";
        /**
         * msg_date holds the insert time in epoch milliseconds from new Date().getTime(), not a
         * time carried by the activity.
         */
        public static final String MSG_DATE = "msg_date";
        public static final String INVITED_PERSON = "invited_person";
        public static final String ATTACH_MENT = "attach_ment";
        /**
         * isread is 0 for unread and 1 for read; insertInvitedNews writes 0 and both
         * setReadInvitedNews overloads write 1.
         */
        public static final String ISREAD = "isread";
        public static final String START = "start";
        public static final String END = "end";
        public static final String PLACE = "place";
        public static final String TYPE_ONE = "type_one";
        public static final String TYPE_TWO = "type_two";
        public static final String TYPE_THREE = "type_three";
        public static final String TYPE_FOUR = "type_four";
        public static final String TYPE_FIVE = "type_five";
        public static final String STR_ONE = "str_one";
        public static final String STR_TWO = "str_two";
        public static final String STR_THREE = "str_three";
        public static final String STR_FOUR = "str_four";
        public static final String STR_FIVE = "str_five";
    }

    /**
     * 类名：insertInvitedNews
     * 功能说明：将邀请消息插入到数据库
     * 参数说明：param activity 邀请消息  返回:0:添加失败1:成功
     */
    public static int insertInvitedNews(IActivity activity) {
        // Starts as failure; only a database insert that does not return -1 changes it.
        int i = STATUS_CODE_FAIL;
        // Collects the names of attendees other than the activity's own uid, joined with ", ".
        StringBuffer stringBuffer = new StringBuffer();
        if (activity.getAttendeesList().size() > 0) {
            for (int j = 0; j < activity.getAttendeesList().size();
                    j++) {
                // Example: with uid 7 and attendees (7,"A"), (8,"B"), (9,"C"), index 0 is skipped,
                // index 1 adds "B, " and the last index adds "C" with no separator, giving "B, C".
                if (activity.getUid() != activity.getAttendeesList().get(j)
                        .getAttendee_id()) {
                    if (j == activity.getAttendeesList().size() - 1) {
                        stringBuffer.append(activity.getAttendeesList()
                                .get(j).getAttendee_name());
                    } else {
                        stringBuffer.append(activity.getAttendeesList().get(j).getAttendee_name()
                                + ", ");
                    }
                }
            }
        }
        // 插入一行数据到数据库
        long number = 0;
        ContentValues values = new ContentValues();
        values.put(InvitedNewsList.CIID, activity.getCiid());
        values.put(InvitedNewsList.TITLE, activity.getSummary().trim());
        values.put(InvitedNewsList.MSG_DATE, new Date().getTime());
        values.put(InvitedNewsList.START, activity.getStart());
        values.put(InvitedNewsList.END, activity.getEnd());
        // The joined names go into ATTACH_MENT and are handed back later through setAttachment.
        values.put(InvitedNewsList.ATTACH_MENT, stringBuffer.toString().trim());
        values.put(InvitedNewsList.PLACE, activity.getPlace());
        // The invited person is always taken from attendee index 0. An empty attendee list returns
        // the failure code here, after the name loop was skipped.
        if (activity.getAttendeesList().isEmpty()) {
            return i;
        }
        values.put(InvitedNewsList.INVITED_PERSON, activity.getAttendeesList().get(0)
                .getAttendee_name());
        // New rows always start unread, so each successful insert raises the count from
        // queryNoReadInvitedNews by one.
        values.put(InvitedNewsList.ISREAD, 0);
        // Unlike the other methods, nothing here catches exceptions, so an error opening the
        // database or reading the activity reaches the caller instead of returning
        // STATUS_CODE_FAIL.
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        number = db.insert(InvitedNewsList.TABLE_NAME, null, values);
        // A result of -1 keeps the failure code. Any other returned row id is reported
        // as success.
        if (number != -1) {
            i = STATUS_CODE_SUCCEED;
        }
        return i;
    }

    /**
     * 类名：getReadInvitedNews
     * 功能说明：根据ciid查询消息是否已读
     * 返回说明：返回1表示已读，返回0表示未读
     */
    public static int getReadInvitedNews(String ciid) {
        // Stays 0 when no row has the ciid or the query throws, so an absent ciid reads the same
        // as an unread one.
        int read = 0;
        Cursor cursor = null;
        try {
            String selection = InvitedNewsList.CIID + "=?";
            String[] selectionArgs = {
                    ciid
            };
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // No ordering is given, so if several rows share a ciid the first row SQLite returns
            // decides the result.
            cursor = db.query(InvitedNewsList.TABLE_NAME, null, selection,
                    selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    final int n = cursor.getColumnIndex(InvitedNewsList.ISREAD);
                    read = cursor.getInt(n);
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "getReadInvitedNews:" + e.getMessage());
        } finally {
            // Runs on every path; cursor can still be null here if the query threw before
            // assigning it.
            ApplicationUtils.closeCursor(cursor);
        }
        return read;
    }

    /**
     * 类名：queryInvitedNewsList
     * 功能说明：查询所有的邀请消息
     * 返回说明：返回邀请消息列表
     */
    public static List<IActivity> queryInvitedNewsList() {
        // Returned even after an exception, holding whatever rows were mapped before it was
        // thrown.
        List<IActivity> invited = new ArrayList<IActivity>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            cursor = db.query(InvitedNewsList.TABLE_NAME, null, null,
                    null, null, null, InvitedNewsList.CIID + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                IActivity activity = new IActivity();
                activity.setSummary(cursor.getString(cursor.getColumnIndex(InvitedNewsList.TITLE)));
                // The stored millisecond long is turned into its decimal text for setInvite, e.g.
                // a stored 1234 becomes "1234".
                activity.setInvite("" + cursor.getLong(cursor
                        .getColumnIndex(InvitedNewsList.MSG_DATE)));
                activity.setCiid(cursor.getString(cursor
                        .getColumnIndex(InvitedNewsList.CIID)));
                activity.setStart(cursor.getString(cursor
                        .getColumnIndex(InvitedNewsList.START)));
                activity.setEnd(cursor.getString(cursor
                        .getColumnIndex(InvitedNewsList.END)));
                // The invited person, taken from attendee index 0 at insert time, is returned
                // through setAccount.
                activity.setAccount(cursor.getString(cursor.getColumnIndex(
                        InvitedNewsList.INVITED_PERSON)));
                activity.setAttachment(cursor.getString(cursor
                        .getColumnIndex(InvitedNewsList.ATTACH_MENT)));
                activity.setPlace(cursor.getString(cursor
                        .getColumnIndex(InvitedNewsList.PLACE)));
                // The 0/1 read flag is exposed as the activity's status.
                activity.setStatus(cursor.getInt(cursor
                        .getColumnIndex(InvitedNewsList.ISREAD)));
                invited.add(activity);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "queryInvitedNewsList:" + e.getMessage());
        } finally {
            ApplicationUtils.closeCursor(cursor);
        }
        return invited;
    }

    /**
     * 类名：deleteInvitedNewsByCiid
     * 功能说明：删除指定ciid的邀请消息
     * 参数说明：ciid
     */
    public static boolean deleteInvitedNewsByCiid(String ciid) {
        boolean deleted = false;
        String whereClause = InvitedNewsList.CIID + "=?";
        String[] whereArgs = {
                ciid
        };
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            final int count = db.delete(InvitedNewsList.TABLE_NAME,
                    whereClause, whereArgs);
            // True when at least one row matched; all rows sharing the ciid are removed in one
            // call.
            if (count > 0) {
                deleted = true;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "deleteInvitedNewsByCiid:" + e.getMessage());
        }
        return deleted;
    }

    /**
     * 类名：isExistInvitedNews
     * 功能说明：检测指定ciid的邀请消息是否存在
     * 参数说明：ciid
     */
    public static boolean isExistInvitedNews(String ciid) {
        boolean result = false;
        Cursor cursor = null;
        try {
            String selection = InvitedNewsList.CIID + "=?";
            String[] selectionArgs = {
                    ciid
            };
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            cursor = db.query(InvitedNewsList.TABLE_NAME, null, selection,
                    selectionArgs, null, null, null);
            // Any count above 0 means present, so duplicate ciid rows still give true; a thrown
            // query leaves result false.
            result = cursor.getCount() > 0;
        } catch (Exception e) {
            LogUtils.d(TAG, "isExistInvitedNews:" + e.getMessage());
        } finally {
            ApplicationUtils.closeCursor(cursor);
        }
        return result;
    }

    /**
     * 类名：setReadInvitedNews
     * 功能说明：将ciid对应的邀请消息标记为已读
     * 参数说明：ciid
     */
    public static boolean setReadInvitedNews(String ciid) {
        boolean result = false;
        String selection = InvitedNewsList.CIID + "=?";
        String[] selectionArgs = {
                ciid
        };
        ContentValues values = new ContentValues();
        // Sets isread to 1 on every row with this ciid, whether or not it was already read.
        values.put(InvitedNewsList.ISREAD, 1);
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            final int count = db.update(InvitedNewsList.TABLE_NAME, values, selection,
                    selectionArgs);
            // False when no row has the ciid or the update threw.
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "deleteInvitedNewsByCiid:" + e.getMessage());
        }
        return result;
    }

    /**
     * 类名：setReadInvitedNews
     * 功能说明：将所有数据标记为已读
     */
    public static boolean setReadInvitedNews() {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put(InvitedNewsList.ISREAD, 1);
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            // A null where clause updates every row, including rows already read, so count is the
            // table size rather than the number newly marked, and only an empty table gives false.
            final int count = db.update(InvitedNewsList.TABLE_NAME, values, null,
                    null);
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "deleteInvitedNewsByCiid:" + e.getMessage());
        }
        return result;
    }

    /**
     * 类名：queryNoReadInvitedNews
     * 功能说明：查询所有的未读邀请消息数量
     * 返回说明：返回未读邀请消息数量
     */
    public static int queryNoReadInvitedNews() {
        // Counts rows still holding the unread value 0 written by insertInvitedNews and not yet
        // updated to 1.
        String selection = InvitedNewsList.ISREAD + "=?";
        String[] selectionArgs = {
                String.valueOf(0)
        };
        Cursor cursor = null;
        int nums = 0;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            cursor = db.query(InvitedNewsList.TABLE_NAME, null, selection,
                    selectionArgs, null, null, null);
            if (cursor != null) {
                // Only the row count is used; no column values are read from the cursor.
                nums = cursor.getCount();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "queryNoReadInvitedNews:" + e.getMessage());
        } finally {
            ApplicationUtils.closeCursor(cursor);
        }
        return nums;
    }

    /**
     * Removes every row from the table; the number deleted is not returned and errors are only
     * logged.
     */
    public static void deleteAllInvitedNews() {
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            db.delete(InvitedNewsList.TABLE_NAME, null, null);
        } catch (Exception e) {
            LogUtils.d(TAG, "deleteInvitedNewsByCiid:" + e.getMessage());
        }
    }
}
