/*
 * Holds one city's settings: its id and parent id, a hot flag, a version, pinyin initials and full
 * pinyin, an area code, and the URL and size of a downloadable package. Callers fill it through
 * setters. getSortKey derives the city's index letter from the pinyin initials.
 */
package com.velroto.superyellowpage.entity;

/**
 * 城市信息设置实体
 * 
 * 
 */
public class City {

	/** 城市id */
	private int id;
	/** 城市名称 */
	private String name;
	/** 城市包名大小 */
	private float pkgSize;
	/** 父城市id */
	private int pid;
	/** 是否热门城市 */
	private int hot;
	/** 版本号 */
	private int ver;
	/** 拼音首字母 */
	private String pys;
	/** 城市拼音全拼 */
	private String pyf;
	/** 文件下载地址 */
	private String pkgUrl;
	/** 城市区号 */
	private String areaCode;

	public City() {
		super();
		// Starts id at -1, so a city whose id was never set reads -1 rather than the int default
		// of 0.
		this.id = -1;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public int getHot() {
		return hot;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getPid() {
		return pid;
	}

	/**
	 * Returns the value stored by setPkgUrl; the getter and setter names differ.
	 */
	public String getPkg() {
		return pkgUrl;
	}

	public float getPkgSize() {
		return pkgSize;
	}

	public String getPyf() {
		return pyf;
	}

	public String getPys() {
		return pys;
	}

	/**
	 * 获取城市索引首字母
	 */
	public String getSortKey() {
		// Takes the first character of pys, e.g. "abc" gives "a". This throws if pys is null or
		// empty, so set pys before any sorting uses it.
		return pys.substring(0, 1);
	}

	public int getVer() {
		return ver;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setPkgSize(float pkgSize) {
		this.pkgSize = pkgSize;
	}

	public void setPkgUrl(String pkgUrl) {
		this.pkgUrl = pkgUrl;
	}

	public void setPyf(String pyf) {
		this.pyf = pyf;
	}

	public void setPys(String pys) {
		this.pys = pys;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	@Override
	public String toString() {
		// The package URL appears as pkgUrl here even though its getter is getPkg.
		return "City [id=" + id + ", name=" + name + ", pkgSize=" + pkgSize
				+ ", pid=" + pid + ", hot=" + hot + ", ver=" + ver + ", pys="
				+ pys + ", pyf=" + pyf + ", pkgUrl=" + pkgUrl + ", areaCode="
				+ areaCode + "]";
	}

}
