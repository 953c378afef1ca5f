/*
 * Serializable holder for one recommendation entry: its id, name, type, URL, URL type and photo.
 * The five fields other than the id start as empty strings, so their getters return "" rather than
 * null until a setter runs. Every setter stores its argument as given, null included, with no
 * checks.
 */
package com.zentezo.yellowpage.entity;

import java.io.Serializable;

public class RecommandEntity implements Serializable {

	/**
	 * The only field with no default, so getRecommandId returns null until setRecommandId is
	 * called.
	 */
	private String recommandId;
	private String recommandName = "";
	private String recommandType = "";
	private String recommandUrl = "";
	private String recommandUrlType = "";
	private String recommandPhoto = "";

	public String getRecommandId() {
		return recommandId;
	}

	public void setRecommandId(String recommandId) {
		this.recommandId = recommandId;
	}

	public String getRecommandName() {
		return recommandName;
	}

	public void setRecommandName(String recommandName) {
		this.recommandName = recommandName;
	}

	public String getRecommandType() {
		return recommandType;
	}

	public void setRecommandType(String recommandType) {
		this.recommandType = recommandType;
	}

	public String getRecommandUrl() {
		return recommandUrl;
	}

	public void setRecommandUrl(String recommandUrl) {
		this.recommandUrl = recommandUrl;
	}

	public String getRecommandUrlType() {
		return recommandUrlType;
	}

	public void setRecommandUrlType(String recommandUrlType) {
		this.recommandUrlType = recommandUrlType;
	}

	public String getRecommandPhoto() {
		return recommandPhoto;
	}

	public void setRecommandPhoto(String recommandPhoto) {
		this.recommandPhoto = recommandPhoto;
	}

}
