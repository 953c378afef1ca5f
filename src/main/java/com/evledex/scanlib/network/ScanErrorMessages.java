/*
 * Turns a server error code into user-facing text. Without a Context it returns the caller's
 * default, or a fixed Chinese fallback when that is empty. With a Context it looks up a string
 * resource for the known codes, and uses the caller's default only for codes it does not know.
 */
package com.evledex.scanlib.network;

import android.content.Context;

import com.evledex.scanlib.R;
import com.evledex.scanlib.util.StringUtil2;

/**
 * 错误文案转换帮助类
 *
 */
public class ScanErrorMessages {
    /**
     * 根据错误码生成对应错误文案
     *
     * @param code        错误码
     */
    public static String getErrorMessage(Context context, String code) {
        return getErrorMessage(context, code, null);
    }

    /**
     * 根据错误码生成对应错误文案
     *
     * @param code        错误码
     * @param defaultMessage 默认错误信息
     */
    public static String getErrorMessage(Context context, String code, String defaultMessage) {
        String message;
        // No resources can be read without a Context, so even a known code such as 401 gets the
        // default or the fallback text.
        if (context == null) {
            if (StringUtil2.isEmpty(defaultMessage)) {
                message = "二维码扫描失败,请重新扫一扫";
            } else {
                message = defaultMessage;
            }
            return message;
        }
        int messageId;
        // These three codes share one network-failure message, and any default message passed in
        // is ignored for them.
        if ("401".equals(code) || "500".equals(code) || "0".equals(code)) {
            messageId = R.string.sc_scan_fail_net_tip;
        } else if ("QR106002".equals(code)) {
            messageId = R.string.sc_scan_fail_qr106002_tip;
        } else if ("QR108001".equals(code)) {
            messageId = R.string.sc_scan_fail_qr108001_tip;
        } else {
            // For an unknown code, a non-empty default wins over the generic failure resource.
            if (!StringUtil2.isEmpty(defaultMessage)) {
                return defaultMessage;
            } else {
                messageId = R.string.sc_scan_fail;
            }
        }
        return context.getString(messageId);
    }
}
