package com.chinamobile.contacts.im.contacts.model;

/**
 * 拥有拼音属性的 联系人抽象模型
 *
 */
public class PinyinContact extends BaseContact {
	/**
	 * Set separately from the name and may be null until setPinyin is called.
	 */
	protected PinYin pinyin;
	public void setPinyin(PinYin pinyin) {
		this.pinyin = pinyin;		
	}
	public PinYin getPinyin() {
		return this.pinyin;
	}
}
