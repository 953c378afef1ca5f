package com.chinamobile.contacts.im.mms2.voicesms;

import android.content.Context;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.utils.Logger2;
import com.jaldedor.vvmsdk.keep.BindCallback;
import com.jaldedor.vvmsdk.keep.SDK;

/**
 * 语音短信账号绑定：登录成功后用账号的号码和令牌向语音信箱换取下载语音文件用的令牌，
 * 存在 VoiceMailPreferences 里。绑定之后收到的语音短信自动下载。
 */
public class VoiceSmsBindManager {

    private static final String TAG = "VoiceSmsBindManager";
    private static VoiceSmsBindManager instance;

    public static synchronized VoiceSmsBindManager getInstance() {
        if (instance == null) {
            instance = new VoiceSmsBindManager();
        }
        return instance;
    }

    public void bind() {
        final Context context = App.getAppContext();
        SDK.createSDKInstance(context).bindWithToken(LoginPrefs.getLoginNumber(context),
                LoginPrefs.getSession(context), new BindCallback() {
                    @Override
                    public void onBind(String token, String uid) {
                        VoiceMailPreferences.setVvmToken(context, token);
                        VoiceMailPreferences.setVvmTokenTime(context, System.currentTimeMillis());
                    }

                    @Override
                    public void onFailed(int errorCode, String desc) {
                        Logger2.warn(TAG, "bind failed " + errorCode + " " + desc);
                    }
                });
    }

    public String getToken() {
        return VoiceMailPreferences.getVvmToken(App.getAppContext());
    }

    /** 信息是在绑定之后收到的。 */
    public boolean isRecentlyBound(long messageDate) {
        long boundTime = VoiceMailPreferences.getVvmTokenTime(App.getAppContext());
        return boundTime > 0 && messageDate >= boundTime;
    }
}
