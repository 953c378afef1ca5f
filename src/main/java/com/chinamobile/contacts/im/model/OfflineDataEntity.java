/*
 * Holds one snapshot of device and usage data. It has identity strings such as IMEI, channel,
 * model, brand and OS details, integer counters of contacts, calls and feature uses, and a launch
 * timestamp. Every field is private, and its getter and setter only store and return the value,
 * with no validation or derived values. Consistency between totals and their parts is left to
 * whoever fills the object. A new instance has null strings and zero counters, so getters such as
 * getImei return null until set.
 */
package com.chinamobile.contacts.im.model;

public class OfflineDataEntity {

	/**
	 * A plain int key with no generation or uniqueness check here; it is 0 until setId is called.
	 */
	private int id;
	private String imei; // 唯一标志符
	private String channel; // 渠道
	private String model; // 机型
	private String brand; // 品牌
	private String os; // 操作系统
	private String osVersion; // 操作系统版本
	private String number; // 手机号码
	private String contactsVersion; // 通讯录版本
	/**
	 * Kept as free text; no set of allowed values is enforced here.
	 */
	private String flag; // 进入状态
	/**
	 * Also free text, set independently of flag.
	 */
	private String type; // 返回类型
	private int contacts; // 通讯录联系人数
	private int simContacts; // 通讯录SIM卡联系人数
	private int commonContacts; // 常用联系人数
	/**
	 * Stored as an int rather than a boolean, so any value is accepted; nothing here restricts it
	 * to 0 or 1.
	 */
	private int launcherClient; // 是否有固定客户端
	private int incomingCall; // 已接来电次数
	private int outgoingCall; // 拨打电话次数
	private int missedCall; // 未接来电次数
	/**
	 * Set independently rather than computed from the incoming, outgoing and missed counts, so
	 * values of 3, 4 and 1 do not make it 8 unless a caller sets 8.
	 */
	private int allCall; // 通话记录总次数
	private int dial; // 拨号进入通讯录次数
	private int merge; // 合并联系人次数
	private int useCall; // 使用呼出功能次数
	private int useSms; // 使用短信功能次数
	private int backup; // 备份联系人次数
	private int more; // 点击“更多”页的次数
	/**
	 * The only long among the numeric fields; the counters are all int.
	 */
	private long time; // 启动时间戳

	public int getAllCall() {
		return allCall;
	}

	public int getBackup() {
		return backup;
	}

	public String getBrand() {
		return brand;
	}

	public String getChannel() {
		return channel;
	}

	public int getCommonContacts() {
		return commonContacts;
	}

	public int getContacts() {
		return contacts;
	}

	public String getContactsVersion() {
		return contactsVersion;
	}

	public int getDial() {
		return dial;
	}

	public String getFlag() {
		return flag;
	}

	public int getId() {
		return id;
	}

	public String getImei() {
		return imei;
	}

	public int getIncomingCall() {
		return incomingCall;
	}

	public int getLauncherClient() {
		return launcherClient;
	}

	public int getMerge() {
		return merge;
	}

	public int getMissedCall() {
		return missedCall;
	}

	public String getModel() {
		return model;
	}

	public int getMore() {
		return more;
	}

	public String getNumber() {
		return number;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public int getOutgoingCall() {
		return outgoingCall;
	}

	public int getSimContacts() {
		return simContacts;
	}

	public long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public int getUseCall() {
		return useCall;
	}

	public int getUseSms() {
		return useSms;
	}

	/**
	 * Overwrites the total without touching the per-kind call counters.
	 */
	public void setAllCall(int allCall) {
		this.allCall = allCall;
	}

	public void setBackup(int backup) {
		this.backup = backup;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCommonContacts(int commonContacts) {
		this.commonContacts = commonContacts;
	}

	public void setContacts(int contacts) {
		this.contacts = contacts;
	}

	public void setContactsVersion(String contactsVersion) {
		this.contactsVersion = contactsVersion;
	}

	public void setDial(int dial) {
		this.dial = dial;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * Replaces the key outright; no check against other instances is made.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIncomingCall(int incomingCall) {
		this.incomingCall = incomingCall;
	}

	public void setLauncherClient(int launcherClient) {
		this.launcherClient = launcherClient;
	}

	public void setMerge(int merge) {
		this.merge = merge;
	}

	public void setMissedCall(int missedCall) {
		this.missedCall = missedCall;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setMore(int more) {
		this.more = more;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setOutgoingCall(int outgoingCall) {
		this.outgoingCall = outgoingCall;
	}

	public void setSimContacts(int simContacts) {
		this.simContacts = simContacts;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUseCall(int useCall) {
		this.useCall = useCall;
	}

	public void setUseSms(int useSms) {
		this.useSms = useSms;
	}

}
