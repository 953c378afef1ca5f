/*
 * Builds the XML body of a fetch request for a range of messages. Inside fetchMsg and
 * cPMMsgFetchReq, pack writes the header.pack() output and mType, then the flag object when it is
 * non-null, then each range bound when it is not -1. header must be assigned first, since it is
 * dereferenced unconditionally.
 */
package com.huawei.mcs.structured.cpm.data.fetchmsg;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.FetchReqFlagVO;

/**
 * 终端据uid批量获取邮件
 */
@SuppressWarnings("unchecked")
public class CPMMsgFetchReq extends McsInput{
    
    public CPMMsgHeader header;
    
    /** 请求的内容类型 */
    public int mType;
    
    /** 请求邮件的内容的标志位 */
    public FetchReqFlagVO fetchReqFlagVO;
    
    /** 请求邮件ID起始位置, -1 表示未赋值 */
    public int rangeBegin = -1;
    
    /** 请求邮件ID终止位置, -1 表示未赋值 */
    public int rangeEnd = -1;

    
    @Override
    public String toString() {
        return "CPMMsgFetchReq [header=" + header + ", mType=" + mType + ", fetchReqFlagVO=" + fetchReqFlagVO + ", rangeBegin=" + rangeBegin + ", rangeEnd=" + rangeEnd + "]";
    }

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append ("<fetchMsg>");
        
        
            sb.append("<cPMMsgFetchReq>");
                sb.append("<header>");
                    sb.append(header.pack());
                sb.append("</header>");
                
                sb.append("<mType>");
                    // mType is always written, and if it was never assigned it appears as 0.
                    sb.append(mType);
                sb.append("</mType>");
                
                if(null != this.fetchReqFlagVO){
                    sb.append("<fetchReqFlagVO>");
                        sb.append(this.fetchReqFlagVO.pack());
                    sb.append("</fetchReqFlagVO>");
                }
                
                // The two bounds are checked independently, so one can be sent without the other.
                // With rangeBegin 5 and rangeEnd left at -1, the body carries only
                // <rangeBegin>5</rangeBegin>. A bound of -1 can never be sent.
                if(-1 != this.rangeBegin){
                    sb.append("<rangeBegin>");
                        sb.append(this.rangeBegin);
                    sb.append("</rangeBegin>");
                }
                
                if(-1 != this.rangeEnd){
                    sb.append("<rangeEnd>");
                        sb.append(this.rangeEnd);
                    sb.append("</rangeEnd>");
                }
            sb.append("</cPMMsgFetchReq>");
        
        sb.append("</fetchMsg>");
        return sb.toString();
    }
}
