package com.chinamobile.contacts.im.mms2.voicesms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音信箱号码和语音短信账号：号码从 SIM 卡读出后缓存，读完通知登记的 Callback；
 * 登录后重新绑定语音短信，退出登录时清掉缓存的号码和令牌。
 */
public class VoiceSmsManager {

    public interface Callback {
        /** 语音信箱号码读出（读不到时为 ""）。 */
        void onVoiceMailNumber(String number);
    }

    private static VoiceSmsManager instance;

    private final List<Callback> listeners = new ArrayList<Callback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String voiceMailNumber;
    private boolean querying;

    public static synchronized VoiceSmsManager getInstance() {
        if (instance == null) {
            instance = new VoiceSmsManager();
        }
        return instance;
    }

    public synchronized void addListener(Callback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public synchronized boolean isQuerying() {
        return querying;
    }

    /** 已读出的号码；还没读过时为 null。 */
    public synchronized String getVoiceMailNumber() {
        return voiceMailNumber;
    }

    /** 在后台从 SIM 卡读语音信箱号码，读完通知登记的 Callback。 */
    public void requestVoiceMailNumber() {
        synchronized (this) {
            if (querying) {
                return;
            }
            querying = true;
        }
        final Context context = App.getAppContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String number = null;
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    number = tm == null ? null : tm.getVoiceMailNumber();
                } catch (SecurityException e) {
                    number = null;
                }
                final String result = TextUtils.isEmpty(number) ? "" : number;
                final List<Callback> targets;
                synchronized (VoiceSmsManager.this) {
                    voiceMailNumber = result;
                    querying = false;
                    targets = new ArrayList<Callback>(listeners);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (Callback callback : targets) {
                            callback.onVoiceMailNumber(result);
                        }
                    }
                });
            }
        }, "VoiceMailNumber").start();
    }

    /** 界面离开时调用：不再通知已登记的界面。 */
    public synchronized void release() {
        listeners.clear();
    }

    /** 退出登录：清掉号码和语音短信令牌。 */
    public synchronized void clear() {
        listeners.clear();
        voiceMailNumber = null;
        VoiceMailPreferences.setVvmToken(App.getAppContext(), "");
        VoiceMailPreferences.setVvmTokenTime(App.getAppContext(), 0L);
    }

    /** 登录后重新绑定语音短信账号。 */
    public void onLogin() {
        VoiceSmsBindManager.getInstance().bind();
    }
}
