/*
 * Builds the XML body of an offline-list query. pack validates msisdn, then writes it with status
 * and the startNumber/endNumber pair under getOffLine, after an XML declaration.
 */
package com.huawei.mcs.cloud.trans.data.getoffline;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class GetOffLineInput extends McsInput
{
    public String msisdn;
    
    public int status;
    
    public int startNumber;
    
    public int endNumber;
    
    @Override
    public String toString()
    {
        return "GetOffLineInput [msisdn=" + msisdn + ", status=" + status + ", startNumber=" + startNumber
            + ", endNumber=" + endNumber + "]";
    }
    
    @Override
    public String pack()
        throws McsException
    {
        checkInput();
        return covertToString();
    }
    
    private String covertToString()
    {
        // The three int fields are written as decimal text with no range check, so negative values
        // or a start above the end pass through unchanged.
        return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
            .append("<getOffLine>")
            .append("<MSISDN>")
            .append(msisdn)
            .append("</MSISDN>")
            .append("<status>")
            .append(status)
            .append("</status>")
            .append("<startNumber>")
            .append(startNumber)
            .append("</startNumber>")
            .append("<endNumber>")
            .append(endNumber)
            .append("</endNumber>")
            .append("</getOffLine>")
            .toString();
    }
    
    private void checkInput()
        throws McsException
    {
        // msisdn must hold 1 to 128 characters, and it is the only field validated.
        if (StringUtil.isNullOrEmpty(msisdn) || msisdn.length() > 128)
        {
            throw new McsException(McsError.IllegalInputParam, "account is error", 0);
        }
    }
}
