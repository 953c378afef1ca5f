/*
 * Catalog search condition that pack() turns into a ctlgCond fragment for AdvanceSearchReq.
 * checkInput runs first and throws McsException with IllegalInputParam when prtCtlgID exceeds 32
 * characters or name exceeds 512; a null value skips its check.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class CtlgCond extends McsInput
{

    private static final int MAX_LENGTH_PRTCTLGID = 32;

    private static final int MAX_LENGTH_NAME = 512;

    public String prtCtlgID;

    public String name;

    @Override
    public String pack() throws McsException
    {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<ctlgCond>");
        // Both elements are always written, so a null field appears as the text null, which is how
        // StringBuffer.append writes a null String.
        bodyBuffer.append("<prtCtlgID>").append(prtCtlgID).append("</prtCtlgID>");
        bodyBuffer.append("<name>").append(name).append("</name>");
        bodyBuffer.append("</ctlgCond>");

        return bodyBuffer.toString();
    }

    /**
     * prtCtlgID is checked before name, so when both are too long the exception message names
     * prtCtlgID.
     */
    private void checkInput() throws McsException
    {

        // prtCtlgID
        if (prtCtlgID != null && prtCtlgID.length() > MAX_LENGTH_PRTCTLGID)
        {
            throw new McsException(McsError.IllegalInputParam, "CtlgCond pack() prtCtlgID length over "
                    + MAX_LENGTH_PRTCTLGID + ".", 0);
        }
        if (name != null && name.length() > MAX_LENGTH_NAME)
        {
            throw new McsException(McsError.IllegalInputParam, "CtlgCond pack() name length over "
                    + MAX_LENGTH_NAME + ".", 0);
        }

    }

    @Override
    public String toString()
    {
        return "CtlgCond [prtCtlgID=" + prtCtlgID + ", name=" + name + "]";
    }
}
