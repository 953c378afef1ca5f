package com.huawei.mcs.cloud.msg.base.mms.pdu;

import com.google.android.mms.pdu.GenericPdu;

/**
 * Parses the binary PDU of an MMS (content-disposition headers included); hands on to the
 * platform's MMS parser.
 */
public class PduParser {

    private final byte[] data;

    public PduParser(byte[] data) {
        this.data = data;
    }

    /** The parsed PDU, or null when the data is no valid PDU. */
    public GenericPdu parse() {
        return new com.google.android.mms.pdu.PduParser(data, true).parse();
    }
}
