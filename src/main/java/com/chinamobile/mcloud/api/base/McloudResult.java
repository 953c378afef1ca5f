/*
 * Outcome of a finished operation: an error kind, a description, and socket, HTTP and server codes
 * kept as strings.
 */
package com.chinamobile.mcloud.api.base;

import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterEnum;
import com.huawei.mcs.api.base.McsResult;

public class McloudResult {
    public com.chinamobile.mcloud.api.base.McloudError mcloudError;

    public String mcloudDesc;

    public String socketCode;

    // http 状态码,错误码
    public String httpCode;

    // 服务器返回的状态码,错误码
    public String serverCode;

    public McloudResult() {
    }

    /**
     * A null result leaves every field null. The error goes through McloudBaseAdapterEnum.error,
     * which also gives null for an McsError constant it has no case for.
     */
    public McloudResult(McsResult result){
        if(result!=null){
            this.mcloudError = McloudBaseAdapterEnum.error(result.mcsError);
            this.mcloudDesc = result.mcsDesc;
            this.socketCode = result.socketCode;
            this.httpCode = result.httpCode;
            this.serverCode = result.serverCode;
        }
    }
}
