/*
 * Holds three int values, cSize, oSize and sz, each zero until set. The plain getters and setters
 * read and write them without checks.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class AltDiskInfo {
	int cSize = 0;
	int oSize = 0;
	int sz = 0;

	public int getcSize() {
		return cSize;
	}
	public void setcSize(int cSize) {
		this.cSize = cSize;
	}
	public int getoSize() {
		return oSize;
	}
	public void setoSize(int oSize) {
		this.oSize = oSize;
	}
	public int getSz() {
		return sz;
	}
	public void setSz(int sz) {
		this.sz = sz;
	}
}
