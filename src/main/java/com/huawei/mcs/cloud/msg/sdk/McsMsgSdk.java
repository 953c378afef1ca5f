/*
 * Exposes the message operations by building one operation object per call and handing it back to
 * the caller, without running it here. Backup, restore, session listing and message listing each
 * obtain their object through getInstance() and then pass every argument to init() before
 * returning it. Delete and sum take their arguments through a constructor, so each call returns a
 * new object.
 */
package com.huawei.mcs.cloud.msg.sdk;

import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.msg.McsMsgListener;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.msg.operation.BackupMsg;
import com.huawei.mcs.cloud.msg.operation.DeleteMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsg;
import com.huawei.mcs.cloud.msg.operation.ListMsgSession;
import com.huawei.mcs.cloud.msg.operation.RestoreMsg;
import com.huawei.mcs.cloud.msg.operation.SumMsg;

public class McsMsgSdk implements McsMsgApi {

    /**
     * The operation is fetched and then initialised, so the returned object already carries the
     * context, target nodes, user ids and listener.
     */
    @Override
    public McsBaseOperation backupMsg(Object context, McsMsgNode[] dstNodes, String[] uids, McsMsgListener msgListener) {
        BackupMsg op = BackupMsg.getInstance();
        op.init(context, dstNodes, uids, msgListener);
        return op;
    }

    @Override
    public McsBaseOperation restoreMsg(Object context, McsMsgNode[] srcNodes, String[] dstMsisdns, McsMsgListener msgListener) {
        RestoreMsg op = RestoreMsg.getInstance();
        op.init(context, srcNodes, dstMsisdns, msgListener);
        return op;
    }

    @Override
    public McsBaseOperation deleteMsg(Object context, McsMsgNode[] nodes, String[] userId, boolean isLocal, McsMsgListener msgListener) {
        // No getInstance/init pair here: the constructor takes every argument, including the
        // isLocal flag, and yields a fresh object on each call.
        return new DeleteMsg(context, nodes, userId, isLocal, msgListener);
    }

    @Override
    public McsBaseOperation listMsgSession(Object context, int start, int count, McsMsgListener msgListener) {
        ListMsgSession op = ListMsgSession.getInstance();
        op.init(context, start, count, msgListener);
        return op;
    }

    @Override
    public McsBaseOperation listMsg(Object context, int start, int count, McsMsgNode.Order order, String sortField, McsMsgListener msgListener) {
        ListMsg op = ListMsg.getInstance();
        op.init(context, start, count, order, sortField, msgListener);
        return op;
    }

    @Override
    public McsBaseOperation sumMsg(Object context, McsMsgListener msgListener, int attachType) {
        // Note that attachType comes after the listener in this signature, unlike the other
        // methods, which put the listener last.
        return new SumMsg(context, msgListener, attachType);
    }

}
