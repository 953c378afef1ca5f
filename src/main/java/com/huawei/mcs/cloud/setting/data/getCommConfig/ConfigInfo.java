/*
 * Simple XML mapping for a configInfo element: an optional version string plus a map built from
 * pairsItemList entries, each supplying a key and a value.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "configInfo", strict = false)
public class ConfigInfo {
    @Element(name = "version", required = false)
    public String version;

    @ElementMap(name = "pairsItemList", key = "key", value = "value")
    public Map<String, String> pairsItemList;
}
