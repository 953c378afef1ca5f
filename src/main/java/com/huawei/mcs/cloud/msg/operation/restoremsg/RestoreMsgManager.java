package com.huawei.mcs.cloud.msg.operation.restoremsg;

import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.operation.restoremsg.MsgRestoreResult.MsgValueType;
import com.huawei.tep.utils.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * State of a message restore run: the counters, the fingerprints of the messages already on the
 * phone (a cloud message with the same fingerprint counts as duplicate), the conversations still to
 * fetch and the MMS still to download. SMS go to RestoreMsgTask, which writes them in batches.
 */
public final class RestoreMsgManager {

    private static final String TAG = "RestoreMsgManager";

    public static final MsgRestoreResult mMsgRestoreRes = new MsgRestoreResult();

    private static final LinkedList<String> contactQueue = new LinkedList<String>();

    private static final LinkedList<String> mmsQueue = new LinkedList<String>();

    private static Map<String, Integer> localMd5 = new HashMap<String, Integer>();

    private static McsResponse callback;

    private RestoreMsgManager() {
    }

    /** Starts a new run: counters at zero, queues empty. */
    public static synchronized void init(McsResponse restoreCallback) {
        callback = restoreCallback;
        mMsgRestoreRes.reset();
        contactQueue.clear();
        mmsQueue.clear();
        localMd5 = new HashMap<String, Integer>();
        RestoreMsgTask.clear();
    }

    /** Fingerprints the SMS (and MMS unless ignored) on the phone. */
    public static void calLocalMsgMd5(boolean isIgnoreMMS) {
        DBHandler db = DBHandler.getInstance();
        int total = db.getTotalCount(DBHandler.MSG_SMS, null);
        if (!isIgnoreMMS) {
            total += db.getTotalCount(DBHandler.MSG_MMS, null);
        }
        mMsgRestoreRes.setResultValue(MsgValueType.localTotalMsgNumType, total);
        Map<String, Integer> md5 = db.getMsgMD5(!isIgnoreMMS);
        synchronized (RestoreMsgManager.class) {
            localMd5 = md5;
        }
        mMsgRestoreRes.setResultValue(MsgValueType.localCalMsgNumType, total);
    }

    /** Messages the user picked from the cloud list. */
    public static void addMsgNodes(McsMsgNode[] nodes) {
        for (McsMsgNode node : nodes) {
            if (node == null) {
                continue;
            }
            if (node.msgType == McsMsgNode.MsgType.mms) {
                synchronized (RestoreMsgManager.class) {
                    mmsQueue.add(node.id);
                }
            } else {
                UniMsg uni = new UniMsg();
                DBHandler.getInstance().msgNode2UniMsg(node, uni, false);
                if (!isDuplicate(uni)) {
                    RestoreMsgTask.add(node);
                }
            }
        }
    }

    /** Messages fetched from the cloud. */
    public static void addMsgNodes(UniMsg[] uniMsgs) {
        DBHandler db = DBHandler.getInstance();
        for (UniMsg uni : uniMsgs) {
            if (uni == null || isDuplicate(uni)) {
                continue;
            }
            if (uni.mType == 0) {
                McsMsgNode node = new McsMsgNode();
                db.uniMsg2MsgNode(uni, node);
                RestoreMsgTask.add(node);
            } else {
                synchronized (RestoreMsgManager.class) {
                    mmsQueue.add(uni.msgID);
                }
            }
        }
    }

    /** A message already on the phone counts as duplicate and finished. */
    private static boolean isDuplicate(UniMsg uni) {
        String md5 = DBHandler.getInstance().getUniMsgMD5(uni);
        boolean dup;
        synchronized (RestoreMsgManager.class) {
            dup = md5 != null && localMd5.containsKey(md5);
            if (!dup && md5 != null) {
                localMd5.put(md5, 0);
            }
        }
        if (dup) {
            mMsgRestoreRes.plusResultValue(MsgValueType.dupMsgNumType, 1);
            mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
        }
        return dup;
    }

    /** Lets the SMS task write what is queued. */
    public static void saveSMSMsg2DB() {
        RestoreMsgTask.start();
    }

    /** Writes a downloaded MMS into the phone's store and counts it. */
    public static void saveMMSMsg2DB(UniMsg uniMsg, byte[] data) {
        int saved = 0;
        if (uniMsg != null && data != null) {
            try {
                saved = DBHandler.getInstance().saveMms2DB(uniMsg, data);
            } catch (RuntimeException e) {
                Logger.e(TAG, "saveMMSMsg2DB failed", e);
            }
        }
        mMsgRestoreRes.plusResultValue(saved > 0 ? MsgValueType.sucMsgNumType : MsgValueType.failMsgNumType, 1);
        mMsgRestoreRes.plusResultValue(MsgValueType.finishMsgNumType, 1);
    }

    public static void enableSmsResore() {
        RestoreMsgTask.setEnabled(true);
    }

    public static void disableSmsResore() {
        RestoreMsgTask.setEnabled(false);
    }

    public static synchronized String getCurMMSMsg() {
        return mmsQueue.peek();
    }

    public static synchronized void removeCurMMSMsg() {
        mmsQueue.poll();
    }

    public static synchronized int getMmsQueueSize() {
        return mmsQueue.size();
    }

    public static synchronized void addContactSession(String session) {
        contactQueue.add(session);
    }

    public static synchronized String getCurContactSession() {
        return contactQueue.peek();
    }

    public static synchronized void removeCurContactSession() {
        contactQueue.poll();
    }

    public static synchronized int getContactQueueSize() {
        return contactQueue.size();
    }

    /** Tells the running restore that SMS were written. */
    static void notifySmsSaved() {
        McsResponse cb = callback;
        if (cb != null) {
            cb.mcsCallback("SmsRestoreTask", null, McsEvent.progress, null);
        }
    }
}
