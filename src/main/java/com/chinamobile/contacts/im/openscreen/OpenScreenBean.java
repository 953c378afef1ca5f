/*
 * Holds one open-screen ad as parsed by ContactsDataParse. The ad's fields sit in
 * OpenScreenResultBean and its image details in OpenScreenImagBean. All values stay as the strings
 * received, including times, sizes and counts.
 */
package com.chinamobile.contacts.im.openscreen;

/**
 * 开屏广告实体类
 * 
 * 
 */
public class OpenScreenBean {
	/**
	 * The parser sets only result, so id and jsonrpc stay null.
	 */
	public String id;
	public OpenScreenResultBean result;
	public String jsonrpc;

	public static class OpenScreenResultBean {
		public String id;
		public String updatetime;
		public String channel;
		public String endtime;
		public OpenScreenImagBean imagejson;
		public String orderNum;
		public String osVersion;
		public String putInCity;
		public String putInProvince;
		public String putInSystem;
		public String showtimes;
		public String displayTimes;
		public String starttime;
		public String timeRegion;
		public String title;
		public String url;

		public static class OpenScreenImagBean {
			public String imgheight;
			public String imgtype;
			public String imgurl;
			public String imgwidth;
			public String os;

		}
	}
}
