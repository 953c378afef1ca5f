package com.huawei.mcs.api.msg;

import java.util.Map;

/**
 * 
 * MCS msg node information, convert msg node information to a struct
 * 
 * 
 */
public class McsMsgNode {
    /**
     * msg type:sms, mms
     */
    public enum MsgType {
        sms, mms
    }

    /**
     * box type:inbox,outbox,draft,trash
     */
    public enum BoxType {
        inbox, outbox, draft, trash
    }

    /**
     * Outcome of backing up or restoring one message; duplication marks a message already present.
     */
    public enum Result {
        success, duplication, fail, ignor
    }

    /**
     * order by field
     */
    public enum Order {
        date, date_Reverse, sender, sender_Reverse, receiver, receiver_Reverse, thread, thread_Reverse
    }

    /**
     * id
     */
    public String id;
    /**
     * the msg type
     * 
     * @see MsgType
     */
    public MsgType msgType;
    /**
     * the box type
     * 
     * @see BoxType
     */
    public BoxType boxType;
    /**
     * the parameter of result 0-success 1-duplication 2-fail
     * 
     * @see Result
     */
    public Result result;
    /**
     * msg Time maybe(2013/2/22 22:35:22)
     */
    public String time;
    /**
     * sender number
     */
    public String sender;
    /**
     * receiver number
     */
    public String receiver;
    /**
     * msg content
     */
    public String content;

    /**
     * Raw attachment bytes, which toString and equals leave out.
     */
    public byte[] attachment;

    public int size;
    /**
     * whether the msg has sendout
     */
    public boolean isSend;
    /**
     * whether the msg has readout
     */
    public boolean isRead;
    /**
     * 表示某一会话的消息节点数
     */
    public int number;
    /**
     * ex field
     */
    public Map<String, String> fields;

    /**
     * Locked state, held as an int.
     */
    public int locked;

    /**
     * Two nodes are equal when their toString text matches, so fields not printed there, such as
     * attachment, size, number, locked and fields, have no effect on equality.
     */
    @Override
    public boolean equals(Object o) {
        // The instanceof check also rejects null, so the null test adds no separate case.
        if (o == null || !(o instanceof McsMsgNode)) {
            return false;
        }
        McsMsgNode node = (McsMsgNode) o;
        return this.toString().equals(node.toString());
    }

    @Override
    public String toString() {
        return "MsgNode [ id=" + id + ", msgType=" + msgType + ", boxType=" + boxType + ", time=" + time + ", sender="
                + sender + ", receiver=" + receiver + ", content=" + content +
                ", isSend=" + isSend + ", isRead=" + isRead + " ]";
    }

    /**
     * Returns a constant so that nodes equal by equals always share a hash code; every node lands
     * in the same hash bucket, so hash lookups get slower as the set grows.
     */
    @Override
    public int hashCode() {
        return 42;
    }
}
