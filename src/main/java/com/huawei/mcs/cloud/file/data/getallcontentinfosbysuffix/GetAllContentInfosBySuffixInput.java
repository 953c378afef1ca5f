/*
 * Builds the XML query that lists a user's contents filtered by suffix, with sorting, a numbered
 * range and optional filters. pack() runs checkInput() and then covertToString(). A failed check
 * throws McsException, so no XML is produced. Every int field is always written as a decimal
 * number, 0 when unset. Null channelList and catalogID are written as empty elements. beginDate
 * and endDate are left out entirely when null or empty.
 */
package com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.tep.utils.StringUtil;

/*********************************************************************
 * <p/>
 * mCloud
 * <p/>
 * 根据文件类型,获取用户所有的文件和目录
 * <p/>
 **********************************************************************/
public class GetAllContentInfosBySuffixInput {
    public String msisdn;
    public int isSumnum;
    public int contentType;
    public String contentSuffix;
    public int contentSortType;
    public int sortDirection;
    /**
     * Must be nonzero and no greater than endNumber: 1 to 50 passes, 0 to 50 and 10 to 5 throw.
     */
    public int startNumber;
    public int endNumber;
    public String channelList;
    public String catalogID;
    public String appfilter;
    public String beginDate;
    public String endDate;

    public String pack() throws McsException {
        checkInput();
        return covertToString();
    }

    private String covertToString() {
        StringBuffer xmlString = new StringBuffer();

        xmlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlString.append("<getAllContentInfosBySuffix>");

        xmlString.append("<MSISDN>");
        // Written without a null substitute; checkInput() has already rejected a null or empty
        // msisdn.
        xmlString.append(this.msisdn);
        xmlString.append("</MSISDN>");

        xmlString.append("<isSumnum>");
        xmlString.append(this.isSumnum);
        xmlString.append("</isSumnum>");

        xmlString.append("<contentType>");
        xmlString.append(this.contentType);
        xmlString.append("</contentType>");

        xmlString.append("<contentSuffix>");
        // Also guaranteed non-empty by checkInput(), at most 512 characters.
        xmlString.append(this.contentSuffix);
        xmlString.append("</contentSuffix>");

        xmlString.append("<contentSortType>");
        xmlString.append(this.contentSortType);
        xmlString.append("</contentSortType>");

        xmlString.append("<sortDirection>");
        xmlString.append(this.sortDirection);
        xmlString.append("</sortDirection>");

        xmlString.append("<startNumber>");
        xmlString.append(this.startNumber);
        xmlString.append("</startNumber>");

        xmlString.append("<endNumber>");
        xmlString.append(this.endNumber);
        xmlString.append("</endNumber>");

        xmlString.append("<channelList>");
        // Null becomes an empty <channelList></channelList>, so the element is present in every
        // request.
        xmlString.append(this.channelList == null ? "" : this.channelList);
        xmlString.append("</channelList>");

        xmlString.append("<catalogID>");
        // checkInput() allows a null or empty catalogID, so this substitution is reached.
        xmlString.append(this.catalogID == null ? "" : this.catalogID);
        xmlString.append("</catalogID>");

        // Unlike channelList, a missing date leaves out both tags, not just the value.
        if (!StringUtil.isNullOrEmpty(this.beginDate)) {
            xmlString.append("<beginDate>");
            xmlString.append(this.beginDate);
            xmlString.append("</beginDate>");
        }
        if (!StringUtil.isNullOrEmpty(this.endDate)) {
            xmlString.append("<endDate>");
            xmlString.append(this.endDate);
            xmlString.append("</endDate>");
        }

        xmlString.append("</getAllContentInfosBySuffix>");

        return xmlString.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        // Optional, but a non-empty catalogID longer than 32 characters throws.
        if (!StringUtil.isNullOrEmpty(catalogID) && catalogID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "catalogID lenth >32", 0);
        }
        if (StringUtil.isNullOrEmpty(contentSuffix) || contentSuffix.length() > 512) {
            throw new McsException(McsError.IllegalInputParam, "contentSuffix is error", 0);
        }
        // Zero is rejected even when endNumber is also 0.
        if (startNumber == 0) {
            throw new McsException(McsError.IllegalInputParam, "startNumber is 0", 0);
        }
        // Equal values pass; only a start above the end throws.
        if (startNumber > endNumber) {
            throw new McsException(McsError.IllegalInputParam, "startNumber is greater than endNumber", 0);
        }
    }

    @Override
    public String toString() {
        return "GetAllContentInfosBySuffixInput [msisdn=" + msisdn + ", isSumnum=" + isSumnum + ", contentType=" + contentType + ", contentSuffix="
                + contentSuffix + ", contentSortType=" + contentSortType + ", sortDirection=" + sortDirection + ", startNumber=" + startNumber
                + ", endNumber=" + endNumber + ", channelList=" + channelList + ", catalogID=" + catalogID + ", appfilter=" + appfilter + ", beginDate="
                + beginDate + ", endDate=" + endDate + "]";
    }

}
