/*
 * Holds the parsed reply to a fetch-begin request: a header, a total count and an array of message
 * summaries, filled by the Simple XML framework. Because total is a primitive, it stays 0 when the
 * element is missing, so an absent count and a count of zero look the same.
 */
package com.huawei.mcs.structured.cpm.data.fetchbegin;

import com.huawei.mcs.structured.cpm.data.CPMMsgEnvelopeVO;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * With strict false, unknown elements in the reply are ignored.
 */
@Root(strict = false)
public class CPMMsgFetchBeginRes {
    
    @Element(name = "header", required = false)
    public CPMMsgHeader header;
    
    /** 邮件总数 */
    @Element(name = "total", required = false)
    public int total;
    
    /** 概要信息集合*/
    @ElementArray(name = "envelopes", required = false)
    public CPMMsgEnvelopeVO[] envelopes;

    @Override
    public String toString() {
        return "CPMMsgFetchBeginRes [header=" + header + ", total=" + total + ", envelopes=" + Arrays.toString(envelopes) + "]";
    }

}
