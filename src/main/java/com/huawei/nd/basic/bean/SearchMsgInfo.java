/*
 * Mutable record of twenty fields, several with short names (rcv, send, ttl, t, drct, ctlg, impt).
 * Each field has a plain getter and setter, and there is no other logic.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class SearchMsgInfo {
	private String msgID;
	private String rcv;
	private String send;
	private String ttl;
	/**
	 * Its accessors are getmType/setmType, keeping the field's lower-case first letter. cNum
	 * follows the same pattern with getcNum/setcNum.
	 */
	private int mType;
	private int drct;
	/**
	 * Stored as an unparsed String, read and written through getT/setT.
	 */
	private String t;
	private int osz;//消息大小
	private String txt;//消息内容
	private int txtType;//消息文本类型
	private int state;//消息状态
	private int cNum;//消息条数
	private String attachInfo;//消息附件信息
	private String cc;
	private String bcc;
	private String ctlg;
	private int impt;
	private String cmnt;
	/**
	 * An int that defaults to 0 when never set.
	 */
	private int duration;
	private String channel;
	public String getMsgID() {
		return msgID;
	}
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	public String getRcv() {
		return rcv;
	}
	public void setRcv(String rcv) {
		this.rcv = rcv;
	}
	public String getSend() {
		return send;
	}
	public void setSend(String send) {
		this.send = send;
	}
	public String getTtl() {
		return ttl;
	}
	public void setTtl(String ttl) {
		this.ttl = ttl;
	}
	public int getmType() {
		return mType;
	}
	public void setmType(int mType) {
		this.mType = mType;
	}
	public int getDrct() {
		return drct;
	}
	public void setDrct(int drct) {
		this.drct = drct;
	}
	public String getT() {
		return t;
	}
	public void setT(String t) {
		this.t = t;
	}
	public int getOsz() {
		return osz;
	}
	public void setOsz(int osz) {
		this.osz = osz;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public int getTxtType() {
		return txtType;
	}
	public void setTxtType(int txtType) {
		this.txtType = txtType;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getcNum() {
		return cNum;
	}
	public void setcNum(int cNum) {
		this.cNum = cNum;
	}
	public String getAttachInfo() {
		return attachInfo;
	}
	public void setAttachInfo(String attachInfo) {
		this.attachInfo = attachInfo;
	}
	public String getCc() {
		return cc;
	}
	public void setCc(String cc) {
		this.cc = cc;
	}
	public String getBcc() {
		return bcc;
	}
	public void setBcc(String bcc) {
		this.bcc = bcc;
	}
	public String getCtlg() {
		return ctlg;
	}
	public void setCtlg(String ctlg) {
		this.ctlg = ctlg;
	}
	public int getImpt() {
		return impt;
	}
	public void setImpt(int impt) {
		this.impt = impt;
	}
	public String getCmnt() {
		return cmnt;
	}
	public void setCmnt(String cmnt) {
		this.cmnt = cmnt;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	
}
