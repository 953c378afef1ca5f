/*
 * Uploads the error codes collected in the local log database and clears them once the server
 * accepts them. loadErroCode reads the logged entries and turns each one into a
 * "mode_operate_code" string. It posts those strings, with auth, app version, "mobile" and the
 * user id, to BASE_PIM_URL, and it deletes the stored logs only when the reply has a "result"
 * field. The class is a lazily created singleton.
 */
package com.chinamobile.contacts.im.sync.util;

import android.content.Context;

import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.log.mode.LogEntity;
import com.chinamobile.icloud.im.log.util.LogDatabaseManager;
import com.chinamobile.icloud.im.sync.model.Auth;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppErrorCodeCollectManager {
    private static final String TAG = "AppErrorCodeCollectManager";

    private static AppErrorCodeCollectManager instance;
    public static AppErrorCodeCollectManager getInstance() {
        if(instance == null) {
            instance = new AppErrorCodeCollectManager();
        }
        return instance;
    }

    private AppErrorCodeCollectManager() {

    }

    public void loadErroCode(Context context) {

        List<LogEntity> loglist = LogDatabaseManager.getInstance().queryList(null, null);

        // With no logged entries, nothing is built or sent.
        if(loglist ==  null || loglist.size() == 0) {
            return;
        }

        JSONArray filterArray = new JSONArray();
        for(LogEntity entity : loglist) {
            // One string per entry, with no merging of duplicates. For example, mode 1, operate 2
            // and code 500 give "1_2_500".
            filterArray.put(entity.getMode_type()+"_"+entity.getOperate_type()+"_"+entity.getErro_code());
        }

        // Only the in-memory list is cleared here; the database rows stay until the upload
        // succeeds.
        loglist.clear();

        Auth auth = ContactAccessor.getAuth(context);
        String TERMINAL_TYPE = ApplicationUtils.getVersionName(context);

        JSONObject object = JSONObjectFactory.getInstance().createErroCodeCollect(auth, TERMINAL_TYPE,"mobile", auth.getUserId(), "error_codes", filterArray);

        // A null request means nothing is sent, and the logged rows remain for the next call.
        if(object == null)
            return;

        LogUtils.e(TAG, GlobalAPIURLs.BASE_PIM_URL +  "请求:"+ object.toString());
        String result = NetworkUtilities.doPost(context, GlobalAPIURLs.BASE_PIM_URL, object.toString());

        if(result == null) {
            LogUtils.e(TAG, "返回结果为空,或网络超时!");
        }else {
            try {
                JSONObject o = new JSONObject(result);
                if(!o.has("result")) {
                    LogUtils.e(TAG, "返回错误:"+ result);
                }else {
                    // Logs are deleted only when the reply carries a "result" key. A null reply,
                    // an error reply or invalid JSON leaves them stored for the next upload.
                    LogDatabaseManager.getInstance().deleteAll();
                    LogUtils.e(TAG, "处理成功:" + result);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
