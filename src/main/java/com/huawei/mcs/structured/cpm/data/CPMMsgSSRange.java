/*
 * Holds a begin/end pair inside a message sequence set. pack writes both ints unconditionally and
 * as given, so unset fields go out as 0.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

public class CPMMsgSSRange {

    public int begin;

    public int end;

    public String pack() throws McsException {
        StringBuffer builder = new StringBuffer();
        builder.append("<begin>").append(begin).append("</begin>").append("<end>").append(end).append("</end>");
        return builder.toString();
    }

    @Override
    public String toString() {
        return "CPMMsgSSRange [begin=" + begin + ", end=" + end + "]";
    }

}
