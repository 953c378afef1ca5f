package com.chinamobile.aisms.sdk;

/**
 * 广告点击事件回调
 */
@PublicApi
public interface SmsAdEventListener {

    /**
     * 点击广告url地址
     *
     * @param adType 广告类型 1.表示简单广告  2.表示图文广告
     * @param url    广告地址url
     * @param adId   广告位id
     */
    void openUrl(int adType, String url, String adId);

}
