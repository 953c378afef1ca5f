/*
 * Maps a getContentInfosByType response, reading the resultCode attribute and a getDiskResult
 * element into the same GetDiskResult type that getDisk uses.
 */
package com.huawei.mcs.cloud.file.data.getcontentinfobytype;

import com.huawei.mcs.cloud.file.data.getdisk.GetDiskResult;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * GetContentInfoByTypeOutput
 */
@Root(strict = false)
public class GetContentInfoByTypeOutput {
    
    /**
     * Because required is false, a missing attribute leaves the default 0, and strict = false
     * skips elements not mapped here.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    @Element(name = "getDiskResult", required = false)
    public GetDiskResult getDiskResult;
    
    @Override
    public String toString() {
        return "GetContentInfoByTypeOutput [resultCode=" + resultCode + ", getDiskResult=" + getDiskResult
                + "]";
    }
    
    
    
}
