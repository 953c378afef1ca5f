/*
 * Serialises an application's id and version into an <app> XML fragment. pack() validates before
 * building, so an empty or null id throws IllegalInputParam and no XML is produced.
 */
package com.huawei.mcs.cloud.setting.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class App extends McsInput {

    public String id;
    public String ver;

    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(id)) {
            throw new McsException(McsError.IllegalInputParam, "app id is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();
        sb.append("<app>");
        sb.append("<id>").append(id).append("</id>");
        // A null or empty version still yields a self-closing <ver/> element, so the element is
        // always present; for example, ver "" gives <app><id>x</id><ver/></app>.
        if (StringUtil.isNullOrEmpty(ver)) {
            sb.append("<ver/>");
        }
        else {
            sb.append("<ver>").append(ver).append("</ver>");
        }
        sb.append("</app>");
        return sb.toString();
    }

}
