/*
 * Holds the values of a feedback request as private fields with a getter and setter for each. It
 * carries no annotations, and actiontype defaults to 0 until it is set.
 */
package com.huawei.nd.mgr.bean;

public class FeedbackReq {
	
	/**
	 * The fields Url and Content keep their capital letters, while their accessors are getUrl and
	 * getContent; code that works from field names by reflection sees the capitalised names.
	 */
	private String Url;
	private String ssic;
	private String fetionId;
	private String prodectVersion;
	private int actiontype;
	private String title;
	private String Content;
	private String feedback_domain;
	
	public String getFeedback_domain() {
		return feedback_domain;
	}
	public void setFeedback_domain(String feedback_domain) {
		this.feedback_domain = feedback_domain;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	
	public String getSsic() {
		return ssic;
	}
	public void setSsic(String ssic) {
		this.ssic = ssic;
	}
	public String getFetionId() {
		return fetionId;
	}
	public void setFetionId(String fetionId) {
		this.fetionId = fetionId;
	}
	public String getProdectVersion() {
		return prodectVersion;
	}
	public void setProdectVersion(String prodectVersion) {
		this.prodectVersion = prodectVersion;
	}
	public int getActiontype() {
		return actiontype;
	}
	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

	
}
