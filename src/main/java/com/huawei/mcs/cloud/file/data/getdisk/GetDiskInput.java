/*
 * Holds the parameters of a getDisk request that lists one catalog's entries with filtering,
 * sorting and a record window. pack runs checkInput first and then writes every field in a fixed
 * order as a getDisk XML body. If validation fails, an McsException is thrown before anything is
 * built.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

/**
 * GetDiskInput
 */
public class GetDiskInput extends McsInput {
    public int startNumber;
    
    public int endNumber;
    
    public int sortDirection;
    
    public int contentSortType;
    
    public int catalogSortType;
    
    /**
     * Serialized under the element name filterType.
     */
    public int filterTyp;
    
    public String catalogID;
    
    public String entryShareCatalogID;

    public String msisdn;
    
    public String channelList;
    
    public int contentType;
    
    public int catalogType;
    
    public String path;
    
    /**
     * Upper bound on msisdn length used by checkInput.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;
    
    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<getDisk>");
        sb.append("<MSISDN>");
        sb.append(this.msisdn);
        sb.append("</MSISDN>");
        sb.append("<catalogID>");
        // Null strings are replaced with "" on the object itself, here and for
        // entryShareCatalogID, channelList and path. After pack these fields read "" rather than
        // null.
        if (catalogID == null) {
            catalogID = "";
        }
        sb.append(catalogID);
        sb.append("</catalogID>");
        sb.append("<entryShareCatalogID>");
        if (entryShareCatalogID == null) {
            entryShareCatalogID = "";
        }
        sb.append(entryShareCatalogID);
        sb.append("</entryShareCatalogID>");
        sb.append("<filterType>");
        sb.append(filterTyp);
        sb.append("</filterType>");
        sb.append("<catalogSortType>");
        sb.append(catalogSortType);
        sb.append("</catalogSortType>");
        sb.append("<contentType>");
        sb.append(contentType);
        sb.append("</contentType>");
        sb.append("<contentSortType>");
        sb.append(contentSortType);
        sb.append("</contentSortType>");
        sb.append("<sortDirection>");
        sb.append(sortDirection);
        sb.append("</sortDirection>");
        sb.append("<startNumber>");
        sb.append(startNumber);
        sb.append("</startNumber>");
        sb.append("<endNumber>");
        sb.append(endNumber);
        sb.append("</endNumber>");
        sb.append("<channelList>");
        if (channelList == null) {
            channelList = "";
        }
        sb.append(channelList);
        sb.append("</channelList>");
        sb.append("<catalogType>");
        sb.append(catalogType);
        sb.append("</catalogType>");
        sb.append("<path>");
        if (path == null) {
            path = "";
        }
        sb.append(path);
        sb.append("</path>");
        sb.append("</getDisk>");
        return sb.toString();
    }
    
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk pack() account is null or error.", 0);
        }
        // startNumber must be positive or -1; 0 and anything below -1 are rejected.
        if (startNumber == 0 || startNumber < -1) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk pack() startNumber is error.", 0);
        }
        
        // When startNumber is not -1, endNumber may equal it, so start 5 with end 5 passes while
        // start 5 with end 4 fails. GetContentInfoByTypeInput instead requires endNumber to be
        // strictly greater.
        if (startNumber != -1 && endNumber < startNumber) {
            throw new McsException(McsError.IllegalInputParam, "GetDisk pack() endNumber or startNumber is error.", 0);
        }
    }
}
