package com.huawei.mcs.cloud.msg.operation.restoremsg;

/**
 * Counters of one restore run: messages in all, finished, failed, duplicate (already on the
 * phone) and restored, and how many local messages were counted and fingerprinted.
 */
public class MsgRestoreResult {

    public enum MsgValueType {
        totalMsgNumType, finishMsgNumType, failMsgNumType, dupMsgNumType, sucMsgNumType, localTotalMsgNumType,
        localCalMsgNumType
    }

    private final int[] values = new int[MsgValueType.values().length];

    public synchronized void setResultValue(MsgValueType type, int value) {
        values[type.ordinal()] = value;
    }

    public synchronized void plusResultValue(MsgValueType type, int value) {
        values[type.ordinal()] += value;
    }

    private synchronized int get(MsgValueType type) {
        return values[type.ordinal()];
    }

    public int getTotalMsgNum() {
        return get(MsgValueType.totalMsgNumType);
    }

    public int getFinishMsgNum() {
        return get(MsgValueType.finishMsgNumType);
    }

    public int getFailMsgNum() {
        return get(MsgValueType.failMsgNumType);
    }

    public int getDupMsgNum() {
        return get(MsgValueType.dupMsgNumType);
    }

    public int getSucMsgNum() {
        return get(MsgValueType.sucMsgNumType);
    }

    public int getLocalTotalMsgNum() {
        return get(MsgValueType.localTotalMsgNumType);
    }

    public int getLocalCalMsgNum() {
        return get(MsgValueType.localCalMsgNumType);
    }

    /** Back to zero for a new run. */
    public synchronized void reset() {
        java.util.Arrays.fill(values, 0);
    }

    @Override
    public synchronized String toString() {
        return "MsgRestoreResult [total=" + getTotalMsgNum() + ", finish=" + getFinishMsgNum() + ", fail="
                + getFailMsgNum() + ", dup=" + getDupMsgNum() + ", suc=" + getSucMsgNum() + ", localTotal="
                + getLocalTotalMsgNum() + ", localCal=" + getLocalCalMsgNum() + "]";
    }
}
