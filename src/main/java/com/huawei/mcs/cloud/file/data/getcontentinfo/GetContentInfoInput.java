/*
 * Builds the XML request for one content item's information. pack() calls checkInput() first, so
 * invalid fields throw McsException before anything is written. contentID and ownerMSISDN are
 * required. entryShareCatalogID and path are optional, and when null they are written as empty
 * elements.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfo;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

/*********************************************************************
 * <p/>
 * mCloud
 * <p/>
 * 获取文件信息
 * <p/>
 **********************************************************************/
public class GetContentInfoInput extends McsInput {

    public String contentID;

    public String entryShareCatalogID;

    public String ownerMSISDN;

    public String path;

    private static final int MSISDN_MAX_LENGTH = 128;

    private static final int CONTENTID_MAX_LENGTH = 32;

    /**
     * Limit for path length; checkInput() accepts 400 characters and rejects 401.
     */
    private static final int PATH_MAX_LENTH = 400;

    @Override
    public String toString() {
        return "GetContentInfoInput [ownerMSISDN=" + ownerMSISDN + ", contentID=" + contentID + ", entryShareCatalogID=" + entryShareCatalogID + ", path="
                + path + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getContentInfo>");
        sb.append("<ContentID>");
        sb.append(this.contentID);
        sb.append("</ContentID>");
        sb.append("<entryShareCatalogID>");
        // A null value becomes an empty element, so all four child elements are always present.
        sb.append(this.entryShareCatalogID == null ? "" : this.entryShareCatalogID);
        sb.append("</entryShareCatalogID>");
        sb.append("<ownerMSISDN>");
        sb.append(this.ownerMSISDN);
        sb.append("</ownerMSISDN>");
        sb.append("<path>");
        sb.append(this.path == null ? "" : this.path);
        sb.append("</path>");
        sb.append("</getContentInfo>");
        return sb.toString();
    }

    private void checkInput() throws McsException {
        // Null, empty and over-128 values are tested one by one; the null test comes first so
        // length() is never called on null.
        if (ownerMSISDN == null || ownerMSISDN.length() == 0 || ownerMSISDN.length() > MSISDN_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }

        if (contentID == null || contentID.length() == 0 || contentID.length() > CONTENTID_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "ContentID is error", 0);
        }

        // Shares the 32-character content ID limit. Null or an empty string passes, since only the
        // upper bound is checked.
        if (entryShareCatalogID != null && entryShareCatalogID.length() > CONTENTID_MAX_LENGTH) {
            throw new McsException(McsError.IllegalInputParam, "EntryShareCatalogID is error", 0);
        }

        if (path != null && path.length() > PATH_MAX_LENTH) {
            throw new McsException(McsError.IllegalInputParam, "path is error", 0);
        }

    }
}
