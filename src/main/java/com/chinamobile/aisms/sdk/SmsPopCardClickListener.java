package com.chinamobile.aisms.sdk;

/**
 * 气泡模板的点击事件回调
 */
@PublicApi
public interface SmsPopCardClickListener extends SmsCardClickListener {

    /**
     * x关闭时的回调事件
     */
    void closeBtnClick();
}
