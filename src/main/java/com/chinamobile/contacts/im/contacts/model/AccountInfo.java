/*
 * Picks the local phone account name and type for the running device by matching Build.MODEL
 * against fixed lists of models. A device on none of the lists keeps empty strings for both, never
 * null.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.os.Build;

public class AccountInfo {
	private String accountName = "";
	private String accountType = "";
	/**
	 * The checks run in order and each match overwrites both fields, so for a model named in two
	 * blocks the later block's values are the ones kept.
	 */
	public AccountInfo() {
		if (Build.MODEL.equals("TCL H900M") || Build.MODEL.equals("TCL P500M")) {
			this.accountName = "phone";
			this.accountType = "Local Phone Account";
		}
		if (Build.MODEL.equals("Lenovo A320t")
				|| Build.MODEL.equals("V188S")
				|| Build.MODEL.equals("V183")
				|| Build.MODEL.equals("ZTE Q5-T")
				|| Build.MODEL.equals("ZHUOMI A2")) {
			this.accountName = "Phone";
			this.accountType = "Local Phone Account";
		}
		if (Build.MODEL.equals("HUAWEI G628-TL00")
				|| Build.MODEL.equals("HUAWEI ROCK-TL00")) {		
			this.accountName = "Phone";
			this.accountType = "com.android.huawei.phone";
		}
		
		if("Coolpad 8106".equals(Build.MODEL)) {
			this.accountName = "Phone";
			this.accountType = "Phone";
		}
		if(Build.MODEL.equals("HL-6370T")||Build.MODEL.equals("Lenovo A3900")) {
			this.accountName = "Phone";
			this.accountType = "Phone";
		}
		if(Build.MODEL.equals("HUAWEI ROCK-TL00")) {
			this.accountName = "Phone";
			this.accountType = "com.android.huawei.phone";
		}
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	@Override
	public String toString() {
		// Example: name "Phone" and type "Phone" print as AccountInfo [name=Phone, type=Phone].
		return "AccountInfo [name=" + accountName + ", type=" + accountType
				+ "]";
	}
}
