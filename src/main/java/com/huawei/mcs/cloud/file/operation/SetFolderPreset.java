/*
 * Works through a list of remote paths one at a time, and for each eligible path with no catalog
 * ID stored yet, requests its catalog info and stores the first returned catalog against it. A
 * path is eligible if it ends with a slash, does not start with one, and its trimmed form is a
 * substring of the "hiCloud_Folder_Preset_ID" config value. Skipped paths and every callback,
 * whatever the event, move on through setNextPath. setNextPath drops the head of the list and
 * either handles the next path or notifies the listener. Only one request is in flight at once,
 * because curRemotePath holds the path that the callback stores against.
 */
package com.huawei.mcs.cloud.file.operation;

import android.text.TextUtils;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.cloud.file.base.db.HiCloudSdkFolderPresetTableDb;
import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.cloud.file.request.MultiGetCatalogFileInfos;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SetFolderPreset implements McsResponse {

    private static final String TAG = "SetFolderPreset";
    private List<String> allRemotePath = new ArrayList<String>();
    private String curRemotePath;
    private static String idndCatalogID = "00019700101000000001";
    private SetFolderPresetListener mListener;

    private MultiGetCatalogFileInfos multiGetCatalogFileInfos;

    public void saveFolderPreset(String[] remotePaths, SetFolderPresetListener listener){
        mListener = listener;
        // A null or empty array goes straight to setNextPath with an empty list, so the listener
        // is notified at once; mListener must therefore be non-null.
        if (remotePaths != null && remotePaths.length > 0) {
            for (String item : Arrays.asList(remotePaths)) {
                allRemotePath.add(item);
            }

            saveFolderPreset(allRemotePath.get(0));
        } else {
            setNextPath();
        }
    }

    private void saveFolderPreset(String remotePath) {
        Logger.d(TAG, "begin saveFolderPreset() path = " + remotePath);
        curRemotePath = remotePath;
        // An empty path becomes "00019700101000000001/", which passes the slash check below and is
        // trimmed back to the bare ID.
        if ("".equals(curRemotePath)) {
            curRemotePath = idndCatalogID + "/";
        }
        // For example, "abc/" becomes "abc", while "/abc/" or "abc" are skipped without a request.
        if (!curRemotePath.startsWith("/") && curRemotePath.endsWith("/")) {
            curRemotePath = curRemotePath.substring(0, curRemotePath.length() - 1);
        } else {
            setNextPath();
            return;
        }
        if (TextUtils.isEmpty(McsConfig.get("hiCloud_Folder_Preset_ID")) || !McsConfig.get("hiCloud_Folder_Preset_ID").contains(curRemotePath)) {
            setNextPath();
            return;
        }
        Logger.d(TAG, "in McsConfig.HICLOUD_FOLDER_PRESET_ID");
        String catalogId = HiCloudSdkFolderPresetTableDb.queryCatalogIdByPresetId(McsRuntime.getContext(), curRemotePath);
        Logger.d(TAG, "queryCatalogIdByPresetId from db, catalogId = " + catalogId);
        // A catalog ID already stored for this preset means no request is needed.
        if (!TextUtils.isEmpty(catalogId)) {
            setNextPath();
            return;
        }
        Logger.d(TAG, "TextUtils.isEmpty(catalogId) curRemotePath = " + curRemotePath);
        String userAccount = McsConfig.get("user_account");
        String[] ctglIds = new String[] {curRemotePath};
        String[] fileIds = new String[] {};
        MultiGetCatalogInfosReq input = new MultiGetCatalogInfosReq();
        input.account = userAccount;
        input.ctlgIDList = ctglIds;
        input.fileIDList = fileIds;
        multiGetCatalogFileInfos = new MultiGetCatalogFileInfos(this, this);
        multiGetCatalogFileInfos.input = input;
        multiGetCatalogFileInfos.send();
    }

    private void setNextPath() {
        // The head of the list is always the path just handled, so it is removed before the next
        // path is chosen. A run of skipped paths recurses through saveFolderPreset and
        // setNextPath.
        if (allRemotePath.size() > 0) {
            allRemotePath.remove(0);
            if (allRemotePath.size() == 0) {
                mListener.setPresetSuccess();
            } else {
                saveFolderPreset(allRemotePath.get(0));
            }
        } else {
            mListener.setPresetSuccess();
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
        Logger.d(TAG, "SetFolderPreset mcsCallback event:" + event);
        // The identity check keeps stale or foreign requests from storing data. On failure nothing
        // is stored, but the queue still advances.
        if (event == McsEvent.success && request == multiGetCatalogFileInfos) {
            MultiGetCatalogFileInfos getCatalogFileInfos = (MultiGetCatalogFileInfos)request;
            CatalogInfo[] infos = getCatalogFileInfos.output.multiGetCatalogInfosRes.catalogInfoList;
            if (infos != null && infos.length > 0) {
                Logger.d(TAG, "infos.length = " + infos.length + ", infos[0] = " + infos[0].catalogID);
                HiCloudSdkFolderPresetTableDb.insertFolderPreset(McsRuntime.getContext(), infos[0], curRemotePath);
            }
        }
        setNextPath();
        return 0;
    }

    public interface SetFolderPresetListener {
        public void setPresetSuccess();
    }
}
