/*
 * Simple XML mapping for one loginRec element whose fields are all optional, plus a toString that
 * renders every field on one line.
 */
package com.huawei.mcs.cloud.setting.data.getLoginRec;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "loginRec", strict = false)
public class LoginRec {

    @Element(name = "id", required = false)
    public String id;
    @Element(name = "account", required = false)
    public String account;
    @Element(name = "loginTime", required = false)
    public String loginTime;
    @Element(name = "clientIP", required = false)
    public String clientIP;
    /**
     * Bound to the element named clienType exactly as spelled here; changing the name in the
     * annotation would stop the value from being read.
     */
    @Element(name = "clienType", required = false)
    public String clienType;
    @Element(name = "devType", required = false)
    public String devType;
    @Element(name = "clientVer", required = false)
    public String clientVer;
    @Element(name = "os", required = false)
    public String os;
    @Element(name = "mac", required = false)
    public String mac;
    @Element(name = "status", required = false)
    public int status;
    @Element(name = "statusTxt", required = false)
    public String statusTxt;

    /**
     * Builds a single line of the form LoginRec[id: ... account: ... statusTxt: ...] in
     * declaration order; null strings print as null and a missing status prints as 0.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("LoginRec[");

        sb.append("id: ");
        sb.append(id);
        sb.append(" account: ");
        sb.append(account);
        sb.append(" loginTime: ");
        sb.append(loginTime);
        sb.append(" clientIP: ");
        sb.append(clientIP);
        sb.append(" clienType: ");
        sb.append(clienType);
        sb.append(" devType: ");
        sb.append(devType);
        sb.append(" clientVer: ");
        sb.append(clientVer);
        sb.append(" os: ");
        sb.append(os);
        sb.append(" mac: ");
        sb.append(mac);
        sb.append(" status: ");
        sb.append(status);
        sb.append(" statusTxt: ");
        sb.append(statusTxt);

        sb.append("]");
        return sb.toString();
    }
}
