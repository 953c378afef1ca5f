/*
 * A plain holder of a result code and a task array, with no XML annotations.
 */
package com.huawei.mcs.cloud.setting.data.getUsrTask;

public class GetUsrTaskOutput {
    public int resultCode;

    public GetUsrTaskRes getUsrTaskRes;

}
