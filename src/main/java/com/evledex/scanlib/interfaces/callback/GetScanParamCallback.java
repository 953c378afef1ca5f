/*
 * Declares the methods an implementer provides to report whether the app is logged in and to
 * supply ordinary and gateway one-key login parameters.
 */
package com.evledex.scanlib.interfaces.callback;

import com.evledex.scanlib.data.bean.ScanGatewayLoginParam;
import com.evledex.scanlib.data.bean.ScanLoginParam;

public interface GetScanParamCallback {
    //是否是登录状态
    boolean getAppLoginState();

    /**
     * 获取登录请求参数
     */
    ScanLoginParam getScanLoginParam();

    /**
     * 获取网关(一键)登录参数
     */
    ScanGatewayLoginParam getScanGatewayLoginParam();
}
