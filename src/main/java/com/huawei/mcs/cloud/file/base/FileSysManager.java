/*
 * Keeps the default folder list in a static field, and each set seeds the folder cache database
 * from it through CacheDbUtil using the runtime context. getSysFileNodeList returns whatever was
 * last stored, or null before the first set.
 */
package com.huawei.mcs.cloud.file.base;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认文件夹相关内容维护
 */
public class FileSysManager {

    private static final String TAG = "FileSysManager";

    private static List<McsFileNode> mSysFileNodeList;

    // 获得默认目录列表
    public static List<McsFileNode> getSysFileNodeList() {
        return mSysFileNodeList;
    }

    // 设置系统目录列表
    public static void setSysFileNodeList(List<McsFileNode> mcsFileNodeList) {
        // The copy is stored before the context check, so the list is kept even when seeding is
        // skipped; later changes to the caller's list do not reach it.
        mSysFileNodeList = new ArrayList<McsFileNode>();
        mSysFileNodeList.addAll(mcsFileNodeList);

        if (McsRuntime.getContext() == null) {
            Logger.e(TAG, "setSysFileNodeList, mContext is null");
            return;
        }

        // 初始化默认目录相关基础数据库数据
        CacheDbUtil.initDefaultFolderData(McsRuntime.getContext(), getSysFileNodeList());
    }
}
