/*
 * Validates the fields of a catalog update and writes them into an updateCatalogInfo XML body. The
 * caller sets the public fields directly, then calls pack. pack runs checkInput first, so
 * out-of-range input throws McsException with IllegalInputParam before any XML is built. Only
 * after that does convertStr write each field into its element in a fixed order and log the
 * result.
 */
package com.huawei.mcs.cloud.file.data.updatecatalog;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class UpdateCatalogInfoReq extends McsInput {
    private static final String TAG = "UpdateCatalogInfoReq";
    public String msisdn;
    public String catalogID;
    public String catalogName;
    /**
     * This default is written out as-is when the caller leaves the field unset; checkInput does
     * not check this field or manualRename.
     */
    public int catalogType = -2;
    public String path;
    public int manualRename;

    @Override
    public String toString() {
        return "UpdateCatalogInfoReq [msisdn=" + this.msisdn + ", catalogID=" + this.catalogID + ", catalogName=" + this.catalogName + ", catalogType=" + this.catalogType + ", path=" + this.path + ", manualRename=" + this.manualRename + "]";
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        String packedData = convertStr();
        return packedData;
    }

    private void checkInput() throws McsException {
        // Required lengths are msisdn 1–128, catalogID 1–32 and catalogName 1–256. path may be
        // null or empty, but when present it is at most 400. Checks run in this order, so only the
        // first failing field is reported.
        if (StringUtil.isNullOrEmpty(this.msisdn) || this.msisdn.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "msisdn is error", 0);
        } else if (StringUtil.isNullOrEmpty(this.catalogID) || this.catalogID.length() > 32) {
            throw new McsException(McsError.IllegalInputParam, "catalogID is error", 0);
        } else if (StringUtil.isNullOrEmpty(this.catalogName) || this.catalogName.length() > 256) {
            throw new McsException(McsError.IllegalInputParam, "catalogName is error", 0);
        } else if (!StringUtil.isNullOrEmpty(this.path) && this.path.length() > 400) {
            throw new McsException(McsError.IllegalInputParam, "path is error", 0);
        }
    }

    private String convertStr() {
        StringBuffer packedData = new StringBuffer();
        packedData.append("<updateCatalogInfo>");
        packedData.append("<MSISDN>");
        packedData.append(this.msisdn);
        packedData.append("</MSISDN>");
        packedData.append("<catalogID>");
        packedData.append(this.catalogID);
        packedData.append("</catalogID>");
        packedData.append("<catalogName>");
        // Only the name is passed through CommonUtil.addCDATA; every other value is appended
        // as-is.
        packedData.append(CommonUtil.addCDATA(this.catalogName));
        packedData.append("</catalogName>");
        packedData.append("<catalogType>");
        packedData.append(String.valueOf(this.catalogType));
        packedData.append("</catalogType>");
        packedData.append("<path>");
        // A null or empty path becomes an empty <path></path> element rather than the text "null".
        packedData.append(StringUtil.isNullOrEmpty(this.path) ? "" : this.path);
        packedData.append("</path>");
        packedData.append("<manualRename>");
        packedData.append(this.manualRename);
        packedData.append("</manualRename>");
        packedData.append("</updateCatalogInfo>");
        Logger.d(TAG, "input.pack, packedData = " + packedData.toString());
        return packedData.toString();
    }
}
