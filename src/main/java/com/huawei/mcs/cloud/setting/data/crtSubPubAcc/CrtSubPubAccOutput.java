/*
 * Root of the reply to a crtSubPubAcc request, read by Simple XML from a result element; toString
 * prints both fields as text.
 */
package com.huawei.mcs.cloud.setting.data.crtSubPubAcc;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class CrtSubPubAccOutput
{
    /**
     * Left at 0 when the attribute is absent.
     */
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    @Element(name = "crtSubPubAccRsp", required = false)
    public CrtSubPubAccRsp crtSubPubAccRsp;

    @Override
    public String toString()
    {
        return "CrtSubPubAccOutput [resultCode=" + resultCode + ", crtSubPubAccRsp=" + crtSubPubAccRsp + "]";
    }
}
