/*
 * Actions a template card can ask the host to perform: send an SMS, copy text, dial a number, open
 * a URL given a scheme, package name and download URL, or open the full message.
 */
package com.chinamobile.aisms.sdk;

/**
 * 模板点击事件回调
 */
@PublicApi
public interface SmsCardClickListener {

    void sendSms(String mobile, String message);

    void copyData(String copyText);

    void callPhoneNumber(String phone);

    void openUrl(String schemeUrl, String appPackageName, String downAppUrl);

    void openContent(MessageData messageData);
}
