/*
 * Response subtype that also carries the ConferenceInfo of a scheduled conference, which stays
 * null until setScheduleConferenceInfo is called.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;

public class ScheduleConferenceResponse extends Response {
	
	//定时会议的响应消息
	
	private ConferenceInfo scheduleConferenceInfo = null;

	public ConferenceInfo getScheduleConferenceInfo() {
		return scheduleConferenceInfo;
	}

	public void setScheduleConferenceInfo(ConferenceInfo scheduleConferenceInfo) {
		this.scheduleConferenceInfo = scheduleConferenceInfo;
	}

}
