/*
 * Shared constants for the messaging code: request codes that tell activity results apart, an
 * intent action string, a thread-id key string and a recipient length limit.
 */
package com.chinamobile.contacts.im.mms2.utils;

/**
 * Description:短信模块使用的事件
 */
public class MmsIntentAction {

	public static final int RECIPIENTS_MAX_LENGTH = 312;

	public static final String POP_WIN_ACTION = "com.chinamobile.contact.im.windownNotfication";

	/**
	 * The request codes here are all distinct, so one result handler can switch on them.
	 */
	public static final int REQUEST_CODE_SEND_CARD = 301;

	public static final int REQUEST_CODE_NET_TAKE_PICTURE = 101;

	public static final int REQUEST_CODE_ADD_CONTACT = 18;
	
	public static final int REQUEST_CODE_TAKE_PICTURE = 11;
	
	public static final int REQUEST_CODE_ATTACH_IMAGE = 10;

	public static final String DELETE_THREAD_ID = "com.chinamobile.contacts.im.delete_thread_id";

	public static final int REQUEST_CODE_SELETESMS = 188;
	
	public static final int REQUEST_CODE_DELETE_MESSAGE = 20;
}
