/*
 * Keeps the SDK's login state in memory and saves the last user id and the account to shared
 * preferences. init creates one instance and getInstance returns it. MmeetingControl checks the
 * arguments first and then calls in here. Login, temporary-password and password-change requests
 * go through LoginControlRequest, whose callbacks turn response codes into listener calls. A
 * successful login stores the returned Profile, which isLogined, getLoginSession and
 * modifyPassword read later. Logging out only drops the in-memory profile and leaves the saved
 * data in place.
 */
package com.dorvonor.mmeeting.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.entity.Profile;
import com.dorvonor.mmeeting.sdk.request.LoginControlRequest;
import com.dorvonor.mmeeting.sdk.soap.LoginResponse;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ResponseListener;
import com.dorvonor.mmeeting.sdk.util.LogUtils;

class LoginControl {

    /**
     * Stays null until init runs, so getInstance returns null if it is called earlier.
     */
    private static LoginControl instance = null;

    private static final String REGISTER_ADDRESS = "10086";
    private static final String REGISTER_BODY = "KTSXY";
    
    private static final String TAG = LoginControl.class.getSimpleName();
    /** 会话保持30分钟 **/
    private static final long LOGIN_TIMEOUT = 30 * 60 * 1000;

    Context context;

    /**
     * Current session, or null before login, after logout, or when never set; written by the login
     * callback and by setProfile.
     */
    Profile profile;

    protected LoginControl(Context context) {
        super();

        this.context = context;
    }

    static LoginControl getInstance() {
        return instance;
    }

    static void init(Context context) {
        instance = new LoginControl(context);
    }
    
    /** 保存最近一次登陆的用户ID */
    final void saveLastUserId(String userId) {
        // A null or empty id is ignored, so any id saved earlier stays in place.
        if (!TextUtils.isEmpty(userId)) {
            SharedPreferences tmpPrefs = context.getSharedPreferences(
                    "com.dorvonor.mmeeting.sdk.pref", 0);
            SharedPreferences.Editor edit = tmpPrefs.edit();
            edit.putString("pref_last_login_user_id",
                    userId);
            // commit writes synchronously, so a getLastUserId call right afterwards already sees
            // the new value.
            edit.commit();
        }
    }

    public String getLastUserId() {
        SharedPreferences saveAccount = context.getSharedPreferences(
                "com.dorvonor.mmeeting.sdk.pref", 0);
        // Returns an empty string when no id has been saved yet.
        String userId = saveAccount.getString(
                "pref_last_login_user_id", "");
        return userId;
    }

    public String getLoginSession() {
        return profile == null ? "" : profile.getSession();
    }

    public Profile getProfile() {
        return profile;
    }

    public void getTempPassword(final String account,
            final MmeetingControl.PasswordOperationListener listener) {
        LoginControlRequest.getTempPasswordReq(account, new ResponseListener() {

            @Override
            public void onResponse(Response response) {
                // Only code 200 counts as success. The listener is called without a null check,
                // which is why MmeetingControl rejects a null listener before delegating.
                if (response.getCode() != 200) {
                    listener.onFailed(response);
                } else {
                    listener.onSucceeded(response);
                }
            }

        });
    }

    public boolean isLogined() {
        if (profile != null) {
            // The session lasts 1,800,000 ms: a profile that logged in 29 minutes ago still counts
            // as logged in, while one from 30 minutes ago does not.
            if (System.currentTimeMillis() - profile.getLoginTime() >= LOGIN_TIMEOUT) {
                LogUtils.d(TAG, "has login before but is time out");
                return false;
            }
            return true;
        }
        return false;
    }

    public void login(String account, String password,
            final MmeetingControl.LoginResponseListener listener) {
        LoginControlRequest.loginReq(account, password, new ResponseListener() {

            @Override
            public void onResponse(Response response) {
                if (response.getCode() != 200) {
                    if (listener != null) {
                        listener.onLoginFailed(response);
                    }
                } else {
                    // A 200 response is cast to LoginResponse. The profile is stored and saved
                    // before the listener runs, so the callback can already read the session and
                    // the user id.
                    LoginResponse loginResponse = (LoginResponse) response;
                    profile = loginResponse.getProfile();
                    saveLastUserId(profile.getUserID());
                    
                    Account sourceAccount = profile.getAccount();
                    // Saving the account is what lets autoLogin replay these credentials later.
                    Account.saveAccount(context, sourceAccount);

                    if (listener != null) {
                        listener.onLoginSucceeded((LoginResponse) response);
                    }
                }
            }

        });
    }

    public void logout() {
        // Only the in-memory session is cleared; the saved last user id and account remain, so
        // getUserId and autoLogin still find them.
        profile = null;
    }

    public void modifyPassword(String oldPasswd, final String newPasswd,
            final MmeetingControl.PasswordOperationListener listener) {
        // Requires a non-null profile. The old password is put on the account so that the request
        // carries it together with the new one.
        profile.getAccount().setPassword(oldPasswd);
        LoginControlRequest.modifyPasswordReq(profile.getAccount(), newPasswd,
                new ResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        // Here only code 0 counts as success. The new password is written into the
                        // saved account only then, so a failed change keeps the stored credentials
                        // for autoLogin.
                        if (response.getCode() != 0) {
                            listener.onFailed(response);
                        } else {
                            Account account = profile.getAccount();
                            account.setPassword(newPasswd);
                            Account.saveAccount(context, account);
                            listener.onSucceeded(response);
                        }
                    }
                });
    }

    public void registerMmeeting() {
        SmsManager smsManager = SmsManager.getDefault();
        // Sends a fixed SMS without sent or delivery intents, so the caller learns nothing of the
        // result; sending needs the SEND_SMS permission.
        smsManager.sendTextMessage(REGISTER_ADDRESS, null, REGISTER_BODY, null, null);
    }

    /**
     * Does no checking here; MmeetingControl.setLoginProfile filters out profiles that lack a
     * session.
     */
    public void setProfile(Profile profile) {
        this.profile = profile;
    }

}
