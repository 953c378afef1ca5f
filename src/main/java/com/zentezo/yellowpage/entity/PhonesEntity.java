package com.zentezo.yellowpage.entity;

import java.io.Serializable;

/** One phone number of a NumberEntity. */
public class PhonesEntity implements Serializable {

	private String phone = "";

	public PhonesEntity(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
