/*
 * Message search condition that pack() writes as a msgCond fragment for AdvanceSearchReq.
 * checkInput checks each of the nine string fields against its own maximum length before anything
 * is written. pack() then emits all nine elements in the fixed order snd, rcv, cc, bcc, type, ttl,
 * txt, cmnt, attInfo, leaving none of them out.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class MsgCond extends McsInput
{
    /**
     * Limits in characters: snd 128, type 30, cmnt 210, and 512 for rcv, cc, bcc, ttl, txt and
     * attInfo.
     */
    private static final int MAX_LENGTH_SND = 128;

    private static final int MAX_LENGTH_RCV = 512;

    private static final int MAX_LENGTH_CC = 512;

    private static final int MAX_LENGTH_BCC = 512;

    private static final int MAX_LENGTH_TYPE = 30;

    private static final int MAX_LENGTH_TTL = 512;

    private static final int MAX_LENGTH_TXT = 512;

    private static final int MAX_LENGTH_ATTINFO = 512;

    private static final int MAX_LENGTH_CMNT = 210;

    public String snd;

    public String rcv;

    public String cc;

    public String bcc;

    public String type;

    public String ttl;

    public String txt;

    public String cmnt;

    public String attInfo;

    @Override
    public String pack() throws McsException
    {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<msgCond>");
        // Every element is written even when its field is null, in which case StringBuffer.append
        // inserts the text null, so the fragment always has exactly nine children.
        bodyBuffer.append("<snd>").append(snd).append("</snd>");
        bodyBuffer.append("<rcv>").append(rcv).append("</rcv>");
        bodyBuffer.append("<cc>").append(cc).append("</cc>");
        bodyBuffer.append("<bcc>").append(bcc).append("</bcc>");
        bodyBuffer.append("<type>").append(type).append("</type>");
        bodyBuffer.append("<ttl>").append(ttl).append("</ttl>");
        bodyBuffer.append("<txt>").append(txt).append("</txt>");
        bodyBuffer.append("<cmnt>").append(cmnt).append("</cmnt>");
        bodyBuffer.append("<attInfo>").append(attInfo).append("</attInfo>");
        bodyBuffer.append("</msgCond>");

        return bodyBuffer.toString();
    }

    /**
     * Each check applies only to a non-null field and uses a strict greater-than, so a value
     * exactly at its limit passes: a 210-character cmnt is accepted and a 211-character one
     * throws. Fields are checked in output order, so the first too-long field is the one named in
     * the exception message.
     */
    private void checkInput() throws McsException
    {

        // snd
        if (snd != null && snd.length() > MAX_LENGTH_SND)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() snd length over " + MAX_LENGTH_SND + ".", 0);
        }

        // rcv
        if (rcv != null && rcv.length() > MAX_LENGTH_RCV)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() rcv length over " + MAX_LENGTH_RCV + ".", 0);
        }

        // cc
        if (cc != null && cc.length() > MAX_LENGTH_CC)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() cc length over " + MAX_LENGTH_CC + ".", 0);
        }

        // bcc
        if (bcc != null && bcc.length() > MAX_LENGTH_BCC)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() bcc length over " + MAX_LENGTH_BCC
                    + ".", 0);
        }

        // type
        if (type != null && type.length() > MAX_LENGTH_TYPE)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() type length over " + MAX_LENGTH_TYPE
                    + ".", 0);
        }

        // ttl
        if (ttl != null && ttl.length() > MAX_LENGTH_TTL)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() ttl length over " + MAX_LENGTH_TTL + ".", 0);
        }

        // txt
        if (txt != null && txt.length() > MAX_LENGTH_TXT)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() txt length over " + MAX_LENGTH_TXT + ".", 0);
        }

        // cmnt
        if (cmnt != null && cmnt.length() > MAX_LENGTH_CMNT)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() cmnt length over " + MAX_LENGTH_CMNT
                    + ".", 0);
        }

        // attInfo
        if (attInfo != null && attInfo.length() > MAX_LENGTH_ATTINFO)
        {
            throw new McsException(McsError.IllegalInputParam, "MsgCond pack() attInfo length over "
                    + MAX_LENGTH_ATTINFO + ".", 0);
        }
    }

    @Override
    public String toString()
    {
        return "MsgCond [snd=" + snd + ", rcv=" + rcv + ", cc=" + cc + ", bcc=" + bcc + ", type=" + type + ", ttl="
                + ttl + ", txt=" + txt + ", cmnt=" + cmnt + ", attInfo=" + attInfo + "]";
    }
}
