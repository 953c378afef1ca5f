/*
 * Extends ContactRecord2 with account fields: a token, the VCardContact the account belongs to,
 * account name, nickname, email, phone, a logged-in flag that starts false, and two recycle-bin
 * search values. token and nameIndex can only be set here, not read back.
 */
package com.chinamobile.contacts.im.sync.model;

import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.icloud.im.sync.model.VCardContact;

/**
 * 用户帐号模型
 *
 */
public class AccountState extends ContactRecord2 {

	/**
	 * 唯一标识
	 */
	private String token;
	/**
	 * 联系人
	 */
	private VCardContact account;
	/**
	 * 用户帐号
	 */
	private String accountName;

	private String nickname;
	/**
	 * The recycle bin keeps the contact's first mobile number here (setEmail/getEmail).
	 */
	private String email;
	private String phone;

	/**
	 * 用户登陆状态
	 */
	private boolean loggedIn = false;

	/** Recycle-bin search: which initial-letter form of the name matched, and how many letters. */
	private int nameIndex;
	/**
	 * Public and set directly, unlike the other fields, which go through accessors.
	 */
	public int matchCount;

	public AccountState() {
		super();
	}

	public void setNameIndex(int nameIndex) {
		this.nameIndex = nameIndex;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public VCardContact getAccount() {
		return account;
	}

	public void setAccount(VCardContact account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
