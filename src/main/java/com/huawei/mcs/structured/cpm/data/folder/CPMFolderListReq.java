/*
 * Builds the XML body of a folder-list request, which carries only the header. After the XML
 * declaration, pack wraps the output of header.pack() in header, cPMFolderListReq and folderList
 * elements.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

/**
 * 文件夹列表
 */
@SuppressWarnings("unchecked")
public class CPMFolderListReq extends  McsInput{
    
    public CPMMsgHeader header;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append ("<folderList>");
            sb.append("<cPMFolderListReq>");
                sb.append("<header>");
                // header must be assigned before pack is called, otherwise this call throws
                // NullPointerException.
                sb.append(header.pack());
                sb.append("</header>");
            sb.append("</cPMFolderListReq>");
        sb.append("</folderList>");
        return sb.toString();
    }

    @Override
    public String toString() {
        return "CPMFolderListReq [header=" + header + "]";
    }
}
