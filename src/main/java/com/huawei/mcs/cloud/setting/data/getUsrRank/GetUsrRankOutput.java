/*
 * Binds a "result" document to its resultCode attribute and an optional userRankInfo element,
 * which stays null when it is absent.
 */
package com.huawei.mcs.cloud.setting.data.getUsrRank;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetUsrRankOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "userRankInfo", required = false)
    public UserRankInfo userRankInfo;

}
