package com.chinamobile.aisms.sdk;

@SdkMarker
public interface SmsTemplateDataCallback {

    /**
     * <p>模板数据更新</p>
     */
    void updateTemplateData(SmsTemplateData smsTemplateData);
}
