/*
 * Holds one alumni business card as public fields: identity, contact lists, work and school
 * entries, photo bytes and request metadata such as client, session and error fields. It extends
 * PinyinContact and overrides getName and setName so the name lives in this class's own field. The
 * list getters create an empty ArrayList on first call and keep it, so callers can add entries
 * directly. Reading the public list fields directly can still yield null. Setters replace a list
 * by reference, and clone returns a copy made by super.clone.
 */
package com.chinamobile.contacts.im.alumni.model;

import com.chinamobile.contacts.im.contacts.model.PinyinContact;

import java.io.Serializable;
import java.util.ArrayList;

public class AlumniCard extends PinyinContact implements Serializable, Cloneable {

	public String name; // 姓名

	public String card_id; // 名片ID
	public String avatar_id; // 头像ID
	public ArrayList<String> mobile;// 手机号码
	public ArrayList<String> email; // Email
	public ArrayList<Org> org; // 工作信息
	public ArrayList<School> school; // 教育信息
	public ArrayList<String> weibo; // 个人微博
	public String gender;
	public ArrayList<String> birthday;// 生日
	public ArrayList<String> fax;// 传真号码
	public ArrayList<String> qq;// QQ号码
	public ArrayList<String> website;// 网址
	public String remark;// 备注
	public String style;// 名片版式

	/**
	 * Returns the stored list, or a new empty one that is kept for later calls; the other list
	 * getters below follow the same lazy pattern.
	 */
	public ArrayList<String> getBirthday() {
		if (birthday == null) {
			birthday = new ArrayList<String>();
		}
		return birthday;
	}

	/**
	 * Processing state, starting at 0; set through either setState overload and read back as a
	 * primitive int.
	 */
	private Integer state = 0;
	public String card_version;
	public String file_name;
	public String file_content;
	/**
	 * Raw image bytes; setPhoto and getPhoto store and hand out the same array.
	 */
	public byte[] photo;
	public String number;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSync_flag() {
		return sync_flag;
	}

	public void setSync_flag(String sync_flag) {
		this.sync_flag = sync_flag;
	}

	public String getCard_version() {
		return card_version;
	}

	public void setCard_version(String card_version) {
		this.card_version = card_version;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_content() {
		return file_content;
	}

	public void setFile_content(String file_content) {
		this.file_content = file_content;
	}

	/**
	 * The sync flag is "1" for every new card until setSync_flag changes it.
	 */
	public String sync_flag = "1";
	public String device_id;

	public String getAvatar_id() {
		return avatar_id;
	}

	public void setAvatar_id(String avatar_id) {
		this.avatar_id = avatar_id;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	/**
	 * Contact id, null until setContactId is called.
	 */
	private Integer contactId;

	public Integer getContactId() {
		return contactId;
	}

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// common
	public String client_id;
	public String version;
	public String session;
	public String from;

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getFrom() {
		return from;
	}

	public String errorCode;
	public String errorMessage;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Same lazy creation as getTel, which hands out this very list.
	 */
	public ArrayList<String> getMobile() {
		if (mobile == null) {
			mobile = new ArrayList<String>();
		}
		return mobile;
	}

	/**
	 * Replaces the list reference; after passing null, the next getMobile or getTel call creates a
	 * fresh empty list.
	 */
	public void setMobile(ArrayList<String> mobile) {
		this.mobile = mobile;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setFax(ArrayList<String> fax) {
		this.fax = fax;
	}

	public void setEmail(ArrayList<String> email) {
		this.email = email;
	}

	public void setOrg(ArrayList<Org> org) {
		this.org = org;
	}

	public void setSchool(ArrayList<School> school) {
		this.school = school;
	}

	public void setWeibo(ArrayList<String> weibo) {
		this.weibo = weibo;
	}

	public void setQq(ArrayList<String> qq) {
		this.qq = qq;
	}

	public void setWebsite(ArrayList<String> website) {
		this.website = website;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return this.number;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Returns the mobile list itself, not a separate telephone list, so entries added here also
	 * show up through getMobile and the mobile field.
	 */
	public ArrayList<String> getTel() {
		if (mobile == null) {
			mobile = new ArrayList<String>();
		}
		return mobile;
	}

	public ArrayList<String> getFax() {
		if (fax == null) {
			fax = new ArrayList<String>();
		}
		return fax;
	}

	public ArrayList<String> getEmail() {
		if (email == null) {
			email = new ArrayList<String>();
		}
		return email;
	}

	public ArrayList<Org> getOrg() {
		if (org == null) {
			org = new ArrayList<Org>();
		}
		return org;
	}

	public ArrayList<School> getSchool() {
		if (school == null) {
			school = new ArrayList<School>();
		}
		return school;
	}

	public ArrayList<String> getWeibo() {
		if (weibo == null) {
			weibo = new ArrayList<String>();
		}
		return weibo;
	}

	public ArrayList<String> getQq() {
		if (qq == null) {
			qq = new ArrayList<String>();
		}
		return qq;
	}

	public ArrayList<String> getWebsite() {
		if (website == null) {
			website = new ArrayList<String>();
		}
		return website;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	@Override
	public AlumniCard clone() {
		AlumniCard o = null;
		try {
			o = (AlumniCard) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			o = this;
		}
		return o;
	}
}
