/*
 * Serializes a new-event request to XML in pack(), which first checks that account is present and
 * then writes every field in a fixed order inside newEventReq within newEvent. The account and the
 * two ints are always written. The optional strings become self-closing empty elements when null
 * or empty, and subObjects, clientType and extInfo are wrapped by CommonUtil.addCDATA.
 */
package com.huawei.mcs.cloud.setting.data.newEvent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class NewEventReq extends McsInput {
    public String account;

    public int eventType;

    public String space;

    public String subObjects;

    public int objectNum;

    public String clientType;

    public String extInfo;

    /**
     * Only account is checked, and a null or empty value throws McsException with
     * IllegalInputParam before any XML is built.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account))
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer s = new StringBuffer();

        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        s.append("<newEvent>");
        s.append("<newEventReq>");

        s.append("<account>");
        s.append(account);
        s.append("</account>");

        // eventType and objectNum are ints, so they are always written and default to 0 when
        // unset.
        s.append("<eventType>");
        s.append(eventType);
        s.append("</eventType>");

        // Unlike subObjects, clientType and extInfo, space is appended without CDATA wrapping.
        if (StringUtil.isNullOrEmpty(space)) {
            s.append("<space/>");
        } else {
            s.append("<space>");
            s.append(space);
            s.append("</space>");
        }

        if (StringUtil.isNullOrEmpty(subObjects)) {
            s.append("<subObjects/>");
        } else {
            s.append("<subObjects>");
            s.append(CommonUtil.addCDATA(subObjects));
            s.append("</subObjects>");
        }

        s.append("<objectNum>");
        s.append(objectNum);
        s.append("</objectNum>");

        if (StringUtil.isNullOrEmpty(clientType)) {
            s.append("<clientType/>");
        } else {
            s.append("<clientType>");
            s.append(CommonUtil.addCDATA(clientType));
            s.append("</clientType>");
        }

        if (StringUtil.isNullOrEmpty(extInfo)) {
            s.append("<extInfo/>");
        } else {
            s.append("<extInfo>");
            s.append(CommonUtil.addCDATA(extInfo));
            s.append("</extInfo>");
        }
        s.append("</newEventReq>");
        s.append("</newEvent>");
        return s.toString();
    }

}
