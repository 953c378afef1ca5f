package com.chinamobile.contacts.im.mms2.ui;

import android.content.Context;

import com.chinamobile.contacts.im.mms2.data.RecipientIdCache;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;

/**
 * 账号变化（如动态密码登录）后刷新信息模块依赖账号的缓存：会话收件人和各会话的未读数，在后台线程里读。
 */
public class MmsManager {

    private static MmsManager instance;
    private final Context context;

    private MmsManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MmsManager getInstance(Context context) {
        if (instance == null) {
            instance = new MmsManager(context);
        }
        return instance;
    }

    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecipientIdCache.fill();
                CommonTools.getInstance().loadUnreadAll(context);
            }
        }, "MmsRefresh").start();
    }
}
