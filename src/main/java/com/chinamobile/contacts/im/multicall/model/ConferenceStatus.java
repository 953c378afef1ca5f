/*
 * Shared state of one multi-party call. It holds server fields filled by parseConferenceStatus and
 * parseConferenceId, fields the call screen uses, and status2, which updateParticipantStates turns
 * into each participant's uiStatus.
 */
package com.chinamobile.contacts.im.multicall.model;

import java.util.ArrayList;
import java.util.List;

public class ConferenceStatus extends BaseResult {

	/**
	 * Starts with empty error texts, an empty participant list, a selfParticipant whose
	 * speakStatus is "Speak", and status2 0.
	 */
	public ConferenceStatus(){
		errorCode="";
		errorMessage="";
		participants = new ArrayList<Participant>();
		selfParticipant = new Participant();
		selfParticipant.speakStatus = "Speak";
		status2 = 0;
	}
    public boolean mediaEnabled;
	/**
	 * 是否可使用多方通话（multitalk/init 的 canUse）
	 */
	public int canUse;
	/**
	 * 账号剩余时长（multitalk/init 的 leftTime）
	 */
	public int initLeftTime;
	/**
	 * 状态轮询次数，-1 表示未开始
	 */
	public int pollCount;
	/**
	 * 通话界面的成员格子（含"增加联系人"格）
	 */
	public List<CallMember> members = new ArrayList<CallMember>();
	/**
	 * 通话界面是否在前台
	 */
	public boolean pageVisible;
	
	public int type;
	/**
	 * 会议剩余时长
	 */
	public int remainingTime=-1;
    /**
     * 会议conferenceId
     */
    public String confId="-1";
	
	/**
	 * 会议发起人
	 */
	public String sponsor="";
	/**
	 * 会议开始时间
	 */
	public String startTime="";
	/**
	 * 会议总时长
	 */
	public int duration=-1;
	/**
	 * 会议实时状态：Initial、Ready、End
	 */
	public String confStatus;

	/**
	 * 会议状态原因
	 */
	public String confReason="";

	/**
	 * 会议剩余时长
	 */
	public int leftTime=-1;

	/**
	 * 本人
	 */
	public Participant selfParticipant;
	/**
	 * 全部与会者
	 */
	public List<Participant> participants;
	
    /**
     * 会议及成员的界面状态
     */
    public int status2;

}
