/*
 * Builds the XML body of a fetch-begin request, which asks for a list of message summaries. pack
 * always writes header and mType. It then adds fetchReqFlagVO, msgSS and qryParam only when they
 * are non-null, and sortType only when it is not -1. All of these go in that fixed order inside
 * fetchBegin and cPMMsgFetchBeginReq. Callers assign the public fields directly and then call pack
 * once the header is set.
 */
package com.huawei.mcs.structured.cpm.data.fetchbegin;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;
import com.huawei.mcs.structured.cpm.data.CPMMsgQuery;
import com.huawei.mcs.structured.cpm.data.CPMMsgSequnceSet;
import com.huawei.mcs.structured.cpm.data.FetchReqFlagVO;

/**
 * 终端请求获取消息概要列表的数据
 */
@SuppressWarnings("unchecked")
public class CPMMsgFetchBeginReq extends McsInput{
    public CPMMsgHeader header;
    
    /** 请求的概要类型 */
    public int mType;
    
    /** 请求的数据标志位 */
    public FetchReqFlagVO fetchReqFlagVO;
    
    /**
     * 按邮件ID顺序获取邮件
     */
    public CPMMsgSequnceSet msgSS;
    
    /**
     * 按条件获取邮件
     */
    public CPMMsgQuery qryParam;
    
    /**
     * 排序方式, 默认 -1 表示暂时未赋值, 此时不打包该字段
     */
    public int sortType = -1;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append ("<fetchBegin>");
        
            sb.append("<cPMMsgFetchBeginReq>");
                sb.append("<header>");
                    // header is dereferenced without a check, so pack throws NullPointerException
                    // if it was never assigned.
                    sb.append(header.pack());
                sb.append("</header>");
                
                sb.append("<mType>");
                    // mType has no unset marker, so an unassigned field is still written, as
                    // <mType>0</mType>.
                    sb.append(mType);
                sb.append("</mType>");
                
                if(null != this.fetchReqFlagVO){
                    sb.append("<fetchReqFlagVO>");
                        sb.append(this.fetchReqFlagVO.pack());
                    sb.append("</fetchReqFlagVO>");
                }
                
                if(null != this.msgSS){
                    sb.append("<msgSS>");
                        sb.append(this.msgSS.pack());
                    sb.append("</msgSS>");
                }
                
                if(null != this.qryParam){
                    sb.append("<qryParam>");
                        sb.append(this.qryParam.pack());
                    sb.append("</qryParam>");
                }
                
                // Only -1 counts as unset. For example, sortType 2 yields <sortType>2</sortType>,
                // while -1 leaves the element out, so -1 itself can never be sent.
                if(-1 != this.sortType){
                    sb.append("<sortType>");
                        sb.append(this.sortType);
                    sb.append("</sortType>");
                }
            sb.append("</cPMMsgFetchBeginReq>");
        sb.append("</fetchBegin>");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CPMMsgFetchBeginReq [header=" + header + ", mType=" + mType + ", fetchReqFlagVO=" + fetchReqFlagVO + ", msgSS=" + msgSS + ", qryParam=" + qryParam + ", sortType=" + sortType + "]";
    }
}
