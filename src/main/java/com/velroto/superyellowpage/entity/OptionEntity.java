package com.velroto.superyellowpage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * H5页面请求的单选列表
 */
public class OptionEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private List<SelectObj> objList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SelectObj> getObjList() {
		return objList;
	}

	public void setObjList(List<SelectObj> objList) {
		this.objList = objList;
	}

}
