/*
 * Describes a set of messages by ranges and by individual ids, plus an optional type. pack writes
 * type, then ranges through CPMMsgSSRange.pack, then msgids. Each list is written with a length
 * attribute and is always present, even when it is empty.
 */
package com.huawei.mcs.structured.cpm.data;

import com.huawei.mcs.base.constant.McsException;

import java.util.Arrays;

public class CPMMsgSequnceSet {
    public int type;

    public CPMMsgSSRange[] ranges;

    public int[] msgids;

    /**
     * -1 marks type as unset, which leaves the type element out of pack's output.
     */
    public CPMMsgSequnceSet() {
        type = -1;
    }

    public String pack() throws McsException {
        StringBuffer builder = new StringBuffer();

        if (-1 != type) {
            builder.append("<type>").append(type).append("</type>");
        }

        if (null != ranges && ranges.length > 0) {
            builder.append("<ranges length=\"" + ranges.length + "\">");
            for (CPMMsgSSRange t : ranges) {
                builder.append("<cPMMsgSSRange>");
                builder.append(t.pack());
                builder.append("</cPMMsgSSRange>");
            }
            builder.append("</ranges>");
        } else {
            builder.append("<ranges length=\"0\">");
            builder.append("</ranges>");
        }

        // Each id becomes an int child. For example, msgids {3, 7} yields msgids length 2
        // containing int 3 and int 7. A null or empty array yields an empty msgids element with
        // length 0.
        if (null != msgids && msgids.length > 0) {
            builder.append("<msgids length=\"" + msgids.length + "\">");
            for (int t : msgids) {
                builder.append("<int>");
                builder.append(t);
                builder.append("</int>");
            }
            builder.append("</msgids>");
        } else {
            builder.append("<msgids length=\"0\">");
            builder.append("</msgids>");
        }

        return builder.toString();
    }

    @Override
    public String toString() {
        return "CPMMsgSequnceSet [type=" + type + ", ranges=" + Arrays.toString(ranges) + ", msgids="
                + Arrays.toString(msgids) + "]";
    }
}
