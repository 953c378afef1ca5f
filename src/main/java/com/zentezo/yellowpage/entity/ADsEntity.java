package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/** An advert of the home page's slider: its title and the page it opens. */
public class ADsEntity implements Serializable {

	private String title = "";
	private String url = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
