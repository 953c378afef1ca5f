package com.zentezo.yellowpage.main;

import com.chinamobile.contacts.im.R;

/**
 * Layouts of the yellow-page screens, taken from the host app's resources (the SDK ships no R of its own).
 */
public final class LayoutRes {
    public static final int asp_yp_choose_city_layout = R.layout.asp_yp_choose_city_layout;
    public static final int asp_yp_feixin_balance_check_layout = R.layout.asp_yp_feixin_balance_check_layout;
    public static final int asp_yp_feixin_check_layout = R.layout.asp_yp_feixin_check_layout;
    public static final int asp_yp_feixin_flow_check_layout = R.layout.asp_yp_feixin_flow_check_layout;
    public static final int asp_yp_h5_common_layout = R.layout.asp_yp_h5_common_layout;
    public static final int asp_yp_main_layout = R.layout.asp_yp_main_layout;
    public static final int asp_yp_more_layout = R.layout.asp_yp_more_layout;
    public static final int asp_yp_numsvc_common_layout = R.layout.asp_yp_numsvc_common_layout;
    public static final int asp_yp_popup_city_layout = R.layout.asp_yp_popup_city_layout;
    public static final int asp_yp_search_history_layout = R.layout.asp_yp_search_history_layout;
    public static final int asp_yp_search_result_layout = R.layout.asp_yp_search_result_layout;
    public static final int asp_yp_search_result_more_layout = R.layout.asp_yp_search_result_more_layout;
    public static final int asp_yp_svc_table_activity = R.layout.asp_yp_svc_table_activity;

    private LayoutRes() {
    }
}
