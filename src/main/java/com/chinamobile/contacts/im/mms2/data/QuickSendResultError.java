package com.chinamobile.contacts.im.mms2.data;

/**
 * 快捷发送错误信息类
 */
public class QuickSendResultError {
	/**
	 * 错误返回码
	 */
	public int code;
	/**
	 * 错误信息
	 */
	public String message;
}
