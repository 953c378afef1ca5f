/*
 * Models one robot decoded from a CIN message: header types 1 to 13 fill the scalar fields, and
 * each message body is parsed as its own message and turned into a CinButtonInfo, kept in body
 * order. The no-argument constructor builds an empty object whose fields are filled through
 * setters instead. The RobotType constants give codes 1 to 4 that the type field can be compared
 * with, and getId and getVersion supply the per-robot values that CinRobot.initializeWithVersions
 * sends.
 */
package com.dalnetix.cinclient.service.discoveryplatform;

import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

import java.util.ArrayList;

//机器人信息

public class CinRobotInfo {

	// 机器人类型的对话类型
	public static final int RobotType_Conversation = 1;
	// 机器人类型的新闻类型
	public static final int RobotType_News = 2;
	// 机器人类型的应用类型
	public static final int RobotType_Application = 3;
	// 机器人类型的超级明星类型
	public static final int RobotType_SuperStar = 4;
	// 版本号
	private int version;
	// 机器人名称
	private String _name;
	// 机器人类型
	private int _type;
	// 机器人性别
	private String gender;
	// 机器人头像版本
	private String portraitSeq;
	// 机器人心情
	private String mood;
	// 机器人心情对应的语音素材Id
	private String voiceMoodId;
	// 机器人Id
	private long id;
	// 背景编号
	private String backGroudId;
	// 是否订阅
	private boolean subscribed;
	// 按钮信息
	private ArrayList<CinButtonInfo> buttons;

	// 图标位置编号
	private int iconPosition;

	private long startTime;

	private long endTime;

	/**
	 * Leaves buttons null, unlike the message constructor, so getButtons returns null for objects
	 * built this way.
	 */
	public CinRobotInfo() {
	}

	// 包头生成机器人
	public CinRobotInfo(CinMessage _message) {
		// The list must exist before parseHeaders runs, because the body loop at its end appends
		// to it.
		buttons = new ArrayList<CinButtonInfo>();
		this.parseHeaders(_message);
	}

	// 解析包头信息
	private void parseHeaders(CinMessage _message) {

		for (CinHeader header : _message.getHeaders()) {
			switch (header.getType()) {
			// 机器人Id
			case 1:
				setId(header.getInt64());
				break;
			// 机器人版本
			case 2:
				// The 64-bit value is narrowed to int, keeping only its low 32 bits; a version of
				// 5 stays 5.
				setVersion((int) header.getInt64());
				break;
			// 机器人名字
			case 3:
				setName(header.getString());
				break;
			// 机器人类型
			case 4:
				// Narrowed to int like the version; compare the result with the RobotType
				// constants.
				setRobotType((int) header.getInt64());
				break;
			// 机器人性别
			case 5:
				setGender((header.getString()));
				break;
			// 机器人头像版本的获取
			case 6:
				setPortraitVersion(header.getString());
				break;
			// 机器人背景ID获取
			case 7:
				setBackGroudId(header.getString());
				break;
			// 机器人Mood获取
			case 8:
				setMood(header.getString());
				break;
			// 机器人VoiceMoodId获取
			case 9:
				setVoiceMoodId(header.getString());
				break;
			// 机器人是否被订阅获取
			case 10:
				// Only the first byte of the header value is read: a value starting with 1 means
				// subscribed, and any other first byte means not subscribed.
				setSubscribed(header.getValue()[0] == 1);
				break;
			// 机器人IconPosition
			case 11:
				setIconPosition((int) header.getInt64());
				break;
			// 机器人的开始时间戳
			case 12:
				setStartTime(header.getInt64());
				break;
			// 机器人的结束时间戳
			case 13:
				setEndTime(header.getInt64());
				break;
			}
		}

		// 每个包体是一个按钮信息
		for (CinBody body : _message.getBodys()) {
			// Each body holds a serialised message whose headers CinButtonInfo maps to button
			// fields, so a message with three bodies yields three buttons in that order.
			CinMessage btnMsg = CinMessageReader.parse(body.getValue());
			CinButtonInfo btninfo = new CinButtonInfo(btnMsg);
			buttons.add(btninfo);
		}
	}

	public String getBackGroudId() {
		return backGroudId;
	}

	public ArrayList<CinButtonInfo> getButtons() {
		return buttons;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getGender() {
		return gender;
	}

	public int getIconPosition() {
		return iconPosition;
	}

	public long getId() {
		return id;
	}

	public String getMood() {
		return mood;
	}

	public String getName() {
		return _name;
	}

	public String getPortraitSeq() {
		return portraitSeq;
	}

	public int getRobotType() {
		return _type;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getVersion() {
		return version;
	}

	public String getVoiceMoodId() {
		return voiceMoodId;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setBackGroudId(String backGroudId) {
		this.backGroudId = backGroudId;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @param iconPosition
	 *            the iconPosition to set
	 */
	public void setIconPosition(int iconPosition) {
		this.iconPosition = iconPosition;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	/**
	 * Stores into portraitSeq, which is read back through getPortraitSeq.
	 */
	public void setPortraitVersion(String portraitSeq) {
		this.portraitSeq = portraitSeq;
	}

	public void setRobotType(int _type) {
		this._type = _type;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public void setVoiceMoodId(String voiceMoodId) {
		this.voiceMoodId = voiceMoodId;
	}

}
