/*
 * Mutable holder for an MSISDN and an array of content identifiers.
 */
package com.huawei.nd.mms.bean;

public class DelMultiMMSReq {

    private String MSISDN;

    private String[] contentID;

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    /**
     * The field is named contentID, but its accessors are getContentIDs and setContentIDs.
     */
    public String[] getContentIDs() {
        return contentID;
    }

    public void setContentIDs(String[] contentID) {
        this.contentID = contentID;
    }
}
