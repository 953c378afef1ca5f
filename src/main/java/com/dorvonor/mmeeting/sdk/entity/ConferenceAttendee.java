/*
 * Represents a live conference participant whose identity is the phone number with any leading
 * China country prefix stripped. equals and hashCode use that stripped number, so "+8613800000000"
 * and "13800000000" match. compareTo orders attendees by the same stripped number,
 * case-insensitively. The account last logged in through MmeetingControl counts as chairman and is
 * placed first. Every constructor ends with init, so name and phone start out non-null.
 */
package com.dorvonor.mmeeting.sdk.entity;

import android.text.TextUtils;

import com.dorvonor.mmeeting.sdk.MmeetingControl;

/**
 * ClassName: ConferenceAttendee
 * Function: 会议中的与会人
 */
public class ConferenceAttendee implements Comparable<ConferenceAttendee> {
	/**
	 * 用户名称
	 */
	public String name = null;
	/**
	 * 用户电话
	 */
	public String phone = null;
	/**
	 * 用户状态
	 */
	public AttendeeState state = AttendeeState.Unknown;
	/**
	 * 呼叫ID
	 */
	public String callID = null;
	/**
	 * 呼叫是否静音
	 */
	public boolean isMute = false;
	/**
	 * 用户是否关闭（与会）
	 */
	public boolean isShut = false;
	/**
	 * 用户角色
	 */
	public ConferenceRole role = ConferenceRole.general;
	
	/**
	 * 构造函数
	 * @param phone 用户电话
	 */
	public ConferenceAttendee(String phone) {
		this.phone = phone;
		// Replaces a null name or phone with "", so hashCode and compareTo can call string methods
		// on them without null checks.
		init();
	}
	
	/**
	 * 构造函数
	 * @param phone 用户电话
	 * @param state 用户状态
	 */
	public ConferenceAttendee(String phone, AttendeeState state) {
		this.phone = phone;
		this.state = state;
		init();
	}
	
	/**
	 * 构造函数
	 * @param name 用户名称
	 * @param phone 用户电话
	 */
	public ConferenceAttendee(String name, String phone) {
		this.name = name;
		this.phone = phone;
		init();
	}

	/**
	 * 构造函数
	 * @param name 用户名称
	 * @param phone 用户电话
	 * @param state 用户状态
	 */
	public ConferenceAttendee(String name, String phone, AttendeeState state) {
		this.name = name;
		this.phone = phone;
		this.state = state;
		init();
	}
	
	/**
	 * 初始化函数
	 */
	private void init() {
		if (phone == null) {
			phone = "";
		}
		if (name == null) {
			name = "";
		}
	}
	
	/**
	 * 判断是否是主持人
	 * @param phone 用户电话
	 * @return 是否是主持人
	 */
	private static boolean isChairMan(String phone) {
		boolean isChairMan = false;
		if (!TextUtils.isEmpty(phone)) {
			// Chairman means the phone equals the last login account's name. With no such account,
			// nobody is chairman.
			Account account = MmeetingControl.getInstance().getLastLoginAccount();
			if (account!=null && phone.equals(account.getName())) {
				isChairMan = true;
			}
		}
		return isChairMan;
	}
	
	/**
	 * 删除用户电话的区号
	 * @param phone 用户电话
	 * @return 删除区号后的用户电话
	 */
	private static String removeAreaCode(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			// Only the first matching prefix is removed, tested in this order. For example,
			// "+8613912345678" becomes "13912345678", and "008613912345678" also becomes
			// "13912345678". Any other number starting with "86" loses those two digits.
			if (phone.startsWith("+86")) {
				phone = phone.substring("+86".length());
			} else if (phone.startsWith("86")){
				phone = phone.substring("86".length());
			} else if (phone.startsWith("0086")){
				phone = phone.substring("0086".length());
			} else if (phone.startsWith("(86)")){
				phone = phone.substring("(86)".length());
			}
		}
		
		return phone;
	}

	/* 
	 * 根据电话号码进行排序
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(ConferenceAttendee joiner) {
		// Stays -1 when joiner is null, and also when this attendee is chairman but joiner is not,
		// which sorts this attendee ahead.
		int value = -1;
		
		if (joiner != null) {
			String phone = removeAreaCode(this.phone);
			String myPhone = removeAreaCode(joiner.phone);
			
			if (isChairMan(myPhone)) {
				if (isChairMan(phone)) {
					value = 0;
				} else {
					value = 1;
				}
			} else {
				if (isChairMan(phone)) {
					
				} else {
					// When neither side is chairman, this is plain case-insensitive string order
					// of the stripped numbers; for example, "13900000000" sorts after
					// "13800000000".
					value = phone.compareToIgnoreCase(myPhone);
				}
			}
		}
		
		return value;
	}
	
	/*
	 * 判断电话号码是否相同
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		// An empty phone on either side makes equals return false, even when an attendee is
		// compared with itself.
		if (!TextUtils.isEmpty(this.phone)) {
			ConferenceAttendee attendee = (ConferenceAttendee) o;
			if (!TextUtils.isEmpty(attendee.phone)) {
				equals = removeAreaCode(this.phone).equals(removeAreaCode(attendee.phone));
			}
		}
		
		return equals;
	}
	
	/*
	 * 获取hashCode
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same stripped number that equals compares, so attendees that are equal always
		// share a hash code.
		return removeAreaCode(phone).hashCode();
	}
	
	/*
	 * 获取字符串
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ConferenceAttendee [name=" + name + ", phone=" + phone
				+ ", state=" + state + ", callID=" + callID + ", isMute="
				+ isMute + ", isShut=" + isShut + ", role=" + role + "]";
	}

}
