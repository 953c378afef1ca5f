package com.dorvonor.mmeeting.sdk.entity;

/**
 * ClassName: AttendeeState
 * Function: 与会人状态.
 */
public enum AttendeeState {
	/**
	 * unknown:(未知状态). 
	 */
	Unknown,
	/**
	 * calling:(呼叫中). 
	 */
	Calling,
	/**
	 * unreachable:(呼叫不可达). 
	 */
	Unreachable,
	/**
	 * noAnswer:(呼叫无人接听). 
	 */
	NoAnswer, 
	/**
	 * inConference:(正在会议中). 
	 */
	InConference, 
	/**
	 * notInConference:(不在会议中). 
	 */
	NotInConference
}
