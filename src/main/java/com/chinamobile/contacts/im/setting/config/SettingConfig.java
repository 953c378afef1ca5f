/*
 * Defines key strings and integer ids for setting items, and maps each id to the string resource
 * that describes it. getInfoById starts from a default text resource and replaces it when the id
 * matches one of its cases.
 */
package com.chinamobile.contacts.im.setting.config;

import com.chinamobile.contacts.im.R;

public class SettingConfig {
    public static final String TITLE = "item_title";
    public static final String VISABLE = "item_visable";
    public static final String NOTICETITLE = "notice_title";
    public static final String isNew = "isnew";
    public static final String isNotice = "isnotice";
    /**
     * The ids run from 1 to 12 and are all different; their numeric order differs from the order
     * of declaration (do-not-disturb is 1, secret is 2).
     */
    public static final int setting_secret = 2;// "保密空间"
    public static final int setting_item_do_not_distrube = 1;// "设置-通话时屏蔽"
    public static final int setting_item_repeat = 3;// "设置-通讯录去重"
    public static final int setting_item_alumni = 4;// "设置校友"
    public static final int setting_item_enterprise = 5;// "设置企业"
    public static final int setting_item_function = 6;// "设置功能"
    public static final int setting_item_quickgroup = 7;// "设置快捷群组"
    public static final int setting_item_find = 8;// "设置发现"
    public static final int setting_item_conference = 9;// "会议电话"
    public static final int setting_item_voicemail = 10;// "语音邮箱"
    public static final int setting_item_vnet = 11;// 融合通信
    public static final int setting_item_family_net = 12;// 亲情网

    /**
     * The array starts with do-not-disturb (1) and then secret (2); the ids for vnet (11) and
     * family net (12) do not appear in it.
     */
    public static final int settingIds[] = { setting_item_do_not_distrube,
            setting_secret, setting_item_repeat, setting_item_alumni,
            setting_item_enterprise, setting_item_function,
            setting_item_quickgroup, setting_item_find, setting_item_find,setting_item_voicemail,setting_item_conference};
    
    /**
     * Returns a string resource id. For example, 11 gives setting_vnet_info, while 12 has no case
     * and gives setting_default_txt.
     */
    public static int getInfoById(int id) {
        int info = R.string.setting_default_txt;
        switch (id) {
            case setting_item_do_not_distrube:
                info = R.string.setting_do_not_disturbe_info;
                break;
            case setting_secret:
                info = R.string.setting_secret_space_info;
                break;
            case setting_item_repeat:
                info = R.string.setting_contacts_remove_repeat_info;
                break;
            case setting_item_alumni:
                info = R.string.setting_alumni_info;
                break;
            case setting_item_enterprise:
                info = R.string.enterprise_contact_info;
                break;
            case setting_item_function:
                info = R.string.setting_more_config;
                break;
            case setting_item_quickgroup:
                info = R.string.setting_group_info;
                break;
            case setting_item_find:
                info = R.string.setting_find_info;
                break;
            case setting_item_conference:
                info = R.string.setting_conference_info;
                break;
            case setting_item_voicemail:
                info = R.string.setting_voice_email_info;
                break;
            case setting_item_vnet:
                info = R.string.setting_vnet_info;
                break;
            // Any id without a case, including 0, negative numbers and 12, keeps the default
            // resource set before the switch.
            default:
                break;
        }
        return info;
    }
}
