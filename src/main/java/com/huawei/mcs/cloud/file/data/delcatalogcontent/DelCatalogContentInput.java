/*
 * Builds the XML request body for deleting catalogs and contents from an owner's storage. pack()
 * first calls checkInput(), so bad input throws McsException before any XML is built. It then
 * writes the owner and three lists, each with a length attribute, and closes with a fixed catalog
 * type. A null array is written the same way as an empty one. For example, catalogIDs {"a","b"}
 * becomes <catalogIDs length="2"><ID>a</ID><ID>b</ID></catalogIDs>.
 */
package com.huawei.mcs.cloud.file.data.delcatalogcontent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import java.util.Arrays;

/*********************************************************************
 * <p/>
 * mCloud
 * <p/>
 * 删除目录内容
 * <p/>
 **********************************************************************/
public class DelCatalogContentInput extends McsInput {
    /**
     * Required: checkInput() rejects it when StringUtil.isNullOrEmpty holds or when it is longer
     * than MSISDN_MAX_LENGTH characters.
     */
    public String ownerMSISDN;

    /**
     * Optional: null or empty is allowed, and at most DELETE_MAX_COUNT entries are accepted.
     */
    public String[] catalogIDs;

    public String[] contentIDs;

    public String[] contentURLs;

    public static final int MSISDN_MAX_LENGTH = 128;

    /**
     * Checked against each of the three arrays on its own, so one request can carry up to 200
     * catalog IDs, 200 content IDs and 200 URLs.
     */
    public static final int DELETE_MAX_COUNT = 200;

    @Override
    public String toString() {
        return "DelCatalogContentInput [ownerMSISDN=" + ownerMSISDN + ", catalogIDs="
                + Arrays.toString(catalogIDs) + ", contentIDs="
                + Arrays.toString(contentIDs) + ", contentURLs="
                + Arrays.toString(contentURLs) + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<delCatalogContent>");

        sb.append("<ownerMSISDN>");
        sb.append(ownerMSISDN);
        sb.append("</ownerMSISDN>");

        // A null array counts as 0 entries, so the loop below is skipped and the list is written
        // as length="0" with no children.
        int catalogIDLength = catalogIDs == null ? 0 : catalogIDs.length;

        // The attribute value is the element count, wrapped in double quotes by hand, e.g.
        // length="3".
        sb.append("<catalogIDs length=").append("\"" + catalogIDLength + "\"").append(">");

        for (int i = 0; i < catalogIDLength; i++) {
            sb.append("<ID>");
            sb.append(this.catalogIDs[i]);
            sb.append("</ID>");
        }
        sb.append("</catalogIDs>");

        int contentIDsLength = contentIDs == null ? 0 : contentIDs.length;
        sb.append("<contentIDs length=").append("\"" + contentIDsLength + "\"").append(">");
        for (int i = 0; i < contentIDsLength; i++) {
            sb.append("<ID>");
            sb.append(this.contentIDs[i]);
            sb.append("</ID>");
        }
        sb.append("</contentIDs>");

        int contentURLsLength = contentURLs == null ? 0 : contentURLs.length;
        sb.append("<contentURLs length=").append("\"" + contentURLsLength + "\"").append(">");
        for (int i = 0; i < contentURLsLength; i++) {
            sb.append("<URL>");
            // Only URLs go through CommonUtil.addCDATA; the ID values above are appended as they
            // are.
            sb.append(CommonUtil.addCDATA(this.contentURLs[i]));
            sb.append("</URL>");
        }
        sb.append("</contentURLs>");

        // The catalog type is always written as 0; no field controls it.
        sb.append("<catalogType>0</catalogType>");
        sb.append("</delCatalogContent>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(ownerMSISDN) || ownerMSISDN.length() > MSISDN_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
        // The check uses a strict greater-than, so 200 entries pass and 201 throw.
        if (catalogIDs != null && catalogIDs.length > DELETE_MAX_COUNT) {
            throw new McsException(McsError.IllegalInputParam, "CatalogIDs is error", 0);
        }
        if (contentIDs != null && contentIDs.length > DELETE_MAX_COUNT) {
            throw new McsException(McsError.IllegalInputParam, "ContentIDs is error", 0);
        }
        if (contentURLs != null && contentURLs.length > DELETE_MAX_COUNT) {
            throw new McsException(McsError.IllegalInputParam, "contentURLs is error", 0);
        }

    }
}
