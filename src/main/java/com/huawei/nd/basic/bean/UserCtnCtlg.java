/*
 * Value object holding three user counts: the content count, the catalog count and ctlgSpcCnt,
 * each an int that defaults to 0 and is set with no range check.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 用户内容及目录数量信息
 */
@ValueObject
public class UserCtnCtlg {
	private int ctnCount;
	private int ctlgCount;
	private int ctlgSpcCnt;
	
	public void setCtnCount(int ctnCount) {
		this.ctnCount = ctnCount;
	}
	public int getCtnCount() {
		return ctnCount;
	}
	public void setCtlgCount(int ctlgCount) {
		this.ctlgCount = ctlgCount;
	}
	public int getCtlgCount() {
		return ctlgCount;
	}
	public void setCtlgSpcCnt(int ctlgSpcCnt) {
		this.ctlgSpcCnt = ctlgSpcCnt;
	}
	public int getCtlgSpcCnt() {
		return ctlgSpcCnt;
	}
}
