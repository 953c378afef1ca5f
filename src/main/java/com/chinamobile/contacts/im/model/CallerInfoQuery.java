/*
 * Holds one call-log row: its call type, call-log id, caller name and number, number label and
 * type, date, duration and linked contact id, plus a repeat count. The count starts at 1 and only
 * grows through setCount, which takes no argument and adds one per call. Representing three calls
 * therefore needs two setCount calls after creation.
 */
package com.chinamobile.contacts.im.model;

public class CallerInfoQuery {
	
	private int type;// 呼叫类型
	private int callerId;//callslog的id
	private String name;//名字
	private String number;//电话号码

	private long mDate;//呼叫日期
	/**
	 * Starts at 1, so a newly built entry already counts its own call.
	 */
	private int mCount  = 1;//呼叫次数
	private long mDuration;//呼叫时长

	private String numberLabel;//电话标签
	private int numberType; //电话号码类型
	
	private int contactId;// 联系人ID

	public int getCallType() {
		return type;
	}

	public int getCallerId() {
		return callerId;
	}

	public int getContactId() {
		return contactId;
	}
	
	public int getCount() {
		return mCount;
	}

	public long getDate() {
		return mDate;
	}

	public long getDuration() {
		return mDuration;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getNumberLabel() {
		return numberLabel;
	}

	public int getNumberType() {
		return numberType;
	}

	/**
	 * Stores into the field named type, which getCallType reads back.
	 */
	public void setCallType(int callType) {
		this.type = callType;
	}

	public void setCallerId(int callerId) {
		this.callerId = callerId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	/**
	 * Increments rather than assigns; calling it twice on a new object yields 3.
	 */
	public void setCount() {
		this.mCount ++;
	}

	public void setDate(long date) {
		this.mDate = date;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setNumberLabel(String numberLabel) {
		this.numberLabel = numberLabel;
	}

	public void setNumberType(int numberType) {
		this.numberType = numberType;
	}
}
