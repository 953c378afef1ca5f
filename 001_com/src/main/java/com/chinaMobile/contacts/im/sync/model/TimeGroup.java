package com.chinamobile.contacts.im.sync.model;

import java.util.List;

/**
 * A titled group of TimeItem entries; the list is stored by reference and may be null until set.
 */
public class TimeGroup {

	private List<TimeItem> timeChildNews;
	
	private String title;

	public List<TimeItem> getTimeChildNews() {
		return timeChildNews;
	}

	public void setTimeChildNews(List<TimeItem> timeChildNews) {
		this.timeChildNews = timeChildNews;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
