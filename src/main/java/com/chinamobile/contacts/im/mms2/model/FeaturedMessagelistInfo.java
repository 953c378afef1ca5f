package com.chinamobile.contacts.im.mms2.model;

/** 精品短信的一个分类（列表）：id、名称、说明、版本和建立时间，均以文字保存。 */
public class FeaturedMessagelistInfo {
	public String id;
	public String name;
	public String memo;
	public String version;
	public String create_time;

	public String getid() {
		return id;
	}

	public void setid(String id) {
		this.id = id;
	}

	public String getname() {
		return name;
	}

	public void setname(String name) {
		this.name = name;
	}

	public String getmemo() {
		return memo;
	}

	public void setmemo(String memo) {
		this.memo = memo;
	}

	public String getversion() {
		return version;
	}

	public void setversion(String version) {
		this.version = version;
	}

	public String getcreate_time() {
		return create_time;
	}

	public void setcreate_time(String create_time) {
		this.create_time = create_time;
	}
}
