/*
 * Models a response to another method's message. headerString builds a status line from the
 * originating method, the protocol version and the status code, and toBytes adds MSEQ and, only
 * when the status is _200, the optional result fields. setValue fills the same fields from a
 * parsed header map, parsing Status and HB as integers. fromMethod must be set before serialising,
 * because headerString dereferences it. The status defaults to _200, and the integer fields use
 * sentinels (-1 for status, non-positive for hb) to mean absent.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;

import java.util.Map;

public class RSP extends AbstractAoiMessage implements IAoiRSPMessage {

    private AoiMethod messageType = AoiMethod.RSP;

    /**
     * Starts as _200, so a response whose status is never set still writes its result fields.
     */
    private StatusCode statusCode = StatusCode._200;

    private AoiMethod fromMethod;

    private String reason;

    /**
     * Package-private, like the other result fields that follow, so classes in this package can
     * set them directly as well as through the setters.
     */
    String token;

    String verUrl;

    String aoi;

    String number;

    String pass;

    String msgId;

    /**
     * -1 means not set; toBytes writes the Status line only for other values.
     */
    int status = -1;

    /**
     * Written only when greater than zero, so the default 0 and any negative value are omitted.
     */
    int hb;

    private String spinfo;

    private String aogAddr;

    private String cnf;

    public String getCnf() {
        return cnf;
    }

    public void setCnf(String cnf) {
        this.cnf = cnf;
    }

    @Override
    public AoiMethod getType() {
        return this.messageType;
    }

    public String getSpinfo() {
        return spinfo;
    }

    public void setSpinfo(String spinfo) {
        this.spinfo = spinfo;
    }

    /**
     * Reads and writes the inherited version field, which headerString places on the status line.
     */
    public String getPushVersion() {
        return version;
    }

    public void setPushVersion(String pushVersion) {
        this.version = pushVersion;
    }

    @Override
    public StatusCode getStatusCode() {
        return this.statusCode;
    }

    @Override
    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;

    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public AoiMethod getFromMethod() {
        return fromMethod;
    }

    public void setFromMethod(AoiMethod fromMethod) {
        this.fromMethod = fromMethod;
    }

    @Override
    protected StringBuilder headerString() {
        // Status line layout: the originating method's toString directly followed by "RSP", then
        // the version, the status code value and its description, separated by single spaces and
        // ended by CRLF. A null fromMethod throws NullPointerException here.
        StringBuilder sb = new StringBuilder(20);
        sb.append(this.getFromMethod().toString());
        sb.append("RSP");
        sb.append(" ");
        sb.append(this.getPushVersion());
        sb.append(" ");
        sb.append(this.statusCode.value());
        sb.append(" ");
        sb.append(this.statusCode.getDesc());
        sb.append("\r\n");
        return sb;
    }

    @Override
    public byte[] toBytes() {
        StringBuilder sb = headerString();
        appendKeyValue(sb, "MSEQ", this.getHexMseq());
        // A non-200 response carries only MSEQ; every result field is left out even if it is set.
        if (this.statusCode == StatusCode._200) {
            if (this.token != null) {
                appendKeyValue(sb, "TOKEN", this.token);
            }
            if (this.verUrl != null) {
                appendKeyValue(sb, "VERURL", this.verUrl);
            }
            if (this.aoi != null) {
                appendKeyValue(sb, "AOI", this.aoi);
            }
            if (this.msgId != null) {
                appendKeyValue(sb, "MSGID", this.msgId);
            }
            if (this.status != -1) {
                // Uses the mixed-case key "Status", which is the same key setValue reads.
                appendKeyValue(sb, "Status", this.status);
            }
            if (this.number != null) {
                appendKeyValue(sb, "NUMBER", this.number);
            }
            if (this.pass != null) {
                appendKeyValue(sb, "PASS", this.pass);
            }
            if (this.hb > 0) {
                appendKeyValue(sb, "HB", this.hb);
            }
            if (this.spinfo != null) {
                appendKeyValue(sb, "SPINFO", this.spinfo);
            }
            if (this.aogAddr != null) {
                appendKeyValue(sb, "AOGADDR", this.aogAddr);
            }

            if (this.cnf != null) {
                appendKeyValue(sb, "CNF", this.cnf);
            }

        }
        sb.append("\r\n");
        return sb.toString().getBytes();
    }

    /**
     * Always throws IllegalStateException; an RSP has no response of its own.
     */
    @Override
    public RSP toResponse() {
        throw new IllegalStateException();
    }

    @Override
    public void validate() {

    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setValue(Map headerMap) throws AOIMessageException, AOIProtocolException {
        // Result fields are read whatever the status code is, and a non-numeric Status or HB value
        // throws NumberFormatException.
        super.setValue(headerMap);
        String key = null;
        if ((key = (String) headerMap.get("TOKEN")) != null) {
            this.token = key;
        }
        if ((key = (String) headerMap.get("VERURL")) != null) {
            this.verUrl = key;
        }
        if ((key = (String) headerMap.get("AOI")) != null) {
            this.aoi = key;
        }
        if ((key = (String) headerMap.get("MSGID")) != null) {
            this.msgId = key;
        }
        if ((key = (String) headerMap.get("Status")) != null) {
            this.status = Integer.parseInt(key);
        }
        if ((key = (String) headerMap.get("NUMBER")) != null) {
            this.number = key;
        }
        if ((key = (String) headerMap.get("PASS")) != null) {
            this.pass = key;
        }
        if ((key = (String) headerMap.get("HB")) != null) {
            this.hb = Integer.parseInt(key);
        }
        if ((key = (String) headerMap.get("SPINFO")) != null) {
            this.spinfo = key;
        }
        if ((key = (String) headerMap.get("AOGADDR")) != null) {
            this.aogAddr = key;
        }
        if ((key = (String) headerMap.get("CNF")) != null) {
            this.cnf = key;
        }

    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVerUrl() {
        return verUrl;
    }

    public void setVerUrl(String verUrl) {
        this.verUrl = verUrl;
    }

    public String getAoi() {
        return aoi;
    }

    public void setAoi(String aoi) {
        this.aoi = aoi;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public String getAogAddr() {
        return aogAddr;
    }

    public void setAogAddr(String aogAddr) {
        this.aogAddr = aogAddr;
    }

}
