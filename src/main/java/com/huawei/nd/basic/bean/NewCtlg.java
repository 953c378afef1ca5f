/*
 * Holds a parent catalog ID, an array of child catalog names and a path string, each behind a
 * plain getter and setter.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class NewCtlg {
	private String prtCtlgID;
    @ArrayDesc(arrName="childCtlgNmLst", eleName="item")
    private String[] childCtlgNmLst;
    private String path;
	public String getPrtCtlgID() {
		return prtCtlgID;
	}
	public void setPrtCtlgID(String prtCtlgID) {
		this.prtCtlgID = prtCtlgID;
	}
	public String[] getChildCtlgNmLst() {
		return childCtlgNmLst;
	}
	public void setChildCtlgNmLst(String[] childCtlgNmLst) {
		this.childCtlgNmLst = childCtlgNmLst;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
 
}
