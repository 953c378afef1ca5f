/*
 * Holds the two results of the send-module login, one group of fields for each nested reply
 * object. getLoginForSendRespBean fills the iclear fields from the iclear object and the mail139
 * fields from the 139mail object, so each group carries its own code and msg and must be checked
 * separately.
 */
package cn.evledex.iclear.api.user;

/**
 * 用户登录API 返回值实体类
 * 
 */
public class LoginForSendRespBean { 
	private int iclear_code; // 成功：0
	private String iclear_msg; // 返回的消息或错误原因
	private String iclear_uid; // iclear对应的uid
	private String iclear_sid; // iclear对应的sid
	private String iclear_reserve; // iclear对应的reserve
	
	/**
	 * A code that was never read stays 0, which is the value iclear_code uses for success. If
	 * reading stopped early, a code alone does not show it; the null strings beside it do.
	 */
	private int mail139_code; // 139mail对应的code
	private String mail139_msg; // 返回的消息或错误
	private String mail139_uid; // 139mail对应的uid
	private String mail139_sid; // 139mail对应的sid
	private String mail139_reserve; // 139mail对应的reserve
	private String mail139_smsurl; // 139mail对应的smsurl
	
	public int getIclear_code() {
		return iclear_code;
	}
	public void setIclear_code(int iclear_code) {
		this.iclear_code = iclear_code;
	}
	public String getIclear_msg() {
		return iclear_msg;
	}
	public void setIclear_msg(String iclear_msg) {
		this.iclear_msg = iclear_msg;
	}
	public String getIclear_uid() {
		return iclear_uid;
	}
	public void setIclear_uid(String iclear_uid) {
		this.iclear_uid = iclear_uid;
	}
	public String getIclear_sid() {
		return iclear_sid;
	}
	public void setIclear_sid(String iclear_sid) {
		this.iclear_sid = iclear_sid;
	}
	public String getIclear_reserve() {
		return iclear_reserve;
	}
	public void setIclear_reserve(String iclear_reserve) {
		this.iclear_reserve = iclear_reserve;
	}
	
	public int getMail139_code() {
		return mail139_code;
	}
	public void setMail139_code(int mail139_code) {
		this.mail139_code = mail139_code;
	}
	public String getMail139_msg() {
		return mail139_msg;
	}
	public void setMail139_msg(String mail139_msg) {
		this.mail139_msg = mail139_msg;
	}
	public String getMail139_uid() {
		return mail139_uid;
	}
	public void setMail139_uid(String mail139_uid) {
		this.mail139_uid = mail139_uid;
	}
	public String getMail139_sid() {
		return mail139_sid;
	}
	public void setMail139_sid(String mail139_sid) {
		this.mail139_sid = mail139_sid;
	}
	public String getMail139_reserve() {
		return mail139_reserve;
	}
	public void setMail139_reserve(String mail139_reserve) {
		this.mail139_reserve = mail139_reserve;
	}
	public String getMail139_smsurl() {
		return mail139_smsurl;
	}
	public void setMail139_smsurl(String mail139_smsurl) {
		this.mail139_smsurl = mail139_smsurl;
	}
}
