package com.chinamobile.precall.jcvideoplayer_lib;

/** What the user did with a video player, for whoever records it. */
public interface JCUserAction {

    int ON_CLICK_START_ICON = 0;
    int ON_CLICK_START_ERROR = 1;
    int ON_CLICK_START_AUTO_COMPLETE = 2;
    int ON_CLICK_PAUSE = 3;
    int ON_CLICK_RESUME = 4;
    int ON_AUTO_COMPLETE = 6;

    void onEvent(int type, String url, int screen, Object... objects);
}
