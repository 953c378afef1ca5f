package com.huawei.mcs.cloud.msg.base.mms;

/**
 * One row of an MMS address list (content://mms/<id>/addr): the number, its role (from, to, cc,
 * bcc) and its charset.
 */
public class MmsAddr {
    public String address;

    public int type;

    public int charset;
}
