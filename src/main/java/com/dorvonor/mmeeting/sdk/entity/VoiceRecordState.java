/*
 * Voice recording state enum (not recorded, recording or finished), serialized as one property
 * holding its constant name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum VoiceRecordState implements PxmSerializable{
	/**
	 * 未录制;录制中；录制结束
	 * @see VoiceRecordState#UnRecord
	 * @see VoiceRecordState#Recording
	 * @see VoiceRecordState#Recorded
	 */
	UnRecord,Recording,Recorded;
	/**
	 * Accepts exact constant names only: "Recording" works, while null throws
	 * NullPointerException.
	 */
	public static VoiceRecordState fromValue(String v){
		return VoiceRecordState.valueOf(v);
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
