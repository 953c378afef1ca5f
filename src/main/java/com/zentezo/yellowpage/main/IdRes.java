package com.zentezo.yellowpage.main;

import com.chinamobile.contacts.im.R;

/**
 * Ids of the views that the yellow-page screens look up, taken from the host app's resources (the SDK ships no R of its own).
 */
public final class IdRes {
    public static final int browser_back = R.id.browser_back;
    public static final int browser_forword = R.id.browser_forword;
    public static final int browser_refresh = R.id.browser_refresh;
    public static final int bt_balance_pay = R.id.bt_balance_pay;
    public static final int bt_check_fail = R.id.bt_check_fail;
    public static final int bt_flow_pay = R.id.bt_flow_pay;
    public static final int bt_no_network = R.id.bt_no_network;
    public static final int checkmoney = R.id.checkmoney;
    public static final int et_search_input = R.id.et_search_input;
    public static final int getActivities = R.id.getActivities;
    public static final int getBalance = R.id.getBalance;
    public static final int getFlow = R.id.getFlow;
    public static final int getProvcode = R.id.getProvcode;
    public static final int getbyid = R.id.getbyid;
    public static final int getcity = R.id.getcity;
    public static final int getnumbers = R.id.getnumbers;
    public static final int getprovince = R.id.getprovince;
    public static final int getsvc = R.id.getsvc;
    public static final int gv_search_hot = R.id.gv_search_hot;
    public static final int iv_load_animation = R.id.iv_load_animation;
    public static final int iv_more = R.id.iv_more;
    public static final int iv_search = R.id.iv_search;
    public static final int jsCallBack = R.id.jsCallBack;
    public static final int layout_back = R.id.layout_back;
    public static final int layout_city_press = R.id.layout_city_press;
    public static final int layout_fail = R.id.layout_fail;
    public static final int layout_feixin_flow_result = R.id.layout_feixin_flow_result;
    public static final int layout_feixin_result = R.id.layout_feixin_result;
    public static final int layout_item_expand = R.id.layout_item_expand;
    public static final int layout_municipality = R.id.layout_municipality;
    public static final int layout_no_network = R.id.layout_no_network;
    public static final int layout_residual_flow = R.id.layout_residual_flow;
    public static final int layout_title_content_layout = R.id.layout_title_content_layout;
    public static final int ll_all_svc = R.id.ll_all_svc;
    public static final int ll_search_history = R.id.ll_search_history;
    public static final int lv_city_list = R.id.lv_city_list;
    public static final int lv_num_svc = R.id.lv_num_svc;
    public static final int lv_search_history = R.id.lv_search_history;
    public static final int lv_search_result = R.id.lv_search_result;
    public static final int lv_search_result_more = R.id.lv_search_result_more;
    public static final int progressbar = R.id.progressbar;
    public static final int rl_repeat_animation_layout = R.id.rl_repeat_animation_layout;
    public static final int rl_search_content = R.id.rl_search_content;
    public static final int rl_search_fail_notice = R.id.rl_search_fail_notice;
    public static final int rukou = R.id.rukou;
    public static final int scv_table_view = R.id.scv_table_view;
    public static final int search = R.id.search;
    public static final int searchfromDD = R.id.searchfromDD;
    public static final int slideShowView_ads = R.id.slideShowView_ads;
    public static final int slideShowView_near_svcs = R.id.slideShowView_near_svcs;
    public static final int slideShowView_svcs = R.id.slideShowView_svcs;
    public static final int sv_layout = R.id.sv_layout;
    public static final int sv_provinces = R.id.sv_provinces;
    public static final int sv_search = R.id.sv_search;
    public static final int test_bt_changyongsvc = R.id.test_bt_changyongsvc;
    public static final int test_bt_common = R.id.test_bt_common;
    public static final int test_bt_offline = R.id.test_bt_offline;
    public static final int test_bt_svc = R.id.test_bt_svc;
    public static final int test_et_input = R.id.test_et_input;
    public static final int test_tv_offline = R.id.test_tv_offline;
    public static final int test_tv_plusaboveurl = R.id.test_tv_plusaboveurl;
    public static final int test_tv_plusurl = R.id.test_tv_plusurl;
    public static final int title_bar_layout = R.id.title_bar_layout;
    public static final int tv_balance_account = R.id.tv_balance_account;
    public static final int tv_balanceflow = R.id.tv_balanceflow;
    public static final int tv_balanceflow_name = R.id.tv_balanceflow_name;
    public static final int tv_balanceflow_unit = R.id.tv_balanceflow_unit;
    public static final int tv_city_name = R.id.tv_city_name;
    public static final int tv_dataPackageSum = R.id.tv_dataPackageSum;
    public static final int tv_dataPackageUsed = R.id.tv_dataPackageUsed;
    public static final int tv_outOfPackageUsed = R.id.tv_outOfPackageUsed;
    public static final int tv_phone_number = R.id.tv_phone_number;
    public static final int tv_popup_province_title = R.id.tv_popup_province_title;
    public static final int tv_search_content = R.id.tv_search_content;
    public static final int tv_title = R.id.tv_title;
    public static final int uploadlogs = R.id.uploadlogs;
    public static final int wv_h5 = R.id.wv_h5;

    private IdRes() {
    }
}
