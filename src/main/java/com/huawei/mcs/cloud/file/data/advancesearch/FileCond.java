/*
 * File search condition that pack() writes as a fileCond fragment inside AdvanceSearchReq.
 * checkInput runs before any output, so an invalid field raises McsException and no fragment is
 * built. Most string fields have only an upper length bound, but type, when set, must be exactly
 * 16 characters. type is also the only element left out of the output when its field is null.
 */
package com.huawei.mcs.cloud.file.data.advancesearch;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class FileCond extends McsInput
{

    /**
     * The limits are public, so callers can check lengths before building a condition;
     * String.length() counts UTF-16 char units, not bytes.
     */
    public static final int MAX_LENGTH_PRTCTLGID = 32;

    public static final int MAX_LENGTH_NAME = 512;

    public static final int MAX_LENGTH_TEXT = 512;

    public static final int MAX_LENGTH_DESC = 512;

    public static final int MAX_LENGTH_ETAG = 512;

    public static final int MAX_LENGTH_CMNT = 512;

    public static final int MAX_LENGTH_TYPE = 16;

    public String prtCtlgID;

    public String name;

    public String text;

    public String type;

    public String desc;

    public String etag;

    public String cmnt;

    @Override
    public String pack() throws McsException
    {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<fileCond>");
        // Null fields other than type are appended as the text "null". Element order here is fixed.
        bodyBuffer.append("<prtCtlgID>").append(prtCtlgID).append("</prtCtlgID>");
        bodyBuffer.append("<name>").append(name).append("</name>");
        bodyBuffer.append("<text>").append(text).append("</text>");
        // A null type writes no element at all, rather than the text null that the other fields
        // produce.
        if (type != null)
        {
            bodyBuffer.append("<type>").append(type).append("</type>");
        }
        bodyBuffer.append("<desc>").append(desc).append("</desc>");
        bodyBuffer.append("<etag>").append(etag).append("</etag>");
        bodyBuffer.append("<cmnt>").append(cmnt).append("</cmnt>");
        bodyBuffer.append("</fileCond>");

        return bodyBuffer.toString();
    }

    /**
     * Checks run in the order prtCtlgID, cmnt, desc, etag, name, text, type, which differs from
     * the element order, and the first failing field decides the exception message. A null field
     * passes its check.
     */
    private void checkInput() throws McsException
    {

        // prtCtlgID
        if (prtCtlgID != null && prtCtlgID.length() > MAX_LENGTH_PRTCTLGID)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() prtCtlgID length over "
                    + MAX_LENGTH_PRTCTLGID + ".", 0);
        }

        // cmnt
        if (cmnt != null && cmnt.length() > MAX_LENGTH_CMNT)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() cmnt length over " + MAX_LENGTH_CMNT
                    + ".", 0);
        }

        // desc
        if (desc != null && desc.length() > MAX_LENGTH_DESC)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() desc length over " + MAX_LENGTH_DESC
                    + ".", 0);
        }

        // etag
        if (etag != null && etag.length() > MAX_LENGTH_ETAG)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() etag length over " + MAX_LENGTH_ETAG
                    + ".", 0);
        }

        // name
        if (name != null && name.length() > MAX_LENGTH_NAME)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() name length over " + MAX_LENGTH_NAME
                    + ".", 0);
        }

        // text
        if (text != null && text.length() > MAX_LENGTH_TEXT)
        {
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() text length over " + MAX_LENGTH_TEXT
                    + ".", 0);
        }

        // type
        if (type != null && type.length() != MAX_LENGTH_TYPE)
        {
            // Here MAX_LENGTH_TYPE is an exact length, not a maximum: a 15- or a 17-character type
            // both throw, and only a 16-character string or null passes.
            throw new McsException(McsError.IllegalInputParam, "FileCond pack() type length shoud be "
                    + MAX_LENGTH_TYPE + ".", 0);
        }

    }

    @Override
    public String toString()
    {
        return "FileCond [prtCtlgID=" + prtCtlgID + ", name=" + name + ", text=" + text + ", type=" + type + ", desc="
                + desc + ", etag=" + etag + ", cmnt=" + cmnt + "]";
    }
}
