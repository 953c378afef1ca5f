/*
 * Serialises a getLevel request whose only content is the int level, wrapped in getLevelReq inside
 * the getLevel root.
 */
package com.huawei.mcs.cloud.setting.data.getLevel;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class GetLevelReq extends McsInput {
    public int level;

    @Override
    public String pack() throws McsException {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getLevel>");

        sb.append("<getLevelReq>");
        sb.append("<level>");
        // No validation is done, so any int, including 0 or a negative value, is written as its
        // decimal text.
        sb.append(level);
        sb.append("</level>");
        sb.append("</getLevelReq>");

        sb.append("</getLevel>");
        return sb.toString();
    }
}
