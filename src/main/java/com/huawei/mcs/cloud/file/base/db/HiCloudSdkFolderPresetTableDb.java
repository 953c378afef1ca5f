package com.huawei.mcs.cloud.file.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.database.info.HiCloudSdkFolderPresetInfo;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.tep.utils.Logger;

/**
 * The preset folders of the user: which cloud folder (catalog id) a preset id stands for.
 */
public class HiCloudSdkFolderPresetTableDb {

    private static final String TAG = "HiCloudSdkFolderPresetTableDb";

    /** Catalog id stored for the preset id, or null. */
    public static String queryCatalogIdByPresetId(Context context, String presetId) {
        Cursor cursor = null;
        try {
            cursor = UserDBUtils.query(context, HiCloudSdkFolderPresetInfo.TABLE_NAME,
                    new String[] {HiCloudSdkFolderPresetInfo.CATALOG_ID}, HiCloudSdkFolderPresetInfo.PRESET_ID + "=?",
                    new String[] {presetId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryCatalogIdByPresetId failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Stores (or replaces) the folder found for the preset id. */
    public static long insertFolderPreset(Context context, CatalogInfo info, String presetId) {
        try {
            UserDBUtils.delete(context, HiCloudSdkFolderPresetInfo.TABLE_NAME, HiCloudSdkFolderPresetInfo.PRESET_ID + "=?",
                    new String[] {presetId});
            ContentValues values = new ContentValues();
            values.put(HiCloudSdkFolderPresetInfo.PRESET_ID, presetId);
            values.put(HiCloudSdkFolderPresetInfo.CATALOG_ID, info.catalogID);
            values.put(HiCloudSdkFolderPresetInfo.PARENT_CATALOG_ID, info.parentCatalogID);
            values.put(HiCloudSdkFolderPresetInfo.CATALOG_NAME, info.catalogName);
            values.put(HiCloudSdkFolderPresetInfo.CATALOG_TYPE, info.catalogType);
            values.put(HiCloudSdkFolderPresetInfo.CATALOG_LEVEL, info.catalogLevel);
            return UserDBUtils.insert(context, HiCloudSdkFolderPresetInfo.TABLE_NAME, values);
        } catch (Exception e) {
            Logger.e(TAG, "insertFolderPreset failed", e);
        }
        return -1;
    }
}
