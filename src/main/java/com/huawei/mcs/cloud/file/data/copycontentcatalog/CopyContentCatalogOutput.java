/*
 * Holds the parsed response to the batch copy request: the result code from a root attribute and a
 * string array from an element named array. With strict set to false, unmapped response content is
 * skipped, and absent optional parts leave resultCode at 0 and array null.
 */
package com.huawei.mcs.cloud.file.data.copycontentcatalog;

import java.util.Arrays;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * 批量复制内容和目录到指定目录下回参类
 * 
 */
@Root(strict = false)
public class CopyContentCatalogOutput
{
    
    /**
     * 结果码
     */
    @Attribute(required = false)
    public int resultCode;
    
    @ElementArray(name = "array", required = false)
    public String[] array;
    
    @Override
    public String toString()
    {
        return "CopyContentCatalogOutput [resultCode=" + resultCode + ", array=" + Arrays.toString(array) + "]";
    }
    
}
