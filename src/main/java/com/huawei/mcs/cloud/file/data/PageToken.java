/*
 * Serializes paging and sort settings into a pageToken XML fragment, an McsInput whose pack()
 * output callers place inside a larger request body. The four int fields are written as child
 * elements in a fixed order: order, orderField, startRange, endRange. Because they are primitives,
 * each element always appears, and any field left unset is written as 0.
 */
package com.huawei.mcs.cloud.file.data;

import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;

public class PageToken extends McsInput
{
    public int order;

    public int orderField;

    public int startRange;

    public int endRange;

    @Override
    public String pack() throws McsException
    {
        checkInput();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<pageToken>");
        stringBuffer.append("<order>").append(order).append("</order>");
        stringBuffer.append("<orderField>").append(orderField).append("</orderField>");
        stringBuffer.append("<startRange>").append(startRange).append("</startRange>");
        stringBuffer.append("<endRange>").append(endRange).append("</endRange>");
        stringBuffer.append("</pageToken>");
        return stringBuffer.toString();
    }

    private void checkInput() throws McsException
    {

    }

    @Override
    public String toString()
    {
        return "PageToken [order=" + order + ", orderField=" + orderField + ", startRange=" + startRange
                + ", endRange=" + endRange + "]";
    }
}
