package com.zentezo.yellowpage.main;

import com.chinamobile.contacts.im.R;

/**
 * Drawables that the yellow-page screens set in code, taken from the host app's resources (the SDK ships no R of its own).
 */
public final class DrawableIds {
    public static final int transparent = R.drawable.transparent;
    public static final int transparent_btn_pressed = R.drawable.transparent_btn_pressed;

    private DrawableIds() {
    }
}
