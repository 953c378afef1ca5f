package com.huawei.mcs.api.setting;

import java.util.Map;

/**
 * 
 * MCS framework, upper layer access file layer(OC) parameter information
 * initialization model class
 * 
 * 
 */
public class McsConfNode {
    /**
     * 版本号
     */
    public String version;

    /**
     * Other config entries, stored as keys and values.
     */
    public Map<String, String> fields;
}
