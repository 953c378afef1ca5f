/*
 * Holds integer participant-state codes, plus nameOf, which turns a code into its Chinese display
 * text.
 */
package com.dorvonor.mmeeting.sdk.entity;

/**
 * @ClassName: SubscriberState
 * @Description: 与会方状态
 * 
 */
public class SubscriberState {
	/**
	 * Codes IN_CONFERENCE (0) to REJECTED (7) each map to their own text; for example, 5 gives the
	 * BUSY text.
	 */
	public static String nameOf(int subsctiber_state) {
		switch (subsctiber_state) {
		case IN_CONFERENCE:
			return "参与中";
		case CALLING:
			return "呼叫中";
		case JOINING:
			return "加入中";
		case LEFT:
			return "已离开";
		case NOT_AVAILABLE:
			return "号码不存在";
		case BUSY:
			return "被叫忙";
		case NO_ANSWER:
			return "无应答";
		case REJECTED:
			return "已拒绝";
		default:
			// Reached by FAIL_CALLING (8), 307, 308 and any unknown code, so all of them show the
			// same call-failure text.
			return "呼叫失败";
		}
	}
	/**
	 * 参与中
	 */
	public static final int IN_CONFERENCE = 0;
	/**
	 * 呼叫中
	 */
	public static final int CALLING = 1;
	/**
	 * 加入中
	 */
	public static final int JOINING = 2;
	/**
	 * 已离开
	 */
	public static final int LEFT = 3;
	/**
	 * 号码不存在
	 */
	public static final int NOT_AVAILABLE = 4;
	/**
	 * 被叫忙
	 */
	public static final int BUSY = 5;
	/**
	 * 无应答
	 */
	public static final int NO_ANSWER = 6;
	/**
	 * 已拒绝
	 */
	public static final int REJECTED = 7;
	/**
	 * 呼叫失败
	 */
	public static final int FAIL_CALLING = 8;
	/**
	 * 媒体加密不支持
	 */
	public static final int MEDIA_ENCRYPTION_NOT_SUPPORTED = 307;
	/**
	 * 加密资源不够
	 */
	public static final int INSUFFICIENT_ENCRYPTION_RESOURCES = 308;
}
