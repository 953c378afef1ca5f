package com.chinamobile.precall;

public final class R {
    public static final class anim {
        public static final int precall_ringback_callview_top_to_bottom=0x7f050028;
        public static final int precall_translate_dialog_in=0x7f050029;
        public static final int precall_translate_dialog_out=0x7f05002a;
    }
    public static final class attr {
        public static final int actionBarDivider=0x7f010000;
        public static final int actionBarItemBackground=0x7f010001;
        public static final int actionBarSize=0x7f010002;
        public static final int actionBarSplitStyle=0x7f010003;
        public static final int actionBarStyle=0x7f010004;
        public static final int actionBarTabBarStyle=0x7f010005;
        public static final int actionBarTabStyle=0x7f010006;
        public static final int actionBarTabTextStyle=0x7f010007;
        public static final int actionBarWidgetTheme=0x7f010008;
        public static final int actionButtonStyle=0x7f010009;
        public static final int actionDropDownStyle=0x7f0100b5;
        public static final int actionLayout=0x7f010150;
        public static final int actionMenuTextAppearance=0x7f01000a;
        public static final int actionMenuTextColor=0x7f01000b;
        public static final int actionModeBackground=0x7f01000c;
        public static final int actionModeCloseButtonStyle=0x7f01000d;
        public static final int actionModeCloseDrawable=0x7f01000e;
        public static final int actionModeCopyDrawable=0x7f01000f;
        public static final int actionModeCutDrawable=0x7f010010;
        public static final int actionModeFindDrawable=0x7f010011;
        public static final int actionModePasteDrawable=0x7f010012;
        public static final int actionModePopupWindowStyle=0x7f010013;
        public static final int actionModeSelectAllDrawable=0x7f010014;
        public static final int actionModeShareDrawable=0x7f010015;
        public static final int actionModeSplitBackground=0x7f010016;
        public static final int actionModeStyle=0x7f010017;
        public static final int actionModeWebSearchDrawable=0x7f010018;
        public static final int actionOverflowButtonStyle=0x7f010019;
        public static final int actionProviderClass=0x7f010152;
        public static final int actionViewClass=0x7f010151;
        public static final int activityChooserViewStyle=0x7f01001a;
        public static final int auto_play=0x7f010149;
        public static final int background=0x7f01007b;
        public static final int backgroundSplit=0x7f01007d;
        public static final int backgroundStacked=0x7f01007c;
        public static final int buttonBarButtonStyle=0x7f01001b;
        public static final int buttonBarStyle=0x7f01001c;
        public static final int centered=0x7f010100;
        public static final int contentViewId=0x7f010201;
        public static final int customNavigationLayout=0x7f01007e;
        public static final int decorations_direction=0x7f010138;
        public static final int decorations_src=0x7f010139;
        public static final int disableChildrenWhenDisabled=0x7f0101d4;
        public static final int displayOptions=0x7f010074;
        public static final int divider=0x7f01007a;
        public static final int dividerHorizontal=0x7f010020;
        public static final int dividerPadding=0x7f01014e;
        public static final int dividerVertical=0x7f010021;
        public static final int drag_last_position=0x7f01011b;
        public static final int drag_scale=0x7f010118;
        public static final int drag_start_position=0x7f01011a;
        public static final int dropDownListViewStyle=0x7f010023;
        public static final int dropdownListPreferredItemHeight=0x7f0100b6;
        public static final int expandActivityOverflowButtonDrawable=0x7f010092;
        public static final int fillColor=0x7f010101;
        public static final int gif=0x7f01014a;
        public static final int gifViewStyle=0x7f010117;
        public static final int height=0x7f010027;
        public static final int highlightColor=0x7f010113;
        public static final int homeAsUpIndicator=0x7f010028;
        public static final int homeLayout=0x7f01007f;
        public static final int icon=0x7f010078;
        public static final int iconifiedByDefault=0x7f0101a0;
        public static final int indeterminateProgressStyle=0x7f010081;
        public static final int initialActivityCount=0x7f010091;
        public static final int isLightTheme=0x7f010029;
        public static final int itemPadding=0x7f010083;
        public static final int layoutManager=0x7f01016e;
        public static final int leftViewId=0x7f0101ff;
        public static final int listChoiceBackgroundIndicator=0x7f0100c5;
        public static final int listPopupWindowStyle=0x7f010055;
        public static final int listPreferredItemHeight=0x7f010056;
        public static final int listPreferredItemHeightLarge=0x7f010057;
        public static final int listPreferredItemHeightSmall=0x7f010058;
        public static final int listPreferredItemPaddingLeft=0x7f010059;
        public static final int listPreferredItemPaddingRight=0x7f01005a;
        public static final int logo=0x7f010079;
        public static final int max=0x7f01017c;
        public static final int navigationMode=0x7f010073;
        public static final int paddingEnd=0x7f0101f4;
        public static final int paddingStart=0x7f0101f3;
        public static final int pageColor=0x7f010102;
        public static final int panelId=0x7f0101f2;
        public static final int panelMenuListTheme=0x7f0100c4;
        public static final int panelMenuListWidth=0x7f0100c3;
        public static final int paused=0x7f01014b;
        public static final int pluginDivider=0x7f01015f;
        public static final int pluginIcon=0x7f01015c;
        public static final int pluginName=0x7f01015d;
        public static final int pluginTipName=0x7f01015e;
        public static final int popupMenuStyle=0x7f0100bb;
        public static final int popupPromptView=0x7f0101d3;
        public static final int progressBarPadding=0x7f010082;
        public static final int progressBarStyle=0x7f010080;
        public static final int prompt=0x7f0101d1;
        public static final int pullableToolbarId=0x7f0101f1;
        public static final int queryHint=0x7f0101a1;
        public static final int radius=0x7f010103;
        public static final int radius_x=0x7f01013a;
        public static final int radius_y=0x7f01013b;
        public static final int rbTextColor=0x7f01017a;
        public static final int rbTextSize=0x7f01017b;
        public static final int reverseLayout=0x7f010170;
        public static final int rightViewId=0x7f010200;
        public static final int roundColor=0x7f010177;
        public static final int roundProgressColor=0x7f010178;
        public static final int roundWidth=0x7f010179;
        public static final int scale_mill=0x7f010119;
        public static final int searchDropdownBackground=0x7f01005d;
        public static final int searchResultListItemHeight=0x7f01005e;
        public static final int searchViewAutoCompleteTextView=0x7f01005f;
        public static final int searchViewCloseIcon=0x7f010060;
        public static final int searchViewEditQuery=0x7f010061;
        public static final int searchViewEditQueryBackground=0x7f010062;
        public static final int searchViewGoIcon=0x7f010063;
        public static final int searchViewSearchIcon=0x7f010064;
        public static final int searchViewTextField=0x7f010065;
        public static final int searchViewTextFieldRight=0x7f010066;
        public static final int searchViewVoiceIcon=0x7f010067;
        public static final int selectableItemBackground=0x7f010068;
        public static final int shape=0x7f010137;
        public static final int showAsAction=0x7f01014f;
        public static final int showCircle=0x7f010115;
        public static final int showHandles=0x7f010116;
        public static final int showThirds=0x7f010114;
        public static final int sides=0x7f01013c;
        public static final int snap=0x7f010104;
        public static final int spanCount=0x7f01016f;
        public static final int spinnerDropDownItemStyle=0x7f010069;
        public static final int spinnerMode=0x7f0101d2;
        public static final int spinnerStyle=0x7f01006a;
        public static final int stackFromEnd=0x7f010171;
        public static final int strokeColor=0x7f010105;
        public static final int strokeWidth=0x7f010106;
        public static final int style=0x7f01017e;
        public static final int subtitle=0x7f010075;
        public static final int subtitleTextStyle=0x7f010077;
        public static final int textAllCaps=0x7f01009f;
        public static final int textAppearanceLargePopupMenu=0x7f01006b;
        public static final int textAppearanceListItem=0x7f01006c;
        public static final int textAppearanceListItemSmall=0x7f01006d;
        public static final int textAppearanceSearchResultSubtitle=0x7f01006e;
        public static final int textAppearanceSearchResultTitle=0x7f01006f;
        public static final int textAppearanceSmallPopupMenu=0x7f010070;
        public static final int textColorSearchUrl=0x7f010071;
        public static final int textIsDisplayable=0x7f01017d;
        public static final int title=0x7f010072;
        public static final int titleTextStyle=0x7f010076;
        public static final int umanoAnchorPoint=0x7f0101c4;
        public static final int umanoClipPanel=0x7f0101c3;
        public static final int umanoDragView=0x7f0101c0;
        public static final int umanoFadeColor=0x7f0101be;
        public static final int umanoFlingVelocity=0x7f0101bf;
        public static final int umanoInitialState=0x7f0101c5;
        public static final int umanoOverlay=0x7f0101c2;
        public static final int umanoPanelHeight=0x7f0101bb;
        public static final int umanoParallaxOffset=0x7f0101bd;
        public static final int umanoScrollInterpolator=0x7f0101c6;
        public static final int umanoScrollableView=0x7f0101c1;
        public static final int umanoShadowHeight=0x7f0101bc;
        public static final int vibrator=0x7f01011c;
        public static final int vpiCirclePageIndicatorStyle=0x7f0101f8;
        public static final int vpiIconPageIndicatorStyle=0x7f0101f9;
        public static final int vpiLinePageIndicatorStyle=0x7f0101fa;
        public static final int vpiTabPageIndicatorStyle=0x7f0101fc;
        public static final int vpiTitlePageIndicatorStyle=0x7f0101fb;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f0101fd;
        public static final int windowActionBar=0x7f01008d;
        public static final int windowActionBarOverlay=0x7f01008e;
        public static final int windowSplitActionBar=0x7f01008f;

        public static final int cropImageStyle=0x7f01001f;
    }
    public static final class bool {
        public static final int precall_circle_indicator_centered=0x7f0b0005;
        public static final int precall_circle_indicator_snap=0x7f0b0006;
    }
    public static final class color {
        public static final int crop__button_bar=0x7f0c004f;
        public static final int crop__button_text=0x7f0c0050;
        public static final int crop__selector_focused=0x7f0c0051;
        public static final int crop__selector_pressed=0x7f0c0052;
        public static final int precall_bg_floder_press=0x7f0c00d1;
        public static final int precall_bg_photo_line=0x7f0c00d2;
        public static final int precall_black=0x7f0c00d3;
        public static final int precall_circle_indicator_fill_color=0x7f0c00d4;
        public static final int precall_circle_indicator_page_color=0x7f0c00d5;
        public static final int precall_circle_indicator_stroke_color=0x7f0c00d6;
        public static final int precall_common_bg=0x7f0c00d7;
        public static final int precall_contact_label=0x7f0c00d8;
        public static final int precall_dialog_btn_ok=0x7f0c00d9;
        public static final int precall_floder_name_color_selector=0x7f0c0166;
        public static final int precall_iab_green_bg=0x7f0c00da;
        public static final int precall_press_color=0x7f0c00db;
        public static final int precall_red_FFFF7C32=0x7f0c00dc;
        public static final int precall_ringback_setting_mine_gridview_item=0x7f0c00dd;
        public static final int precall_title_center_color=0x7f0c00de;
        public static final int precall_title_line_bg=0x7f0c00df;
        public static final int precall_transparent=0x7f0c00e0;
        public static final int precall_white=0x7f0c00e1;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0800a2;
        public static final int item_touch_helper_swipe_escape_max_velocity=0x7f0800a3;
        public static final int item_touch_helper_swipe_escape_velocity=0x7f0800a4;
        public static final int jc_start_button_w_h_fullscreen=0x7f0800a5;
        public static final int jc_start_button_w_h_normal=0x7f0800a6;
        public static final int precall_back_left_padding=0x7f0800c0;
        public static final int precall_back_right_padding=0x7f0800c1;
        public static final int precall_circle_indicator_radius=0x7f0800c2;
        public static final int precall_circle_indicator_stroke_width=0x7f0800c3;
        public static final int precall_crop__bar_height=0x7f0800c4;
    }


    public static final class drawable {
        public static final int common_gray_rectangle=0x7f02015e;
        public static final int handup_card_default_icon=0x7f0202e8;
        public static final int handup_card_selected_bg=0x7f0202e9;
        public static final int handup_card_selected_gou=0x7f0202ea;

        public static final int jc_add_volume=0x7f0203cb;
        public static final int jc_back_normal=0x7f0203cc;
        public static final int jc_back_pressed=0x7f0203cd;
        public static final int jc_back_tiny_normal=0x7f0203ce;
        public static final int jc_back_tiny_pressed=0x7f0203cf;
        public static final int jc_backward_icon=0x7f0203d0;
        public static final int jc_battery_level_10=0x7f0203d1;
        public static final int jc_battery_level_100=0x7f0203d2;
        public static final int jc_battery_level_30=0x7f0203d3;
        public static final int jc_battery_level_50=0x7f0203d4;
        public static final int jc_battery_level_70=0x7f0203d5;
        public static final int jc_battery_level_90=0x7f0203d6;
        public static final int jc_bottom_bg=0x7f0203d7;
        public static final int jc_bottom_progress=0x7f0203d8;
        public static final int jc_bottom_seek_progress=0x7f0203d9;
        public static final int jc_bottom_seek_thumb=0x7f0203da;
        public static final int jc_brightness_video=0x7f0203db;
        public static final int jc_clarity_popwindow_bg=0x7f0203dc;
        public static final int jc_click_back_selector=0x7f0203dd;
        public static final int jc_click_back_tiny_selector=0x7f0203de;
        public static final int jc_click_error_selector=0x7f0203df;
        public static final int jc_click_pause_selector=0x7f0203e0;
        public static final int jc_click_play_selector=0x7f0203e1;
        public static final int jc_click_replay_selector=0x7f0203e2;
        public static final int jc_close_volume=0x7f0203e3;
        public static final int jc_dialog_progress=0x7f0203e4;
        public static final int jc_dialog_progress_bg=0x7f0203e5;
        public static final int jc_enlarge=0x7f0203e6;
        public static final int jc_error_normal=0x7f0203e7;
        public static final int jc_error_pressed=0x7f0203e8;
        public static final int jc_forward_icon=0x7f0203e9;
        public static final int jc_loading=0x7f0203ea;
        public static final int jc_loading_bg=0x7f0203eb;
        public static final int jc_pause_normal=0x7f0203ec;
        public static final int jc_pause_pressed=0x7f0203ed;
        public static final int jc_play_normal=0x7f0203ee;
        public static final int jc_play_pressed=0x7f0203ef;
        public static final int jc_restart_normal=0x7f0203f0;
        public static final int jc_restart_pressed=0x7f0203f1;
        public static final int jc_seek_thumb_normal=0x7f0203f2;
        public static final int jc_seek_thumb_pressed=0x7f0203f3;
        public static final int jc_shrink=0x7f0203f4;
        public static final int jc_title_bg=0x7f0203f5;
        public static final int precall_above_shadow=0x7f020547;
        public static final int precall_below_shadow=0x7f020548;
        public static final int precall_bg_mine=0x7f020549;
        public static final int precall_bg_shadow=0x7f02054a;
        public static final int precall_button_bg_green_unenabled=0x7f02054b;
        public static final int precall_button_bg_white=0x7f02054c;
        public static final int precall_button_bg_white_press=0x7f02054d;
        public static final int precall_card_closebtn=0x7f02054e;
        public static final int precall_card_icon=0x7f02054f;
        public static final int precall_checkbox_off=0x7f020550;
        public static final int precall_checkbox_on=0x7f020551;
        public static final int precall_checkbox_state=0x7f020552;
        public static final int precall_choose_dialog_cancel=0x7f020553;
        public static final int precall_choose_dialog_ok=0x7f020554;
        public static final int precall_common_title_back=0x7f020555;
        public static final int precall_crop__divider=0x7f020556;
        public static final int precall_crop__ic_cancel=0x7f020557;
        public static final int precall_crop__ic_done=0x7f020558;
        public static final int precall_crop__selectable_background=0x7f020559;
        public static final int precall_crop__texture=0x7f02055a;
        public static final int precall_crop__tile=0x7f02055b;
        public static final int precall_dialog_left_btn_pressed_background=0x7f02055c;
        public static final int precall_dialog_right_btn_pressed_background=0x7f02055d;
        public static final int precall_dialog_single_btn_pressed_background=0x7f02055e;
        public static final int precall_dialog_specific_background=0x7f02055f;
        public static final int precall_drag_item_menu=0x7f020560;
        public static final int precall_edt_cursor=0x7f020561;
        public static final int precall_green_back_n=0x7f020562;
        public static final int precall_green_back_p=0x7f020563;
        public static final int precall_handup_close=0x7f020564;
        public static final int precall_handup_load=0x7f020565;
        public static final int precall_hint_dialog_btn_background=0x7f020566;
        public static final int precall_ic_shadow=0x7f020567;
        public static final int precall_item_ic_dir_choose=0x7f020568;
        public static final int precall_item_ic_photo_loading=0x7f020569;
        public static final int precall_list_item_bg_state=0x7f02056a;
        public static final int precall_list_line=0x7f02056b;
        public static final int precall_menu_add=0x7f02056c;
        public static final int precall_merge_item_bg_white=0x7f02056d;
        public static final int precall_mine_btn_selected=0x7f02056e;
        public static final int precall_mine_btn_unselected=0x7f02056f;
        public static final int precall_mine_photo_select_selector=0x7f020570;
        public static final int precall_my_show_icon=0x7f020571;
        public static final int precall_number=0x7f020572;
        public static final int precall_photo_layout_selector=0x7f020573;
        public static final int precall_plug_in_loading=0x7f020574;
        public static final int precall_recommend_icon=0x7f020575;
        public static final int precall_recommend_more_icon=0x7f020576;
        public static final int precall_recycle_load_click_2=0x7f020577;
        public static final int precall_recycle_load_unclick_2=0x7f020578;
        public static final int precall_ringback_clickliked=0x7f020579;
        public static final int precall_ringback_liked=0x7f02057a;
        public static final int precall_ringback_textbox_bg=0x7f02057b;
        public static final int precall_ringback_upload_icon=0x7f02057c;
        public static final int precall_scrollbar_vertical_thumb=0x7f02057d;
        public static final int precall_sector1=0x7f02057e;
        public static final int precall_selected_greed=0x7f02057f;
        public static final int precall_selector_btn_bg_green=0x7f020580;
        public static final int precall_selector_btn_bg_white=0x7f020581;
        public static final int precall_set_sel=0x7f020582;
        public static final int precall_set_un_sel=0x7f020583;
        public static final int precall_setting_ringback_icon=0x7f020584;
        public static final int precall_show_empty_icon=0x7f020585;
        public static final int precall_text_indicator_normal=0x7f020586;
        public static final int precall_text_indicator_pressed=0x7f020587;
        public static final int precall_text_indicator_selector=0x7f020588;
        public static final int precall_textview_bg=0x7f020589;
        public static final int precall_transparent=0x7f0207e0;
        public static final int precall_upload_icon=0x7f02058a;
        public static final int ringback_collapsed=0x7f0205f1;
        public static final int ringback_dialing=0x7f0205f2;
        public static final int ringback_editor_guide=0x7f0205f3;
    }
    public static final class id {

        public static final int FILL=0x7f0e0070;
        public static final int STROKE=0x7f0e0071;
        public static final int activity_main=0x7f0e078c;
        public static final int always=0x7f0e0047;
        public static final int anchored=0x7f0e0074;
        public static final int back=0x7f0e057e;
        public static final int back_tiny=0x7f0e057d;
        public static final int battery_level=0x7f0e0580;
        public static final int battery_time_layout=0x7f0e057f;
        public static final int bottom_progress=0x7f0e057c;
        public static final int bottom_seek_progress=0x7f0e0573;
        public static final int bottom_tab_bar=0x7f0e079f;
        public static final int brightness_progressbar=0x7f0e0568;
        public static final int btn_cancel=0x7f0e0379;
        public static final int btn_done=0x7f0e0786;
        public static final int callshow_gridView=0x7f0e0774;
        public static final int callshow_line=0x7f0e0775;
        public static final int callshow_viewPage=0x7f0e0770;
        public static final int cardbg=0x7f0e077d;
        public static final int cardbg_img=0x7f0e0781;
        public static final int changing=0x7f0e004d;
        public static final int checkmark=0x7f0e079d;
        public static final int circle=0x7f0e0053;
        public static final int clarity=0x7f0e057b;
        public static final int close=0x7f0e0501;
        public static final int collapsed=0x7f0e0075;
        public static final int comom_title=0x7f0e0769;
        public static final int company=0x7f0e077e;
        public static final int crop_image=0x7f0e0785;
        public static final int current=0x7f0e0572;
        public static final int department=0x7f0e077f;
        public static final int dialog=0x7f0e007c;
        public static final int dialog_btn_center=0x7f0e03cf;
        public static final int dialog_btn_negative=0x7f0e018b;
        public static final int dialog_btn_positive=0x7f0e018c;
        public static final int dialog_line_divideimag=0x7f0e01f2;
        public static final int dialog_line_divideimag1=0x7f0e03ce;
        public static final int dim_layout=0x7f0e07a3;
        public static final int done_cancel_bar=0x7f0e0784;
        public static final int dragView=0x7f0e0878;
        public static final int drag_item_markView=0x7f0e0872;
        public static final int dropdown=0x7f0e007d;
        public static final int duration_image_tip=0x7f0e0569;
        public static final int duration_progressbar=0x7f0e056c;
        public static final int duty=0x7f0e078b;
        public static final int expanded=0x7f0e0076;
        public static final int float_indicator=0x7f0e078e;
        public static final int float_like_number_ly=0x7f0e087d;
        public static final int float_ringback_viewPage=0x7f0e0879;
        public static final int floder_name=0x7f0e07a0;
        public static final int floder_stub=0x7f0e07a2;
        public static final int fullscreen=0x7f0e0072;
        public static final int guide_setting_guide_imag=0x7f0e07b2;
        public static final int hand_up_img=0x7f0e0792;
        public static final int handupcard_list=0x7f0e0795;
        public static final int hidden=0x7f0e0077;
        public static final int hints=0x7f0e0376;
        public static final int hints_layout=0x7f0e0502;
        public static final int iab_back_layout=0x7f0e0509;
        public static final int icon=0x7f0e00a3;
        public static final int image=0x7f0e00a0;
        public static final int image_like_number_tv=0x7f0e078f;
        public static final int imageview_folder_img=0x7f0e0796;
        public static final int imageview_folder_select=0x7f0e0799;
        public static final int imageview_photo=0x7f0e079b;
        public static final int img=0x7f0e0871;
        public static final int img_loading=0x7f0e07a7;
        public static final int indicator=0x7f0e076e;
        public static final int item_touch_helper_previous_elevation=0x7f0e000b;
        public static final int layout=0x7f0e07a6;
        public static final int layout_bottom=0x7f0e0571;
        public static final int layout_top=0x7f0e0575;
        public static final int left_bottom=0x7f0e0058;
        public static final int left_top=0x7f0e0059;
        public static final int like_number_tv=0x7f0e0791;
        public static final int listMode=0x7f0e0037;
        public static final int listview_floder=0x7f0e07a4;
        public static final int ll_grid_item=0x7f0e086f;
        public static final int loading=0x7f0e0576;
        public static final int local_photo_upload=0x7f0e0787;
        public static final int logo=0x7f0e078a;
        public static final int mask=0x7f0e079c;
        public static final int merger_contacts_dialog_show=0x7f0e0377;
        public static final int merger_contacts_dialog_show2=0x7f0e0503;
        public static final int message=0x7f0e018d;
        public static final int name=0x7f0e02be;
        public static final int never=0x7f0e0049;
        public static final int normal=0x7f0e0038;
        public static final int phone=0x7f0e02cb;
        public static final int photo_gridview=0x7f0e079e;
        public static final int photo_num=0x7f0e07a1;
        public static final int picName=0x7f0e0881;
        public static final int polygon=0x7f0e0054;
        public static final int precall_back_area=0x7f0e0776;
        public static final int precall_common_title_count_layout=0x7f0e077a;
        public static final int precall_common_title_count_tv=0x7f0e077b;
        public static final int precall_common_title_mine_layout=0x7f0e0778;
        public static final int precall_common_title_save_tv=0x7f0e077c;
        public static final int precall_guide_layout=0x7f0e07b1;
        public static final int precall_picture_title_edt=0x7f0e07a5;
        public static final int precall_ringback_indicator=0x7f0e0772;
        public static final int precall_ringback_textbox_id=0x7f0e0773;
        public static final int precall_title_right_tv=0x7f0e0779;
        public static final int precall_title_tv=0x7f0e0777;
        public static final int precallbg=0x7f0e0789;
        public static final int rectangle=0x7f0e0055;
        public static final int retry_text=0x7f0e0583;
        public static final int right_bottom=0x7f0e005a;
        public static final int right_top=0x7f0e005b;
        public static final int ringback_closePanel=0x7f0e087f;
        public static final int ringback_contactName_tv=0x7f0e087b;
        public static final int ringback_drag_menu_icon_im=0x7f0e0873;
        public static final int ringback_drag_menu_im=0x7f0e0874;
        public static final int ringback_drag_menu_name_tv=0x7f0e0875;
        public static final int ringback_imgView=0x7f0e078d;
        public static final int ringback_line=0x7f0e076a;
        public static final int ringback_menu_item_add_tv=0x7f0e0876;
        public static final int ringback_ringtext_tv=0x7f0e087e;
        public static final int ringback_setting_id=0x7f0e0771;
        public static final int ringback_shop=0x7f0e0788;
        public static final int ringback_shop_gridview=0x7f0e07ab;
        public static final int ringback_shop_item_img=0x7f0e07a8;
        public static final int ringback_shop_name_tv=0x7f0e07a9;
        public static final int ringback_shop_setting_btn=0x7f0e07aa;
        public static final int ringback_telNumber_tv=0x7f0e087c;
        public static final int ringback_theme_gridview=0x7f0e07ad;
        public static final int ringback_theme_name_tv=0x7f0e07ac;
        public static final int ringback_top_layout=0x7f0e087a;
        public static final int ringback_viewPage=0x7f0e076d;
        public static final int ringback_viewPage_container=0x7f0e076b;
        public static final int ringback_viewpager_empty_layout=0x7f0e076f;
        public static final int round_rectangle=0x7f0e0056;
        public static final int save=0x7f0e0780;
        public static final int select_img=0x7f0e0782;
        public static final int select_img_gou=0x7f0e0783;
        public static final int selected_markView=0x7f0e0880;
        public static final int set_name=0x7f0e0793;
        public static final int set_tv=0x7f0e0794;
        public static final int sliding_layout=0x7f0e0877;
        public static final int square=0x7f0e0057;
        public static final int starred_item_layout=0x7f0e0870;
        public static final int start=0x7f0e0577;
        public static final int start_img=0x7f0e07af;
        public static final int start_layout=0x7f0e0582;
        public static final int surface_container=0x7f0e0570;
        public static final int swipe_content=0x7f0e086b;
        public static final int swipe_left=0x7f0e086c;
        public static final int swipe_list=0x7f0e076c;
        public static final int swipe_right=0x7f0e086d;
        public static final int tabMode=0x7f0e0039;
        public static final int textview_folder_name=0x7f0e0797;
        public static final int textview_photo_num=0x7f0e0798;
        public static final int thumb=0x7f0e057a;
        public static final int title=0x7f0e001e;
        public static final int total=0x7f0e0574;
        public static final int tv_brightness=0x7f0e0567;
        public static final int tv_current=0x7f0e056a;
        public static final int tv_duration=0x7f0e056b;
        public static final int tv_volume=0x7f0e056e;
        public static final int video_current_time=0x7f0e0581;
        public static final int video_item=0x7f0e0579;
        public static final int video_quality_wrapper_area=0x7f0e0578;
        public static final int video_view=0x7f0e0790;
        public static final int viedoview=0x7f0e07b0;
        public static final int view_tag=0x7f0e0020;
        public static final int volume_image_tip=0x7f0e056d;
        public static final int volume_progressbar=0x7f0e056f;
        public static final int vv=0x7f0e07ae;
        public static final int wrap_layout=0x7f0e079a;
    }
    public static final class integer {
        public static final int precall_circle_indicator_orientation=0x7f0f0006;
    }
    public static final class layout {
        public static final int jc_dialog_brightness=0x7f040119;
        public static final int jc_dialog_progress=0x7f04011a;
        public static final int jc_dialog_volume=0x7f04011b;
        public static final int jc_layout_base=0x7f04011c;
        public static final int jc_layout_clarity=0x7f04011d;
        public static final int jc_layout_clarity_item=0x7f04011e;
        public static final int jc_layout_standard=0x7f04011f;
        public static final int precall_callshow_drag=0x7f040196;
        public static final int precall_callshow_setting=0x7f040197;
        public static final int precall_common_title_view=0x7f040198;
        public static final int precall_contract_card=0x7f040199;
        public static final int precall_contract_card_item=0x7f04019a;
        public static final int precall_crop__activity_crop=0x7f04019b;
        public static final int precall_crop__layout_done_cancel=0x7f04019c;
        public static final int precall_dialog_bottom_normal=0x7f04019d;
        public static final int precall_en_callshow=0x7f04019e;
        public static final int precall_fragment_image_main=0x7f04019f;
        public static final int precall_fragment_video_main=0x7f0401a0;
        public static final int precall_hand_up_item=0x7f0401a1;
        public static final int precall_handupcard_setting=0x7f0401a2;
        public static final int precall_hints_dialog=0x7f0401a3;
        public static final int precall_item_folder_layout=0x7f0401a4;
        public static final int precall_item_photo_layout=0x7f0401a5;
        public static final int precall_mine_photo_picker=0x7f0401a6;
        public static final int precall_photo_pop_list_layout_stub=0x7f0401a7;
        public static final int precall_picture_upload=0x7f0401a8;
        public static final int precall_progressdialog=0x7f0401a9;
        public static final int precall_ringback_shop_item=0x7f0401aa;
        public static final int precall_ringback_shop_main=0x7f0401ab;
        public static final int precall_ringback_theme=0x7f0401ac;
        public static final int precall_set_big_layout=0x7f0401ad;
        public static final int precall_setting_guide=0x7f0401ae;
        public static final int recycler_swipe_view_item=0x7f0401e1;
        public static final int ringback_drag_item=0x7f0401e4;
        public static final int ringback_drag_menu_item=0x7f0401e5;
        public static final int ringback_drag_menu_item_add=0x7f0401e6;
        public static final int ringback_float_org_view=0x7f0401e7;
        public static final int ringback_float_view=0x7f0401e8;
        public static final int ringback_mine_item=0x7f0401e9;
        public static final int ringback_pubpiclib_item=0x7f0401ea;
        public static final int ringback_pubvideolib_item=0x7f0401eb;
        public static final int ringback_recommendlib_item=0x7f0401ec;
    }
    public static final class string {
        public static final int app_name=0x7f090015;
        public static final int jc_replay=0x7f090178;
        public static final int jc_tips_not_wifi=0x7f090179;
        public static final int jc_tips_not_wifi_cancel=0x7f09017a;
        public static final int jc_tips_not_wifi_confirm=0x7f09017b;
        public static final int precall_callshow_name=0x7f090224;
        public static final int precall_callshow_shop=0x7f090225;
        public static final int precall_callshow_theme=0x7f090226;
        public static final int precall_cancle=0x7f090227;
        public static final int precall_commit=0x7f090228;
        public static final int precall_commit_num=0x7f090229;
        public static final int precall_crop__cancel=0x7f09022a;
        public static final int precall_crop__done=0x7f09022b;
        public static final int precall_crop__pick_error=0x7f09022c;
        public static final int precall_crop__saving=0x7f09022d;
        public static final int precall_crop__wait=0x7f09022e;
        public static final int precall_dialog_cancle=0x7f09022f;
        public static final int precall_menu_add=0x7f090230;
        public static final int precall_ok=0x7f090231;
        public static final int precall_photos_num=0x7f090232;
        public static final int precall_tip_permission_camera=0x7f090233;
        public static final int precall_tip_permission_camera_storage=0x7f090234;
        public static final int precall_tip_permission_storage=0x7f090235;
        public static final int precall_title_mine=0x7f090236;
        public static final int precall_title_name=0x7f090237;
        public static final int precall_title_save=0x7f090238;
    }
    public static final class style {
        public static final int jc_popup_toast_anim=0x7f0a01ce;
        public static final int jc_style_dialog_progress=0x7f0a01cf;
        public static final int listViewBaseStyle=0x7f0a01d1;
        public static final int precallBottomDialog=0x7f0a01e2;
        public static final int precallBottomDialog_Animation=0x7f0a01e3;
        public static final int precallCrop=0x7f0a01e4;
        public static final int precallCrop_ActionButton=0x7f0a01e5;
        public static final int precallCrop_ActionButtonText=0x7f0a01e6;
        public static final int precallCrop_ActionButtonText_Cancel=0x7f0a01e7;
        public static final int precallCrop_ActionButtonText_Done=0x7f0a01e8;
        public static final int precallCrop_DoneCancelBar=0x7f0a01e9;
        public static final int precallDialog=0x7f0a01ea;
        public static final int precall_common_title_center_tyle=0x7f0a01eb;
        public static final int precall_common_title_left_style=0x7f0a01ec;
        public static final int precall_commondialog=0x7f0a01ed;
        public static final int precall_dialog_btn_layout=0x7f0a01ee;
        public static final int precall_dialog_btn_negative_style=0x7f0a01ef;
        public static final int precall_dialog_btn_positive_style=0x7f0a01f0;
        public static final int precall_dialog_layout=0x7f0a01f1;
        public static final int precall_dialog_line=0x7f0a01f2;
        public static final int precall_dialog_main_layout=0x7f0a01f3;
        public static final int precall_dialog_title=0x7f0a01f4;
        public static final int precall_dialog_title_layout=0x7f0a01f5;
        public static final int precall_settingLongLine=0x7f0a01f6;
        public static final int ringback_editor_guide_dialog=0x7f0a01fc;
        public static final int TANCStyle=0x7f0a0109;
    }
    public static final class styleable {
        public static final int ActionBar[]={
                0x7f010027, 0x7f010028, 0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076,
                0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
                0x7f01007e, 0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084,
                0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b,
                0x7f01008c
        };
        public static final int ActionBarLayout[]={
                0x010100b3
        };
        public static final int ActionBarLayout_android_layout_gravity=0;
        public static final int ActionBarWindow[]={
                0x7f01008d, 0x7f01008e, 0x7f01008f
        };
        public static final int ActionBarWindow_windowActionBar=0;
        public static final int ActionBarWindow_windowActionBarOverlay=1;
        public static final int ActionBarWindow_windowSplitActionBar=2;
        public static final int ActionBar_background=0x0000000b;
        public static final int ActionBar_backgroundSplit=0x0000000d;
        public static final int ActionBar_backgroundStacked=0x0000000c;
        public static final int ActionBar_contentInsetEnd=0x00000016;
        public static final int ActionBar_contentInsetEndWithActions=0x0000001a;
        public static final int ActionBar_contentInsetLeft=0x00000017;
        public static final int ActionBar_contentInsetRight=0x00000018;
        public static final int ActionBar_contentInsetStart=0x00000015;
        public static final int ActionBar_contentInsetStartWithNavigation=0x00000019;
        public static final int ActionBar_customNavigationLayout=0x0000000e;
        public static final int ActionBar_displayOptions=0x00000004;
        public static final int ActionBar_divider=0x0000000a;
        public static final int ActionBar_elevation=0x0000001b;
        public static final int ActionBar_height=0x00000000;
        public static final int ActionBar_hideOnContentScroll=0x00000014;
        public static final int ActionBar_homeAsUpIndicator=0x00000001;
        public static final int ActionBar_homeLayout=0x0000000f;
        public static final int ActionBar_icon=0x00000008;
        public static final int ActionBar_indeterminateProgressStyle=0x00000011;
        public static final int ActionBar_itemPadding=0x00000013;
        public static final int ActionBar_logo=0x00000009;
        public static final int ActionBar_navigationMode=0x00000003;
        public static final int ActionBar_popupTheme=0x0000001c;
        public static final int ActionBar_progressBarPadding=0x00000012;
        public static final int ActionBar_progressBarStyle=0x00000010;
        public static final int ActionBar_subtitle=0x00000005;
        public static final int ActionBar_subtitleTextStyle=0x00000007;
        public static final int ActionBar_title=0x00000002;
        public static final int ActionBar_titleTextStyle=0x00000006;
        public static final int ActionMenuItemView[]={
                0x0101013f
        };
        public static final int ActionMenuItemView_android_minWidth=0;
        public static final int ActionMode[]={
                0x7f010027, 0x7f010076, 0x7f010077, 0x7f01007b, 0x7f01007d, 0x7f010090
        };
        public static final int ActionMode_background=0x00000003;
        public static final int ActionMode_backgroundSplit=0x00000004;
        public static final int ActionMode_closeItemLayout=0x00000005;
        public static final int ActionMode_height=0x00000000;
        public static final int ActionMode_subtitleTextStyle=0x00000002;
        public static final int ActionMode_titleTextStyle=0x00000001;
        public static final int ActivityChooserView[]={
                0x7f010091, 0x7f010092
        };
        public static final int ActivityChooserView_expandActivityOverflowButtonDrawable=0x00000001;
        public static final int ActivityChooserView_initialActivityCount=0x00000000;
        public static final int CirclePageIndicator[]={
                0x010100c4, 0x010100d4, 0x7f010100, 0x7f010101, 0x7f010102, 0x7f010103, 0x7f010104,
                0x7f010105, 0x7f010106
        };
        public static final int CirclePageIndicator_android_background=1;
        public static final int CirclePageIndicator_android_orientation=0;
        public static final int CirclePageIndicator_centered=2;
        public static final int CirclePageIndicator_fillColor=3;
        public static final int CirclePageIndicator_pageColor=4;
        public static final int CirclePageIndicator_radius=5;
        public static final int CirclePageIndicator_snap=6;
        public static final int CirclePageIndicator_strokeColor=7;
        public static final int CirclePageIndicator_strokeWidth=8;
        public static final int CompatTextView[]={
                0x7f01009f
        };
        public static final int CompatTextView_textAllCaps=0;
        public static final int CropImageView[]={
                0x7f010113, 0x7f010114, 0x7f010115, 0x7f010116
        };
        public static final int CropImageView_highlightColor=0x00000000;
        public static final int CropImageView_showCircle=0x00000002;
        public static final int CropImageView_showHandles=0x00000003;
        public static final int CropImageView_showThirds=0x00000001;
        public static final int CustomTheme[]={
                0x7f010117
        };
        public static final int CustomTheme_gifViewStyle=0;


        public static final int DragGridView[]={
                0x7f010118, 0x7f010119, 0x7f01011a, 0x7f01011b, 0x7f01011c
        };
        public static final int DragGridView_drag_last_position=0x00000003;
        public static final int DragGridView_drag_scale=0x00000000;
        public static final int DragGridView_drag_start_position=0x00000002;
        public static final int DragGridView_scale_mill=0x00000001;
        public static final int DragGridView_vibrator=0x00000004;
        public static final int EffectiveShapeView[]={
                0x7f010137, 0x7f010138, 0x7f010139, 0x7f01013a, 0x7f01013b, 0x7f01013c
        };
        public static final int EffectiveShapeView_decorations_direction=0x00000001;
        public static final int EffectiveShapeView_decorations_src=0x00000002;
        public static final int EffectiveShapeView_radius_x=0x00000003;
        public static final int EffectiveShapeView_radius_y=0x00000004;
        public static final int EffectiveShapeView_shape=0x00000000;
        public static final int EffectiveShapeView_sides=0x00000005;
        public static final int GifImageView[]={
                0x7f010149
        };
        public static final int GifImageView_auto_play=0;
        public static final int GifView[]={
                0x7f01014a, 0x7f01014b
        };
        public static final int GifView_gif=0x00000000;
        public static final int GifView_paused=0x00000001;
        public static final int LinearLayoutICS[]={
                0x7f01007a, 0x7f01014e
        };
        public static final int LinearLayoutICS_divider=0;
        public static final int LinearLayoutICS_dividerPadding=1;
        public static final int MenuGroup[]={
                0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
        };
        public static final int MenuGroup_android_checkableBehavior=5;
        public static final int MenuGroup_android_enabled=0;
        public static final int MenuGroup_android_id=1;
        public static final int MenuGroup_android_menuCategory=3;
        public static final int MenuGroup_android_orderInCategory=4;
        public static final int MenuGroup_android_visible=2;
        public static final int MenuItem[]={
                0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194, 0x010101de, 0x010101df,
                0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f, 0x7f01014f,
                0x7f010150, 0x7f010151, 0x7f010152, 0x7f010153, 0x7f010154, 0x7f010155,
                0x7f010156, 0x7f010157, 0x7f010158
        };
        public static final int MenuItem_actionLayout=0x0000000e;
        public static final int MenuItem_actionProviderClass=0x00000010;
        public static final int MenuItem_actionViewClass=0x0000000f;
        public static final int MenuItem_alphabeticModifiers=0x00000011;
        public static final int MenuItem_android_alphabeticShortcut=0x00000009;
        public static final int MenuItem_android_checkable=0x0000000b;
        public static final int MenuItem_android_checked=0x00000003;
        public static final int MenuItem_android_enabled=0x00000001;
        public static final int MenuItem_android_icon=0x00000000;
        public static final int MenuItem_android_id=0x00000002;
        public static final int MenuItem_android_menuCategory=0x00000005;
        public static final int MenuItem_android_numericShortcut=0x0000000a;
        public static final int MenuItem_android_onClick=0x0000000c;
        public static final int MenuItem_android_orderInCategory=0x00000006;
        public static final int MenuItem_android_title=0x00000007;
        public static final int MenuItem_android_titleCondensed=0x00000008;
        public static final int MenuItem_android_visible=0x00000004;
        public static final int MenuItem_contentDescription=0x00000013;
        public static final int MenuItem_iconTint=0x00000015;
        public static final int MenuItem_iconTintMode=0x00000016;
        public static final int MenuItem_numericModifiers=0x00000012;
        public static final int MenuItem_showAsAction=0x0000000d;
        public static final int MenuItem_tooltipText=0x00000014;
        public static final int MenuView[]={
                0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f, 0x01010130, 0x01010131,
                0x7f010159, 0x7f01015a
        };
        public static final int MenuView_android_headerBackground=4;
        public static final int MenuView_android_horizontalDivider=2;
        public static final int MenuView_android_itemBackground=5;
        public static final int MenuView_android_itemIconDisabledAlpha=6;
        public static final int MenuView_android_itemTextAppearance=1;
        public static final int MenuView_android_verticalDivider=3;
        public static final int MenuView_android_windowAnimationStyle=0;
        public static final int MenuView_preserveIconSpacing=7;
        public static final int MenuView_subMenuArrow=8;
        public static final int PluginItemView[]={
                0x7f01015c, 0x7f01015d, 0x7f01015e, 0x7f01015f
        };
        public static final int PluginItemView_pluginDivider=3;
        public static final int PluginItemView_pluginIcon=0;
        public static final int PluginItemView_pluginName=1;
        public static final int PluginItemView_pluginTipName=2;
        public static final int RecyclerView[]={
                0x010100c4, 0x010100f1, 0x7f01016e, 0x7f01016f, 0x7f010170, 0x7f010171, 0x7f010172,
                0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176
        };
        public static final int RecyclerView_android_descendantFocusability=1;
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_fastScrollEnabled=6;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable=9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable=10;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable=7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable=8;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_reverseLayout=4;
        public static final int RecyclerView_spanCount=3;
        public static final int RecyclerView_stackFromEnd=5;
        public static final int RoundProgressBar[]={
                0x7f010177, 0x7f010178, 0x7f010179, 0x7f01017a, 0x7f01017b, 0x7f01017c, 0x7f01017d,
                0x7f01017e
        };
        public static final int RoundProgressBar_max=5;
        public static final int RoundProgressBar_rbTextColor=3;
        public static final int RoundProgressBar_rbTextSize=4;
        public static final int RoundProgressBar_roundColor=0;
        public static final int RoundProgressBar_roundProgressColor=1;
        public static final int RoundProgressBar_roundWidth=2;
        public static final int RoundProgressBar_style=7;
        public static final int RoundProgressBar_textIsDisplayable=6;
        public static final int SearchView[]={
                0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f0101a0, 0x7f0101a1, 0x7f0101a2,
                0x7f0101a3, 0x7f0101a4, 0x7f0101a5, 0x7f0101a6, 0x7f0101a7, 0x7f0101a8, 0x7f0101a9,
                0x7f0101aa, 0x7f0101ab, 0x7f0101ac
        };
        public static final int SearchView_android_focusable=0;
        public static final int SearchView_android_imeOptions=3;
        public static final int SearchView_android_inputType=2;
        public static final int SearchView_android_maxWidth=1;
        public static final int SearchView_closeIcon=8;
        public static final int SearchView_commitIcon=13;
        public static final int SearchView_defaultQueryHint=7;
        public static final int SearchView_goIcon=9;
        public static final int SearchView_iconifiedByDefault=4;
        public static final int SearchView_layout=6;
        public static final int SearchView_queryBackground=15;
        public static final int SearchView_queryHint=5;
        public static final int SearchView_searchHintIcon=11;
        public static final int SearchView_searchIcon=10;
        public static final int SearchView_submitBackground=16;
        public static final int SearchView_suggestionRowLayout=14;
        public static final int SearchView_voiceIcon=12;
        public static final int SlidingUpPanelLayout[]={
                0x7f0101bb, 0x7f0101bc, 0x7f0101bd, 0x7f0101be, 0x7f0101bf, 0x7f0101c0, 0x7f0101c1,
                0x7f0101c2, 0x7f0101c3, 0x7f0101c4, 0x7f0101c5, 0x7f0101c6
        };
        public static final int SlidingUpPanelLayout_umanoAnchorPoint=9;
        public static final int SlidingUpPanelLayout_umanoClipPanel=8;
        public static final int SlidingUpPanelLayout_umanoDragView=5;
        public static final int SlidingUpPanelLayout_umanoFadeColor=3;
        public static final int SlidingUpPanelLayout_umanoFlingVelocity=4;
        public static final int SlidingUpPanelLayout_umanoInitialState=10;
        public static final int SlidingUpPanelLayout_umanoOverlay=7;
        public static final int SlidingUpPanelLayout_umanoPanelHeight=0;
        public static final int SlidingUpPanelLayout_umanoParallaxOffset=2;
        public static final int SlidingUpPanelLayout_umanoScrollInterpolator=11;
        public static final int SlidingUpPanelLayout_umanoScrollableView=6;
        public static final int SlidingUpPanelLayout_umanoShadowHeight=1;
        public static final int Spinner[]={
                0x010100af, 0x010100b2, 0x01010175, 0x01010176, 0x0101017b, 0x01010262, 0x010102ac,
                0x010102ad, 0x7f01008c, 0x7f0101d1, 0x7f0101d2, 0x7f0101d3, 0x7f0101d4
        };
        public static final int Spinner_android_dropDownHorizontalOffset=6;
        public static final int Spinner_android_dropDownSelector=2;
        public static final int Spinner_android_dropDownVerticalOffset=7;
        public static final int Spinner_android_dropDownWidth=5;
        public static final int Spinner_android_entries=1;
        public static final int Spinner_android_gravity=0;
        public static final int Spinner_android_popupBackground=3;
        public static final int Spinner_android_prompt=4;
        public static final int Spinner_disableChildrenWhenDisabled=12;
        public static final int Spinner_popupPromptView=11;
        public static final int Spinner_popupTheme=8;
        public static final int Spinner_prompt=9;
        public static final int Spinner_spinnerMode=10;
        public static final int Theme[]={
                0x7f0100b5, 0x7f0100b6, 0x7f0100bb, 0x7f0100c3, 0x7f0100c4, 0x7f0100c5
        };
        public static final int Theme_actionDropDownStyle=0;
        public static final int Theme_dropdownListPreferredItemHeight=1;
        public static final int Theme_listChoiceBackgroundIndicator=5;
        public static final int Theme_panelMenuListTheme=4;
        public static final int Theme_panelMenuListWidth=3;
        public static final int Theme_popupMenuStyle=2;
        public static final int View[]={
                0x01010000, 0x010100da, 0x7f0101f3, 0x7f0101f4, 0x7f0101f5
        };
        public static final int ToolbarPanelLayout[]={
                0x7f0101f1, 0x7f0101f2
        };
        public static final int ToolbarPanelLayout_panelId=1;
        public static final int ToolbarPanelLayout_pullableToolbarId=0;
        public static final int View_android_focusable=1;
        public static final int View_android_theme=0;
        public static final int View_paddingEnd=3;
        public static final int View_paddingStart=2;
        public static final int View_theme=4;
        public static final int ViewPagerIndicator[]={
                0x7f0101f8, 0x7f0101f9, 0x7f0101fa, 0x7f0101fb, 0x7f0101fc, 0x7f0101fd
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=3;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=5;
        public static final int recycler_swipe_SwipeMenuLayout[]={
                0x7f0101ff, 0x7f010200, 0x7f010201
        };
        public static final int recycler_swipe_SwipeMenuLayout_contentViewId=2;
        public static final int recycler_swipe_SwipeMenuLayout_leftViewId=0;
        public static final int recycler_swipe_SwipeMenuLayout_rightViewId=1;
    }
}
