/*
 * Same three constant names as VoiceRecordState under a separate type, serialized as one property
 * holding the constant name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum VoiceTopicState implements PxmSerializable{
	/**
	 * 未录制;录制中；录制结束
	 * @see VoiceTopicState#UnRecord
	 * @see VoiceTopicState#Recording
	 * @see VoiceTopicState#Recorded
	 */
	UnRecord,Recording,Recorded;
	/**
	 * "Recorded" maps to Recorded; an unknown or wrongly cased name throws
	 * IllegalArgumentException.
	 */
	public static VoiceTopicState fromValue(String v){
		return VoiceTopicState.valueOf(v);
	}
	public String value(){
		return name();
	}
	@Override
	public Object getProperty(int index) {
		return this.value();
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void setProperty(int index, Object value) {
	}
	
}
