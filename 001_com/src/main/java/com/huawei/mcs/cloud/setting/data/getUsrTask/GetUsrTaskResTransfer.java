package com.huawei.mcs.cloud.setting.data.getUsrTask;

import java.util.List;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getUsrTaskRes", strict = false)
public class GetUsrTaskResTransfer {
    /**
     * The XML element is "tasks" but the field is a List; it stays null when the element is
     * absent.
     */
    @ElementArray(name = "tasks", required = false)
    public List<TaskUserInfo> taskUserInfo;

}
