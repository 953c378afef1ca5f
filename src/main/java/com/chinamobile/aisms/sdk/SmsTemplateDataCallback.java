/*
 * Receives SmsTemplateData each time the template data is updated.
 */
package com.chinamobile.aisms.sdk;

@PublicApi
public interface SmsTemplateDataCallback {

    /**
     * <p>模板数据更新</p>
     */
    void updateTemplateData(SmsTemplateData smsTemplateData);
}
