package com.huawei.nd.mms.bean;

import com.huawei.nd.basic.bean.ResultResp;

/**
 * How many messages the account holds in the cloud; resultCode -1 when that could not be read.
 */
public class GetMMSCountResp extends ResultResp {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
