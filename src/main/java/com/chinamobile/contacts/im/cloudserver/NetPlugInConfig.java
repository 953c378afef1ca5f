/*
 * Holds one string value per client feature plus a list of plug-in entries. Values are filled
 * through the constructor or setters and read back through getters. toString joins the feature
 * fields and the entries' own text into one string.
 */
package com.chinamobile.contacts.im.cloudserver;

import java.util.List;

public class NetPlugInConfig {

	/**
	 * Each feature value is kept as raw text; nothing here parses or checks it.
	 */
	private String antiDisturb;
	private String privateSpace;
	private String contactArrange;
	private String find;
	private String fastSend;
	private String alumni;
	private String funcManage;
	private String adc;
	private String vMail;
	private String SIMM;

	private String vContactAH;
	/**
	 * Held by reference; the getter returns this same list object, so changes made through it show
	 * up here.
	 */
	private List<NetPlugInEntity> pluginList;

	/**
	 * Leaves every field null.
	 */
	public NetPlugInConfig() {
	}

	public NetPlugInConfig(String antiDisturb, String privateSpace,
			String contactArrange, String find, String fastSend,
			String alumni, String funcManage, String adc, String vMail,
			String smin, String vContactAH,
			List<NetPlugInEntity> pluginList) {
		this.antiDisturb = antiDisturb;
		this.privateSpace = privateSpace;
		this.contactArrange = contactArrange;
		this.find = find;
		this.fastSend = fastSend;
		this.alumni = alumni;
		this.funcManage = funcManage;
		this.adc = adc;
		this.vMail = vMail;
		this.vContactAH = vContactAH;
		this.pluginList = pluginList;
	}

	public String getAntiDisturb() {
		return antiDisturb;
	}

	public void setAntiDisturb(String antiDisturb) {
		this.antiDisturb = antiDisturb;
	}

	public String getPrivateSpace() {
		return privateSpace;
	}

	public void setPrivateSpace(String privateSpace) {
		this.privateSpace = privateSpace;
	}

	public String getContactArrange() {
		return contactArrange;
	}

	public void setContactArrange(String contactArrange) {
		this.contactArrange = contactArrange;
	}

	public String getFind() {
		return find;
	}

	public void setFind(String find) {
		this.find = find;
	}

	public String getFastSend() {
		return fastSend;
	}

	public void setFastSend(String fastSend) {
		this.fastSend = fastSend;
	}

	public String getAlumni() {
		return alumni;
	}

	public void setAlumni(String alumni) {
		this.alumni = alumni;
	}

	public String getFuncManage() {
		return funcManage;
	}

	public void setFuncManage(String funcManage) {
		this.funcManage = funcManage;
	}

	public String getAdc() {
		return adc;
	}

	public void setAdc(String adc) {
		this.adc = adc;
	}

	public String getVMail() {
		return vMail;
	}

	public void setVMail(String vMail) {
		this.vMail = vMail;
	}

	public String getVContactAH() {
		return vContactAH;
	}

	public void setVContactAH(String vContactAH) {
		this.vContactAH = vContactAH;
	}

	/**
	 * getNetPlugInList and setPlugInList read and write the same pluginList field, even though
	 * their names differ.
	 */
	public List<NetPlugInEntity> getNetPlugInList() {
		return pluginList;
	}

	public void setPlugInList(List<NetPlugInEntity> pluginList) {
		this.pluginList = pluginList;
	}

	@Override
	public String toString() {
		// Null fields print as "null", and the plug-in entries follow after a line break.
		return "antiDisturb = " + antiDisturb + ", privateSpace = "
				+ privateSpace + ", contactArrange = " + contactArrange
				+ ", find = " + find + ", fastSend = " + fastSend
				+ ", alumni = " + alumni + ", funcManage = " + funcManage
				+ ", adc = " + adc + ", vMail = " + vMail + ", vContactAH = "
				+ vContactAH + "\n pluginList = " + list2String(pluginList);
	}

	/**
	 * Appends each entry's toString with no separator and returns an empty string for a null or
	 * empty list.
	 */
	private String list2String(List<NetPlugInEntity> array) {
		if (array == null || array.isEmpty()) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (NetPlugInEntity item : array) {
			sb.append(item.toString());
		}

		return sb.toString();
	}
}
