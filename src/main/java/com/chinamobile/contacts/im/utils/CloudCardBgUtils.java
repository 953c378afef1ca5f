/*
 * Maps a background id to a drawable resource id in four separate drawable families. Each method
 * switches on the ids 1 to 4 and falls back to its own default drawable for any other value, so 0,
 * 5 or a negative id gets the default rather than failing. An id added to one method but not the
 * others falls back to the default in the methods that lack it.
 */
package com.chinamobile.contacts.im.utils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.AppConfig;

public class CloudCardBgUtils {

    /**
     * Any id outside 1 to 4 gives cloudserver_bg, and the id is logged only when
     * AppConfig.isDebugMode is set. For example, bgId 3 gives bg_cloud_card_3 and bgId 7 gives
     * cloudserver_bg.
     */
    public static int getCloudCardBgRes(int bgId) {
        if (AppConfig.isDebugMode) {
            Logger2.info("su", "getCloudCardBgId-->value-------->"
                    + bgId);
        }

        int bgRes = R.drawable.cloudserver_bg;
        switch (bgId) {
        case 1:
            bgRes = R.drawable.bg_cloud_card_1;
            break;
        case 2:
            bgRes = R.drawable.bg_cloud_card_2;
            break;
        case 3:
            bgRes = R.drawable.bg_cloud_card_3;
            break;
        case 4:
            bgRes = R.drawable.bg_cloud_card_4;
            break;
        default:
            break;
        }

        return bgRes;
    }

    /**
     * Uses the same 1-to-4 mapping as getCloudCardBgRes for the slidingmenu_cloud_card drawables,
     * with slidingmenu_cloud_card_default as the fallback and no logging.
     */
    public static int getSlidingMenuCloudCardRes(int bgId) {
        int bgRes = R.drawable.slidingmenu_cloud_card_default;
        switch (bgId) {
        case 1:
            bgRes = R.drawable.slidingmenu_cloud_card_1;
            break;
        case 2:
            bgRes = R.drawable.slidingmenu_cloud_card_2;
            break;
        case 3:
            bgRes = R.drawable.slidingmenu_cloud_card_3;
            break;
        case 4:
            bgRes = R.drawable.slidingmenu_cloud_card_4;
            break;
        default:
            break;
        }

        return bgRes;
    }

    /**
     * The fallback is slide_balance_flow_alpha_bg_default, and ids 1 to 4 select the matching
     * numbered drawable.
     */
    public static int getBalanceFlowAlphaBgRes(int bgId) {
        int bgRes = R.drawable.slide_balance_flow_alpha_bg_default;
        switch (bgId) {
        case 1:
            bgRes = R.drawable.slide_balance_flow_alpha_bg_1;
            break;
        case 2:
            bgRes = R.drawable.slide_balance_flow_alpha_bg_2;
            break;
        case 3:
            bgRes = R.drawable.slide_balance_flow_alpha_bg_3;
            break;
        case 4:
            bgRes = R.drawable.slide_balance_flow_alpha_bg_4;
            break;
        default:
            break;
        }
        return bgRes;
    }

    /**
     * The fallback is bg_callwin_default, and ids 1 to 4 select bg_callwin_1 to bg_callwin_4.
     */
    public static int getCallWinBgRes(int bgId) {
        int bgRes = R.drawable.bg_callwin_default;
        switch (bgId) {
        case 1:
            bgRes = R.drawable.bg_callwin_1;
            break;
        case 2:
            bgRes = R.drawable.bg_callwin_2;
            break;
        case 3:
            bgRes = R.drawable.bg_callwin_3;
            break;
        case 4:
            bgRes = R.drawable.bg_callwin_4;
            break;
        default:
            break;
        }
        return bgRes;
    }
}
