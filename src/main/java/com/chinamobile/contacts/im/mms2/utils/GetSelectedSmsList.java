package com.chinamobile.contacts.im.mms2.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.mms2.data.FeaturedMessageListManager;
import com.chinamobile.contacts.im.mms2.data.FeaturedMessageManager;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessageInfo;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessagelistInfo;
import com.chinamobile.contacts.im.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精选短信的数据导入：把 JSON 文字（首次使用时是 assets/select_sms_json.txt）写进
 * FeaturedMessageList_list / FeaturedMessage_list 两张表。
 *
 * JSON：{"version": "...", "lists": [{"id", "name", "memo", "version", "create_time",
 * "sms": [{"id", "sms", "create_time"}, ...]}, ...]}
 */
public class GetSelectedSmsList {

    private static final String TAG = "GetSelectedSmsList";

    private final Context context;

    public GetSelectedSmsList(Context context) {
        this.context = context;
    }

    /** 一次导入的版本号。 */
    public static class SelectedSmsInfo {
        private String smsVersion;

        public String getsms_version() {
            return smsVersion;
        }

        public void setsms_version(String version) {
            smsVersion = version;
        }
    }

    /**
     * 清空两张表后写入 json 里的全部分类和短信；json 为空或解析失败时不动表，返回 false。
     * 分类没有自己的 version 时用 info 的版本号。
     */
    public static synchronized boolean write_into_DB(String json, SelectedSmsInfo info) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        JSONArray lists;
        try {
            lists = new JSONObject(json).getJSONArray("lists");
        } catch (Exception e) {
            LogUtils.e(TAG, "bad featured sms json: " + e);
            return false;
        }
        FeaturedMessageListManager.clearTable(FeaturedMessageListManager.FeaturedMessageList.TABLE_NAME);
        FeaturedMessageManager.clearTable(FeaturedMessageManager.FeaturedMessage.TABLE_NAME);
        String version = info != null ? info.getsms_version() : null;
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.optJSONObject(i);
            if (list == null) {
                continue;
            }
            FeaturedMessagelistInfo listInfo = new FeaturedMessagelistInfo();
            listInfo.setid(list.optString("id"));
            listInfo.setname(list.optString("name"));
            listInfo.setmemo(list.optString("memo"));
            listInfo.setversion(list.optString("version", version));
            listInfo.setcreate_time(list.optString("create_time"));
            FeaturedMessageListManager.insertIntoFeaturedMessageLis(listInfo);
            JSONArray smss = list.optJSONArray("sms");
            if (smss == null) {
                continue;
            }
            for (int j = 0; j < smss.length(); j++) {
                JSONObject sms = smss.optJSONObject(j);
                if (sms == null) {
                    continue;
                }
                FeaturedMessageInfo smsInfo = new FeaturedMessageInfo();
                smsInfo.setlistid(listInfo.getid());
                smsInfo.setid(sms.optString("id"));
                smsInfo.setsms(sms.optString("sms"));
                smsInfo.setcreate_time(sms.optString("create_time"));
                FeaturedMessageManager.insertIntoFeaturedMessage(smsInfo);
            }
        }
        return true;
    }
}
