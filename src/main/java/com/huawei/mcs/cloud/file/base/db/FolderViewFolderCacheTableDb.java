/*
 * Caches cloud folder metadata in one per-user SQLite table, using static helpers whose database
 * access goes through UserDBUtils with a fixed table name. Rows are keyed by catalogID and linked
 * into a tree by parentCatalogID. Inserts, partial updates and single lookups address one row by
 * catalogID, while listings and counts select the direct children of one parent. insertOrUpdate
 * picks update or insert through a private existence check, and deleteAllByCatalogId walks the
 * tree depth first so descendants are removed before their ancestor. Database exceptions in the
 * public helpers are caught and logged, and the caller gets a sentinel or empty result instead.
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFolderCacheModel;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * FolderViewFolderCache table.
 *
 */
public class FolderViewFolderCacheTableDb {
    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "FolderViewFolderCacheTableDb";

    /**
     * insert data into table
     * 
     * @param model model
     * @param context context
     * @return ret
     */
    public static long insert(Context context, final FolderViewFolderCacheModel model) {
        // A null model is rejected with -1, which callers can tell apart from the 0 returned when
        // no account is configured or the insert throws.
        if (model == null) {
            return -1;
        }
        long ret = 0;

        try {
            // The account value is only checked for null and is not written into the row; without
            // an account nothing is inserted and 0 is returned.
            String account = McsConfig.get("user_account");
            if (null != account) {
                // Every model field is written as it stands, including null strings, unlike update
                // which skips empty string fields and keeps the stored values.
                ContentValues values = new ContentValues();
                values.put("catalogID", model.catalogID);
                values.put("parentCatalogID", model.parentCatalogID);
                values.put("sysFlag", model.sysFlag);
                values.put("catalogName", model.catalogName);
                values.put("catalogSort", model.catalogSort);
                values.put("catalogType", model.catalogType);
                values.put("updateTime", model.updateTime);
                values.put("createTime", model.createTime);
                values.put("catalogLevel", model.catalogLevel);
                values.put("dirEtag", model.dirEtag);
                values.put("syncToken", model.syncToken);
                values.put("localUpdateTime", model.localUpdateTime);
                values.put("dirEtagOld", model.dirEtagOld);
                values.put("remoteFullpath", model.remoteFullpath);
                // Returns whatever UserDBUtils.insert yields; if an exception is thrown before
                // this assignment, ret stays 0.
                ret = UserDBUtils.insert(context, "HiCloudSdkFolderCache", values);
                return ret;
            }
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFolderCache insert Exception.", e);
        }
        return ret;
    }

    /**
     * Writes the model as a new row or merges it into the existing row with the same catalogID,
     * returning -1 for a null model and 0 when no account is configured or an exception occurs.
     */
    public static long insertOrUpdate(Context context, final FolderViewFolderCacheModel model) {
        if (model == null) {
            return -1;
        }
        long ret = 0;

        try {
            String account = McsConfig.get("user_account");
            if (null != account) {
                // isExists also answers true when its query throws, so a failing lookup is routed
                // to update; an empty or null catalogID answers false and goes to insert.
                if (isExists(context, model.catalogID)) {
                    return update(context, model);
                } else {
                    return insert(context, model);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFolderCache insert Exception.", e);
        }
        return ret;
    }

    /**
     * delete by folderId
     * 
     * @param o folderId
     * @param context context
     * @return int
     */
    public static int deleteByCatalogId(Context context, final String o) {
        if (o == null) {
            return -1;
        }
        // Starts at -1 so a thrown exception reports -1; otherwise the result is whatever
        // UserDBUtils.delete returns.
        int ret = -1;
        try {
            String table = "HiCloudSdkFolderCache";
            String where = "catalogID =?";
            String[] selection = {o};
            // Removes only the row whose catalogID matches; rows naming it as parent stay in
            // place, unlike deleteAllByCatalogId, which recurses.
            ret = UserDBUtils.delete(context, table, where, selection);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }
        return ret;
    }

    /**
     * Removes a folder row together with its whole subtree: for folder A with child B and
     * grandchild C, it passes A to the file-cache delete, recurses into B, which does the same for
     * B and then C, deletes C's row, then B's, and finally A's.
     */
    public static int deleteAllByCatalogId(Context context, final String o) {
        if (o == null) {
            return -1;
        }
        int ret = -1;
        try {
            // The file-cache table is handed this folder id before any folder rows are touched.
            FolderViewFileCacheTableDb.delete(context, o);
            // Offset 0 and count 0 make queryByParentCatalogId return every child; a null list
            // only comes from a null context or id.
            List<FolderViewFolderCacheModel> list = queryByParentCatalogId(context, o);
            if (list != null) {
                for (FolderViewFolderCacheModel m : list) {
                    if (m.catalogID != null) {
                        // Recursing before deleting the current row means the children can still
                        // be found by parentCatalogID while they are being visited.
                        deleteAllByCatalogId(context, m.catalogID);
                    }
                }
            }
            // The folder's own row is deleted last, after its descendants.
            deleteByCatalogId(context, o);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }
        return ret;
    }

    /**
     * Deletes the direct children of one parent in a single statement; grandchildren remain, and
     * the file-cache table is not touched here.
     */
    public static int deleteByParentCID(Context context, final String o) {
        if (o == null) {
            return -1;
        }
        int ret = -1;
        try {
            String table = "HiCloudSdkFolderCache";
            String where = "parentCatalogID =?";
            String[] selection = {o};
            ret = UserDBUtils.delete(context, table, where, selection);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }
        return ret;
    }

    /**
     * Applies the recursive delete to each entry; elements must be non-null, and an entry whose
     * catalogID is null is skipped by the -1 early return.
     */
    public static void deleteBatch(Context context, final List<FolderViewFolderCacheModel> list) {
        if (list == null) {
            return;
        }
        for (FolderViewFolderCacheModel m : list) {
            deleteAllByCatalogId(context, m.catalogID);
        }
    }

    /**
     * delete by sysFlag
     * 
     * @param sysFlag sysFlag
     * @param context context
     * @return int
     */
    public static int deleteBySysFlag(Context context, final int sysFlag) {
        // The int flag is bound as a string argument, for example sysFlag 1 becomes the selection
        // {"1"}; all rows with that flag are deleted, whatever their parent.
        int ret = -1;
        try {
            String table = "HiCloudSdkFolderCache";
            String where = "sysFlag =?";
            String[] selection = {String.valueOf(sysFlag)};
            ret = UserDBUtils.delete(context, table, where, selection);
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFolderCache delete Exception.", e);
        }
        return ret;
    }

    /**
     * update
     * 
     * @param model model
     * @param context context
     * @return int
     */
    public static int update(Context context, final FolderViewFolderCacheModel model) {
        // Merges the model into the row matched by its catalogID and returns -1 for a null model
        // or an exception.
        if (model == null) {
            return -1;
        }
        int ret = -1;
        try {
            ContentValues values = new ContentValues();
            // String columns are added only when non-empty, so a null or empty field leaves the
            // stored value unchanged; a model carrying just catalogID and a new catalogName keeps
            // the row's dirEtag and syncToken.
            if (!TextUtils.isEmpty(model.catalogID)) {
                values.put("catalogID", model.catalogID);
            }
            if (!TextUtils.isEmpty(model.parentCatalogID)) {
                values.put("parentCatalogID", model.parentCatalogID);
            }
            // sysFlag, catalogType and catalogLevel are ints and are written unconditionally, so
            // the model must hold the intended values or they overwrite the row.
            values.put("sysFlag", model.sysFlag);
            if (!TextUtils.isEmpty(model.catalogName)) {
                values.put("catalogName", model.catalogName);
            }
            if (!TextUtils.isEmpty(model.catalogSort)) {
                values.put("catalogSort", model.catalogSort);
            }
            values.put("catalogType", model.catalogType);
            if (!TextUtils.isEmpty(model.updateTime)) {
                values.put("updateTime", model.updateTime);
            }
            if (!TextUtils.isEmpty(model.createTime)) {
                values.put("createTime", model.createTime);
            }
            values.put("catalogLevel", model.catalogLevel);
            if (!TextUtils.isEmpty(model.dirEtag)) {
                values.put("dirEtag", model.dirEtag);
            }
            if (!TextUtils.isEmpty(model.syncToken)) {
                values.put("syncToken", model.syncToken);
            }
            if (!TextUtils.isEmpty(model.localUpdateTime)) {
                values.put("localUpdateTime", model.localUpdateTime);
            }
            if (!TextUtils.isEmpty(model.dirEtagOld)) {
                values.put("dirEtagOld", model.dirEtagOld);
            }
            if (!TextUtils.isEmpty(model.remoteFullpath)) {
                values.put("remoteFullpath", model.remoteFullpath);

            }
            String table = "HiCloudSdkFolderCache";
            String where = "catalogID =?";
            // The row is matched by model.catalogID, so writing catalogID above sets it to the
            // value it already has.
            String[] selection = {model.catalogID};

            ret = UserDBUtils.update(context, table, values, where, selection);
        } catch (Exception e) {
            Logger.e(TAG, "updateFolderViewFolderCache update Exception.", e);
        }

        return ret;
    }

    public static int updateLocalUpdateTime(Context context, final String folderID, final String localUpdateTime) {
        // Returns -1 without touching the database when either argument is null.
        int ret = -1;
        if (localUpdateTime == null || folderID == null) {
            return ret;
        }
        try {
            ContentValues values = new ContentValues();
            // catalogID is set to the same value the where clause matches, so the key does not
            // change; only localUpdateTime is modified.
            values.put("catalogID", folderID);
            values.put("localUpdateTime", localUpdateTime);

            String table = "HiCloudSdkFolderCache";
            String where = "catalogID =?";
            String[] selection = {folderID};

            ret = UserDBUtils.update(context, table, values, where, selection);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return ret;
    }

    /**
     * Same shape as updateLocalUpdateTime but writes syncToken for the one folder matched by
     * folderID.
     */
    public static int updateSyncToken(Context context, final String folderID, final String syncToken) {
        int ret = -1;
        if (syncToken == null || folderID == null) {
            return ret;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("catalogID", folderID);
            values.put("syncToken", syncToken);

            String table = "HiCloudSdkFolderCache";
            String where = "catalogID =?";
            String[] selection = {folderID};

            ret = UserDBUtils.update(context, table, values, where, selection);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return ret;
    }

    /**
     * Stores the remote path for one folder; queryByRemoteFilePath later matches against this
     * column without regard to case.
     */
    public static int updateRemotePath(Context context, final String folderID, final String path) {
        int ret = -1;
        if (path == null || folderID == null) {
            return ret;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("catalogID", folderID);
            values.put("remoteFullpath", path);

            String table = "HiCloudSdkFolderCache";
            String where = "catalogID =?";
            String[] selection = {folderID};

            ret = UserDBUtils.update(context, table, values, where, selection);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return ret;
    }

    /**
     * Passing null as the where clause updates every row in the table, so all folders receive the
     * same syncToken.
     */
    public static int updateAllSyncToken(Context context, final String value) {
        int ret = -1;
        if (value == null) {
            return ret;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("syncToken", value);

            String table = "HiCloudSdkFolderCache";

            ret = UserDBUtils.update(context, table, values, null, null);
        } catch (Exception e) {
            Logger.e(TAG, "updateAllSyncToken update Exception.", e);
        }

        return ret;
    }

    /**
     * Like updateAllSyncToken, a null where clause writes the value into localUpdateTime on every
     * row.
     */
    public static int updateAllLocalUpdateTime(Context context, final String value) {
        int ret = -1;
        if (value == null) {
            return ret;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("localUpdateTime", value);

            String table = "HiCloudSdkFolderCache";

            ret = UserDBUtils.update(context, table, values, null, null);
        } catch (Exception e) {
            Logger.e(TAG, "updateLocalUpdateTime update Exception.", e);
        }

        return ret;
    }

    /**
     * Sets syncToken and localUpdateTime to "0" in every row; each update catches its own
     * exceptions, so a failure in the first does not stop the second.
     */
    public static void initFolderCacheTable(Context context) {
        if (context == null) {
            Logger.e(TAG, "initFolderCacheTable context is null");
            return;
        }
        updateAllSyncToken(context, "0");
        updateAllLocalUpdateTime(context, "0");
    }

    /**
     * query by folderId, returns null if folderId is empty or not found
     * 
     * @param o folderId
     * @return model
     */
    public static FolderViewFolderCacheModel queryByCatalogId(final Context context, final String o) {
        // A null context or a null or empty id returns null without querying, the same result as
        // no matching row.
        if (context == null || TextUtils.isEmpty(o)) {
            return null;
        }
        FolderViewFolderCacheModel model = null;
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null,
                    "catalogID =?",
                    new String[] {o}, null, null, null);
            // Only the first matching row is read, even if more rows share the catalogID.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                model = cursorToFolderViewFolderCache(cursor);
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * Looks up a folder by its stored remote path and returns the first match, or null when the
     * path is empty or not found.
     */
    public static FolderViewFolderCacheModel queryByRemoteFilePath(final Context context, final String o) {
        if (context == null || TextUtils.isEmpty(o)) {
            return null;
        }
        FolderViewFolderCacheModel model = null;
        Cursor cursor = null;
        try {
            // upper() is applied to both the column and the argument, so "/A/b" finds a row stored
            // as "/a/B".
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null,
                    "upper(remoteFullpath) = upper(?)",
                    new String[] {o}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                model = cursorToFolderViewFolderCache(cursor);
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return model;
    }

    /**
     * query all children by parentCatalogId
     * 
     * @param o parent CatalogId
     * @return List Model
     */
    public static List<FolderViewFolderCacheModel> queryByParentCatalogId(final Context context, final String o) {
        // Passes offset 0 and num 0, which skip the limit branch of queryByIndex, so every child
        // is returned, ordered by sysFlag and then catalogName ascending.
        return queryByIndex(context, o, 0, 0);
    }

    /**
     * Reports whether any row has the given catalogID; an empty id short-circuits to false without
     * a query.
     */
    private static boolean isExists(Context context, String catalogId) {
        if (TextUtils.isEmpty(catalogId)) {
            return false;
        }

        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null,
                    "catalogID =?",
                    new String[] {catalogId}, null, null, null);
            // The cursor is closed by the finally block even on this early return.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
            // a failed query is treated as existing
            return true;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;

    }

    /**
     * query by index for Paging. offset and num must be >= 0
     * 
     * @param catalogId parent catalogId
     * @param offset offset
     * @param num num, no limit if not greater than 1
     * @param context context
     * @return List Model
     */
    public static List<FolderViewFolderCacheModel> queryByIndex(Context context, String catalogId, int offset,
        int num) {
        Cursor cursor = null;
        // Bad arguments return null, while a query that finds nothing or throws returns an empty
        // list, so callers must handle both.
        if (context == null || catalogId == null || offset < 0 || num < 0) {
            Logger.e(TAG, "context or parentCatalogID == null");
            return null;
        }
        List<FolderViewFolderCacheModel> list = new ArrayList<FolderViewFolderCacheModel>();

        String orderby = "sysFlag asc, catalogName asc";
        // A limit is appended only when num exceeds 1: offset 20 and num 10 give " limit 10 offset
        // 20", while num 0 or 1 returns every child.
        if (offset >= 0 && num > 1) {
            orderby += " limit " + String.valueOf(num) + " offset " + String.valueOf(offset);
        }

        try {
            // The limit text rides in the order-by argument, so the value passed on to UserDBUtils
            // carries both ordering and paging.
            cursor = UserDBUtils
                    .query(context, "HiCloudSdkFolderCache", null,
                "parentCatalogID =?",
                            new String[] {catalogId}, null, null, orderby);
            // Rows are read in cursor order, so the list keeps the sysFlag then catalogName
            // ordering.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FolderViewFolderCacheModel model = cursorToFolderViewFolderCache(cursor);
                    list.add(model);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Paged listing of a parent's children in a caller-chosen order; unlike the other overload,
     * num must be at least 1 and there is always a limit.
     */
    public static List<FolderViewFolderCacheModel> queryByIndex(Context context, String catalogId, int offset,
            int num, McsFileNode.Order order) {
        Cursor cursor = null;
        if (context == null || catalogId == null || offset < 0 || num <= 0) {
            Logger.e(TAG, "queryByIndex, context or parentCatalogID == null");
            return null;
        }

        List<FolderViewFolderCacheModel> list = new ArrayList<FolderViewFolderCacheModel>();
        String orderby = "";
        if (order != null) {
            // Every order sorts sysFlag descending first and then by updateTime, createTime or
            // catalogName; a null order or an unlisted value falls back to catalogName ascending.
            switch (order) {
                case updatedate_revers: {
                    orderby = "sysFlag desc, updateTime desc ";
                    break;
                }
                case updatedate: {
                    orderby = "sysFlag desc, updateTime asc ";
                    break;
                }
                case createdate: {
                    orderby = "sysFlag desc, createTime asc ";
                    break;
                }
                case createdate_revers: {
                    orderby = "sysFlag desc, createTime desc ";
                    break;
                }
                case name: {
                    orderby = "sysFlag desc, catalogName asc ";
                    break;
                }
                case name_revers: {
                    orderby = "sysFlag desc, catalogName desc ";
                    break;
                }
                default: {
                    orderby = "sysFlag desc, catalogName asc ";
                    break;
                }
            }
        } else {
            orderby = "sysFlag desc, catalogName asc ";
        }
        orderby += "limit " + String.valueOf(offset) + " , " + String.valueOf(num);
        // The appended clause uses SQLite's "limit offset , count" form, so offset 20 and num 10
        // yield rows 21 to 30; each order string ends in a space so the clause joins cleanly.
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null,
                    "parentCatalogID =?",
                    new String[] {catalogId}, null, null, orderby);
            // An empty result leaves the list empty rather than null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FolderViewFolderCacheModel model = cursorToFolderViewFolderCache(cursor);
                    list.add(model);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryByIndex query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Returns all children of a parent with the same order choices as the paged overload but no
     * limit and no argument checks; a thrown query yields an empty list.
     */
    public static List<FolderViewFolderCacheModel> queryAllFolderModel(Context context, String catalogId,
            McsFileNode.Order order) {
        Cursor cursor = null;
        List<FolderViewFolderCacheModel> list = new ArrayList<FolderViewFolderCacheModel>();
        String orderby = "";
        if (order != null) {
            switch (order) {
                case updatedate_revers: {
                    orderby = "sysFlag desc, updateTime desc ";
                    break;
                }
                case updatedate: {
                    orderby = "sysFlag desc, updateTime asc ";
                    break;
                }
                case createdate: {
                    orderby = "sysFlag desc, createTime asc ";
                    break;
                }
                case createdate_revers: {
                    orderby = "sysFlag desc, createTime desc ";
                    break;
                }
                case name: {
                    orderby = "sysFlag desc, catalogName asc ";
                    break;
                }
                case name_revers: {
                    orderby = "sysFlag desc, catalogName desc ";
                    break;
                }
                default: {
                    orderby = "sysFlag desc, catalogName asc ";
                    break;
                }
            }
        } else {
            orderby = "sysFlag desc, catalogName asc ";
        }

        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFolderCache", null,
                    "parentCatalogID =?",
                    new String[] {catalogId}, null, null, orderby);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    FolderViewFolderCacheModel model = cursorToFolderViewFolderCache(cursor);
                    list.add(model);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderModel query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Reads the current cursor row into a model.
     *
     * @param cursor cursor
     */
    private static FolderViewFolderCacheModel cursorToFolderViewFolderCache(Cursor cursor) {
        // Reads the row the cursor currently points at, by column name so column order does not
        // matter; the caller must already have positioned the cursor, and the cursor is not
        // advanced here.
        FolderViewFolderCacheModel model = new FolderViewFolderCacheModel();

        model.catalogID = cursor.getString(
                cursor.getColumnIndex("catalogID"));
        model.parentCatalogID = cursor.getString(cursor.getColumnIndex(
                "parentCatalogID"));
        // sysFlag, catalogType and catalogLevel are read as ints, matching how insert and update
        // store them.
        model.sysFlag = cursor.getInt(
                cursor.getColumnIndex("sysFlag"));
        model.catalogName = cursor.getString(cursor.getColumnIndex(
                "catalogName"));
        model.catalogSort = cursor.getString(cursor.getColumnIndex(
                "catalogSort"));
        model.catalogType = cursor.getInt(cursor.getColumnIndex(
                "catalogType"));
        model.updateTime = cursor.getString(cursor.getColumnIndex(
                "updateTime"));
        model.createTime = cursor.getString(cursor.getColumnIndex(
                "createTime"));
        model.catalogLevel = cursor.getInt(cursor.getColumnIndex(
                "catalogLevel"));
        model.dirEtag = cursor.getString(
                cursor.getColumnIndex("dirEtag"));
        model.syncToken = cursor.getString(
                cursor.getColumnIndex("syncToken"));
        model.localUpdateTime = cursor.getString(cursor.getColumnIndex(
                "localUpdateTime"));
        model.dirEtagOld = cursor.getString(cursor.getColumnIndex(
                "dirEtagOld"));
        model.remoteFullpath = cursor.getString(cursor.getColumnIndex(
                "remoteFullpath"));
        return model;
    }

    /**
     * Counts the direct children of one parent with a raw count query; 0 is returned when the
     * query throws or yields no row.
     */
    public static int totalNumOfCatalog(Context context, String catalogId) {
        Cursor cursor = null;
        int ret = 0;
        try {
            cursor = UserDBUtils.query(context,
                    "select count(*) from HiCloudSdkFolderCache where parentCatalogID = ? ", new String[] {catalogId});
            // The count is the single column of the first row, read by index 0.
            if (cursor != null && cursor.moveToFirst()) {
                ret = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        } finally {
            closeCursor(cursor);
        }
        return ret;
    }

    /**
     * Null-tolerant close used by totalNumOfCatalog's finally block.
     */
    private static void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }
}
