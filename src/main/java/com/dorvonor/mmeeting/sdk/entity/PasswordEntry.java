/*
 * Mutable holder for one role's conference password: either a custom string, or a flag asking the
 * server to generate the password.
 */
package com.dorvonor.mmeeting.sdk.entity;

/**
 * 
 * @ClassName: PasswordEntry 
 * @Description: 密码条目
 *
 */
public class PasswordEntry {
	/**
	 * 密码的角色
	 */
	private ConferenceRole conferenceRole = ConferenceRole.general;
	/**
	 * 自定义密码
	 */
	private String password = null;
	/**
	 * 服务器自动生成密码
	 */
	private boolean autoMake = false;
	public ConferenceRole getConferenceRole() {
		return conferenceRole;
	}
	public String getPassword() {
		return password;
	}
	public boolean isAutoMake() {
		return autoMake;
	}
	public void setAutoMake(boolean autoMake) {
		this.autoMake = autoMake;
	}
	/**
	 * The role defaults to general when never set; a null passed here is stored as given.
	 */
	public void setConferenceRole(ConferenceRole role) {
		this.conferenceRole = role;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
}
