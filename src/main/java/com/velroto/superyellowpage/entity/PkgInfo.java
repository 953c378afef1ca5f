package com.velroto.superyellowpage.entity;

import java.io.Serializable;

/**
 * 离线数据包信息（请求与应答共用）
 */
public class PkgInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private int ver;
	private long pkgSize;
	private String pkgUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public long getPkgSize() {
		return pkgSize;
	}

	public void setPkgSize(long pkgSize) {
		this.pkgSize = pkgSize;
	}

	public String getPkgUrl() {
		return pkgUrl;
	}

	public void setPkgUrl(String pkgUrl) {
		this.pkgUrl = pkgUrl;
	}

}
