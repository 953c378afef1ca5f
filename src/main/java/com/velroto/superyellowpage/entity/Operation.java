package com.velroto.superyellowpage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * H5页面请求的操作弹出框
 */
public class Operation implements Serializable {

	private static final long serialVersionUID = 1L;
	private String ptitle;
	private String content;
	private List<ButtonEntity> buttonEntity;

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<ButtonEntity> getButtonEntity() {
		return buttonEntity;
	}

	public void setButtonEntity(List<ButtonEntity> buttonEntity) {
		this.buttonEntity = buttonEntity;
	}

}
