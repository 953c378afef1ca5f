package com.velroto.superyellowpage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索联想结果
 */
public class Suggestion implements Serializable {

	private static final long serialVersionUID = 1L;
	private String keyword;
	private List<String> suggestionList;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public List<String> getSuggestionList() {
		return suggestionList;
	}

	public void setSuggestionList(List<String> suggestionList) {
		this.suggestionList = suggestionList;
	}

}
