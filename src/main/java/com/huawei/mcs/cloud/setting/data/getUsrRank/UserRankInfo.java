/*
 * Holds the level and experience values of userRankInfo, where exp and nextExp are longs and
 * missing elements leave 0.
 */
package com.huawei.mcs.cloud.setting.data.getUsrRank;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userRankInfo", strict = false)
public class UserRankInfo {
    @Element(name = "level", required = false)
    public int level;

    @Element(name = "exp", required = false)
    public long exp;

    @Element(name = "nextExp", required = false)
    public long nextExp;

}
