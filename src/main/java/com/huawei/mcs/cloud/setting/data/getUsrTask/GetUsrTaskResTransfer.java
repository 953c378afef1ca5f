package com.huawei.mcs.cloud.setting.data.getUsrTask;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getUsrTaskRes", strict = false)
public class GetUsrTaskResTransfer {
    /**
     * The XML element is "tasks", read as a list; it stays null when the element is
     * absent.
     */
    @ElementList(name = "tasks", required = false)
    public List<TaskUserInfo> taskUserInfo;

}
