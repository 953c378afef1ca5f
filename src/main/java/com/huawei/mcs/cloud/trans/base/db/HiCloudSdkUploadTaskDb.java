package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.database.info.HiCloudSdkUploadTaskInfo;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's upload tasks, kept so an interrupted upload can resume. A task is found by its
 * content id and local file; state 10000 marks a task whose server side is still to be deleted.
 */
public class HiCloudSdkUploadTaskDb {

    private static final String TAG = "HiCloudSdkUploadTaskDb";

    private static final String TABLE = HiCloudSdkUploadTaskInfo.SDK_HICLOUD_TRANSLIST_TABLE;

    private static final String BY_FILE = HiCloudSdkUploadTaskInfo.CONTENT_ID + "=? AND "
            + HiCloudSdkUploadTaskInfo.LOCAL_PATH + "=?";

    private static final int STATE_REMOVED = 10000;

    /** The task of the file, in any state. */
    public static HiCloudSdkUploadTaskModel queryByID(Context context, String contentID, String localPath) {
        return queryOne(context, BY_FILE, new String[] {contentID, localPath});
    }

    /** The task of the file unless it is marked removed. */
    public static HiCloudSdkUploadTaskModel queryByIDIgnoreRemove(Context context, String contentID, String localPath) {
        return queryOne(context, BY_FILE + " AND " + HiCloudSdkUploadTaskInfo.STATE + "<>?",
                new String[] {contentID, localPath, String.valueOf(STATE_REMOVED)});
    }

    /** A task in the given state. */
    public static HiCloudSdkUploadTaskModel queryByState(Context context, String state) {
        return queryOne(context, HiCloudSdkUploadTaskInfo.STATE + "=?", new String[] {state});
    }

    /** Ids of the tasks whose clear time has passed. */
    public static List<String> queryOverTimeTask(Context context) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, TABLE, new String[] {HiCloudSdkUploadTaskInfo.TASK_ID},
                    HiCloudSdkUploadTaskInfo.CLEAR_TIME + "<?", new String[] {CommonUtil.getStringToday()}, null,
                    null, null);
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryOverTimeTask failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /** Stores the task, replacing the stored task of the same file. */
    public static long insertOrUpdate(Context context, HiCloudSdkUploadTaskModel model) {
        try {
            if (queryByID(context, model.contentID, model.localPath) != null) {
                return updateByRemotePath(context, model);
            }
            return UserDBUtils.insert(context, TABLE, toValues(model));
        } catch (Exception e) {
            Logger.e(TAG, "insertOrUpdate failed", e);
        }
        return -1;
    }

    /** Updates the stored task of the model's file. */
    public static int updateByRemotePath(Context context, HiCloudSdkUploadTaskModel model) {
        try {
            return UserDBUtils.update(context, TABLE, toValues(model), BY_FILE,
                    new String[] {model.contentID, model.localPath});
        } catch (Exception e) {
            Logger.e(TAG, "updateByRemotePath failed", e);
        }
        return -1;
    }

    public static int updateStateByRemotePath(Context context, String contentID, String localPath, int state) {
        try {
            ContentValues values = new ContentValues();
            values.put(HiCloudSdkUploadTaskInfo.STATE, state);
            return UserDBUtils.update(context, TABLE, values, BY_FILE, new String[] {contentID, localPath});
        } catch (Exception e) {
            Logger.e(TAG, "updateStateByRemotePath failed", e);
        }
        return -1;
    }

    public static int deleteByRemotePath(Context context, String contentID, String localPath) {
        try {
            return UserDBUtils.delete(context, TABLE, BY_FILE, new String[] {contentID, localPath});
        } catch (Exception e) {
            Logger.e(TAG, "deleteByRemotePath failed", e);
        }
        return -1;
    }

    public static int deleteByTaskID(Context context, String taskID) {
        try {
            return UserDBUtils.delete(context, TABLE, HiCloudSdkUploadTaskInfo.TASK_ID + "=?", new String[] {taskID});
        } catch (Exception e) {
            Logger.e(TAG, "deleteByTaskID failed", e);
        }
        return -1;
    }

    private static HiCloudSdkUploadTaskModel queryOne(Context context, String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, TABLE, null, where, args, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                HiCloudSdkUploadTaskModel m = new HiCloudSdkUploadTaskModel();
                m.type = cursor.getInt(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.TYPE));
                m.remotePath = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.REMOTE_PATH));
                m.remoteURL = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.REMOTE_URL));
                m.localPath = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.LOCAL_PATH));
                m.contentID = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.CONTENT_ID));
                m.parentCatalogID = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.PARENT_CATALOGID));
                m.taskID = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.TASK_ID));
                m.contentName = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.CONTENT_NAME));
                m.contentSuffix = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.CONTENT_SUFFIX));
                m.size = cursor.getLong(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.SIZE));
                m.etag = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.ETAG));
                m.fileVersion = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.FILE_VERSION));
                m.digest = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.DIGEST));
                m.createTime = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.CREATE_TIME));
                m.clearTime = cursor.getString(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.CLEAR_TIME));
                m.state = cursor.getInt(cursor.getColumnIndex(HiCloudSdkUploadTaskInfo.STATE));
                return m;
            }
        } catch (Exception e) {
            Logger.e(TAG, "query failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static ContentValues toValues(HiCloudSdkUploadTaskModel m) {
        ContentValues values = new ContentValues();
        values.put(HiCloudSdkUploadTaskInfo.TYPE, m.type);
        values.put(HiCloudSdkUploadTaskInfo.REMOTE_PATH, m.remotePath);
        values.put(HiCloudSdkUploadTaskInfo.REMOTE_URL, m.remoteURL);
        values.put(HiCloudSdkUploadTaskInfo.LOCAL_PATH, m.localPath);
        values.put(HiCloudSdkUploadTaskInfo.CONTENT_ID, m.contentID);
        values.put(HiCloudSdkUploadTaskInfo.PARENT_CATALOGID, m.parentCatalogID);
        values.put(HiCloudSdkUploadTaskInfo.TASK_ID, m.taskID);
        values.put(HiCloudSdkUploadTaskInfo.CONTENT_NAME, m.contentName);
        values.put(HiCloudSdkUploadTaskInfo.CONTENT_SUFFIX, m.contentSuffix);
        values.put(HiCloudSdkUploadTaskInfo.SIZE, m.size);
        values.put(HiCloudSdkUploadTaskInfo.ETAG, m.etag);
        values.put(HiCloudSdkUploadTaskInfo.FILE_VERSION, m.fileVersion);
        values.put(HiCloudSdkUploadTaskInfo.DIGEST, m.digest);
        values.put(HiCloudSdkUploadTaskInfo.CREATE_TIME, m.createTime);
        values.put(HiCloudSdkUploadTaskInfo.CLEAR_TIME, m.clearTime);
        values.put(HiCloudSdkUploadTaskInfo.STATE, m.state);
        return values;
    }
}
