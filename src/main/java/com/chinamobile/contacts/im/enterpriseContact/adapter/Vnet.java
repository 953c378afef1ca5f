package com.chinamobile.contacts.im.enterpriseContact.adapter;

import java.util.List;

/**
 * The params of the V-net ("vcontact") JSON-RPC requests, written by Gson: the session and client
 * fields, the short numbers to resolve (vcontact/mobile/get) and the V-net whose members to list
 * (vcontact/member/list).
 */
public class Vnet {

	private String session;
	private String client_id;
	private String from;
	private String version;
	private String device_id;
	private List<String> short_nums;
	private String vnet_dentifier;

	public void setsession(String session) {
		this.session = session;
	}

	public void setClientId(String clientId) {
		this.client_id = clientId;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDeviceId(String deviceId) {
		this.device_id = deviceId;
	}

	public void setshort_nums(List<String> shortNums) {
		this.short_nums = shortNums;
	}

	public void setVnet_dentifier(String vnetId) {
		this.vnet_dentifier = vnetId;
	}
}
