/*
 * Holds a certificate reply parsed by the Simple XML framework; strict = false makes it ignore
 * unknown child elements, and every listed element is optional.
 */
package com.huawei.mcs.auth.data.getCert;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @Description GetCertOutput
 */
@Root(strict = false)
public class GetCertOutput {

    /**
     * A missing return element leaves returnCode at 0.
     */
    @Element(name = "return", required = false)
   public int returnCode;
    
    @Element(name = "desc", required = false)
    public String desc;
    
    @Element(name = "notBefore", required = false)
    public String notBefore;
    
    @Element(name = "content", required = false)
    public String content;
    
    @Override
    public String toString() {
        return "GetCertOutput [return=" + returnCode + ", desc=" + desc + ", notBefore=" + notBefore + ", content=" + content + "]";
    }


    
}
