/*
 * Stores and reads transfer task records in the "HiCloudSdkTransList" table through UserDBUtils.
 * Writes convert a HiCloudSdkTransListModel to ContentValues, and reads turn each Cursor row back
 * into a model, which list queries then hand to TransBeanUtil to get McsTransNode objects.
 * insertOrUpdate looks the record up by transID first and uses that result to choose between an
 * insert and an update. The writing methods are static synchronized, so they run one at a time on
 * the class lock, while the query methods take no lock. Bulk start and stop rewrite the state
 * column for every row that matches both a set of state codes and a set of type codes.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListModel;
import com.huawei.mcs.cloud.trans.base.db.util.TransBeanUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static, so callers use the class directly and never need an instance.
 */
public class HiCloudSdkTransListDb {
    public static final String TAG = "HiCloudSdkTransListDb";

    /**
     * Returns -1 for a null model and 0 when no "user_account" is configured or the write throws.
     * Otherwise it returns whatever UserDBUtils.insert or update gives back.
     */
    public static synchronized long insertOrUpdate(Context context, HiCloudSdkTransListModel transModel) {
        long value = -1;
        if (transModel == null) {
            return value;
        }
        
        // The lookup runs before the account check and outside the try, but queryByTransID catches
        // its own errors and yields null. A null or empty transID therefore always takes the
        // insert branch.
        HiCloudSdkTransListModel oldModel = queryByTransID(context, transModel.transID);
        
        try {
            if (null != McsConfig.get("user_account")) {
                ContentValues values = convertModel2CV(transModel);
                if (oldModel == null) {
                    value = UserDBUtils.insert(context, "HiCloudSdkTransList", values);
                } else {
                    // The whole model, every column, overwrites the existing row with the same
                    // transID.
                    value = UserDBUtils.update(context, "HiCloudSdkTransList", values, "transID=?", new String[] {transModel.transID});
                }
            } else {
                value = 0;
            }
        } catch (Exception e) {
            Logger.e(TAG, "insertOrUpdate, Exception.", e);
            value = 0;
        }
        return value;
    }
    
    /**
     * Only the state column is changed. The int that UserDBUtils.update returns is not kept, so
     * callers receive the local result, 0.
     */
    public static synchronized int updateTransTaskState(Context context, String transID, int state){
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("state", state);
        UserDBUtils.update(context, "HiCloudSdkTransList", values, "transID=?", new String[] {transID});
        return result;
    }
    
    /**
     * The caller must pass a non-null array with at least one element. Only value[0] is written,
     * into transSize, and any further elements are ignored.
     */
    public static synchronized int updateTransTaskProgress(Context context, String transID, long[] value){
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("transSize", value[0]);
        UserDBUtils.update(context, "HiCloudSdkTransList", values, "transID=?", new String[] {transID});
        return result;
    }
    
    /**
     * 通过ID查询单条任务记录
     */
    public static HiCloudSdkTransListModel queryByTransID(Context context, String transID) {
        if (StringUtil.isNullOrEmpty(transID)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Because the projection is null, every column comes back, which convertCursor2Model
            // needs since it looks up each field by column name.
            cursor = UserDBUtils.query(context, "HiCloudSdkTransList", null, "transID =?", new String[] {transID}, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                // The cursor must sit on a row before convertCursor2Model reads from it.
                cursor.moveToFirst();
                HiCloudSdkTransListModel model = convertCursor2Model(cursor);
                return model;
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryByTransID, query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * 通过batchID查询批量任务中的任务数量
     */
    public static int queryBatchTaskNum(Context context, String batchID) {
        if (StringUtil.isNullOrEmpty(batchID)) {
            return 0;
        }
        Cursor cursor1 = null;
        try {
            cursor1 = UserDBUtils.query(context, "HiCloudSdkTransList", null, "batchID =?", new String[] {batchID}, null, null, null);
            if (cursor1 != null) {
                int num = cursor1.getCount();
                return num;
            }
            
        } catch (Exception e) {
            Logger.e(TAG, "queryBatchTaskNum, query Exception.", e);
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
        }
        return 0;
    }
    
    /**
     * 查询所有文件任务
     */
    public static McsTransNode[] queryFileTask(Context context){
        List<McsTransNode> taskList = new ArrayList<McsTransNode>();
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkTransList", null, "type =? OR type=?", new String[] {String.valueOf(1) , String.valueOf(0)}, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Walks the cursor from the first row to past the last, converting each row in
                // place before moving on.
                while (!cursor.isAfterLast()) {
                    HiCloudSdkTransListModel model = HiCloudSdkTransListDb.convertCursor2Model(cursor);
                    McsTransNode task = TransBeanUtil.convertModel2TransNode(model);
                    taskList.add(task);
                    
                    cursor.moveToNext();
                }
            }
            
        } catch (Exception e) {
            Logger.e(TAG, "queryFileTask, query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList.toArray(new McsTransNode[taskList.size()]);
    }
    
    /**
     * 查询所有备份任务
     */
    public static McsTransNode[] queryBakTask(Context context){
        List<McsTransNode> taskList = new ArrayList<McsTransNode>();
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkTransList", null, "type =? OR type=?", new String[] {String.valueOf(4) , String.valueOf(5)}, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HiCloudSdkTransListModel model = HiCloudSdkTransListDb.convertCursor2Model(cursor);
                    McsTransNode task = TransBeanUtil.convertModel2TransNode(model);
                    taskList.add(task);
                    
                    cursor.moveToNext();
                }
            }
            
        } catch (Exception e) {
            Logger.e(TAG, "queryBakTask, query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList.toArray(new McsTransNode[taskList.size()]);
    }
    
    /**
     * 查询URL任务
     */
    public static McsTransNode[] queryUrlTask(Context context){
        List<McsTransNode> taskList = new ArrayList<McsTransNode>();
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkTransList", null, "type=?", new String[] {String.valueOf(2)}, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    HiCloudSdkTransListModel model = HiCloudSdkTransListDb.convertCursor2Model(cursor);
                    McsTransNode task = TransBeanUtil.convertModel2TransNode(model);
                    taskList.add(task);
                    
                    cursor.moveToNext();
                }
            }
            
        } catch (Exception e) {
            Logger.e(TAG, "queryFileTask, query Exception.", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList.toArray(new McsTransNode[taskList.size()]);
    }

    /**
     * 通过ID删除单条任务记录
     */
    public static synchronized int deleteByTransID(Context context, String transID) {

        if (null == transID) {
            return -1;
        }
        try {
            UserDBUtils.delete(context, "HiCloudSdkTransList", "transID =?", new String[] {transID});
        } catch (Exception e) {
            Logger.e(TAG, "delete Exception.", e);
        }
        return 1;
    }
    
    /**
     * 删除全部任务数据
     */
    public static synchronized int deleteAllTask(Context context){
        try {
            UserDBUtils.delete(context, "HiCloudSdkTransList", null, null);
        } catch (Exception e) {
            Logger.e(TAG, "delete Exception.", e);
        }
        return 1;
    }
    
    /**
     * 停止所有文件任务
     */
    public static synchronized int stopAllFileTask(Context context){
        ContentValues values = new ContentValues();
        values.put("state", 1);
        // The five placeholders bind in order: the first three fill the state test and the last
        // two fill the type test.
        UserDBUtils.update(context, "HiCloudSdkTransList", values, "(state=? OR state=? OR state=?) AND (type=? OR type=?)", new String[] {String.valueOf(2) , String.valueOf(5) , String.valueOf(0) , String.valueOf(1) , String.valueOf(0)});
        return 1;
    }
    
    /**
     * 开始所有文件任务
     */
    public static synchronized int startAllFileTask(Context context){
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("state", 0);
        // State 1 is among the states matched here. So a row set to 1 by stopAllFileTask, with
        // type 1 or 0, is moved to state 0 by this call.
        result = UserDBUtils.update(context, "HiCloudSdkTransList", values, "(state=? OR state=?) AND (type=? OR type=?)", new String[] {String.valueOf(4) , String.valueOf(1) , String.valueOf(1) , String.valueOf(0)});
        return result;
    }

    @SuppressWarnings("nls")
    private static ContentValues convertModel2CV(HiCloudSdkTransListModel transModel) {
        ContentValues cv = new ContentValues();
        cv.put("transID", transModel.transID);
        cv.put("batchID", transModel.batchID);
        cv.put("type", transModel.type);
        cv.put("remotePath", transModel.remotePath);
        cv.put("remoteUrl", transModel.remoteURL);
        cv.put("localPath", transModel.localPath);
        cv.put("contentID", transModel.contentID);
        cv.put("parentCatalogID", transModel.parentCatalogID);
        cv.put("taskID", transModel.taskID);
        cv.put("contentName", transModel.contentName);
        cv.put("contentSuffix", transModel.contentSuffix);
        // Size is stored as its decimal string, and convertCursor2Model reads it back with
        // getLong.
        cv.put("size", String.valueOf(transModel.size));
        cv.put("etag", transModel.etag);
        cv.put("fileVersion", transModel.fileVersion);
        cv.put("digest", transModel.digest);
        cv.put("createTime", transModel.createTime);
        cv.put("clearTime", transModel.clearTime);
        cv.put("state", transModel.state);
        cv.put("URLExpireTime", transModel.urlExpireTime);
        cv.put("transSize", transModel.transSize);
        cv.put("pauseTime", transModel.pauseTime);
        cv.put("resumeTime", transModel.resumeTime);
        cv.put("finishTime", transModel.finishTime);
        cv.put("queneOrder", transModel.queneOrder);
        cv.put("mode", transModel.mode);
        cv.put("param", transModel.param);
        cv.put("localThumbPath", transModel.localThumbPath);
        cv.put("fullPathInID", transModel.fullPathInID);
        cv.put("shareParentID", transModel.shareParentID);
        return cv;
    }

    @SuppressWarnings("nls")
    private static HiCloudSdkTransListModel convertCursor2Model(Cursor cursor) {
        HiCloudSdkTransListModel model = new HiCloudSdkTransListModel();

        model.transID = cursor.getString(cursor.getColumnIndex("transID"));
        model.batchID = cursor.getString(cursor.getColumnIndex("batchID"));
        model.type = cursor.getInt(cursor.getColumnIndex("type"));
        model.remotePath = cursor.getString(cursor.getColumnIndex("remotePath"));
        model.remoteURL = cursor.getString(cursor.getColumnIndex("remoteUrl"));
        model.localPath = cursor.getString(cursor.getColumnIndex("localPath"));
        model.contentID = cursor.getString(cursor.getColumnIndex("contentID"));
        model.parentCatalogID = cursor.getString(cursor.getColumnIndex("parentCatalogID"));
        model.taskID = cursor.getString(cursor.getColumnIndex("taskID"));
        model.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
        model.contentSuffix = cursor.getString(cursor.getColumnIndex("contentSuffix"));
        // Read as a long to match the decimal string that convertModel2CV puts for size.
        model.size = cursor.getLong(cursor.getColumnIndex("size"));
        model.etag = cursor.getString(cursor.getColumnIndex("etag"));
        model.fileVersion = cursor.getString(cursor.getColumnIndex("fileVersion"));
        model.digest = cursor.getString(cursor.getColumnIndex("digest"));
        model.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        model.clearTime = cursor.getString(cursor.getColumnIndex("clearTime"));
        model.state = cursor.getInt(cursor.getColumnIndex("state"));
        model.urlExpireTime = cursor.getString(cursor.getColumnIndex("URLExpireTime"));
        model.transSize = cursor.getLong(cursor.getColumnIndex("transSize"));
        model.pauseTime = cursor.getString(cursor.getColumnIndex("pauseTime"));
        model.resumeTime = cursor.getString(cursor.getColumnIndex("resumeTime"));
        model.finishTime = cursor.getString(cursor.getColumnIndex("finishTime"));
        // queneOrder and mode are read as ints, and transSize as a long, matching the types
        // convertModel2CV puts for them.
        model.queneOrder = cursor.getInt(cursor.getColumnIndex("queneOrder"));
        model.mode = cursor.getInt(cursor.getColumnIndex("mode"));
        model.param = cursor.getString(cursor.getColumnIndex("param"));
        model.localThumbPath = cursor.getString(cursor.getColumnIndex("localThumbPath"));
        model.fullPathInID = cursor.getString(cursor.getColumnIndex("fullPathInID"));
        model.shareParentID = cursor.getString(cursor.getColumnIndex("shareParentID"));
        
        return model;
    }
}
