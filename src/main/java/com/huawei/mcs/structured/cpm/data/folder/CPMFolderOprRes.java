/*
 * Holds the parsed reply to a folder operation, a header and an operator string. The root element
 * name is fixed as cPMFolderOprRes.
 */
package com.huawei.mcs.structured.cpm.data.folder;

import com.huawei.mcs.structured.cpm.data.CPMMsgHeader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="cPMFolderOprRes", strict = false)
public class CPMFolderOprRes {
    
    @Element(name = "header", required = false)
    public CPMMsgHeader header;
    
    /**
     * This field is optional, so it stays null when the reply omits it.
     */
    @Element(name="operator", required = false)
    public String operator;

    @Override
    public String toString() {
        return "CPMFolderOprRes [header=" + header + ", operator=" + operator + "]";
    }
}
