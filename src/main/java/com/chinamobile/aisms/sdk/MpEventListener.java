/*
 * Callbacks for MP actions (search, phone call, URL opening, charge and opening a submenu), with
 * all arguments passed as Strings.
 */
package com.chinamobile.aisms.sdk;

@PublicApi
public interface MpEventListener {

    void search(String category, String title);

    void call(String number);

    void openUrl(String url, String type);

    void charge(String contractNo, String ydChargeType);

    /**
     * 打开子级菜单
     */
    void openSubMenu();
}
