/*
 * One entry of retInfos, pairing a public account with the return code the reply gave for it, both
 * kept as strings.
 */
package com.huawei.mcs.cloud.setting.data.crtSubPubAcc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "pubAccResult", strict = false)
public class PubAccResult
{
    // 公共账号
    @Element(name = "pubaccount", required = false)
    public String pubaccount;
    
    // 错误码
    @Element(name = "retCode", required = false)
    public String retCode;

    /**
     * Missing fields print as null.
     */
    @Override
    public String toString()
    {
        return "PubAccResult [pubaccount=" + pubaccount + ", retCode=" + retCode + "]";
    }
}
