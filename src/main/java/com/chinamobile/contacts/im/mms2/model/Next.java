/*
 * Plain holder for flow, more and chengwei, each read and written through its own getter and
 * setter with no checks.
 */
package com.chinamobile.contacts.im.mms2.model;

public class Next {
	
	 private int flow;
	 private int more;
	 private String chengwei;
	public int getFlow() {
		return flow;
	}
	public void setFlow(int flow) {
		this.flow = flow;
	}
	public int getMore() {
		return more;
	}
	public void setMore(int more) {
		this.more = more;
	}
	public String getChengwei() {
		return chengwei;
	}
	public void setChengwei(String chengwei) {
		this.chengwei = chengwei;
	}
}
