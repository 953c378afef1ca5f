/*
 * Models a REG message that is built either by a constructor or from a parsed header map through
 * setValue, and that toBytes writes as key/value lines after the inherited header. Both toBytes
 * and toBytesString call validate first, so ID or LID must be set before the message can be
 * written. The TYPE and IMSI lines carry their own "TYPE=" and "IMSI=" prefixes inside the value,
 * and setValue and setIMSI strip those prefixes when reading, so both prefixed and bare values
 * parse. TIMESTAMP holds epoch milliseconds, with -1 meaning absent.
 */
package com.synolor.gegw.aoi.protocol;

import com.synolor.gegw.aoi.exception.AOIMessageException;
import com.synolor.gegw.aoi.exception.AOIProtocolException;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;
import com.synolor.gegw.aoi.util.DateFormatUtil;
import com.synolor.gegw.aoi.util.InputValidator;

import java.util.Date;
import java.util.Map;

public class REG extends AbstractAoiMessage {

    private String ID;

    private String ACC;

    private UserAgent UA;

    private String LID;

    /**
     * Left null by the no-arg constructor and the (id, acc, timestamp, seq) constructor, and then
     * toBytes writes neither TYPE nor IMSI; Mobile writes TYPE=1 plus IMSI, and any other value
     * writes TYPE=0.
     */
    private UserType userType;

    private String mobileKey;

    private String IMSI;

    /**
     * Epoch milliseconds; the -1 default means unset and suppresses the TIMESTAMP line in toBytes
     * and toBytesString.
     */
    private long TIMESTAMP = -1l;

    private String APN;

    private String ACCEPTED;

    private AoiMethod messageType = AoiMethod.REG;

    public REG() {

    }

    /**
     * Identifies the client by LID. A null or empty imsi makes the user NoneNumber and leaves IMSI
     * null, so only TYPE=0 is written; any non-empty imsi gives TYPE=1 followed by an IMSI line.
     */
    public REG(String lid, int seq, String imsi) {
        this.LID = lid;
        this.setMSEQ(seq);
        if (imsi != null && imsi.length() > 0) {
            this.userType = UserType.Mobile;
            this.IMSI = imsi;
        }
        else {
            this.userType = UserType.NoneNumber;
        }
    }

    /**
     * Uses the same IMSI rule as the LID constructor, but identifies the client by ID and carries
     * a user agent, which toBytes writes through its toString.
     */
    public REG(String id, int seq, String imsi, UserAgent ua) {
        this.ID = id;
        this.setMSEQ(seq);
        this.UA = ua;
        if (imsi != null && imsi.length() > 0) {
            this.userType = UserType.Mobile;
            this.IMSI = imsi;
        }
        else {
            this.userType = UserType.NoneNumber;
        }
    }

    /**
     * Leaves userType, IMSI and UA unset, so toBytes emits only ID, MSEQ, ACC and TIMESTAMP, plus
     * any fields set afterwards.
     */
    public REG(String id, String acc, long timestamp, int seq) {
        this.ID = id;
        this.TIMESTAMP = timestamp;
        this.setMSEQ(seq);
        this.ACC = acc;
    }

    @Override
    public AoiMethod getType() {
        return messageType;
    }

    @Override
    public byte[] toBytes() throws AOIProtocolException {
        // Runs before any output is built, so a message with neither ID nor LID, or with a LID
        // over 100 characters, throws AOIProtocolException instead of being written.
        validate();
        StringBuilder sb = headerString();
        if (this.ID != null) {
            appendKeyValue(sb, "ID", ID);
        }
        if (this.LID != null) {
            appendKeyValue(sb, "LID", LID);
        }
        // MSEQ is written unconditionally, unlike the optional keys around it.
        appendKeyValue(sb, "MSEQ", this.getHexMseq());
        if (this.userType != null) {
            if (this.userType == UserType.Mobile) {
                // The value itself carries the TYPE= prefix; setValue strips everything up to the
                // first '=' when this text is read back.
                appendKeyValue(sb, "TYPE", "TYPE=1");
                appendKeyValue(sb, "IMSI", "IMSI=" + this.IMSI);
            }
            else {
                appendKeyValue(sb, "TYPE", "TYPE=0");
            }
        }
        if (mobileKey != null) {
            appendKeyValue(sb, "MOBILEKEY", mobileKey);
        }
        if (this.ACC != null) {
            appendKeyValue(sb, "ACC", ACC);
        }
        if (this.APN != null) {
            appendKeyValue(sb, "APN", APN);
        }
        if (this.ACCEPTED != null) {
            appendKeyValue(sb, "ACCEPTED", ACCEPTED);
        }
        if (this.TIMESTAMP != -1l) {
            // Uses the compact format that setValue checks with InputValidator.isCompactTimestamp
            // and parses back with parseCompact.
            appendKeyValue(sb, "TIMESTAMP", DateFormatUtil.formatCompact(new Date(this.TIMESTAMP)));
        }
        if (this.UA != null) {
            appendKeyValue(sb, "UA", this.UA.toString());
        }
        // The closing CRLF ends the message; getBytes without an argument encodes with the
        // platform default charset.
        sb.append("\r\n");
        return sb.toString().getBytes();
    }

    @Override
    public String toBytesString() throws AOIProtocolException {
        validate();
        StringBuilder sb = headerString();
        if (this.ID != null) {
            appendKeyValue(sb, "ID", ID);
        }
        if (this.LID != null) {
            appendKeyValue(sb, "LID", LID);
        }
        appendKeyValue(sb, "MSEQ", this.getHexMseq());
        if (this.userType != null) {
            if (this.userType == UserType.Mobile) {
                appendKeyValue(sb, "TYPE", "TYPE=1");
                appendKeyValue(sb, "IMSI", "IMSI=***");
            }
            else {
                appendKeyValue(sb, "TYPE", "TYPE=0");
            }
        }
        if (mobileKey != null) {
            appendKeyValue(sb, "MOBILEKEY", mobileKey);
        }
        if (this.ACC != null) {
            appendKeyValue(sb, "ACC", ACC);
        }
        if (this.APN != null) {
            appendKeyValue(sb, "APN", APN);
        }
        if (this.ACCEPTED != null) {
            appendKeyValue(sb, "ACCEPTED", ACCEPTED);
        }
        if (this.TIMESTAMP != -1l) {
            appendKeyValue(sb, "TIMESTAMP", DateFormatUtil.formatCompact(new Date(this.TIMESTAMP)));
        }
        if (this.UA != null) {
            appendKeyValue(sb, "UA", "***");
        }
        sb.append("\r\n");
        return sb.toString();
    }

    @Override
    public void validate() throws AOIProtocolException {
        // At least one identifier is required (401), and a LID may be at most 100 characters
        // (402). An empty LID passes here, while setValue rejects it.
        if (ID == null && LID == null)
            throw new AOIProtocolException(StatusCode._401);
        if (LID != null && LID.length() > 100)
            throw new AOIProtocolException(StatusCode._402);
    }

    @SuppressWarnings({"rawtypes"})
    @Override
    public void setValue(Map headerMap) throws AOIMessageException, AOIProtocolException {
        // The superclass handles the map first; the REG keys are then read one by one, and absent
        // keys leave the current field values unchanged.
        super.setValue(headerMap);
        String key = null;
        if ((key = (String) headerMap.get("ID")) != null) {
            this.setID(key);
        }
        if ((key = (String) headerMap.get("LID")) != null) {
            // Both an empty LID and a LID over 100 characters are rejected with 402.
            if (key.length() == 0 || key.length() > 100)
                throw new AOIMessageException(this, StatusCode._402);
            this.setLID(key);
        }
        if ((key = (String) headerMap.get("TYPE")) != null) {
            // Accepts both "1" and "TYPE=1", keeping everything after the first '=', so "TYPE=0"
            // becomes "0" and then NoneNumber. Any other number fails with 401, while a
            // non-numeric value makes Integer.parseInt throw NumberFormatException.
            if (key.indexOf("TYPE=") >= 0) {
                key = key.substring(key.indexOf("=") + 1);
            }
            if (Integer.parseInt(key) == 1) {
                this.userType = UserType.Mobile;
            }
            else if (Integer.parseInt(key) == 0) {
                this.userType = UserType.NoneNumber;
            }
            else {
                throw new AOIMessageException(this, StatusCode._401);
            }
        }
        if ((key = (String) headerMap.get("IMSI")) != null) {
            // setIMSI removes a leading "IMSI=", matching the prefixed form that toBytes writes.
            this.setIMSI(key);
        }
        if ((key = (String) headerMap.get("MOBILEKEY")) != null) {
            this.mobileKey = key;
        }
        if ((key = (String) headerMap.get("ACC")) != null) {
            this.ACC = key;
        }
        if ((key = (String) headerMap.get("APN")) != null) {
            this.APN = key;
        }
        if ((key = (String) headerMap.get("TIMESTAMP")) != null) {
            // The value must pass the format check and then parse; either failure becomes 407, and
            // on success TIMESTAMP holds the parsed long.
            if (!InputValidator.isCompactTimestamp(key)) {
                throw new AOIMessageException(this, StatusCode._407);
            }
            else {
                try {
                    TIMESTAMP = DateFormatUtil.parseCompact(key);
                } catch (Exception ex) {
                    throw new AOIMessageException(this, StatusCode._407);
                }
            }
        }
        if ((key = (String) headerMap.get("UA")) != null) {
            this.UA = UserAgent.getUAfromString(key);
        }
        if ((key = (String) headerMap.get("ACCEPTED")) != null) {
            this.ACCEPTED = key;
        }
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public UserAgent getUA() {
        return UA;
    }

    public void setUA(UserAgent uA) {
        UA = uA;
    }

    public long getTIMESTAMP() {
        return TIMESTAMP;
    }

    public void setTIMESTAMP(long tIMESTAMP) {
        TIMESTAMP = tIMESTAMP;
    }

    public String getACC() {
        return ACC;
    }

    public void setACC(String aCC) {
        ACC = aCC;
    }

    public String getAPN() {
        return APN;
    }

    public void setAPN(String aPN) {
        APN = aPN;
    }

    public String getACCEPTED() {
        return ACCEPTED;
    }

    public void setACCEPTED(String aCCEPTED) {
        ACCEPTED = aCCEPTED;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getMobileKey() {
        return mobileKey;
    }

    public void setMobileKey(String mobileKey) {
        this.mobileKey = mobileKey;
    }

    public String getIMSI() {
        return IMSI;
    }

    /**
     * Strips a leading "IMSI=", so "IMSI=abc" is stored as "abc"; a null argument throws
     * NullPointerException from startsWith.
     */
    public void setIMSI(String iMSI) {
        IMSI = iMSI;
        if (this.IMSI.startsWith("IMSI=")) {
            this.IMSI = IMSI.substring(5);
        }
    }

    public String getLID() {
        return LID;
    }

    public void setLID(String lID) {
        LID = lID;
    }
}
