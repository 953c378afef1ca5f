/*
 * Builds the advanceSearchReq XML body for an advanced search. pack() first validates the account
 * and the result range, then writes account and scope. Next it embeds each non-null file, catalog
 * and message condition by calling that condition's own pack(), which runs its own checks, and it
 * ends with the range.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class AdvanceSearchReq extends McsInput
{
    private static final int ACCOUNT_MAXLENGHT = 128;

    public String account;

    public int scope;

    public FileCond fileCond;

    public CtlgCond ctlgCond;

    public MsgCond msgCond;

    public int startNum;

    public int endNum;

    @Override
    public String pack() throws McsException
    {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<advanceSearchReq>");
        bodyBuffer.append("<account>");
        bodyBuffer.append(account);
        bodyBuffer.append("</account>");
        bodyBuffer.append("<scope>");
        bodyBuffer.append(scope);
        bodyBuffer.append("</scope>");

        // Each condition is optional and is appended in the fixed order file, catalog, message; an
        // McsException thrown by a nested pack() propagates out of this one, so no partial body is
        // returned.
        if (fileCond != null)
        {
            bodyBuffer.append(fileCond.pack());
        }

        if (ctlgCond != null)
        {
            bodyBuffer.append(ctlgCond.pack());
        }

        if (msgCond != null)
        {
            bodyBuffer.append(msgCond.pack());
        }

        bodyBuffer.append("<startNum>").append(startNum).append("</startNum>");
        bodyBuffer.append("<endNum>").append(endNum).append("</endNum>");
        bodyBuffer.append("</advanceSearchReq>");

        return bodyBuffer.toString();
    }

    /**
     * Rules: account must be non-empty and at most 128 characters; startNum must be -1 or at least
     * 1; when startNum is not -1, endNum must not be below it. For example, startNum 1 with endNum
     * 50 passes and startNum 0 fails, while startNum -1 passes with any endNum because the range
     * check is skipped.
     */
    private void checkInput() throws McsException
    {
        // check account
        if (StringUtil.isNullOrEmpty(account) || (account.length() > ACCOUNT_MAXLENGHT))
        {
            throw new McsException(McsError.IllegalInputParam, "SimpleSearchReq pack() account is null or error.", 0);
        }
        if ((0 == startNum) || (startNum < -1))
        {
            throw new McsException(McsError.IllegalInputParam,
                    "SimpleSearchReq pack() startNumber is error.", 0);
        }
        if ((startNum != -1) && (endNum < startNum))
        {
            throw new McsException(McsError.IllegalInputParam,
                    "SimpleSearchReq pack() endNumber or startNumber is error.", 0);
        }
    }

    @Override
    public String toString()
    {
        return "AdvanceSearchReq [account=" + account + ", scope=" + scope + ", fileCond=" + fileCond + ", ctlgCond="
                + ctlgCond + ", msgCond=" + msgCond + ", startNum=" + startNum + ", endNum=" + endNum + "]";
    }

}
