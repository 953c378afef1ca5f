package com.huawei.mcs.cloud.file.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.file.McsFileListener;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.cloud.file.base.db.FolderViewFileCacheTableDb;
import com.huawei.mcs.cloud.file.base.db.FolderViewFolderCacheTableDb;
import com.huawei.mcs.cloud.file.operation.Copy;
import com.huawei.mcs.cloud.file.operation.Delete;
import com.huawei.mcs.cloud.file.operation.GetDiskSize;
import com.huawei.mcs.cloud.file.operation.GetFileInfo;
import com.huawei.mcs.cloud.file.operation.ListDir;
import com.huawei.mcs.cloud.file.operation.Mkdir;
import com.huawei.mcs.cloud.file.operation.Move;
import com.huawei.mcs.cloud.file.operation.Rename;
import com.huawei.mcs.cloud.file.operation.Search;

/**
 * file module sdk: builds the cloud drive operation for each call.
 */
public class McsFileSdk implements McsFileApi {

    @Override
    public McsOperation getFileInfo(Object tag, McsFileListener listener, String[] paths, boolean needDetail) {
        return new GetFileInfo(tag, listener, paths, needDetail);
    }

    @Override
    public McsOperation listDir(Object tag, McsFileListener listener, String rootPath, int offset, int limit,
            McsFileNode.Order order, McsFileNode.SyncType syncType) {
        return new ListDir(tag, listener, rootPath, offset, limit, order, syncType);
    }

    @Override
    public McsOperation mkdir(Object tag, McsFileListener listener, String[] paths) {
        return new Mkdir(tag, listener, paths);
    }

    @Override
    public McsOperation delete(Object tag, McsFileListener listener, String[] paths) {
        return new Delete(tag, listener, paths);
    }

    @Override
    public McsOperation rename(Object tag, McsFileListener listener, String[] paths, String[] newNames) {
        return new Rename(tag, listener, paths, newNames);
    }

    /** The operation takes an inclusive index range: offset .. offset + limit - 1. */
    @Override
    public McsOperation search(Object tag, McsFileListener listener, String keyword, String rootPath, int offset,
            int limit, McsFileNode.Type type, McsFileNode.Order order) {
        return new Search(tag, listener, rootPath, keyword, offset, offset + limit - 1, type, order);
    }

    @Override
    public McsOperation getDiskSize(Object tag, McsFileListener listener) {
        return new GetDiskSize(tag, listener);
    }

    @Override
    public McsOperation copy(Object tag, McsFileListener listener, String[] src, String dst) {
        return new Copy(tag, listener, src, dst);
    }

    @Override
    public McsOperation move(Object tag, McsFileListener listener, String[] src, String dst) {
        return new Move(tag, listener, src, dst);
    }

    /** Drops the cached files and marks every cached folder as never synced. */
    @Override
    public void emptyCache() {
        FolderViewFileCacheTableDb.deleteAll(McsRuntime.getContext());
        FolderViewFolderCacheTableDb.initFolderCacheTable(McsRuntime.getContext());
    }
}
