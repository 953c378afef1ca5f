/*
 * Root of the user info reply: Simple XML reads the resultCode attribute of the result element and
 * the nested queryUserInfosRes section.
 */
package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class QueryUserInfosOutput
{
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    
    /**
     * Stays null when the reply has no such element.
     */
    @Element(name = "queryUserInfosRes", required = false)
    public QueryUserInfosRes queryUserInfosRes;
}
