/*
 * Builds the XML body of a getPubAccModRecord request by string concatenation in pack(), which
 * places an optional account, page token and file count inside getPubAccModRecordReq within
 * getPubAccModRecord.
 */
package com.huawei.mcs.cloud.setting.data.getPubAccModRecord;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.cloud.setting.data.GetPubAcc.PageToken;
import com.huawei.tep.utils.StringUtil;

public class GetPubAccModRecordReq extends McsInput {
    public String pubaccount;

    public PageToken pagetoken;

    public int fileNum;

    @Override
    public String pack() throws McsException {
        StringBuffer s = new StringBuffer();

        s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        s.append("<getPubAccModRecord>");

        s.append("<getPubAccModRecordReq>");

        // A null or empty pubaccount leaves the element out entirely.
        if (!StringUtil.isNullOrEmpty(pubaccount)) {
            s.append("<pubaccount>");
            s.append(pubaccount);
            s.append("</pubaccount>");
        }

        // The page token writes its own XML fragment, which goes between the account and the file
        // count.
        if (null != pagetoken) {
            s.append(pagetoken.pack());
        }

        // The value -1 marks fileNum as unset and leaves the element out, but the field defaults
        // to 0, so a caller must set -1 explicitly to omit it.
        if (-1 != fileNum) {
            s.append("<fileNum>");
            s.append(fileNum);
            s.append("</fileNum>");
        }

        s.append("</getPubAccModRecordReq>");

        s.append("</getPubAccModRecord>");

        return s.toString();
    }

    @Override
    public String toString() {
        return "GetPubAccModRecordReq [pubaccount=" + pubaccount + ", fileNum=" + fileNum + "]";
    }

}
