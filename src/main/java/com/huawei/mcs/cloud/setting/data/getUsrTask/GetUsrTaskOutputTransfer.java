/*
 * Parses the "result" response for user tasks into a resultCode attribute and a list-based task
 * element, unlike the array-based GetUsrTaskOutput shape.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "result", strict = false)
public class GetUsrTaskOutputTransfer {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    @Element(name = "getUsrTaskRes", required = false)
    public GetUsrTaskResTransfer getUsrTaskRes;

}
