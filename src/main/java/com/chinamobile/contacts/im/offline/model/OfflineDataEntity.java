/*
 * Holds one record of offline usage data for the contacts client: int counters for screens opened
 * and actions taken, string descriptors of the device and client, a row id and a save time kept as
 * a long. Every field is reached only through a plain getter and setter pair, with no validation
 * and no derived values, so callers fill an instance field by field and read it back the same way.
 * Until set, int fields read as zero and String fields read as null.
 */
package com.chinamobile.contacts.im.offline.model;

/**
 * 通讯录离线数据
 */
public class OfflineDataEntity {
	/**
	 * Row identifier. Nothing in this class assigns it or keeps it unique, and it reads 0 until
	 * setId is called.
	 */
	private int id;
	/**
	 * Free-form string. No set of allowed values is checked here, and the same holds for type.
	 */
	private String flag; //标识
    private String type;//log类型
    /**
     * Although described as a yes-or-no flag, it is a plain int, and the setter accepts any value,
     * not only 0 and 1.
     */
    private int launcherClient;//是否从短信箱启动
    private int dial;//表示打开拨号界面
    private int contacts;//表示打开联系人界面
    private int mms;//表示打开信息界面
    private int more;//表示打开更多界面
    private int merge;//表示联系人合并
    private int simContacts;//表示导入SIM卡联系人
    private int commonContacts;//表示常用联系人
    private int missedCall;     //未接来电
    private int allCall;     //全部通话
    /**
     * The device and client string fields from here down are stored exactly as passed, with no
     * trimming or format check.
     */
    private String imei;     //国际移动设备身份码
    private String channel; //渠道号
    private String os;     //系统
    private String number; //手机号码
    private String osVersion;     //系统版本号
    private String contactsVersion;     //联系人客户端版本号
    private String brand; //手机品牌
    private String model; //手机型号
    /**
     * Any long is accepted. Since 0 is also the default, a record whose time was never set reads
     * the same as one set to 0.
     */
    private long time;//保存离线数据时间

    /**
     * The explicit zero initializers on these eight counters match Java's default for int fields,
     * so removing them would not change behaviour.
     */
    private int incoming_call_interface = 0; //收到来电后出现红包邀请界面数量
	private int outgoing_call_interface = 0; //拨打电话后出现红包邀请界面数量
	private int sms_table_popup = 0; //选择短信方式时出现的红包邀请界面数量
	private int share_friend = 0; //分享给好友数量
	private int alumni_add_success = 0; //校友录添加成功数量
	private int alumni_create = 0; //创建校友录数量
	private int alumni_invite = 0; //校友录邀请数量
	private int submit_feedback = 0; //意见反馈提交成功数量

    public int getIncoming_call_interface() {
        return incoming_call_interface;
    }

    /**
     * Each counter setter replaces the stored value outright rather than adding to it. To count
     * one more event, a caller must read the value, add one and write it back; for example, 3
     * becomes 4 only through setIncoming_call_interface(getIncoming_call_interface() + 1).
     */
    public void setIncoming_call_interface(int incoming_call_interface) {
        this.incoming_call_interface = incoming_call_interface;
    }

    public int getOutgoing_call_interface() {
        return outgoing_call_interface;
    }

    public void setOutgoing_call_interface(int outgoing_call_interface) {
        this.outgoing_call_interface = outgoing_call_interface;
    }

    public int getSms_table_popup() {
        return sms_table_popup;
    }

    public void setSms_table_popup(int sms_table_popup) {
        this.sms_table_popup = sms_table_popup;
    }

    public int getShare_friend() {
        return share_friend;
    }

    public void setShare_friend(int share_friend) {
        this.share_friend = share_friend;
    }

    public int getAlumni_add_success() {
        return alumni_add_success;
    }

    public void setAlumni_add_success(int alumni_add_success) {
        this.alumni_add_success = alumni_add_success;
    }

    public int getAlumni_create() {
        return alumni_create;
    }

    public void setAlumni_create(int alumni_create) {
        this.alumni_create = alumni_create;
    }

    public int getAlumni_invite() {
        return alumni_invite;
    }

    public void setAlumni_invite(int alumni_invite) {
        this.alumni_invite = alumni_invite;
    }

    public int getSubmit_feedback() {
        return submit_feedback;
    }

    public void setSubmit_feedback(int submit_feedback) {
        this.submit_feedback = submit_feedback;
    }

    public int getId() {
		return id;
	}
	/**
	 * The id can be overwritten at any time, and no check prevents a negative or repeated value.
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	public int getLauncherClient() {
		return launcherClient;
	}

	public void setLauncherClient(int launcherClient) {
		this.launcherClient = launcherClient;
	}

	public int getDial() {
		return dial;
	}
	/**
	 * Like the other screen counters below, this takes any int, including negative values.
	 */
	public void setDial(int dial) {
		this.dial = dial;
	}
	
	public int getContacts() {
		return contacts;
	}
	public void setContacts(int contacts) {
		this.contacts = contacts;
	}
	
	public int getMms() {
		return mms;
	}
	public void setMms(int mms) {
		this.mms = mms;
	}
	
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	
	public int getMerge() {
		return merge;
	}
	public void setMerge(int merge) {
		this.merge = merge;
	}
	
	public int getSimContacts() {
		return simContacts;
	}
	public void setSimContacts(int simContacts) {
		this.simContacts = simContacts;
	}
	
	public int getCommonContacts() {
		return commonContacts;
	}
	public void setCommonContacts(int commonContacts) {
		this.commonContacts = commonContacts;
	}
	
	public int getMissedCall() {
		return missedCall;
	}
	public void setMissedCall(int missedCall) {
		this.missedCall = missedCall;
	}
	
	public int getAllCall() {
		return allCall;
	}
	public void setAllCall(int allCall) {
		this.allCall = allCall;
	}
	
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	public String getContactsVersion() {
		return contactsVersion;
	}
	public void setContactsVersion(String contactsVersion) {
		this.contactsVersion = contactsVersion;
	}
	
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	
	public long getTime() {
		return time;
	}
	/**
	 * The value is stored as given, with no conversion to or from any time unit.
	 */
	public void setTime(long time) {
		this.time = time;
	}
}
