/*
 * Writes the paging and ordering parameters as a <pagetoken> fragment, which GetPubAccInput nests
 * into its request. Unlike that input, there is no "unset" marker here. All four values are always
 * written, and they default to 0, so an untouched token sends order, orderField, startRange and
 * endRange as 0.
 */
package com.huawei.mcs.cloud.setting.data.GetPubAcc;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class PageToken extends McsInput {

    public int order;
    public int orderField;

    public int startRange;
    public int endRange;

    @Override
    public String pack() throws McsException {
        checkInput();
        StringBuffer sb = new StringBuffer();

        sb.append("<pagetoken>");
        sb.append("<order>").append(order).append("</order>");
        sb.append("<orderField>").append(orderField).append("</orderField>");
        sb.append("<startRange>").append(startRange).append("</startRange>");
        sb.append("<endRange>").append(endRange).append("</endRange>");
        sb.append("</pagetoken>");

        return sb.toString();
    }

    @Override
    public String toString() {
        return "PageToken [order=" + order + ", orderField=" + orderField + ", startRange=" + startRange + ", endRange=" + endRange + "]";
    }

    /**
     * The body is empty, so pack() never rejects any combination of values, such as startRange
     * greater than endRange.
     */
    private void checkInput() throws McsException {

    }

}
