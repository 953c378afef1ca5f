/*
 * Builds the XML body of a PC upload-file request under pcUploadFileRequest, with no XML
 * declaration. pack validates three string fields, then writes the owner, counts, an optional list
 * of per-file entries, catalog data, operation, path and the rename flag. Each UploadContentInfo
 * contributes its own fragment through its own pack, so an exception there also aborts this one.
 */
package com.huawei.mcs.cloud.trans.data.pcuploadfilerequest;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.trans.data.UploadContentInfo;
import com.huawei.mcs.util.CommonUtil;

import java.util.Arrays;

public class PcUploadFileRequestInput extends McsInput
{
    public String ownerMSISDN;

    public int fileCount;

    public long totalSize;

    public UploadContentInfo[] uploadContentList;

    public String newCatalogName;

    public String parentCatalogID;

    public int operation;

    public String path;

    public int manualRename;

    @Override
    public String toString()
    {
        return "PcUploadFileRequestInput [ownerMSISDN=" + ownerMSISDN + ", fileCount=" + fileCount + ", totalSize="
                + totalSize + ", uploadContentList=" + Arrays.toString(uploadContentList) + ", newCatalogName="
                + newCatalogName + ", parentCatalogID=" + parentCatalogID + ", operation=" + operation + ", path="
                + path + ", manualRename=" + manualRename + "]";
    }

    @Override
    public String pack() throws McsException
    {
        // Validation happens first, so a rejected field throws before any of the buffer is built.
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<pcUploadFileRequest>");
        sb.append("<ownerMSISDN>");
        // A null ownerMSISDN is written as an empty element. fileCount and totalSize are written
        // as set, independent of uploadContentList.
        sb.append(ownerMSISDN == null ? "" : ownerMSISDN);
        sb.append("</ownerMSISDN>");
        sb.append("<fileCount>");
        sb.append(fileCount);
        sb.append("</fileCount>");
        sb.append("<totalSize>");
        sb.append(totalSize);
        sb.append("</totalSize>");
        // The list element is left out entirely when CommonUtil.isObjArrayNullOrEmpty is true.
        // Otherwise its length attribute is the array length, e.g. three entries give
        // <uploadContentList length="3"> followed by the three packed entries in array order.
        if (!CommonUtil.isObjArrayNullOrEmpty(uploadContentList))
        {
            sb.append("<uploadContentList ");
            sb.append("length=\"");
            sb.append(uploadContentList.length);
            sb.append("\">");
            for (UploadContentInfo uploadContentInfo : uploadContentList)
            {
                sb.append(uploadContentInfo.pack());
            }
            sb.append("</uploadContentList>");
        }
        // newCatalogName and parentCatalogID are null-guarded, so an unset value is written as
        // an empty element.
        sb.append("<newCatalogName>").append(newCatalogName == null ? "" : newCatalogName).append("</newCatalogName>");
        sb.append("<parentCatalogID>").append(parentCatalogID == null ? "" : parentCatalogID).append("</parentCatalogID>");
        sb.append("<operation>").append(operation).append("</operation>");
        sb.append("<path>").append(path == null ? "" : path).append("</path>");

        // manualRename is an int written as a number, 0 when never set, and operation above
        // follows the same rule.
        sb.append("<manualRename>").append(manualRename).append("</manualRename>");

        sb.append("</pcUploadFileRequest>");
        return sb.toString();
    }

    private void checkInput() throws McsException
    {
        // ownerMSISDN may be null but not longer than 128 characters. parentCatalogID likewise may
        // be null but not longer than 32. path, operation and manualRename are not checked.
        if (ownerMSISDN != null && ownerMSISDN.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "ownerMSISDN is error", 0);
        }
        if (newCatalogName != null && newCatalogName.length() > 256)
        {
            if (CommonUtil.containSpecialStrs(newCatalogName))
            {
                throw new McsException(McsError.IllegalInputParam, "newCatalogName is error", 0);
            }
        }
        if (parentCatalogID != null && parentCatalogID.length() > 32)
        {
            throw new McsException(McsError.IllegalInputParam, "parentCatalogID is error", 0);
        }
    }
}
