/*
 * Maps an AR failure summary to a user-facing message from string resources. When nothing matches,
 * it falls back to a generic open-failed text.
 */
package com.evledex.scanlib.module.ar.scene;

import android.content.Context;

import com.evledex.scanlib.R;
import com.evledex.scanlib.util.StringUtil2;

/**
 * AR 错误弹窗提示语工具类。
 */
public class ArErrorMessages {

    /**
     * 根据上下文和服务端返回的原始错误文案，获取 AR 场景可直接展示给用户的错误提示。
     */
    public static String getErrorMessage(Context context, String summary) {
        // Passing a null default makes every empty or unmatched summary fall back to
        // sc_ar_check_open_failed.
        return resolveErrorMessage(context, summary, null);
    }

    private static String resolveErrorMessage(Context context, String summary, String defaultMsg) {
        // Without a context no resource can be read, so a fixed built-in string is returned
        // instead.
        if (context == null) {
            return StringUtil2.isEmpty(defaultMsg) ? "暂未开通该功能权限" : defaultMsg;
        }

        if (StringUtil2.isEmpty(summary)) {
            return StringUtil2.isEmpty(defaultMsg) ? context.getString(R.string.sc_ar_check_open_failed)
                    : defaultMsg;
        }

        int stringId;
        // Only net_error is matched as a substring, and it is tested first, so
        // "forcegate_fail:net_error" maps to the network message. The other summaries must match
        // exactly, so "forcegate_fail:phone_error" maps to the phone message, not the force-gate
        // one.
        if (summary.contains("net_error") || "arlist error".equals(summary)) {
            stringId = R.string.sc_ar_check_open_failed_with_net;
        } else if ("check_act_fail".equals(summary) || "arlist fail".equals(summary)) {
            stringId = R.string.sc_ar_check_open_failed_with_activity;
        } else if ("phone check fail".equals(summary)
                || "forcegate_fail:phone_error".equals(summary)) {
            stringId = R.string.sc_ar_check_open_failed_with_phone;
        } else if ("forcegate_fail".equals(summary)) {
            stringId = R.string.sc_ar_check_open_failed_with_force_gate;
        } else {
            if (!StringUtil2.isEmpty(defaultMsg)) {
                return defaultMsg;
            }
            stringId = R.string.sc_ar_check_open_failed;
        }
        return context.getString(stringId);
    }
}
