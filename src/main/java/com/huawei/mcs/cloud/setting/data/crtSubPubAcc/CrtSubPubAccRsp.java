/*
 * Holds the retInfos array of per-account results in the crtSubPubAcc reply; toString uses
 * Arrays.toString, so a null array prints as null.
 */
package com.huawei.mcs.cloud.setting.data.crtSubPubAcc;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "crtSubPubAccRsp", strict = false)
public class CrtSubPubAccRsp
{
    @ElementArray(name = "retInfos", required = false)
    public PubAccResult[] retInfos;

    @Override
    public String toString()
    {
        return "CrtSubPubAccRsp [retInfos=" + Arrays.toString(retInfos) + "]";
    }
}
