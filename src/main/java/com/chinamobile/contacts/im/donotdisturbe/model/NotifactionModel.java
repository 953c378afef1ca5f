/*
 * Carries one intercept notice's data: unread SMS and call counts, which kind of intercept
 * triggered it, the active mode, a display name and detail text. DonotDisturbeSetting fills it in
 * showSmsInterceptNotification, and DisturbeNotifactionManager.sendPushMessage picks layout and
 * wording from it.
 */
package com.chinamobile.contacts.im.donotdisturbe.model;

/**
 *
 * 对外展示通知的类
 */
public class NotifactionModel {
	/**
	 * Unread intercepted SMS count; together with m_call_num it decides which count views and
	 * which activity type the notification gets.
	 */
	private int m_mm_num;
	private int m_call_num;
	private int m_distrube;
	
	private int m_distrube_stytle;
	private String m_name;
	/**
	 * Text shown under the title; for SMS intercepts sendPushMessage cuts it to 15 characters plus
	 * an ellipsis.
	 */
	private String m_detail;
	public int getM_mm_num() {
		return m_mm_num;
	}
	
	public void setM_mm_num(int m_mm_num) {
		this.m_mm_num = m_mm_num;
	}
	
	public int getM_call_num() {
		return m_call_num;
	}
	public void setM_call_num(int m_call_num) {
		this.m_call_num = m_call_num;
	}
	/** 1,通话拦截  2,短信拦截 */
	public int getM_distrube() {
		return m_distrube;
	}
	
	/** 1,通话拦截  2,短信拦截 */
	public void setM_distrube(int m_distrube) {
		this.m_distrube = m_distrube;
	}
	/**1表示标准模式 2为联系人模式  3为黑名单模式  4为白名单模式*/
	public int getM_distrube_stytle() {
		return m_distrube_stytle;
	}
	/**1表示标准模式 2为联系人模式  3为黑名单模式  4为白名单模式*/
	public void setM_distrube_stytle(int m_distrube_stytle) {
		this.m_distrube_stytle = m_distrube_stytle;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public String getM_detail() {
		return m_detail;
	}
	public void setM_detail(String m_detail) {
		this.m_detail = m_detail;
	}
	public NotifactionModel(int m_mm_num, int m_call_num, int m_distrube,
			int m_distrube_stytle, String m_name, String m_detail) {
		super();
		this.m_mm_num = m_mm_num;
		this.m_call_num = m_call_num;
		this.m_distrube = m_distrube;
		this.m_distrube_stytle = m_distrube_stytle;
		this.m_name = m_name;
		this.m_detail = m_detail;
	}
	@Override
	public String toString() {
		return "NotifactionModel [m_mm_num=" + m_mm_num + ", m_call_num="
				+ m_call_num + ", m_distrube=" + m_distrube
				+ ", m_distrube_stytle=" + m_distrube_stytle + ", m_name="
				+ m_name + ", m_detail=" + m_detail + "]";
	}
	/**
	 * Leaves the counts and codes at 0 and the strings null; callers fill them through the
	 * setters.
	 */
	public NotifactionModel() {
		
		
	}
	 

}
