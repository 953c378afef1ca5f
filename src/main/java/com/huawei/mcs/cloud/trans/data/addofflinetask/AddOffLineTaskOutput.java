/*
 * Receives a response parsed by Simple XML: only the optional resultCode attribute is read, left 0
 * when absent, and strict=false lets other content pass.
 */
package com.huawei.mcs.cloud.trans.data.addofflinetask;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AddOffLineTaskOutput
{
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Override
    public String toString()
    {
        return "AddOffLineTaskOutput [resultCode=" + resultCode + "]";
    }
}
