/*
 * Validates event query parameters and serialises them into a getEvents/getEventsReq XML body.
 * pack runs checkInput first, so an invalid request throws McsException with IllegalInputParam
 * before any XML is built. Elements are always written in a fixed order: account, eventIDs,
 * eventSort, spaceSort, spaceOwner, bNum, eNum, bTime, eTime.
 */
package com.huawei.mcs.cloud.setting.data.getEvents;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

public class GetEventsReq extends McsInput {
    public String account;
    public String[] eventIDs;
    public String eventSort;
    public int spaceSort;
    public String spaceOwner;
    public int bNum;
    public int eNum;
    public String bTime;
    public String eTime;

    /**
     * Each failed check throws at once with a message naming the offending field, so only the
     * first problem found is reported.
     */
    private void checkInput() throws McsException {
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        if (StringUtil.isNullOrEmpty(eventSort)) {
            throw new McsException(McsError.IllegalInputParam, "eventSort is null or empty", 0);
        }

        // spaceOwner is mandatory only when spaceSort is 2; for any other value an empty owner
        // passes and pack writes it as an empty element.
        if (spaceSort == 2 && StringUtil.isNullOrEmpty(spaceOwner)) {
            throw new McsException(McsError.IllegalInputParam, "spaceOwner is null or empty when spaceSort == 2", 0);
        }

        // Equal bounds pass, for example bNum 5 with eNum 5; bNum 6 with eNum 5 is rejected.
        if (eNum < bNum) {
            throw new McsException(McsError.IllegalInputParam, "eNum can not be smaller than bNum", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("<getEvents>");
        sb.append("<getEventsReq>");

        sb.append("<account>");
        sb.append(account);
        sb.append("</account>");

        // An absent or empty eventIDs array yields an empty eventIDs element with no length
        // attribute; otherwise length holds the array size, so two ids give length="2" followed by
        // two item elements.
        if (CommonUtil.isStrArrayNullOrEmpty(eventIDs)) {
            sb.append("<eventIDs></eventIDs>");
        } else {
            sb.append("<eventIDs length=\"");
            sb.append(eventIDs.length);
            sb.append("\">");
            for (String eventId : eventIDs) {
                sb.append("<item>");
                sb.append(eventId);
                sb.append("</item>");
            }
            sb.append("</eventIDs>");
        }

        sb.append("<eventSort>");
        sb.append(eventSort);
        sb.append("</eventSort>");

        sb.append("<spaceSort>");
        sb.append(spaceSort);
        sb.append("</spaceSort>");

        // spaceOwner, bTime and eTime become self-closing elements when null or empty, so every
        // element of the request is present whether or not a value was set.
        if (StringUtil.isNullOrEmpty(spaceOwner)) {
            sb.append("<spaceOwner/>");
        } else {
            sb.append("<spaceOwner>");
            sb.append(spaceOwner);
            sb.append("</spaceOwner>");
        }

        sb.append("<bNum>");
        sb.append(bNum);
        sb.append("</bNum>");

        sb.append("<eNum>");
        sb.append(eNum);
        sb.append("</eNum>");

        if (StringUtil.isNullOrEmpty(bTime)) {
            sb.append("<bTime/>");
        } else {
            sb.append("<bTime>");
            sb.append(bTime);
            sb.append("</bTime>");
        }

        if (StringUtil.isNullOrEmpty(eTime)) {
            sb.append("<eTime/>");
        } else {
            sb.append("<eTime>");
            sb.append(eTime);
            sb.append("</eTime>");
        }

        sb.append("</getEventsReq>");
        sb.append("</getEvents>");

        return sb.toString();
    }
}
