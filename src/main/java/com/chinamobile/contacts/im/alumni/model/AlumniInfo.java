/*
 * A mutable data holder in which each field has its own getter and setter, with no checks and no
 * state shared beyond the instance. Three getters unbox wrapper fields. getErrorCode turns an
 * unset code into 0, but isOffet and getState have no default, so their setters must run before
 * they are read.
 */
package com.chinamobile.contacts.im.alumni.model;

import java.util.List;

public class AlumniInfo {

	/**
	 * This field is public, unlike most of the others, so callers can read or write it directly as
	 * well as through its accessors.
	 */
	public String is_send_msg;
	private String client_id;
	private String session;
	private String from;
	private String version;
	private String device_id;
	private String name;
	private String summary;
	private String alumni_record_id;
	private String alumni_record_number;
	private String card_id;
	private String keyword;
	/**
	 * Boxed, so it starts as null. isOffet unboxes it, so calling isOffet before setOffet throws
	 * NullPointerException.
	 */
	private Boolean offet;
	private String count;
	/**
	 * Both list setters store the caller's list by reference, so later changes to that list show
	 * up through the getters.
	 */
	private List<String> card_ids;
	private List<AlumniCard> cards;
	/**
	 * Null until setErrorCode runs. getErrorCode reports that null as 0.
	 */
	private Long errorCode;
	private String errorMessage;
	private String mobile;
	/**
	 * Like offet, this stays null until setState runs, and getState unboxes it, so reading it
	 * first throws NullPointerException.
	 */
	private Integer state;
	/**
	 * The three creator fields have package access, so other classes in this package can use them
	 * without the accessors.
	 */
	String creator_user_id;
	String creator_card_id;
	String creator_name;

	public String getIs_send_msg() {
		return is_send_msg;
	}

	public void setIs_send_msg(String is_send_msg) {
		this.is_send_msg = is_send_msg;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAlumni_record_id() {
		return alumni_record_id;
	}

	public void setAlumni_record_id(String alumni_record_id) {
		this.alumni_record_id = alumni_record_id;
	}

	public String getAlumni_record_number() {
		return alumni_record_number;
	}

	public void setAlumni_record_number(String alumni_record_number) {
		this.alumni_record_number = alumni_record_number;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public boolean isOffet() {
		return offet;
	}

	public void setOffet(boolean offet) {
		this.offet = offet;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<String> getCard_ids() {
		return card_ids;
	}

	public void setCard_ids(List<String> card_ids) {
		this.card_ids = card_ids;
	}

	public List<AlumniCard> getCards() {
		return cards;
	}

	public void setCards(List<AlumniCard> cards) {
		this.cards = cards;
	}

	public long getErrorCode() {
		// Example: a fresh instance returns 0L, and after setErrorCode(5) it returns 5.
		return errorCode == null ? 0L : errorCode;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getCreator_user_id() {
		return creator_user_id;
	}

	public void setCreator_user_id(String creator_user_id) {
		this.creator_user_id = creator_user_id;
	}

	public String getCreator_card_id() {
		return creator_card_id;
	}

	public void setCreator_card_id(String creator_card_id) {
		this.creator_card_id = creator_card_id;
	}

	public String getCreator_name() {
		return creator_name;
	}

	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
