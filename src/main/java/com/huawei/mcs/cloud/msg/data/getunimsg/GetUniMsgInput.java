/*
 * Serializes a getUniMsg query into an XML string: the caller sets the public fields, then pack
 * validates them through checkInput and writes one element per field in a fixed order. A null
 * string is written as an open and close tag with no text, and every int field always appears, 0
 * if it was never set. toString renders every field in the same bracketed form.
 */
package com.huawei.mcs.cloud.msg.data.getunimsg;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetUniMsgInput extends McsInput {
    public String account;
    public String ctlg;
    public int numFlg;
    public int mType;
    public int srt;
    public String lType;
    public int dFlg;
    public int srtDr;
    public int rdFlg;
    public int bNum;
    public int eNum;
    public String snd;
    public String rcv;
    public String bTime;
    public String eTime;
    public int impt;
    public String t;
    public String channelList;
    public int threadFlag;
    public int state;

    @Override
    public String toString() {
        return "GetUniMsgInput [account=" + account + ", ctlg=" + ctlg + ", numFlg=" + numFlg + ", mType=" + mType
                + ", srt=" + srt + ", lType=" + lType + ", dFlg=" + dFlg + ", srtDr=" + srtDr + ", rdFlg=" + rdFlg
                + ", bNum=" + bNum + ", eNum=" + eNum + ", snd=" + snd + ", rcv=" + rcv + ", bTime=" + bTime
                + ", eTime=" + eTime + ", impt=" + impt + ", t=" + t + ", channelList=" + channelList + ", threadFlag="
                + threadFlag + ", state=" + state + "]";
    }

    @Override
    public String pack() throws McsException {
        // This runs before any output, so a bad field throws McsException and no partial body is
        // produced. account is appended without a null guard because this check has already
        // rejected null.
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getUniMsg>");

        sb.append("<account>").append(account).append("</account>");
        // Each optional string is replaced by "" when null, so for example ctlg == null gives
        // "<ctlg></ctlg>" instead of "<ctlg>null</ctlg>".
        sb.append("<ctlg>").append(ctlg == null ? "" : ctlg).append("</ctlg>");
        sb.append("<numFlg>").append(numFlg).append("</numFlg>");
        sb.append("<mType>").append(mType).append("</mType>");
        sb.append("<srt>").append(srt).append("</srt>");
        sb.append("<lType>").append(lType == null ? "" : lType).append("</lType>");
        sb.append("<dFlg>").append(dFlg).append("</dFlg>");
        sb.append("<srtDr>").append(srtDr).append("</srtDr>");
        sb.append("<rdFlg>").append(rdFlg).append("</rdFlg>");
        sb.append("<bNum>").append(bNum).append("</bNum>");
        sb.append("<eNum>").append(eNum).append("</eNum>");
        sb.append("<snd>").append(snd == null ? "" : snd).append("</snd>");
        // rcv and t are the only values passed through CommonUtil.addCDATA; every other value is
        // appended as raw text.
        sb.append("<rcv>").append(CommonUtil.addCDATA(rcv == null ? "" : rcv)).append("</rcv>");
        sb.append("<bTime>").append(bTime == null ? "" : bTime).append("</bTime>");
        sb.append("<eTime>").append(eTime == null ? "" : eTime).append("</eTime>");
        sb.append("<impt>").append(impt).append("</impt>");
        sb.append("<t>").append(CommonUtil.addCDATA(t == null ? "" : t)).append("</t>");
        sb.append("<channelList>").append(channelList == null ? "" : channelList).append("</channelList>");
        sb.append("<threadFlag>").append(threadFlag).append("</threadFlag>");
        sb.append("<state>").append(state).append("</state>");

        sb.append("</getUniMsg>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        // account is the only required string and must be 1 to 128 characters long. Each other
        // string may be null, and when it is set only its maximum length is checked.
        if (StringUtil.isNullOrEmpty(account) || account.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        // The upper bounds are 64 for snd, 256 for rcv and t, 14 for bTime and eTime, and 1024 for
        // channelList, and an empty string passes every one of them. rcv and t are measured before
        // addCDATA is applied in pack.
        if (null != snd && snd.length() > 64) {
            throw new McsException(McsError.IllegalInputParam, "snd is error", 0);
        }
        if (null != rcv && rcv.length() > 256) {
            throw new McsException(McsError.IllegalInputParam, "rcv is error", 0);
        }
        if (null != bTime && bTime.length() > 14) {
            throw new McsException(McsError.IllegalInputParam, "bTime is error", 0);
        }
        if (null != eTime && eTime.length() > 14) {
            throw new McsException(McsError.IllegalInputParam, "eTime is error", 0);
        }
        if (null != t && t.length() > 256) {
            throw new McsException(McsError.IllegalInputParam, "t is error", 0);
        }
        if (null != channelList && channelList.length() > 1024) {
            throw new McsException(McsError.IllegalInputParam, "channelList is error", 0);
        }
    }
}
