package com.huawei.mcs.cloud.share.sdk;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.cloud.share.operation.AddLink;
import com.huawei.mcs.cloud.share.operation.DelLink;
import com.huawei.mcs.cloud.share.operation.DirectLink;
import com.huawei.mcs.cloud.share.operation.ListLink;

/**
 * share module sdk: a share is an outside link to cloud files.
 */
public class McsShareSdk implements McsShareApi {

    @Override
    public McsOperation addShare(Object tag, McsShareListener listener, String[] paths, String desc) {
        return new AddLink(tag, listener, paths, desc);
    }

    /** The operation takes an inclusive index range: offset .. offset + limit - 1. */
    @Override
    public McsOperation listShare(Object tag, McsShareListener listener, int offset, int limit,
            McsShareNode.Order order) {
        return new ListLink(tag, listener, offset, offset + limit - 1, order);
    }

    @Override
    public McsOperation delShare(Object tag, McsShareListener listener, String[] gUID) {
        return new DelLink(tag, listener, gUID);
    }

    @Override
    public McsOperation directShare(Object tag, McsShareListener listener, String[] filePath) {
        return new DirectLink(tag, listener, filePath);
    }
}
