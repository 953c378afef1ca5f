/*
 * Mutable record of one conference participant, holding identity keys, call and media flags, join
 * and leave times, role and state, all read and written through plain accessors. For serialization
 * it exposes just three indexed properties: conference key, call ID and subscriber ID. Each is
 * wrapped in a PxmPropertyInfo with a name, the current value and a numeric type code.
 * getPropertyCount and the cases in getProperty must stay in step. toString reports only a subset
 * of the fields.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

/**
 * @ClassName: Subscriber
 * @Description: 会议成员
 * 
 */
public class Subscriber implements PxmSerializable {
	/**
	 * 会议Key，由conferenceNo及accessCode组成
	 */
	private ConferenceKey conferenceKey = null;
	/**
	 * 子会议ID
	 */
	private String subConferenceID = null;
	/**
	 * 成员ID，其由平台生成
	 */
	private String subscriberID = null;
	/**
	 * 处于接续流程中呼叫的唯一标识，呼出时由与会方生成，呼入时有系统生成，相对于该通话次数而言是唯一的；
	 * 其与conferenceNo组合，在MCU上能唯一标识一个与会方实体
	 */
	private String callID = null;
	/**
	 * 是否被静音
	 */
	private boolean isMute = false;
	/**
	 * 是否允许视频
	 */
	private boolean allowVideo = false;
	/**
	 * 参加时间，由系统填写
	 */
	private long attendTime = 0;
	/**
	 * 离开时间，由系统生成
	 */
	private long leftTime = 0;
	/**
	 * 会议角色
	 */
	private ConferenceRole conferenceRole = ConferenceRole.general;
	/**
	 * 与会方状态
	 */
	private int state = SubscriberState.IN_CONFERENCE;
	/**
	 * 媒体能力
	 */
	private MediaType mediaAbility = MediaType.Voice;
	/**
	 * 是否点过名
	 */
	private boolean isRollcalled = false;
	/**
	 * 是否拥有视频令牌
	 */
	private boolean hasToken = false;
	/**
	 * 是否能听
	 */
	private boolean canListen = false;
	/**
	 * 索引标识，用来对与会方进行排序的关联标识，一般为用户手机号码
	 */
	private String indexID = null;
	/**
	 * 类型，与语音广播时，标识为会议录音
	 */
	private AttendeeType type = AttendeeType.normal;
	/**
	 * 查看的img的callID
	 */
	private String viewdedCallID = null;
	/**
	 * 是否说话
	 */
	private boolean isSpeaking = false;
	/**
	 * 显示名称，一般为用户姓名
	 */
	private String subscribeName = null;
	/**
	 * 域ID，半开放、混合域返回
	 */
	private Integer regionID = null;
	/**
	 * 构造方法
	 */
	public Subscriber() {

	}

	/**
	 * Zero until set; getLeftTime also starts at zero.
	 */
	public long getAttendTime() {
		return attendTime;
	}

	public String getCallID() {
		return callID;
	}

	public ConferenceKey getConferenceKey() {
		return conferenceKey;
	}

	/**
	 * general unless set; the setter stores null as given.
	 */
	public ConferenceRole getConferenceRole() {
		return conferenceRole;
	}

	public String getIndexID() {
		return indexID;
	}

	public long getLeftTime() {
		return leftTime;
	}

	/**
	 * Voice unless set.
	 */
	public MediaType getMediaAbility() {
		return mediaAbility;
	}

	/**
	 * Builds a new descriptor on each call from the current field values, so changes made through
	 * setters show up on the next call.
	 */
	@Override
	public PxmPropertyInfo getProperty(int index) {
		PxmPropertyInfo pxm = new PxmPropertyInfo();
		switch (index) {
		// Index 0 carries the conference key object with type code 5, while the string fields at
		// indexes 1 and 2 use code 1.
		case 0:
			pxm.setName("conferenceKey");
			pxm.setValue(conferenceKey);
			pxm.setType(5);
			break;
		case 1:
			pxm.setName("callID");
			pxm.setValue(callID);
			pxm.setType(1);
			break;
		case 2:
			pxm.setName("subscriberID");
			pxm.setValue(subscriberID);
			pxm.setType(1);
			break;
		// Any other index, negative or 3 and up, returns the descriptor without calling any setter
		// on it.
		default:
			break;
		}
		return pxm;
	}

	/**
	 * Null by default; unboxing it into an int while unset throws NullPointerException.
	 */
	public Integer getRegionID() {
		return regionID;
	}

	/**
	 * Must equal the number of cases in getProperty: a larger count reaches the default branch,
	 * and a smaller one drops subscriberID first.
	 */
	@Override
	public int getPropertyCount() {
		return 3;
	}

	/**
	 * 与会方状态，取值见 SubscriberState
	 * 
	 * @return 与会方状态
	 */
	public int getState() {
		// Starts as IN_CONFERENCE (0); setState does no range check, and nameOf maps any unknown
		// code to the call-failure text.
		return state;
	}

	public String getSubConferenceID() {
		return subConferenceID;
	}

	/**
	 * 显示名称，一般为用户姓名
	 */
	public String getSubscribeName() {
		return subscribeName;
	}

	public String getSubscriberID() {
		return subscriberID;
	}

	/**
	 * normal unless set.
	 */
	public AttendeeType getType() {
		return type;
	}

	public String getViewdedCallID() {
		return viewdedCallID;
	}

	public boolean isAllowVideo() {
		return allowVideo;
	}

	public boolean isCanListen() {
		return canListen;
	}

	public boolean isHasToken() {
		return hasToken;
	}

	public boolean isMute() {
		return isMute;
	}

	public boolean isRollcalled() {
		return isRollcalled;
	}

	public boolean isSpeaking() {
		return isSpeaking;
	}

	public void setAllowVideo(boolean allowVideo) {
		this.allowVideo = allowVideo;
	}

	public void setAttendTime(long attendTime) {
		this.attendTime = attendTime;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

	public void setCanListen(boolean canListen) {
		this.canListen = canListen;
	}

	/**
	 * Only the reference is stored; getProperty later passes this same reference to
	 * PxmPropertyInfo as index 0's value.
	 */
	public void setConferenceKey(ConferenceKey conferenceKey) {
		this.conferenceKey = conferenceKey;
	}

	public void setConferenceRole(ConferenceRole conferenceRole) {
		this.conferenceRole = conferenceRole;
	}

	public void setHasToken(boolean hasToken) {
		this.hasToken = hasToken;
	}

	public void setIndexID(String indexID) {
		this.indexID = indexID;
	}

	public void setLeftTime(long leftTime) {
		this.leftTime = leftTime;
	}

	public void setMediaAbility(MediaType mediaAbility) {
		this.mediaAbility = mediaAbility;
	}

	public void setMute(boolean isMute) {
		this.isMute = isMute;
	}

	@Override
	public void setProperty(int index, Object value) {
	}

	public void setRegionID(Integer regionID) {
		this.regionID = regionID;
	}

	public void setRollcalled(boolean isRollcalled) {
		this.isRollcalled = isRollcalled;
	}

	public void setSpeaking(boolean isSpeaking) {
		this.isSpeaking = isSpeaking;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSubConferenceID(String subConferenceID) {
		this.subConferenceID = subConferenceID;
	}

	/**
	 * 显示名称，一般为用户姓名
	 */
	public void setSubscribeName(String subscribeName) {
		this.subscribeName = subscribeName;
	}

	public void setSubscriberID(String subscriberID) {
		this.subscriberID = subscriberID;
	}

	public void setType(AttendeeType type) {
		this.type = type;
	}

	public void setViewdedCallID(String viewdedCallID) {
		this.viewdedCallID = viewdedCallID;
	}

	@Override
	public String toString() {
		// Leaves out media, video, token, speaking, times, type, index ID, viewed call ID and
		// region ID, and prints state as its raw number.
		return "Subscriber [conferenceKey=" + conferenceKey
				+ ", subConferenceID=" + subConferenceID + ", subscriberID="
				+ subscriberID + ", callID=" + callID + ", isMute=" + isMute
				+ ", conferenceRole=" + conferenceRole + ", state=" + state
				+ ", isRollcalled=" + isRollcalled + ", canListen=" + canListen
				+ ", subscribeName=" + subscribeName + "]";
	}

}
