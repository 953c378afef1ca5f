/*
 * Models a STAT message sent from an APPID-type ClientNumber (SRC) to a DST that is neither LID
 * nor APPID, together with a service-provider id (SrcSP). setValue parses SRC and DST into
 * ClientNumber objects and reduces SrcSP to a bare id. toBytes validates and then writes SRC,
 * SrcSP, DST, MSEQ, an optional MSGID and WAKEUP in that order. Validation runs only when the
 * message is written, so setValue accepts a message that breaks these rules.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

public class STAT extends AbstractAoiMessage {

    private AoiMethod messageType = AoiMethod.STAT;

    ClientNumber src;

    String srcSp;

    ClientNumber dst;

    String msgId;

    /**
     * Defaults to false, which toBytes writes as WAKEUP NO.
     */
    boolean wakeup;

    public STAT() {
    }

    @Override
    public AoiMethod getType() {
        return this.messageType;
    }

    @Override
    public byte[] toBytes() throws AOIProtocolException {
        validate();
        StringBuilder sb = headerString();
        appendKeyValue(sb, "SRC", this.src.toString());
        // Puts back the SPID= prefix that setValue strips.
        appendKeyValue(sb, "SrcSP", "SPID=" + this.srcSp);
        appendKeyValue(sb, "DST", this.dst.toString());
        appendKeyValue(sb, "MSEQ", this.getHexMseq());
        if (this.msgId != null) {
            appendKeyValue(sb, "MSGID", this.msgId);
        }
        appendKeyValue(sb, "WAKEUP", this.wakeup ? "YES" : "NO");
        sb.append("\r\n");
        return sb.toString().getBytes();
    }

    @Override
    public void validate() throws AOIProtocolException {
        // Fails with 401 when SRC, SrcSP or DST is missing or MSEQ is 0, and with 405 when DST is
        // a LID or APPID number or SRC is not an APPID number.
        if (this.src == null || this.getMSEQ() == 0 || this.srcSp == null || this.dst == null)
            throw new AOIProtocolException(StatusCode._401);

        if (dst.getType() == ClientNumber.ClientNumberType.LID || dst.getType() == ClientNumber.ClientNumberType.APPID
                || src.getType() != ClientNumber.ClientNumberType.APPID)
            throw new AOIProtocolException(StatusCode._405);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setValue(Map map) throws AOIMessageException, AOIProtocolException {
        super.setValue(map);
        String key = null;
        // Parse failures from ClientNumber.parseClientNumber or booleanJudge are rethrown as
        // AOIMessageException with the same status code.
        try {
            if ((key = (String) map.get("SRC")) != null) {
                this.src = ClientNumber.parseClientNumber(key);
            }
            if ((key = (String) map.get("DST")) != null) {
                this.dst = ClientNumber.parseClientNumber(key);
            }
            if ((key = (String) map.get("WAKEUP")) != null) {
                this.wakeup = booleanJudge(key);
            }
        } catch (AOIProtocolException e) {
            throw new AOIMessageException(this, e.getStatusCode());
        }
        if ((key = (String) map.get("SrcSP")) != null) {
            // Only a '=' after position 0 triggers the prefix check: "SPID=7" becomes "7", "X=7"
            // fails with 401, and "7" or "=7" is kept unchanged. Text after the last '=' is kept,
            // so "SPID=a=b" gives "b".
            if (key.indexOf("=") > 0) {
                if (!key.startsWith("SPID=")) {
                    throw new AOIMessageException(this, StatusCode._401);
                }
                key = key.substring(key.lastIndexOf("=") + 1);
            }
            this.srcSp = key;
        }
        if ((key = (String) map.get("MSGID")) != null) {
            this.msgId = key;
        }
    }

    public ClientNumber getSrc() {
        return src;
    }

    public void setSrc(ClientNumber src) {
        this.src = src;
    }

    public String getSrcSp() {
        return srcSp;
    }

    public void setSrcSp(String srcSp) {
        this.srcSp = srcSp;
    }

    public ClientNumber getDst() {
        return dst;
    }

    public void setDst(ClientNumber dst) {
        this.dst = dst;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isWakeup() {
        return wakeup;
    }

    public void setWakeup(boolean wakeup) {
        this.wakeup = wakeup;
    }
}
