/*
 * Fetches the gift popup configuration at most once every 24 hours per logged-in user, measured
 * from the show time the dialog stores in settings. execute first checks that window and otherwise
 * answers with defaultInfo, which is marked as an error. When a request is due, it posts, parses
 * the reply into a fresh PopupInfo and passes that to the callback. Any exception also yields
 * defaultInfo. Call withSession before execute, or the request carries no extra parameters.
 */
package com.chinamobile.contacts.im.config;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话费赠送弹出框配置请求
 */
@NBSInstrumented
public class PopupConfigRequest extends ConfigRequest {

    private final String url = "configure/popup/get";
    private PopupInfo popupInfo;
    private HashMap<String, Object> params;
    /**
     * Fallback result with error set and no content, returned when no request is due or anything
     * throws.
     */
    private PopupInfo defaultInfo;
    private Context context2;

    public PopupConfigRequest(Context context,
                              ConfigRequest.ResultCallback callback) {
        super(context, callback);
        context2 = context;
        defaultInfo = new PopupInfo();
        defaultInfo.setError(true);
        defaultInfo.setContext(context);
    }

    /**
     * Replaces any earlier parameter map with one holding only the current session.
     */
    public PopupConfigRequest withSession() {
        params = new HashMap<String, Object>();
        params.put("session", LoginPrefs.getSession(getContext()));
        return this;
    }

    public void execute() {
        try {
            if (!isRefreshDue()) {
                notifyResult(defaultInfo);
                return;
            }
            // If sendRequest returns false, no result of any kind reaches the callback.
            if (sendRequest(params, url)) {// 向服务器的"configure/popup/get"发送请求。
                parseResponse();// 解析服务器返回的数据
                // The context is attached here because parseResponse always creates a new
                // PopupInfo.
                popupInfo.setContext(context2);
                notifyResult(popupInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyResult(defaultInfo);
        }
    }

    /**
     * Any malformed reply ends in execute's catch and so in defaultInfo. That includes an error
     * object lacking "code" or "message", where getString throws, and an "error" value that is not
     * an object.
     */
    private void parseResponse() throws JSONException {
        JSONObject object = NBSJSONObjectInstrumentation.init(getResponse());// 获取服务器返回的数据
        popupInfo = new PopupInfo();
        if (object.has("error")) {// resp中包含error为错误，包含result为操作成功。
            JSONObject errorObj = object.optJSONObject("error");
            popupInfo.setErrorCode(errorObj.getString("code"));
            popupInfo.setErrorMessage(errorObj.getString("message"));
            popupInfo.setError(true);
        } else if (object.has("result")) {
            JSONObject resultObj = object.optJSONObject("result");
            // optString yields "" for missing keys, so an absent field counts as empty below. If
            // "result" is not an object, the fields stay null, which also counts as empty.
            if (resultObj != null) {
                popupInfo.setId(resultObj.optString("id"));
                popupInfo.setTitle(resultObj.optString("title"));// 标题
                popupInfo.setContent(resultObj.optString("content"));// 活动明细
                popupInfo.setLink(resultObj.optString("link"));// 链接
                popupInfo.setText(resultObj.optString("text"));// 弹窗的跳转下一步
            }
            // The popup is usable only when all five fields are non-empty; any blank field marks
            // the info as an error.
            if (!TextUtils.isEmpty(popupInfo.getTitle())
                    && !TextUtils.isEmpty(popupInfo.getContent())
                    && !TextUtils.isEmpty(popupInfo.getLink())
                    && !TextUtils.isEmpty(popupInfo.getText())
                    && !TextUtils.isEmpty(popupInfo.getId())) {
                popupInfo.setError(false);
            } else {
                popupInfo.setError(true);
            }
        } else {
            popupInfo.setError(true);
        }
    }

    /**
     * A missing or empty stored time gives 0, which makes the next check always due. A non-numeric
     * value makes parseLong throw, which execute catches.
     */
    private long getLastRequestTime(String username) {
        String time = SettingsPrefs.getMultiCallGiftRewardShowTime(
                getContext(), username);
        if (time != null && !TextUtils.isEmpty(time)) {
            return Long.parseLong(time);
        } else {
            return 0;
        }
    }

    /**
     * Example: shown yesterday at 10:00 and checked today at 09:00 gives 23 hours, so no request;
     * at 10:00 or later the request is due.
     */
    private boolean isRefreshDue() {
        String userAccountName = LoginPrefs.getUsername(context2);
        long duration = System.currentTimeMillis()
                - getLastRequestTime(userAccountName);
        if (duration >= (24 * 60 * 60 * 1000)) {
            return true;
        } else {
            return false;
        }
    }

    public static class PopupInfo {

        private String id;
        private String title;
        private String content;
        private String link;
        private String text;
        private String errorCode;
        private String errorMessage;
        private boolean error;
        private Context context;

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public boolean isError() {
            return error;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }
}
