/*
 * Turns a sync report text into ContentValues for one history row, and stores, reads and clears
 * those rows through the SyncHistory content provider. CreateMap parses "key:value" lines into
 * column values plus an action and a creation time. saveHistoryInfo inserts that map, parsedate
 * reads rows back newest first, and deleteHistoryInfo removes them. The three provider methods
 * catch and print exceptions instead of throwing them.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.chinamobile.contacts.im.sync.model.HistoryInfo;
import com.chinamobile.contacts.im.sync.model.SyncHistory;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class SyncHistoryUtil {
   private static Pattern colonPattern = Pattern.compile(":");
    
    private static Pattern newlinePattern = Pattern.compile("\n");
    
    /**
     * Returns null for null content. Each line is split on ':' and only the first two parts are
     * used, so "errorMsg:a:b" stores "a". Lines with no colon are ignored. Keys match without
     * regard to case, except "add", and are mapped to column names such as locadd or
     * serverseccess. A repeated key overwrites the earlier value.
     */
    public static ContentValues CreateMap(String content, int action) {
        ContentValues values = null;
        if (content != null) {
            values = new ContentValues();
            String[] str = newlinePattern.split(content);
            int sync_mode = 0;
            for (String s : str) {
                String[] ts = colonPattern.split(s);
                if (ts.length > 1) {
                    if (ts[0].equals("add")) {// 本地新增
                        values.put("locadd", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("replace")) {
                        values.put("locreplace", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("delete")) {
                        values.put("locdelete", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverskip")) {
                        values.put("serverskip", ts[1]);
                    } else if (ts[0].equals("serverSkip")) {
                        values.put("serverskip", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverNotSync")) {
                        values.put("serverNotSync", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverAddIds")) {
                        values.put("serverAddIds", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverUpdateIds")) {
                        values.put("serverUpdateIds", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverDeleteIds")) {
                        values.put("serverDeleteIds", ts[1]);
                    } /*****************************错误日志 */
                    else if (ts[0].equalsIgnoreCase("errorCode")) {
                        values.put("errorCode", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("errorMsg")) {
                        values.put("errorMsg", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverBefore")) {
                        values.put("serverbefore", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverAfter")) {
                        values.put("serverafter", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverEqual")) {
                        values.put("serverequal", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverSuccess")) {
                        values.put("serverseccess", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("serverFail")) {
                        values.put("serverfail", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("sync_token")) {
                        values.put("sync_token", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("sync_id")) {
                        values.put("sync_id", ts[1]);
                    } else if (ts[0].equalsIgnoreCase("sync_mode")) {
                        // A non-numeric sync_mode throws NumberFormatException out of this method.
                        sync_mode = Integer.parseInt(ts[1]);
                    }
                }
            }
            // sync_mode 1 replaces the caller's action with 100. For example, "add:2\nsync_mode:1"
            // gives locadd "2" and action 100.
            if (sync_mode == 1) {
                values.put("action", 100);
            } else {
                values.put("action", action);
            }
            // The creation time is the current time in milliseconds at the moment of parsing.
            values.put("created", new Date().getTime());
        }
        return values;
    }
    
    /**
     * 保存同步的历史数据
     */
    public static void saveHistoryInfo(ContentValues values, Context context) {
        try {
            // A null or empty map is skipped, so no empty row is inserted.
            if(values==null||values.size()==0){
                return;
            }else{
                context.getContentResolver().insert(SyncHistory.CONTENT_URI, values);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 读取同步的历史数据, newest first; an empty list when there is none or the provider fails.
     */
    public static List<HistoryInfo> parsedate(Context context) {
        List<HistoryInfo> list = new ArrayList<HistoryInfo>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SyncHistory.CONTENT_URI,
                    new String[] { SyncHistory.SYNC_ID, SyncHistory.ACTION, SyncHistory.CREATED_DATE, SyncHistory.RESULT },
                    null, null, SyncHistory.CREATED_DATE + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                HistoryInfo info = new HistoryInfo();
                // The column indexes follow the projection order: sync id, action, created,
                // result.
                info.setSyncId(cursor.getString(0));
                info.setAction(cursor.getInt(1));
                info.setCreated(cursor.getLong(2));
                info.setResult(cursor.getString(3));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 删除同步的历史数据
     */
    public static void deleteHistoryInfo(ContentValues values, Context context) {
        try {
            LogUtils.e("ContactManager", "deleteHistoryInfo");
                // A null selection deletes every history row at the URI. The values argument is
                // not read.
                context.getContentResolver().delete(SyncHistory.CONTENT_URI, null,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
