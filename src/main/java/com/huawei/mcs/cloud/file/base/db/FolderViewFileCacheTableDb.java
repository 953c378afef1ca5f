/*
 * Keeps a local cache of cloud file entries in the table HiCloudSdkFileCache, stored through
 * UserDBUtils, and turns FolderViewFileCacheModel objects into ContentValues and back. Writes
 * usually go through insertOrUpdate. It looks up the contentID first, then either rewrites only
 * the non-empty fields of an existing row (update) or adds a full row (insert). Reads select rows
 * by contentID, by remote path ignoring case, or by parent catalog, with ordering taken from
 * McsFileNode.Order and optional paging. Each read maps rows with cursorToModel and closes its
 * cursor. The class holds no state besides TAG, and most methods log exceptions and return a fixed
 * value (-1, 0, null or an empty list).
 */
package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class FolderViewFileCacheTableDb {
    private static final String TAG = "folderViewFileCacheTableDb";

    /**
     * 插入或更新数据，如果存在则更新，如果不存在则插入一条
     *
     * @param context
     * @param folderCacheModel
     * @return
     */
    public static long insertOrUpdate(Context context,
                                      FolderViewFileCacheModel folderCacheModel) {

        // Return codes: -1 for a null model, and 0 when no user account is configured or an
        // exception is caught. Otherwise the result of update or insert is passed back, widened to
        // long.
        if (null == folderCacheModel) {
            return -1;
        }

        try {
            // With no "user_account" value in McsConfig the cache is left untouched, so nothing is
            // written before an account is set.
            if (null == McsConfig.get("user_account")) {
                return 0;
            }
            // isExists returns false for an empty or null contentID, so such a model is always
            // inserted. A failed existence query routes the model to update instead.
            if (isExists(context, folderCacheModel.contentID)) {
                return update(context, folderCacheModel);
            }

            return insert(context, folderCacheModel);

        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFileCache insert Exception.", e);
        }

        return 0;
    }

    /**
     * insert
     *
     * @param context
     * @param folderCacheModel
     * @return
     */
    public static long insert(Context context, FolderViewFileCacheModel folderCacheModel) {
        // Called directly, insert does not check for an existing contentID, so callers that may
        // repeat an ID should go through insertOrUpdate.
        if (null == folderCacheModel) {
            return -1;
        }
        try {
            if (null == McsConfig.get("user_account")) {
                return 0;
            }
            // Every column is written here, null fields included, unlike update, which skips empty
            // strings.
            ContentValues values = new ContentValues();
            values.put("contentID", folderCacheModel.contentID);
            values.put("parentCatalogID", folderCacheModel.parentCatalogID);
            values.put("contentName", folderCacheModel.contentName);
            values.put("contentSort", folderCacheModel.contentSort);
            values.put("contentSize", folderCacheModel.contentSize);
            values.put("contentType", folderCacheModel.contentType);
            values.put("thumbnailURL", folderCacheModel.thumbnailURL);
            // The large thumbnail URL is kept in the column Reserver1. insert, update and
            // cursorToModel must all use the same column name, or the value will not be read back.
            values.put("Reserver1", folderCacheModel.bigthumbnailURL);
            values.put("updateTime", folderCacheModel.updateTime);
            values.put("uploadTime", folderCacheModel.uploadTime);

            values.put("digest", folderCacheModel.digest);
            values.put("fileEtag", folderCacheModel.fileEtag);
            values.put("fileVersion", folderCacheModel.fileVersion);
            values.put("remoteFullpath", folderCacheModel.remoteFullpath);
            // The result of UserDBUtils.insert is returned as is. The 0 from the account check or
            // the catch block is a separate sentinel.
            return UserDBUtils.insert(context, "HiCloudSdkFileCache", values);

        } catch (Exception e) {
            Logger.e(TAG, "insertFolderViewFileCache insert Exception.", e);
        }

        return 0;
    }

    /**
     * 删除指定contentID的FileCacheModel
     *
     * @param context
     * @param contentID 文件ID
     */
    public static int deleteSingle(Context context, String contentID) {
        // Returns -1 for a null ID or a caught exception; otherwise it passes on whatever
        // UserDBUtils.delete returns.
        if (null == contentID) {
            return -1;
        }

        try {
            return UserDBUtils.delete(context, "HiCloudSdkFileCache", "contentID =?", new String[]{ contentID });
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFileCache delete Exception.", e);
        }

        return -1;
    }

    /**
     * 删除所有指定contentID的FileCacheModel
     *
     * @param context
     * @param fileCacheModelList 文件列表
     */
    public static void deleteBatch(Context context, List<FolderViewFileCacheModel> fileCacheModelList) {
        if (null == fileCacheModelList) {
            return;
        }
        // Each model is deleted by its contentID with a separate call, and the per-row results are
        // dropped. An empty list does nothing.
        for (FolderViewFileCacheModel model : fileCacheModelList) {
            deleteSingle(context, model.contentID);
        }
    }

    /**
     * 删除目录中所有的FileCacheModel
     *
     * @param context
     * @param parentCatalogID
     */
    public static int delete(Context context, String parentCatalogID) {
        // Matches only rows whose parentCatalogID equals the given ID, that is entries held
        // directly in that catalog.
        if (null == parentCatalogID) {
            return -1;
        }

        try {
            return UserDBUtils.delete(context,
                    "HiCloudSdkFileCache",
                    "parentCatalogID =?",
                    new String[]{ parentCatalogID });
        } catch (Exception e) {
            Logger.e(TAG, "deleteSingleFolderViewFileCache delete Exception.", e);
        }

        return -1;
    }

    /**
     * 删除所有的FileCacheModel
     *
     * @param context
     */
    public static int deleteAll(Context context) {
        try {
            // No selection or arguments are passed, so no row filter is applied to the delete.
            return UserDBUtils.delete(context, "HiCloudSdkFileCache", null, null);
        } catch (Exception e) {
            Logger.e(TAG, "deleteAllFolderViewFileCache delete Exception.", e);
        }
        return -1;
    }

    /**
     * 更新
     *
     * @param context
     * @param fileCacheModel
     * @return
     */
    public static int update(Context context, FolderViewFileCacheModel fileCacheModel) {
        if (null == fileCacheModel) {
            return -1;
        }

        try {
            // Builds a partial row. A string field that is null or empty is skipped, so the stored
            // column keeps its old value. For example, a model with only contentName "a.txt" set
            // changes contentName, contentSize and contentType, and leaves the URLs, times and
            // digest unchanged.
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(fileCacheModel.contentID)) {
                values.put("contentID", fileCacheModel.contentID);
            }
            if (!TextUtils.isEmpty(fileCacheModel.parentCatalogID)) {
                values.put("parentCatalogID", fileCacheModel.parentCatalogID);
            }
            if (!TextUtils.isEmpty(fileCacheModel.contentName)) {
                values.put("contentName", fileCacheModel.contentName);
            }
            if (!TextUtils.isEmpty(fileCacheModel.contentSort)) {
                values.put("contentSort", fileCacheModel.contentSort);
            }
            // Size and type are written whatever their value, so a model whose size is zero
            // replaces the stored size with zero.
            values.put("contentSize", fileCacheModel.contentSize);
            values.put("contentType", fileCacheModel.contentType);
            if (!TextUtils.isEmpty(fileCacheModel.thumbnailURL)) {
                values.put("thumbnailURL", fileCacheModel.thumbnailURL);
            }
            if (!TextUtils.isEmpty(fileCacheModel.bigthumbnailURL)) {
                values.put("Reserver1", fileCacheModel.bigthumbnailURL);
            }
            if (!TextUtils.isEmpty(fileCacheModel.updateTime)) {
                values.put("updateTime", fileCacheModel.updateTime);
            }
            if (!TextUtils.isEmpty(fileCacheModel.uploadTime)) {
                values.put("uploadTime", fileCacheModel.uploadTime);
            }

            if (!TextUtils.isEmpty(fileCacheModel.digest)) {
                values.put("digest", fileCacheModel.digest);
            }
            if (!TextUtils.isEmpty(fileCacheModel.fileEtag)) {
                values.put("fileEtag", fileCacheModel.fileEtag);
            }
            if (!TextUtils.isEmpty(fileCacheModel.fileVersion)) {
                values.put("fileVersion", fileCacheModel.fileVersion);
            }
            if (!TextUtils.isEmpty(fileCacheModel.remoteFullpath)) {
                values.put("remoteFullpath", fileCacheModel.remoteFullpath);
            }
            // The row is matched by contentID. When contentID is non-empty it is also in the
            // values, where it rewrites the same value.
            return UserDBUtils.update(context, "HiCloudSdkFileCache", values, "contentID =?",
                    new String[]{ fileCacheModel.contentID });

        } catch (Exception e) {
            Logger.e(TAG, "updateFolderViewFileCache update Exception.", e);
        }
        return -1;
    }

    /**
     * 查询指定 contentID 的FileCacheModel
     *
     * @param context
     * @param contentID
     */
    public static FolderViewFileCacheModel queryByContentId(Context context, String contentID) {
        // Returns null when contentID is null, when no row matches, or when the query throws.
        FolderViewFileCacheModel folderViewFileCache = null;
        if (null == contentID) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFileCache",
                    null, "contentID =?", new String[]{ contentID }, null, null, null);

            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Each pass overwrites the result, so if several rows share the ID, the last
                    // row the cursor yields is returned.
                    while (!cursor.isAfterLast()) {
                        folderViewFileCache = cursorToModel(cursor);
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFileCache query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return folderViewFileCache;
    }

    /**
     * 按远端路径（不区分大小写）查询FileCacheModel，未找到或出错时返回null
     *
     * @param context
     * @param remotePath
     */
    public static FolderViewFileCacheModel queryByRemotePath(Context context, String remotePath) {

        if (null == remotePath) {
            return null;
        }
        // The fresh model here is always replaced by a row or discarded. Every path with no match
        // or an exception returns null instead.
        FolderViewFileCacheModel folderViewFileCache = new FolderViewFileCacheModel();
        Cursor cursor = null;
        try {
            // Both sides go through upper(), so "/Docs/A.TXT" matches a stored "/docs/a.txt". As
            // in queryByContentId, the last matching row wins.
            cursor = UserDBUtils.query(context, "HiCloudSdkFileCache",
                    null, "upper(remoteFullpath) = upper(?)", new String[]{ remotePath }, null, null, null);

            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    folderViewFileCache = cursorToModel(cursor);
                    cursor.moveToNext();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryByTypeFolderViewFileCache query Exception.", e);
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return folderViewFileCache;
    }

    /**
     * 分页查询目录中的文件
     *
     * @param context
     * @param catalogID
     * @param offset
     * @param count
     * @param orderType
     * @return
     */
    public static List<FolderViewFileCacheModel> queryByIndex(Context context, String catalogID,
                                                              int offset, int count, McsFileNode.Order orderType) {
        // A null context or catalog ID, or a negative offset or count, gives null. No rows or a
        // failed query gives an empty list, so callers can tell bad arguments apart from an empty
        // page.
        if (context == null || offset < 0 || count < 0 || catalogID == null) {
            return null;
        }
        List<FolderViewFileCacheModel> fileCacheModelList = new ArrayList<FolderViewFileCacheModel>();
        // With a null orderType, or any value not listed below, the order falls back to
        // contentSort ascending.
        String sort = "contentSort asc ";
        if (orderType != null) {
            switch (orderType) {
                case name:
                    sort = "contentSort asc ";
                    break;
                case name_revers:
                    sort = "contentSort desc ";
                    break;
                case createdate:
                    sort = "uploadTime asc ";
                    break;
                case createdate_revers:
                    sort = "uploadTime desc ";
                    break;
                case updatedate:
                    sort = "updateTime asc ";
                    break;
                case updatedate_revers:
                    sort = "updateTime desc ";
                    break;
                default:
                    sort = "contentSort asc ";
                    break;
            }

        }

        // The page bounds ride in the same string that is passed as the ordering argument, after
        // the sort column. For example, name_revers with offset 20 and count 10 gives "contentSort
        // desc limit 20 , 10": skip 20 rows, return at most 10. A count of 0 yields an empty list.
        sort += "limit " + String.valueOf(offset) + " , " + String.valueOf(count);

        Cursor cursor = null;

        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFileCache", null,
                    "parentCatalogID =?", new String[]{ catalogID }, null, null, sort);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // The list keeps cursor order, which is the requested sort.
                        fileCacheModelList.add(cursorToModel(cursor));
                        cursor.moveToNext();
                    }
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderViewFileCache query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return fileCacheModelList;
    }

    /**
     * 查询目录中的所有文件
     *
     * @param context
     * @param catalogID
     * @param orderType
     * @return
     */
    public static List<FolderViewFileCacheModel> queryAllFileModel(Context context, String catalogID,
                                                                   McsFileNode.Order orderType) {
        // Uses the same order mapping as queryByIndex but with no limit, so a whole catalog is
        // loaded at once. The result is never null; a failed query leaves it empty.
        List<FolderViewFileCacheModel> fileCacheModelList = new ArrayList<FolderViewFileCacheModel>();
        String sort = "contentSort asc ";
        if (orderType != null) {
            switch (orderType) {
                case name:
                    sort = "contentSort asc ";
                    break;
                case name_revers:
                    sort = "contentSort desc ";
                    break;
                case createdate:
                    sort = "uploadTime asc ";
                    break;
                case createdate_revers:
                    sort = "uploadTime desc ";
                    break;
                case updatedate:
                    sort = "updateTime asc ";
                    break;
                case updatedate_revers:
                    sort = "updateTime desc ";
                    break;
                default:
                    sort = "contentSort asc ";
                    break;
            }

        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFileCache", null,
                    "parentCatalogID =?", new String[]{ catalogID }, null, null, sort);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        fileCacheModelList.add(cursorToModel(cursor));
                        cursor.moveToNext();
                    }
                }
            }

        } catch (Exception e) {
            Logger.e(TAG, "queryAllFolderViewFileCache query Exception.", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return fileCacheModelList;
    }

    /**
     * fileIdExists
     *
     * @param context
     * @param contentID
     * @return
     */
    private static boolean isExists(Context context, String contentID) {
        // An empty or null ID is reported as absent without querying, which sends insertOrUpdate
        // down the insert path.
        if (TextUtils.isEmpty(contentID)) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, "HiCloudSdkFileCache", null,
                    "contentID =?", new String[]{ contentID }, null, null, null);

            // Only the row count matters here. No columns are read, and the cursor is closed in
            // finally even on the early return.
            if (null != cursor && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "querySingleFolderViewFolderCache query Exception.", e);
            // a failed query is treated as an existing record
            return true;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Reads the row the cursor is on without moving or closing it; the caller does both. Columns
     * are found by name, so their order in the table does not matter.
     */
    private static FolderViewFileCacheModel cursorToModel(Cursor cursor) {
        FolderViewFileCacheModel fileCacheModel = new FolderViewFileCacheModel();
        fileCacheModel.contentID = cursor.getString(cursor.getColumnIndex("contentID"));
        fileCacheModel.parentCatalogID = cursor.getString(cursor.getColumnIndex("parentCatalogID"));
        fileCacheModel.contentName = cursor.getString(cursor.getColumnIndex("contentName"));
        fileCacheModel.contentSort = cursor.getString(cursor.getColumnIndex("contentSort"));
        // Size is read as long and type as int. They are stored unconditionally by both insert and
        // update.
        fileCacheModel.contentSize = cursor.getLong(cursor.getColumnIndex("contentSize"));
        fileCacheModel.contentType = cursor.getInt(cursor.getColumnIndex("contentType"));
        fileCacheModel.thumbnailURL = cursor.getString(cursor.getColumnIndex("thumbnailURL"));
        // Reserver1 is mapped back to bigthumbnailURL, matching insert and update.
        fileCacheModel.bigthumbnailURL = cursor.getString(cursor.getColumnIndex("Reserver1"));
        fileCacheModel.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        fileCacheModel.uploadTime = cursor.getString(cursor.getColumnIndex("uploadTime"));

        fileCacheModel.digest = cursor.getString(cursor.getColumnIndex("digest"));
        fileCacheModel.fileEtag = cursor.getString(cursor.getColumnIndex("fileEtag"));
        fileCacheModel.fileVersion = cursor.getString(cursor.getColumnIndex("fileVersion"));
        fileCacheModel.remoteFullpath = cursor.getString(cursor.getColumnIndex("remoteFullpath"));

        return fileCacheModel;
    }

    /**
     * 获取目录中文件数量
     *
     * @param context
     * @param groupId
     * @return
     */
    public static int totalNumOfCatalog(Context context, String groupId) {
        int totalNum = 0;
        // A raw count query with groupId bound as the parentCatalogID. The result is 0 both for an
        // empty catalog and for a failed query, so 0 alone does not signal an error.
        String sql = "select count(*) from HiCloudSdkFileCache where parentCatalogID = ? ";
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, sql, new String[]{ groupId });
            // moveToFirst is false on an empty cursor, which leaves totalNum at 0.
            if (cursor != null && cursor.moveToFirst()) {
                totalNum = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        } finally {
            closeCursor(cursor);
        }
        return totalNum;
    }

    /**
     * Null-tolerant close, used only by totalNumOfCatalog; the other methods close their cursors
     * inline in their finally blocks.
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
