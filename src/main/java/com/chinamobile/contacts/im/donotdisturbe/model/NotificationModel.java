/*
 * Carries the message and missed-call counts plus disturb settings, a name and a detail string for
 * one notification. Only the two counts have getters, so the other four fields can be read back
 * solely through toString.
 */
package com.chinamobile.contacts.im.donotdisturbe.model;

public class NotificationModel {
    private int m_mm_num;//短信数
    private int m_call_num;//未接电话数
    private int m_distrube_stytle;
    private int m_distrube;
    private String m_name;
    private String m_detail;
	public int getMmNum() {
		return m_mm_num;
	}
	public void setMmNum(int mmNum) {
		this.m_mm_num = mmNum;
	}
	public int getCallNum() {
		return m_call_num;
	}
	public void setCallNum(int callNum) {
		this.m_call_num = callNum;
	}
	public void setDistrube(int distrube){
	    this.m_distrube=distrube;
    }
	public void setDistrubeStyle(int distrubestyle){
	    this.m_distrube_stytle=distrubestyle;
    }
	public void setName(String name){
        this.m_name=name;
    }
	public void setDetail(String detail){
        this.m_detail=detail;
    }
	/**
	 * The label in the output keeps its own spelling, so any code parsing this string must match
	 * it exactly.
	 */
	@Override
	public String toString() {
		return "NotifactionModel [m_mm_num=" + m_mm_num + ", m_call_num="
				+ m_call_num+ ", m_distrube="
				+ m_distrube+ ", m_distrube_stytle="
				+ m_distrube_stytle + ", m_name=" + m_name + ", m_detail=" + m_detail + "]";
	}
    
}
