/*
 * Maps the profileInfo element of a user info reply into public fields through Simple XML,
 * ignoring unknown child elements.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "profileInfo", strict = false)
public class ProfileInfo
{
    @Element(name = "extMsisdn", required = false)
    public String extMsisdn;
    
    @Element(name = "extEmail", required = false)
    public String extEmail;
    
    /**
     * Both timestamps are kept as raw strings; nothing here parses them.
     */
    @Element(name = "updatetime", required = false)
    public String updatetime;
    
    @Element(name = "createtime", required = false)
    public String createtime;
    
    /**
     * An absent status element leaves 0.
     */
    @Element(name = "status", required = false)
    public int status;
}
