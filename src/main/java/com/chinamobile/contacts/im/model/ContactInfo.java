/*
 * Carries one search candidate: an id, raw and normalized name, simple and normal pinyin, raw and
 * normalized number, photo, date and contact statistics. It also holds match results, kept as
 * index lists for name and first-character matches, a single number match index, a start index and
 * a first-match flag. Every field except numberType has package or public access. Classes in this
 * package may therefore set fields directly instead of going through the setters.
 */
package com.chinamobile.contacts.im.model;

import android.net.Uri;

import java.util.List;

public class ContactInfo {
    
	public static final int TYPE_CALL_LOG = -2;
	public static final int TYPE_OHTHER = -3;
    long id;
    String name;
    String normalName;
    String simplePinyin;
    String normalPinyin;
    String number;
    String normalNumber;
    /**
     * Name matches are a list of positions, while numberMatchId is a single int.
     */
    List<Integer> nameMatchId;
    int numberMatchId;
    List<Integer> firstMatchId;
    Uri photo;
    
    long date;
    
    /**
     * Set to false explicitly; the other booleans and ints rely on Java's zero defaults, so a new
     * object reports no super-primary flag and zero times contacted.
     */
    boolean isFirstMatch = false;
    boolean isSuperPrimary;
    int timesContacted;

    int startIndex = 0;

	/**
	 * The only private field, reachable solely through getNumberType and setNumberType.
	 */
	private int numberType;//电话号码的类型
    
    /**
     * Public with no accessor, so it is read and written directly; starts at 0.
     */
    public int firstCharactorCounts = 0;

	public long getDate() {
		return date;
	}

	/**
	 * Returns the stored list itself, null until setFirstMatchId is called, so a caller editing
	 * the result changes this object.
	 */
	public List<Integer> getFirstMatchId() {
		return firstMatchId;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Same reference semantics as getFirstMatchId: the stored list, or null if never set.
	 */
	public List<Integer> getNameMatchId() {
		return nameMatchId;
	}

	public String getNormalName() {
		return normalName;
	}

	public String getNormalNumber() {
		return normalNumber;
	}

	public String getNormalPinyin() {
		return normalPinyin;
	}

	public String getNumber() {
		return number;
	}

	public int getNumberMatchId() {
		return numberMatchId;
	}
	
	public int getNumberType() {
		return numberType;
	}

	public Uri getPhoto() {
		return photo;
	}

	public String getSimplePinyin() {
		return simplePinyin;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getTimesContacted() {
		return timesContacted;
	}

	public boolean isFirstMatch() {
		return isFirstMatch;
	}

	public boolean isSuperPrimary() {
		return isSuperPrimary;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setFirstMatch(boolean isFirstMatch) {
		this.isFirstMatch = isFirstMatch;
	}

	public void setFirstMatchId(List<Integer> firstMatchId) {
		this.firstMatchId = firstMatchId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameMatchId(List<Integer> nameMatchId) {
		this.nameMatchId = nameMatchId;
	}

	public void setNormalName(String normalName) {
		this.normalName = normalName;
	}

	public void setNormalNumber(String normalNumber) {
		this.normalNumber = normalNumber;
	}

	public void setNormalPinyin(String normalPinyin) {
		this.normalPinyin = normalPinyin;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setNumberMatchId(int numberMatchId) {
		this.numberMatchId = numberMatchId;
	}
	
	public void setNumberType(int numberType) {
		this.numberType = numberType;
	}

	public void setPhoto(Uri photo) {
		this.photo = photo;
	}

	public void setSimplePinyin(String simplePinyin) {
		this.simplePinyin = simplePinyin;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setSuperPrimary(boolean isSuperPrimary) {
		this.isSuperPrimary = isSuperPrimary;
	}

	public void setTimesContacted(int timesContacted) {
		this.timesContacted = timesContacted;
	}
}
