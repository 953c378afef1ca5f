/*
 * Holds the parameters of a request that lists an account's content of one type, sorted and
 * windowed by record numbers. The caller fills in the public fields and then calls pack. pack
 * first validates them in checkInput and then writes them in a fixed order as a
 * getContentInfosByType XML body. Any McsException from validation stops the call before any XML
 * is built.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * GetContentInfoByTypeInput
 */
public class GetContentInfoByTypeInput extends McsInput {
    
    /**
     * 账号
     */
    public String msisdn;
    
    /**
     * 同步获取目录下文件总数标识
     */
    public int isSumnum;
    
    /**
     * 类型
     */
    public int contentType;
    
    /**
     * 排序类型
     */
    public int contentSortType;
    
    /**
     * 排列方向
     */
    public int sortDirection;
    
    /**
     * 记录起始编号
     */
    public int startNumber;
    
    /**
     * 记录结束编号
     */
    public int endNumber;
    
    /**
     * 频道列表
     */
    public String channelList;
    
    /**
     * 应用标签
     */
    public String tag;
    
    /**
     * 需要返回的字段列表
     */
    public String appfilter;
    
    public String getAppfilter() {
        return appfilter;
    }
    
    @Override
    public String toString() {
        return "GetContentInfoByTypeInput [msisdn=" + msisdn + ", isSumnum=" + isSumnum + ", contentType="
                + contentType + ", contentSortType=" + contentSortType + ", sortDirection=" + sortDirection
                + ", startNumber=" + startNumber + ", endNumber=" + endNumber + ", channelList=" + channelList
                + ", tag=" + tag + ", appfilter=" + appfilter + "]";
    }
    
    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<getContentInfosByType>");
        sb.append("<MSISDN>");
        sb.append(this.msisdn);
        sb.append("</MSISDN>");
        sb.append("<isSumnum>");
        sb.append(this.isSumnum);
        sb.append("</isSumnum>");
        sb.append("<contentType>");
        sb.append(this.contentType);
        sb.append("</contentType>");
        sb.append("<contentSortType>");
        sb.append(this.contentSortType);
        sb.append("</contentSortType>");
        sb.append("<sortDirection>");
        sb.append(this.sortDirection);
        sb.append("</sortDirection>");
        sb.append("<startNumber>");
        sb.append(this.startNumber);
        sb.append("</startNumber>");
        sb.append("<endNumber>");
        sb.append(this.endNumber);
        sb.append("</endNumber>");
        sb.append("<channelList>");
        // The three optional string fields are written as empty elements when null. msisdn needs
        // no such guard because checkInput has already rejected a null or empty value.
        sb.append(this.channelList == null ? "" : channelList);
        sb.append("</channelList>");
        sb.append("<tag>");
        sb.append(this.tag == null ? "" : tag);
        sb.append("</tag>");
        sb.append("<appfilter>");
        sb.append(this.appfilter == null ? "" : appfilter);
        sb.append("</appfilter>");
        sb.append("</getContentInfosByType>");
        return sb.toString();
    }
    
    /**
     * Limits are on lengths: msisdn 1 to 128 characters, channelList and appfilter up to 1024, tag
     * up to 40. Null is allowed for the last three.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        
        if (channelList != null && channelList.length() > 1024) {
            throw new McsException(McsError.IllegalInputParam, "channelList is error", 0);
        }
        
        if (tag != null && tag.length() > 40) {
            throw new McsException(McsError.IllegalInputParam, "tag is error", 0);
        }
        
        if (appfilter != null && appfilter.length() > 1024) {
            throw new McsException(McsError.IllegalInputParam, "appfilter is error", 0);
        }
        
        // startNumber must be positive or exactly -1, so 0 and -5 are rejected.
        if (startNumber <= 0 && startNumber != -1) {
            throw new McsException(McsError.IllegalInputParam, "startNumber is error", 0);
        }
        
        // When startNumber is -1, endNumber is not checked. Otherwise endNumber must be strictly
        // greater: start 1 with end 1 fails, and start 1 with end 2 passes.
        if (startNumber != -1 && endNumber <= startNumber) {
            throw new McsException(McsError.IllegalInputParam, "endNumber is error, endNumber <= startNumber", 0);
        }
    }
    
}
