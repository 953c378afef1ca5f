package com.evledex.scanlib.interfaces;

import com.evledex.scanlib.data.bean.ScanLoginParam;

public interface GetScanParamCallback {
    //是否是登录状态
    boolean getAppLoginState();

    /**
     * 获取登录请求参数
     */
    ScanLoginParam getScanLoginParam();
}
