/*
 * Builds the XML body of a folder operation request. pack writes header, operator and
 * newFolderName in that order inside folderOpr and cPMFolderOprReq. A null operator or folder name
 * becomes an empty element, so both tags are always present. The private escapeXml helper is
 * applied only to the folder name.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

/**
 * 文件夹操作
 */
@SuppressWarnings("unchecked")
public class CPMFolderOprReq extends McsInput {

    public CPMMsgHeader header;
    
    /** 对文件夹所做的操作 */
    public String operator;
    
    /** 新创建的文件夹名称 */
    public String newFolderName;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append ("<folderOpr>");
        
            sb.append("<cPMFolderOprReq>");
                sb.append("<header>");
                sb.append(header.pack());
                sb.append("</header>");
                
                sb.append("<operator>");
                sb.append(null==operator?"":operator);
                sb.append("</operator>");
                
                sb.append("<newFolderName>");
                // Text is XML-escaped before it is appended, so a folder name containing '<' or '&'
                // stays well-formed.
                sb.append(null==newFolderName?"":escapeXml(newFolderName));
                sb.append("</newFolderName>");
            sb.append("</cPMFolderOprReq>");
            
        sb.append("</folderOpr>");
        return sb.toString();
    }

    /**
     * Replaces each of the five XML-reserved characters with its entity and copies every other
     * character unchanged. For example, a&b<c becomes a&amp;b&lt;c. The caller filters out null,
     * and an empty string comes back empty.
     */
    private static String escapeXml(String s) {
        // The input length is only the starting capacity, since each replacement adds characters
        // and the builder grows as needed.
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "CPMFolderOprReq [header=" + header + ", operator=" + operator + ", newFolderName=" + newFolderName + "]";
    }

}
