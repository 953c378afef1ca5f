package com.huawei.mcs.cloud.msg.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

import java.util.Arrays;

/**
 * One message as the message box stores it (the uniMsg element); AddMsgReq writes the same
 * elements. Every element may be absent, leaving ints at 0 and strings null.
 */
@Root(name = "uniMsg", strict = false)
public class UniMsg {
    /** Server message id. */
    @Element(name = "msgID", required = false)
    public String msgID;

    /** Id of the message on the phone. */
    @Element(name = "oID", required = false)
    public String oID;

    /** Owner account. */
    @Element(name = "usr", required = false)
    public String usr;

    /** Receivers. */
    @Element(name = "rcv", required = false)
    public String rcv;

    /** Sender. */
    @Element(name = "snd", required = false)
    public String snd;

    /** Message body (title of an MMS); Base64 when ttlType is 4. */
    @Element(name = "ttl", required = false)
    public String ttl;

    @Element(name = "ttlType", required = false)
    public int ttlType;

    /** 0 SMS, 2 MMS. */
    @Element(name = "mType", required = false)
    public int mType;

    /** 1 sent, 2 received. */
    @Element(name = "drct", required = false)
    public int drct;

    @Element(name = "lType", required = false)
    public int lType;

    /** Time, yyyyMMddHHmmss. */
    @Element(name = "t", required = false)
    public String t;

    @Element(name = "sz", required = false)
    public int sz;

    @Element(name = "osz", required = false)
    public int osz;

    @Element(name = "flt", required = false)
    public int flt;

    @Element(name = "cc", required = false)
    public String cc;

    @Element(name = "bcc", required = false)
    public String bcc;

    /** Catalog (box) id. */
    @Element(name = "ctlg", required = false)
    public String ctlg;

    @Element(name = "txt", required = false)
    public String txt;

    @Element(name = "txtType", required = false)
    public int txtType;

    @Element(name = "mCls", required = false)
    public String mCls;

    @Element(name = "mdType", required = false)
    public String mdType;

    @Element(name = "pID", required = false)
    public String pID;

    /** Locked flag. */
    @Element(name = "impt", required = false)
    public int impt;

    @Element(name = "dFlg", required = false)
    public int dFlg;

    /** Read flag. */
    @Element(name = "rdFlg", required = false)
    public int rdFlg;

    @Element(name = "rpFlg", required = false)
    public int rpFlg;

    @Element(name = "state", required = false)
    public int state;

    @Element(name = "fwdFlg", required = false)
    public int fwdFlg;

    @Element(name = "cmnt", required = false)
    public String cmnt;

    @Element(name = "cNum", required = false)
    public int cNum;

    @Element(name = "attachInfo", required = false)
    public String attachInfo;

    /** MMS contents. */
    @ElementArray(name = "ctnLst", entry = "msgCtn", required = false)
    public MsgCtn[] ctnLst;

    @Element(name = "channel", required = false)
    public String channel;

    @Element(name = "extInfo", required = false)
    public String extInfo;

    @Override
    public String toString() {
        return "UniMsg [msgID=" + msgID + ", oID=" + oID + ", mType=" + mType + ", drct=" + drct + ", t=" + t
                + ", ctlg=" + ctlg + ", impt=" + impt + ", rdFlg=" + rdFlg + ", ctnLst=" + Arrays.toString(ctnLst)
                + "]";
    }
}
