/*
 * Holds the parsed reply to an append-begin request, which the Simple XML framework fills through
 * the public fields; toString only formats them for display.
 */
package com.huawei.mcs.structured.cpm.data.appendbegin;

import com.huawei.mcs.cloud.msg.data.addmsg.AddMsgRt;
import com.huawei.mcs.structured.cpm.data.CPMMsgEnvelopeVO;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Because strict is false, any reply element without a matching field is skipped instead of
 * failing the parse.
 */
@Root(strict = false)
public class CPMMsgAppendBeginRes {
    @Element(name = "header", required = false)
    public CPMMsgHeader header;

    @Element(name = "addMsgRt", required = false)
    public AddMsgRt addMsgRt;

    /**
     * If the reply has no envelopes element, this array stays null, and toString prints "null"
     * through Arrays.toString.
     */
    @ElementArray(name = "envelopes", required = false)
    public CPMMsgEnvelopeVO[] envelopes;

    @Override
    public String toString() {
        return "CPMMsgAppendBeginRes [header=" + header + ", addMsgRt=" + addMsgRt + ", envelopes=" + Arrays.toString(envelopes) + "]";
    }

}
