package com.huawei.mcs.cloud.msg.data;

/**
 * An MMS attachment read from the phone: its content type, a name and the PDU bytes.
 */
public class Attach {
    public int type;

    public String name;

    public byte[] datas;
}
