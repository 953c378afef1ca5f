/*
 * Holds the Simple XML mapping of an offline-list reply. strict = false ignores unknown elements,
 * and when the optional resultCode attribute or array element is absent, the field keeps 0 or
 * null.
 */
package com.huawei.mcs.cloud.trans.data.getoffline;

import com.huawei.mcs.cloud.trans.data.Offline;

import java.util.Arrays;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOffLineOutput
{
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    @ElementArray(name = "array", required = false)
    public Offline offline[];

    @Override
    public String toString()
    {
        return "GetOffLineOutput [resultCode=" + resultCode + ", offLineArray=" + Arrays.toString(offline) + "]";
    }
}
