/*
 * Holds the match state a search leaves on a pinyin-indexed contact: where the number matched, the
 * pinyin match positions, the start and simple-pinyin indexes, whether the first character matched
 * and how many first characters matched. Each match field starts at a "no match" value (-1, null,
 * 0 or false), and resetMatchedIndex puts back exactly those values, so the same object can be
 * reused from one search to the next.
 */
package com.chinamobile.contacts.im.contacts.model;

import java.util.List;

/**
 * 检索出来的结果
 *
 */
public class SearchedContact extends PinyinContact {
	/**
	 * -1 means no number match; resetMatchedIndex sets it back to -1.
	 */
	private int numberMatchId = - 1;
	public List<Integer> pinyinMatchId;
	private boolean isFirstMatch = false;
	private int simplePinyinIndex = 0;
	private int startIndex = -1;
	
	private boolean searchTempContact;
	private boolean isMajorNumber;
	
	/**
	 * Public and written directly by callers; SimpleContact.fill copies it and resetMatchedIndex
	 * sets it back to 0.
	 */
	public int firstCharactorCounts = 0;
	
	public List<Integer> getPinyinMatchId() {
		return pinyinMatchId;
	}
	public void setPinyinMatchId(List<Integer> matchId) {
		this.pinyinMatchId = matchId;
	}
	public boolean isFirstMatch() {
		return isFirstMatch;
	}
	public void setFirstMatch(boolean isFirstMatch) {
		this.isFirstMatch = isFirstMatch;
	}
	public int getNumberMatchId() {
		return numberMatchId;
	}
	public void setNumberMatchId(int numberMatchId) {
		this.numberMatchId = numberMatchId;
	}
	public int getSimplePinyinMatchIndex() {
		return simplePinyinIndex;
	}
	public void setSimplePinyinMatchIndex(int matchIndex ) {
		this.simplePinyinIndex = matchIndex;
	}
	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	public int getStartIndex() {
		return startIndex;
	}
	/**
	 * Only the search-result fields go back to their declared defaults; searchTempContact and
	 * isMajorNumber keep their values across a reset.
	 */
	public void resetMatchedIndex() {
		numberMatchId = -1;
		pinyinMatchId = null;
		startIndex = -1;
		simplePinyinIndex = 0;
		isFirstMatch = false;
		firstCharactorCounts = 0;
	}
	public boolean isSearchTempContact() {
		return searchTempContact;
	}
	public void setSearchTempContact(boolean searchTempContact) {
		this.searchTempContact = searchTempContact;
	}
	public boolean isMajorNumber() {
		return isMajorNumber;
	}
	public void setMajorNumber(boolean isMajorNumber) {
		this.isMajorNumber = isMajorNumber;
	}

	
}
