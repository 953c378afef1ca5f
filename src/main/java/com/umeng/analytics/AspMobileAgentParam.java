/*
 * Holds string constants used as analytics identifiers, grouped into two static nested classes:
 * EeventID for event IDs and Lable for label values. Nothing is computed, and in both classes
 * every value is the same text as its field name. Being public static final String literals, they
 * are compile-time constants that Java copies into each class that uses them. A changed value
 * therefore only takes effect in callers that are recompiled.
 */
package com.umeng.analytics;

public class AspMobileAgentParam {
	/**
	 * This static nested class serves only as a namespace. It has no instances, state or methods,
	 * just constants reached as AspMobileAgentParam.EeventID.X.
	 */
	public static class EeventID{
		/**
		 * Any of these can be passed as the eventId argument of AspMobileAgent.onEvent or
		 * AspMobclickAgent.onEvent, which forward the string unchanged to the agents.
		 */
		public static final String Open_001 = "Open_001";    //启动客户端
		public static final String Sign_001 = "Sign_001";    //注册
		
		/**
		 * Field names are used as they stand, spelling included. Because each value is a separate
		 * literal, renaming the field in an IDE leaves the reported string unchanged unless the
		 * literal is edited too.
		 */
		public static final String huangye_xiala = "huangye_xiala";//陌生人搜索按钮
		public static final String huangye_recruit = "huangye_recruit";//招聘广告
		public static final String huangye_delvery = "huangye_delvery";//送餐广告
		
		
		public static final String huangye_liuliang_buy = "huangye_liuliang_buy";//套餐流量购买
		/**
		 * The _002 constant is a different string from huangye_liuliang_buy, so the two are
		 * distinct event IDs, not one ID with a variant.
		 */
		public static final String huangye_liuliang_buy_002 = "huangye_liuliang_buy_002";//套餐流量购买_002
		public static final String huangye_huafei_buy = "huangye_huafei_buy";//话费流量购买
		public static final String huangye_huafei_buy_002 = "huangye_huafei_buy_002";//话费流量购买_002
		public static final String huangye_advertisement = "huangye_advertisement";//第三方广告总进入量
		public static final String advertise_car = "advertise_car";//汽车广告
		public static final String huangye_more = "huangye_more";//菜单更多
		public static final String huangye_rental = "huangye_rental";//租房广告
		public static final String huangye_edu = "huangye_edu";//教育培训广告
		public static final String huangye_cinema = "huangye_cinema";//附近影院
		public static final String huangye_citylife = "huangye_citylife";//同城生活广告
		public static final String huangye_hotel = "huangye_hotel";//酒店住宿
		public static final String huangye_fun = "huangye_fun";//娱乐
		
		public static final String huangye_travel = "huangye_travel";//旅游
		public static final String huangye_bank = "huangye_bank";//银行
		public static final String huangye_food = "huangye_food";//餐饮美食
		public static final String huangye_4s_shop = "huangye_4s_shop";//4s店
		public static final String huangye_car_sevrce = "huangye_car_sevrce";//汽车服务
		public static final String huangye_gas_station = "huangye_gas_station";//加油站/气站
		public static final String huangye_didi_taxi = "huangye_didi_taxi";//嘀嘀打车广告
		public static final String huangye_train_book = "huangye_train_book";//火车票预订
		public static final String huangye_internetional_liuliang = "huangye_internetional_liuliang";//国际流量
		public static final String huangye_express_delivery = "huangye_express_delivery";//快递
		public static final String huangye_chongzhi_service = "huangye_chongzhi_service";//充值缴费
		/**
		 * Each _002 string stands apart from its base, such as huangye_express_delivery.
		 * huangye_taxi_002 has no huangye_taxi counterpart here; the nearby taxi ID is
		 * huangye_didi_taxi, a different string.
		 */
		public static final String huangye_express_delivery_002 = "huangye_express_delivery_002";//快递_002
		public static final String huangye_food_002 = "huangye_food_002";//美食_002	
		public static final String huangye_taxi_002 = "huangye_taxi_002";//出租车_002	
		
		public static final String tuijian_righttop = "tuijian_righttop";//移动云推荐_右上
		public static final String tuijian_rightbottom = "tuijian_rightbottom";//移动云推荐_右下
		public static final String tuijian_left = "tuijian_left";//移动云推荐_左
		
		public static final String contactList_backup_notification = "contactList_backup_notification";//联系人备份通知
		public static final String contactList_arrange_notification = "contactList_arrange_notification";//联系人整理通知
		public static final String sms_notificartion_pigeonhole = "sms_notificartion_pigeonhole";//短信归档
		public static final String ontouch_side_bar = "ontouch_side_bar";//拖动创建联系人侧边栏
		public static final String onclick_side_bar_btn = "onclick_side_bar_btn";//点击创建联系人侧边栏
		
		
		/**
		 * These three share one comment but hold three different strings, so each is sent as its
		 * own ID.
		 */
		public static final String contactList_Tab = "contactList_Tab";//个人中心
		public static final String contactListScreen_new = "contactListScreen_new";//个人中心
		public static final String contactListScreen_searchBar = "contactListScreen_searchBar";//个人中心
		public static final String recentCall_Tab = "recentCall_Tab";//通话
		public static final String sms_Tab = "sms_Tab";//彩信
		public static final String mmsRecyclebin = "mmsRecyclebin";//彩信回收站
		public static final String tab_huangye = "tab_huangye";//黄页
		public static final String newSms_downloadSms = "newSms_downloadSms";//批量下载分享的短信
		
		public static final String huafei_contactList = "huafei_contactList";//话费余量
		public static final String contact_recycle = "contact_recycle";//联系人回收站
		public static final String contact_time_machine = "contact_time_machine";//时光机
		public static final String contact_shortcut_dialog_sms = "contact_shortcut_dialog_sms";//多手机时的电话拨号框短信
		public static final String contact_shortcut_dialog_call = "contact_shortcut_dialog_call";//多手机时的电话拨号框电话
		public static final String contact_shortcut_dialog_detail = "contact_shortcut_dialog_detail";//多手机时的电话拨号框联系人详情
		public static final String sysnscreen_uploadSms = "sysnscreen_uploadSms";//批量上传发送短信
		public static final String sysnscreen_download_cover = "sysnscreen_download_cover";//覆盖恢复
		public static final String sysnscreen_download_append = "sysnscreen_download_append";//追加恢复
		public static final String sysnscreen_upload_cover = "sysnscreen_upload_cover";//覆盖备份
		public static final String sysnscreen_upload_append = "sysnscreen_upload_append";//追加备份
		public static final String SyncMmsFragment = "SyncMmsFragment";//原wap彩信同步 如果有拨打电话，备份成功记录
		public static final String strangerDetail_more_create = "strangerDetail_more_create";//联系人详情页更多创建
		public static final String side_bar_hfcx = "side_bar_hfcx";//侧边栏_话费查询
		public static final String side_bar_hfcx_liuliang = "side_bar_hfcx_liuliang";//侧边栏_话费查询_流量查询
		public static final String side_bar_hfcx_huafei = "side_bar_hfcx_huafei";//侧边栏_话费查询_话费查询
		public static final String side_bar_activity_place = "side_bar_activity_place";//侧边栏_活动场所
		public static final String side_bar_enterprise = "side_bar_enterprise";//侧边栏_企业地址
		public static final String side_bar_member = "side_bar_member";//侧边栏_会员
		/**
		 * This is the last event ID. Every entry above keeps its value equal to its name, a
		 * pattern new entries would need to follow to stay consistent.
		 */
		public static final String side_bar_sync = "side_bar_sync";//侧边栏_备份还原
		
	}
	
	/**
	 * Label values live in a namespace separate from event IDs. Any of them can be passed as the
	 * label argument of the three-argument AspMobileAgent.onEvent, which forwards it unchanged to
	 * MobileAgent; frist is spelled as it stands.
	 */
	public static class Lable{
		//首次使用
		public static final String frist  = "frist";
		//成功
		public static final String success  = "success";
		//流量
		public static final String traffic  = "traffic";
		//受访总时长
		public static final String totaltime  = "totaltime";
	
		
	}
}
