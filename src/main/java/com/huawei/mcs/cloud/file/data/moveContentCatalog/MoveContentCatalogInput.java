/*
 * Builds the XML body of a request that moves contents and catalogs under newCatalogID for one
 * msisdn. pack() calls checkInput() first, so every rule there holds before any XML is written. It
 * then writes msisdn, the content list, the catalog list and newCatalogID in that order.
 */
package com.huawei.mcs.cloud.file.data.moveContentCatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class MoveContentCatalogInput extends McsInput {
    public String msisdn;

    public String[] contentInfoList;

    public String[] catalogInfoList;

    public String newCatalogID;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<moveContentCatalog>");
        
        sb.append("<msisdn>");
        sb.append(msisdn);
        sb.append("</msisdn>");
        
        // Each ID goes into its own ID element, and the length attribute equals the array size,
        // e.g. {a, b} gives length 2 with two ID elements. A null or empty list becomes a
        // self-closing element with length 0.
        if (!CommonUtil.isStrArrayNullOrEmpty(contentInfoList)) {
            sb.append("<contentInfoList length=\"").append(contentInfoList.length).append("\">");
            for (String str : contentInfoList) {
                sb.append("<ID>");
                sb.append(str);
                sb.append("</ID>");
            }
            sb.append("</contentInfoList>");
        } else {
            sb.append("<contentInfoList length=\"0\"/>");
        }

        if (!CommonUtil.isStrArrayNullOrEmpty(catalogInfoList)) {
            sb.append("<catalogInfoList length=\"").append(catalogInfoList.length).append("\">");
            for (String str : catalogInfoList) {
                sb.append("<ID>");
                sb.append(str);
                sb.append("</ID>");
            }
            sb.append("</catalogInfoList>");
        } else {
            sb.append("<catalogInfoList length=\"0\"/>");
        }
        
        // newCatalogID is known to be non-empty here, but unlike msisdn it has no length limit.
        sb.append("<newCatalogID>").append(this.newCatalogID).append("</newCatalogID>");

        sb.append("</moveContentCatalog>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        // msisdn must be non-empty and at most 128 characters.
        if (StringUtil.isNullOrEmpty(this.msisdn) || this.msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is null or empty or too long", 0);
        }
        // At least one of the two lists must be non-empty, as judged by
        // CommonUtil.isStrArrayNullOrEmpty; both may be given together.
        if (CommonUtil.isStrArrayNullOrEmpty(this.contentInfoList)
                && CommonUtil.isStrArrayNullOrEmpty(this.catalogInfoList)) {
            throw new McsException(McsError.IllegalInputParam, "contentInfoList and catalogInfoList are both empty.", 0);
        }
        // Each list is capped at 200 entries on its own, so 200 contents plus 200 catalogs pass,
        // while 201 in either list throws.
        if ((null != this.contentInfoList) && this.contentInfoList.length > 200) {
            throw new McsException(McsError.IllegalInputParam, "contentInfoList is out of limit.", 0);
        }
        if ((null != this.catalogInfoList) && this.catalogInfoList.length > 200) {
            throw new McsException(McsError.IllegalInputParam, "catalogInfoList is out of limit.", 0);
        }
        if (StringUtil.isNullOrEmpty(this.newCatalogID)) {
            throw new McsException(McsError.IllegalInputParam, "newCatalogID is null or empty", 0);
        }
    }

}
