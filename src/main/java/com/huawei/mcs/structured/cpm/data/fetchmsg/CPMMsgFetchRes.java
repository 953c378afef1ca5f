/*
 * Holds the parsed reply to a fetch request, a header plus an array of message envelopes, filled
 * by the Simple XML framework.
 */
package com.huawei.mcs.structured.cpm.data.fetchmsg;

import com.huawei.mcs.structured.cpm.data.CPMMsgEnvelopeVO;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * 批量获取邮件请求响应
 */
@Root(strict = false)
public class CPMMsgFetchRes {
    
    @Element(name = "header", required = false)
    public CPMMsgHeader header;
    
    /**
     * The element is optional, so this stays null when the reply omits it.
     */
    @ElementArray(name = "envelopes", required = false)
    public CPMMsgEnvelopeVO[] envelopes;

    @Override
    public String toString() {
        return "CPMMsgFetchRes [header=" + header + ", envelopes=" + Arrays.toString(envelopes) + "]";
    }
}
