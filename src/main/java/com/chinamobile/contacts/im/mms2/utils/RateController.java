package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;

/**
 * 彩信发送频率控制：信息模块启动时（OneCardShortcutMain 的信息初始化）用应用的 Context 建好唯一实例。
 * 目前应用里没有别处向它询问发送许可，所以只有 init。
 */
public class RateController {

    private static RateController sInstance;

    private final Context mContext;

    private RateController(Context context) {
        mContext = context;
    }

    /** 只建一次，后来的调用保留已有的实例。 */
    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new RateController(context.getApplicationContext());
        }
    }
}
