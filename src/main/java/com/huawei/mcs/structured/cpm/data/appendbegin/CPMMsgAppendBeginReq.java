/*
 * Builds the XML body of an append-begin request by hand. pack writes the XML declaration, then
 * nests appendBegin and cPMMsgAppendBeginReq, and places the text returned by header.pack() and
 * envelope.pack() inside header and envelope elements. Both fields must be set before pack is
 * called, because each is dereferenced without a null check.
 */
package com.huawei.mcs.structured.cpm.data.appendbegin;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgEnvelopeVO;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

/**
 * pack to:
 * <?xml version="1.0" encoding="UTF-8"?><appendBegin><cPMMsgAppendBeginReq><header/><envelope/></cPMMsgAppendBeginReq></appendBegin>
 */
@SuppressWarnings("unchecked")
public class CPMMsgAppendBeginReq extends McsInput {

    public CPMMsgHeader header;

    public CPMMsgEnvelopeVO envelope;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append ("<appendBegin>");
            sb.append("<cPMMsgAppendBeginReq>");
                //header
                sb.append("<header>");
                // The nested pack output is inserted as is, so whatever markup it returns becomes
                // the content of the header element.
                sb.append(header.pack());
                sb.append("</header>");
                //envelope
                sb.append("<envelope>");
                sb.append(envelope.pack());
                sb.append("</envelope>");
            sb.append("</cPMMsgAppendBeginReq>");
        sb.append("</appendBegin>");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CPMMsgAppendBeginReq [header=" + header + ", envelope=" + envelope + "]";
    }

}
