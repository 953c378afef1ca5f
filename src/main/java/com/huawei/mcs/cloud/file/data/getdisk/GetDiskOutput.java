/*
 * Maps a getDisk response: an optional resultCode attribute and an optional getDiskResult element,
 * with unknown content ignored because strict is false.
 */
package com.huawei.mcs.cloud.file.data.getdisk;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * GetDisk
 */
@Root(strict = false)
public class GetDiskOutput {
    
    /**
     * resultCode
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    /**
     * GetDiskResult
     */
    @Element(name = "getDiskResult", required = false)
    public GetDiskResult getDiskResult;
    
    @Override
    public String toString() {
        return "GetDiskOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult + "]";
    }
    
}
