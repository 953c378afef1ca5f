package com.zentezo.yellowpage.entity;

import java.util.ArrayList;

/** A page of a server list reply: the items of this page and the total count of all pages. */
public class BaseResponse<T> {

	private ArrayList<T> payload = new ArrayList<T>();
	private int totalCount;

	public ArrayList<T> getPayload() {
		return payload;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
