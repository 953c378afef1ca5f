/*
 * Checked exception that, besides the standard message and cause, carries an McsError, a copy of
 * the message and an int parameter. Only the three-argument constructor fills these public fields;
 * the other constructors leave them null or 0.
 */
package com.huawei.mcs.base.constant;

import com.huawei.mcs.api.base.McsError;

public class McsException extends Exception
{
    private static final long serialVersionUID = 1232323L;

    public McsError mcsError;

    public String msg;

    public int mcsParam;

    public McsException(McsError mcsError, String msg, int mcsOnGoingAction)
    {
        super(msg);
        this.msg = msg;
        this.mcsError = mcsError;
        mcsParam = mcsOnGoingAction;
    }

    public McsException(String message)
    {
        super(message);
    }

    public McsException(Throwable e)
    {
        super(e);
    }

    public McsException(String detailMessage, Throwable e)
    {
        super(detailMessage, e);
    }
}
