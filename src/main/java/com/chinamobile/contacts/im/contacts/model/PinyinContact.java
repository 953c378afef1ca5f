/*
 * A BaseContact that also carries a PinyinIndex, which stays null until setPinyin is called.
 */
package com.chinamobile.contacts.im.contacts.model;

/**
 * 拥有拼音属性的 联系人抽象模型
 *
 */
public class PinyinContact extends BaseContact {
	protected PinyinIndex pinyin;
	public void setPinyin(PinyinIndex pinyin) {
		this.pinyin = pinyin;		
	}
	public PinyinIndex getPinyin() {
		return this.pinyin;
	}
}
