/*
 * Holds a login account (name, type, password) and exposes it field by field through the
 * PxmSerializable index protocol. Indexes 0, 1 and 2 map to name, type and password in both
 * getProperty and setProperty. Static helpers keep one account in the preferences file
 * "com.dorvonor.mmeeting.sdk.pref". saveAccount writes it only when name and password are present,
 * and clearAccount overwrites it with an empty Account. getSaveAccount reads it back, running the
 * stored password through PasswordSecutiryUtils.bs; saveAccountInSP had written it through
 * PasswordSecutiryUtils.as.
 */
package com.dorvonor.mmeeting.sdk.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.util.PasswordSecutiryUtils;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * ClassName: Account
 * Function: 帐户
 */
public class Account implements PxmSerializable, Serializable {
	private static final long serialVersionUID = 6997991230708127373L;
	/**
	 * 帐户名称
	 */
	private String name;
	/**
	 * 帐户类型
	 */
	private LoginType type;
	/**
	 * 帐户密码
	 */
	private String password;

	public Account() {
	}

	public Account(String name, String password) {
		this.name = name;
		this.password = password;
	}

	/**
	 * clearAccount:(清除保存在本地的帐户). <br/>
	 * @param context
	 */
	public static void clearAccount(Context context) {
		// Calls saveAccountInSP directly, so saveAccount's empty-field check does not block the
		// write. The name of a fresh Account is null, and SharedPreferences treats a null
		// putString as a removal, so getSaveAccount then returns null.
		saveAccountInSP(context, new Account());
	}

	public static Account getSaveAccount(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"com.dorvonor.mmeeting.sdk.pref", 0);
		String acountname = sharedPreferences.getString(
				"pref_account_name", "");
		String accountpassword = sharedPreferences.getString(
				"pref_account_password", "");

		Account account = null;

		// Only the name decides whether an account is returned, so a stored name with an empty
		// password still yields an Account.
		if (!TextUtils.isEmpty(acountname) && !TextUtils.isEmpty(acountname)) {
			account = new Account();
			account.setName(acountname);
			account.setPassword(PasswordSecutiryUtils.bs(accountpassword));
		}

		// Null when no name is stored.
		return account;

	}

	public static void saveAccount(Context context, Account account) {
		// A null account, or one missing its name or password, is ignored, and any account saved
		// earlier stays in place.
		if (account == null || TextUtils.isEmpty(account.getName())
				|| TextUtils.isEmpty(account.getPassword())) {
			return;
		}
		saveAccountInSP(context, account);
	}

	private static void saveAccountInSP(Context context, Account account) {

		SharedPreferences share = context.getSharedPreferences(
				"com.dorvonor.mmeeting.sdk.pref", 0);
		SharedPreferences.Editor editor = share.edit();

		editor.putString("pref_account_name", account.getName());
		editor.putString("pref_account_password",
				PasswordSecutiryUtils.as(account.getPassword()));
		// commit writes synchronously and blocks the calling thread until the preferences file is
		// written.
		editor.commit();
	}

	/**
	 * name.
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * password.
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	@Override
	public PxmPropertyInfo getProperty(int index) {
		PxmPropertyInfo info = new PxmPropertyInfo();

		// Index order must match setProperty and the count of 3. Any other index returns an info
		// with nothing set.
		switch (index) {
		case 0:
			info.setName("name");
			info.setValue(this.name);
			info.setType(1);

			break;

		case 1:
			info.setName("type");
			// type has no default value, so an Account whose type was never set throws
			// NullPointerException here.
			info.setValue(this.type.toString());
			info.setType(1);

			break;

		case 2:
			info.setName("password");
			info.setValue(password);
			info.setType(1);

			break;

		default:
			break;
		}

		return info;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	/**
	 * type.
	 * 
	 * @return the type
	 */
	public LoginType getType() {
		return type;
	}

	/**
	 * 
	 * name.
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * password.
	 * 
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.name = value.toString();
			break;

		case 1:
			// The type arrives as a SoapObject whose "value" property carries the text handed to
			// LoginType.fromValue.
			this.type = LoginType.fromValue(((SoapObject) value).getProperty(
					"value").toString());
			break;

		case 2:
			this.password = value.toString();
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * type.
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(LoginType type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "Account [name=" + name + ", type=" + type + ", password="
				+ password + "]";
	}
}
