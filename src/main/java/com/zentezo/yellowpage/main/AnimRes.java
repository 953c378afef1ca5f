package com.zentezo.yellowpage.main;

import com.chinamobile.contacts.im.R;

/**
 * Screen transition and loading animations of the yellow page, taken from the host app's resources (the SDK ships no R of its own).
 */
public final class AnimRes {
    public static final int asp_yp_activity_finish_in = R.anim.asp_yp_activity_finish_in;
    public static final int asp_yp_activity_finish_out = R.anim.asp_yp_activity_finish_out;
    public static final int asp_yp_activity_start_in = R.anim.asp_yp_activity_start_in;
    public static final int asp_yp_activity_start_out = R.anim.asp_yp_activity_start_out;
    public static final int asp_yp_rotate_left = R.anim.asp_yp_rotate_left;

    private AnimRes() {
    }
}
