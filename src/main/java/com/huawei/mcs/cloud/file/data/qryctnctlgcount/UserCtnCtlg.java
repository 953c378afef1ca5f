/*
 * Simple XML mapping of the userCtnCtlg element with three optional int counters. A counter
 * missing from the response keeps the default 0, so absence and zero look the same.
 */
package com.huawei.mcs.cloud.file.data.qryctnctlgcount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "userCtnCtlg", strict = false)
public class UserCtnCtlg {
    @Element(name = "ctnCount", required = false)
    public int ctnCount;
    @Element(name = "ctlgCount", required = false)
    public int ctlgCount;
    @Element(name = "ctlgSpcCnt", required = false)
    public int ctlgSpcCnt;

    @Override
    public String toString() {
        return "UserCtnCtlg [ctnCount=" + ctnCount + ", ctlgCount=" + ctlgCount + ", ctlgSpcCnt=" + ctlgSpcCnt + "]";
    }
}
