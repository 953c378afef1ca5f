/*
 * Builds the undoEvent request XML naming the event to revoke by its ID and owner on behalf of an
 * account. pack calls checkInput first, which requires all three fields to be non-empty, so the
 * chained append that follows needs no branches for empty values.
 */
package com.huawei.mcs.cloud.setting.data.undoEvent;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class UndoEventReq extends McsInput {

    // 账号
    public String account;

    // 撤销事件创建者
    public String eventOwner;

    // 要撤销的事件id
    public String eventID;

    /**
     * 检查入参
     * 
     * @throws McsException
     */
    private void checkInput() throws McsException {
        // Checks run in field order, so only the first missing value is reported.
        if (StringUtil.isNullOrEmpty(account)) {
            throw new McsException(McsError.IllegalInputParam, "account is null or empty", 0);
        }

        if (StringUtil.isNullOrEmpty(eventOwner)) {
            throw new McsException(McsError.IllegalInputParam, "eventOwner is null or empty", 0);
        }

        if (StringUtil.isNullOrEmpty(eventID)) {
            throw new McsException(McsError.IllegalInputParam, "eventID is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException {
        checkInput();

        // Element order is fixed: account, eventOwner, eventID, nested inside
        // undoEvent/undoEventReq.
        return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<undoEvent>")
                .append("<undoEventReq>").append("<account>").append(account).append("</account>")
                .append("<eventOwner>").append(eventOwner).append("</eventOwner>").append("<eventID>").append(eventID)
                .append("</eventID>").append("</undoEventReq>").append("</undoEvent>").toString();
    }

}
