/*
 * Reuses the schedule conference serialization but emits the element as scheduleConferenceInfo.
 */
package com.dorvonor.mmeeting.sdk.soap.component;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

/**
 * <b>S：</b>modifyScheduleConferenceInfo<br>
 * <b>D：</b>修改预约会议<br>
 * 
 * @see ConferenceInfo
 */
public class ModifyScheduleConferneceInfoSoapObjectComposite extends
		ScheduleConferneceInfoSoapObjectComposite {

	public ModifyScheduleConferneceInfoSoapObjectComposite(
			PxmSerializable serializable) {
		super(serializable);
		// This runs after the superclass field initializer, so this name replaces the inherited
		// default.
		this.node = "scheduleConferenceInfo";
	}
	
}
