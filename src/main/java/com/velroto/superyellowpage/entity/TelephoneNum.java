/*
 * Holds one contact phone number with its description, flag, source, type and ranking. It
 * implements Serializable so Java serialization can write and read it. All six fields are plain
 * values set through setters, and none of them is checked.
 */
package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 联系电话
 * 
 * 
 */
public class TelephoneNum implements Serializable {

	/**
	 * This is a fixed serialization version id. Changing it makes data that was written with the
	 * old id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String telDesc;
	private String telFlag;
	private String telNum;
	private String telSource;
	private int telType;
	private int telRanking;

	public String getTelDesc() {
		return telDesc;
	}

	public String getTelFlag() {
		return telFlag;
	}

	public String getTelNum() {
		return telNum;
	}

	public int getTelRanking() {
		return telRanking;
	}

	public String getTelSource() {
		return telSource;
	}

	public int getTelType() {
		return telType;
	}

	public void setTelDesc(String telDesc) {
		this.telDesc = telDesc;
	}

	public void setTelFlag(String telFlag) {
		this.telFlag = telFlag;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public void setTelRanking(int telRanking) {
		this.telRanking = telRanking;
	}

	public void setTelSource(String telSource) {
		this.telSource = telSource;
	}

	public void setTelType(int telType) {
		this.telType = telType;
	}

	@Override
	public String toString() {
		// telFlag prints last, not in the order the fields are declared.
		return "TelephoneNum [telDesc=" + telDesc + ", telNum=" + telNum
				+ ", telSource=" + telSource + ", telType=" + telType
				+ ", telRanking=" + telRanking + ", telFlag=" + telFlag + "]";
	}


}
