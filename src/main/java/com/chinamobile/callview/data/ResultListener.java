/*
 * A callback pair: onResult receives the fetched PrecallData, and onError receives a failure
 * message.
 */
package com.chinamobile.callview.data;

import com.chinamobile.callinfo.model.PrecallData;

public interface ResultListener {

    /**
     * 数据获取成功
     */
    void onResult(PrecallData callData);

    /**
     * 发生错误
     */
    void onError(String error);

}
