/*
 * Builds the XML request body for getCommConfig, holding a single version element inside the
 * getCommConfig root.
 */
package com.huawei.mcs.cloud.setting.data.getCommConfig;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetCommConfigInput extends McsInput {
    public String version;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getCommConfig>");
        
        // A null or empty version is written as a self-closing element rather than left out, so
        // the request always carries a version element.
        if(StringUtil.isNullOrEmpty(version)) {
            sb.append("<version/>");
        } else {
            sb.append("<version>").append(version).append("</version>");
        }
        
        sb.append("</getCommConfig>");
        return sb.toString();
    }
}
