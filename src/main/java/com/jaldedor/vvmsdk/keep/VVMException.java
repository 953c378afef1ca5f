/*
 * Checked exception carrying a numeric error code along with its description, which is also used
 * as the exception message.
 */
package com.jaldedor.vvmsdk.keep;

public class VVMException extends Exception {

    int errCode;
    String desc;

    public String getDesc() {
        return desc;
    }

    public int getErrCode() {
        return errCode;
    }

    public VVMException(int errCode, String desc) {
        super(desc);
        this.errCode = errCode;
        this.desc = desc;
    }
}
