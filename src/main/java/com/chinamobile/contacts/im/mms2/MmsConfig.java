package com.chinamobile.contacts.im.mms2;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;

/**
 * 运营商的彩信参数（收件人上限、彩信大小上限），启动时从系统的 SmsManager 读出；读不到时用默认值。
 */
public class MmsConfig {

    public static final int DEFAULT_MAX_MESSAGE_SIZE = 300 * 1024;

    private static Bundle config;

    public static void init(Context context) {
        try {
            config = SmsManager.getDefault().getCarrierConfigValues();
        } catch (Exception e) {
            config = null;
        }
    }

    /** 没有 init 过或读不到时为 null。 */
    public static Bundle getConfig() {
        return config;
    }

    /** 一条信息最多的收件人数；Integer.MAX_VALUE 为不限。 */
    public static int getRecipientLimit() {
        int limit = config == null ? -1 : config.getInt(SmsManager.MMS_CONFIG_RECIPIENT_LIMIT, -1);
        return limit <= 0 ? Integer.MAX_VALUE : limit;
    }

    public static int getMaxRecipientCount() {
        return getRecipientLimit();
    }

    public static int getMaxMessageSize() {
        return config == null ? DEFAULT_MAX_MESSAGE_SIZE
                : config.getInt(SmsManager.MMS_CONFIG_MAX_MESSAGE_SIZE, DEFAULT_MAX_MESSAGE_SIZE);
    }
}
