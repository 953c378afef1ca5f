package com.zentezo.yellowpage.main;

import com.chinamobile.contacts.im.R;

/**
 * Colours of the yellow-page screens, taken from the host app's resources (the SDK ships no R of its own).
 */
public final class ColorRes {
    public static final int asp_all_item_line_color = R.color.asp_all_item_line_color;
    public static final int asp_all_item_text_color = R.color.asp_all_item_text_color;
    public static final int asp_city_item_line_color = R.color.asp_city_item_line_color;
    public static final int asp_city_item_text_color = R.color.asp_city_item_text_color;

    private ColorRes() {
    }
}
