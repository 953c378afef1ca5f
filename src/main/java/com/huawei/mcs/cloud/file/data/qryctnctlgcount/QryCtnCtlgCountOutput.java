/*
 * Simple XML mapping of the count-query response: an optional resultCode attribute and an optional
 * userCtnCtlg child, with strict = false letting unknown elements pass.
 */
package com.huawei.mcs.cloud.file.data.qryctnctlgcount;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class QryCtnCtlgCountOutput {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;
    @Element(name = "userCtnCtlg", required = false)
    public UserCtnCtlg userCtnCtlg;

    @Override
    public String toString() {
        return "QryCtnCtlgCountOutput [resultCode=" + resultCode + ", userCtnCtlg=" + userCtnCtlg + "]";
    }
}
