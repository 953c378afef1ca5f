/*
 * Callbacks for MP menu clicks; each takes the MP id first, and search, openUrl and charge also
 * take one more String.
 */
package com.chinamobile.aisms.sdk;

/**
 * mp菜单点击事件
 */
@PublicApi
public interface MpMenuItemClickListener {
    void search(String mpId, String key);

    void call(String mpId);

    void openUrl(String mpId, String url);

    void charge(String mpId, String phoneNumber);
}
