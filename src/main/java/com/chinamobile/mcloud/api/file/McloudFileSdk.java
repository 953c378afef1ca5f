/*
 * Implements McloudFileApi by forwarding each call to the file API of a wrapped McsApi. Every
 * asynchronous method follows the same path: McloudFileAdapterOper.fileListener wraps the
 * McloudFileListener in an McsFileListener and registers it in a shared map, option enums are
 * converted through McloudFileAdapterEnum, and McloudBaseAdapterOper.operation wraps the returned
 * McsOperation as a McloudOperation. When events come back, the wrapper finds the caller's
 * listener and the matching McloudBaseOperation in McloudBaseAdapterOper's maps.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterOper;
import com.huawei.mcs.api.McsApi;

public class McloudFileSdk implements McloudFileApi {

    /**
     * One instance per class loader, created lazily by getInstance and reused afterwards.
     */
    private static McloudFileSdk instance;

    /**
     * The mcsApi argument is used only on the first call; later calls return the existing instance
     * and ignore their argument, even if it differs. The method is synchronized, so concurrent
     * first calls cannot create two instances.
     */
    public static synchronized McloudFileSdk getInstance(McsApi mcsApi) {
        if (null == instance)
            instance = new McloudFileSdk(mcsApi);
        return instance;
    }

    private McsApi mcsApi;

    private McloudFileSdk(McsApi mcsApi) {
        this.mcsApi = mcsApi;
    }

    /**
     * The parameter names differ from the interface, but the positions match: remotePath here is
     * the destination folder (dstFolder).
     */
    public McloudOperation copy(Object userTag, McloudFileListener listener, String[] remoteFiles,
                                String remotePath) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().copy(userTag,
                McloudFileAdapterOper.fileListener(listener), remoteFiles, remotePath));
    }

    public McloudOperation delete(Object userTag, McloudFileListener listener, String[] remotePaths) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().delete(userTag,
                McloudFileAdapterOper.fileListener(listener), remotePaths));
    }

    /**
     * No listener is wrapped and no operation is returned, so nothing is registered in the adapter
     * maps for this call.
     */
    @Override
    public void emptyCache() {
        mcsApi.mcsFileApi().emptyCache();
    }

    @Override
    public McloudOperation getDiskSize(Object userTag, McloudFileListener listener) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().getDiskSize(userTag,
                McloudFileAdapterOper.fileListener(listener)));
    }

    /**
     * isWithVersion fills the interface's includeMetadata slot and is passed through unchanged.
     */
    public McloudOperation getFileInfo(Object userTag, McloudFileListener listener, String[] paths,
            boolean isWithVersion) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().getFileInfo(userTag,
                McloudFileAdapterOper.fileListener(listener), paths, isWithVersion));
    }

    public McloudOperation mkdir(Object userTag, McloudFileListener listener, String[] remotePaths) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().mkdir(userTag, McloudFileAdapterOper.fileListener(listener), remotePaths));
    }

    public McloudOperation move(Object userTag, McloudFileListener listener, String[] remoteFiles,
                                String remotePath) {
        return McloudBaseAdapterOper.operation(mcsApi.mcsFileApi().move(userTag,
                McloudFileAdapterOper.fileListener(listener), remoteFiles, remotePath));
    }

    /**
     * A null order becomes name order before forwarding, while a null nodeType is forwarded as
     * null.
     */
    public McloudOperation search(Object userTag, McloudFileListener listener, String keyWord, String etag, int startNumber,
                                  int endNumber, McloudFileNode.Type nodeType, McloudFileNode.Order order) {
        return McloudBaseAdapterOper.operation(
                mcsApi.mcsFileApi().search(userTag, McloudFileAdapterOper.fileListener(listener), keyWord, etag,
                        startNumber,		endNumber, McloudFileAdapterEnum.fileType(nodeType), McloudFileAdapterEnum.fileOrder(order)));
    }

    /**
     * Before forwarding, a null order becomes name order and a null syncType becomes noSync.
     */
    public McloudOperation listDir(Object userTag, McloudFileListener listener, String remotePath,
                                   int startNumber, int endNumber, McloudFileNode.Order order, McloudFileNode.SyncType syncType) {
        return McloudBaseAdapterOper.operation(
                mcsApi.mcsFileApi().listDir(userTag, McloudFileAdapterOper.fileListener(listener), remotePath, startNumber, endNumber,
                		McloudFileAdapterEnum.fileOrder(order), McloudFileAdapterEnum.fileSyncType(syncType)));
    }

    public McloudOperation rename(Object userTag, McloudFileListener listener, String[] oldRemotePaths,
                                  String[] newNames) {
        return McloudBaseAdapterOper.operation(
                mcsApi.mcsFileApi().rename(userTag, McloudFileAdapterOper.fileListener(listener), oldRemotePaths, newNames));
    }

}
