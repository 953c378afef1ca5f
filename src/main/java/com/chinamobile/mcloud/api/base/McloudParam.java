/*
 * Holds the generic int, long and String array payloads that come with an event.
 */
package com.chinamobile.mcloud.api.base;

import com.huawei.mcs.api.base.McsParam;

public class McloudParam {
    public int[] paramInt;
    public long[] paramLong;
    public String[] paramString;

    public McloudParam() {
    }

    /**
     * Copies the array references, not their contents, so both objects share the same arrays. A
     * null param leaves all three fields null.
     */
    public McloudParam(McsParam param){
        if (param != null){
            this.paramInt = param.paramInt;
            this.paramLong = param.paramLong;
            this.paramString = param.paramString;
        }else{
            this.paramInt = null;
            this.paramLong = null;
            this.paramString = null;
        }
    }
}
