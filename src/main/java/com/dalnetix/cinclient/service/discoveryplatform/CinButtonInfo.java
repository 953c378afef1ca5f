/*
 * Holds one button description decoded from a CIN message: the constructor walks the message
 * headers once and copies each recognised header type into a field. After that the values are read
 * through getters or replaced through setters. Style and action codes are kept as raw longs and
 * compared with the byte constants, so the switch checks depend only on the decoded style.
 */
package com.dalnetix.cinclient.service.discoveryplatform;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class CinButtonInfo {
	// 展现样式定义 红色
	public static final byte Style_Red = 1;
	// 展现样式定义 篮色
	public static final byte Style_Blue = 2;
	// 展现样式定义 灰色分割线
	public static final byte Style_Line_Grey = 10;
	// 展现样式定义 开关开启状态
	public static final byte Style_Switch_On = 101;
	// 展现样式定义 开关关闭状态
	public static final byte Style_Switch_Off = 100;
	// 点击事件方式 订阅机器人
	public static final byte Action_DoSub = 1;
	// 点击事件方式 退订机器人
	public static final byte Action_DoUnSub = 2;
	// 点击事件方式 发送HTTP请求
	public static final byte Action_DoHttp = 3;
	// 点击事件方式 聊天窗口对话
	public static final byte Action_DoChat = 4;
	// 点击事件方式 打开应用程序
	public static final byte Action_DoApp = 5;
	/**
	 * Stays 0 until a header of type 1 is seen or setid is called.
	 */
	private long id;
	private String text;
	private String confirmText;
	/**
	 * Ordering value from header type 3; it is stored as given and nothing in this class sorts by
	 * it.
	 */
	private long position;
	private long style;
	private long action;
	private String parameter;
	private String parameter2;
	private String clickText;

	public CinButtonInfo(CinMessage _message) {
		parseHeaders(_message);
	}

	/**
	 * Header types 1 to 9 map to fields as marked below, and any other type is ignored. A missing
	 * header leaves its field at 0 or null, and when a type repeats, the last header wins.
	 */
	private void parseHeaders(CinMessage _message) {
		for (CinHeader header : _message.getHeaders()) {
			switch (header.getType()) {
			// 按钮ID
			case 1:
				id = header.getInt64();
				break;
			// 按钮文字
			case 2:
				text = header.getString();
				break;
			// 排列顺序
			case 3:
				position = header.getInt64();
				break;
			// 点击后文字
			case 9:
				clickText = header.getString();
				break;
			// 展现样式
			case 4:
				style = header.getInt64();
				break;
			// 点击事件方式
			case 5:
				action = header.getInt64();
				break;
			// 参数
			case 6:
				parameter = header.getString();
				break;
			// 参数2
			case 8:
				parameter2 = header.getString();
				break;
			// 确认文字
			case 7:
				confirmText = header.getString();
				break;
			}
		}
	}

	public long getAction() {
		return action;
	}

	public String getClickText() {
		return clickText;
	}

	public String getConfirmText() {
		return confirmText;
	}

	public long getId() {
		return id;
	}

	public String getParameter() {
		return parameter;
	}

	public String getParameter2() {
		return parameter2;
	}

	public long getPosition() {
		return position;
	}

	public long getStyle() {
		return style;
	}

	public String getText() {
		return text;
	}

	/**
	 * True for style 100 or 101. For example, a style of 101 makes both isSwitch and isSwitchOn
	 * true while isSwitchOff stays false.
	 */
	public boolean isSwitch() {
		return isSwitchOn() || isSwitchOff();
	}

	public boolean isSwitchOff() {
		return style == Style_Switch_Off;
	}

	public boolean isSwitchOn() {
		return style == Style_Switch_On;
	}

	public void setAction(long action) {
		this.action = action;
	}

	public void setConfirmText(String confirmText) {
		this.confirmText = confirmText;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public void setParameter2(String parameter2) {
		this.parameter2 = parameter2;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public void setStyle(long style) {
		this.style = style;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setid(long id) {
		this.id = id;
	}

}
