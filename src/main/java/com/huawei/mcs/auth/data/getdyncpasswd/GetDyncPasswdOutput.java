/*
 * Holds the dynamic-password reply parsed by the Simple XML framework; unknown elements are
 * ignored and each listed one is optional.
 */
package com.huawei.mcs.auth.data.getdyncpasswd;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @Description GetDyncPasswdOutput
 */
@Root(strict = false)
public class GetDyncPasswdOutput {

    /**
     * The return element maps to resultCode; when it is absent the value stays 0.
     */
    @Element(name = "return", required = false)
    public int resultCode;

    @Element(name = "mode", required = false)
    public String mode;

    @Element(name = "desc", required = false)
    public String desc;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "GetDyncPasswdOutput [resultCode=" + resultCode + ", mode=" + mode + ", desc=" + desc + "]";
    }

}
