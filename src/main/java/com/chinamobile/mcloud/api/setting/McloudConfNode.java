/*
 * Holder for a configuration version string and its key-value fields.
 */
package com.chinamobile.mcloud.api.setting;

import java.util.Map;

public class McloudConfNode {
    public Map<String, String> fields;
    public String version;
}
