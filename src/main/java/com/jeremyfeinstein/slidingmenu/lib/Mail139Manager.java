package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.setting.BrowserActivity;
import com.chinamobile.contacts.im.util.Get139InfoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The side menu's 139 mailbox: how many new mails wait (kept in DialerPrefs for the badge) and
 * opening the mailbox, in the 139 mail app when it is installed, else its WAP pages.
 */
public class Mail139Manager {
    /** Package of the 139 mail app. */
    static final String MAIL_APP_PACKAGE = "cn.cj.pe";

    public interface ResultCallback {
        void onResult(String result);
    }

    /** Asks the contacts server for the ids of the new mails and keeps their number; then calls back. */
    public void loadUnreadCount(Context context, final ResultCallback callback) {
        final Context appContext = context.getApplicationContext();
        Get139InfoUtils utils = Get139InfoUtils.getInstance(appContext);
        utils.createGetMsgIDJosonString("");
        utils.loadData(new Get139InfoUtils.Get139InfoListener() {
            @Override
            public void do139InfoRequest(String meg) {
            }

            @Override
            public void do139InfoResponse(String result, String errorMsg, String errorCode) {
                if (result != null) {
                    DialerPrefs.setMailUnreadCount(appContext, countMails(result));
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /** Number of mail ids in the server's answer ({"139mail_id": "[id, ...]"} or one id). */
    static int countMails(String result) {
        try {
            String ids = new JSONObject(result).optString("139mail_id", "");
            if (ids.length() == 0 || ids.equals("[]")) {
                return 0;
            }
            return ids.startsWith("[") ? new JSONArray(ids).length() : 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The WAP address of the user's 139 mailbox. */
    public String getWapMailUrl(Context context) {
        return Get139InfoUtils.getInstance(context).getReadMailURL(null, null).toString();
    }

    /** Opens the mailbox: the 139 mail app when installed, else its WAP pages in the browser screen. */
    public void openMail(Activity activity, boolean loggedIn) {
        Intent app = activity.getPackageManager().getLaunchIntentForPackage(MAIL_APP_PACKAGE);
        if (app != null) {
            activity.startActivity(app);
            return;
        }
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", getWapMailUrl(activity));
        intent.putExtra("title", "139邮箱");
        activity.startActivity(intent);
    }
}
