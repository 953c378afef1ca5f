package com.huawei.mcs.cloud.file.data.simplesearch;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A message found by a search.
 */
@Root(name = "searchMsgInfo", strict = false)
public class SearchMsgInfo {
    @Element(name = "msgID", required = false)
    public String msgID;

    @Element(name = "rcv", required = false)
    public String rcv;

    @Element(name = "send", required = false)
    public String send;

    @Element(name = "ttl", required = false)
    public String ttl;

    @Element(name = "mType", required = false)
    public int mType;

    @Element(name = "drct", required = false)
    public int drct;

    @Element(name = "t", required = false)
    public String t;
}
