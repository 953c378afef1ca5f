/*
 * Turns a SOAP reply for scheduling a conference into a ScheduleConferenceResponse. parse always
 * fills in the code, plus a description that ErrorCodeUtils looks up from ACTION and that code.
 * Only when the code is 200 and ACTION is "CreateScheduleConference" does it walk the "conference"
 * child node by node. Each child is matched by name to its own converter: passwords, the
 * conference key and attendees build nested entity objects, and any unmatched name goes to the
 * inherited setValue. The ConferenceInfo is attached only on that success path; on any other path
 * the response carries just the code and description.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.AddressType;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.AttendeeType;
import com.dorvonor.mmeeting.sdk.entity.ChargeMode;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceKey;
import com.dorvonor.mmeeting.sdk.entity.ConferenceMode;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.entity.MediaType;
import com.dorvonor.mmeeting.sdk.entity.PasswordEntry;
import com.dorvonor.mmeeting.sdk.entity.TimeZone;
import com.dorvonor.mmeeting.sdk.entity.VoiceRecordState;
import com.dorvonor.mmeeting.sdk.entity.VoiceTopicState;
import com.dorvonor.mmeeting.sdk.util.ErrorCodeUtils;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * 创建预约会议
 */
public class ScheduleConferenceResponseParse extends ResponseParse {

	/**
	 * ACTION is handed to ResponseParse and read back here twice: once for the error description
	 * lookup and once for the success test.
	 */
	public ScheduleConferenceResponseParse(String ACTION) {
		super(ACTION);
	}

	@Override
	public Response parse(SoapObject so) {
		ScheduleConferenceResponse scheduleConferenceResponse = new ScheduleConferenceResponse();
		
		// The code arrives as text and is parsed to an int, so a non-numeric code throws
		// NumberFormatException out of parse.
		int code = Integer.valueOf(so.getProperty("code").toString());
		so.getProperty("description").toString();
		
		scheduleConferenceResponse.setCode(code);
		// The description shown to callers comes from the local error table keyed by action and
		// code, not from the server's own text.
		scheduleConferenceResponse.setDescription(ErrorCodeUtils
				.getErrorDescription(ACTION, String.valueOf(code)));
		
		// Both conditions must hold, so a 200 reply under any other action still skips the
		// conference body.
		if(code == 200 && "CreateScheduleConference".equals(ACTION)) {//成功
			SoapObject conferenceSo = (SoapObject) so.getProperty("conference");
			ConferenceInfo conferenceInfo = new ConferenceInfo();
			
			// One PropertyInfo is reused for every child, because getPropertyInfo overwrites its
			// name and value on each pass; do not keep a reference to it past one iteration.
			PropertyInfo nodeP = new PropertyInfo();
			for(int i = 0; i < conferenceSo.getPropertyCount() ; i++) {
				conferenceSo.getPropertyInfo(i, nodeP);
				if(nodeP.getName().equals("timeZone")) {
					// Only the time zone branch catches its own failure: a bad value is printed
					// and the time zone stays unset while the other children are still read.
					try {
						conferenceInfo.setTimeZone(TimeZone.get(Integer.valueOf(nodeP.getValue().toString())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (nodeP.getName().equals("mediaTypes")) {
				    conferenceInfo.setMediaTypes(MediaType.fromValue(nodeP
							.getValue().toString()));
				} else if (nodeP.getName().equals("chargeMode")) {
					conferenceInfo.setChargeMode(ChargeMode
							.fromValue(nodeP.getValue().toString()));
				} else if (nodeP.getName().equals("conferenceState")) {
					conferenceInfo.setConferenceState(ConferenceState
							.fromValue(nodeP.getValue().toString()));
				} else if (nodeP.getName().equals("conferenceMode")) {
					conferenceInfo.setConferenceMode(ConferenceMode
							.fromValue(nodeP.getValue().toString()));
				} else if (nodeP.getName().equals("scheduserMobile")) {
					// The mobile number may come back empty, so null is skipped instead of being
					// turned into text.
					if (nodeP.getValue() != null) {
						conferenceInfo.setScheduserMobile(nodeP.getValue().toString());
					}
				} else if (nodeP.getName().equals("passwords")) {
					// Each "passwords" node produces one entry, so repeated nodes add up through
					// addPasswords.
					SoapObject passwordSo = (SoapObject) nodeP.getValue();
					PasswordEntry passwordEntry = new PasswordEntry();
					
					passwordEntry.setAutoMake(Boolean.valueOf(passwordSo.getProperty("autoMake")
							.toString()));
					passwordEntry.setConferenceRole(ConferenceRole.fromValue(passwordSo
							.getProperty("conferenceRole").toString()));
					passwordEntry.setPassword(passwordSo.getProperty("password").toString());
					
					conferenceInfo.addPasswords(passwordEntry);
				} else if (nodeP.getName().equals("conferenceState")) {
					conferenceInfo.setConferenceState(ConferenceState
							.fromValue(nodeP.getValue().toString()));
				} else if (nodeP.getName().equals("conferenceKey")) {
					SoapObject conferenceKeySo = (SoapObject) nodeP.getValue();
					ConferenceKey conferenceKey = new ConferenceKey();
					
					conferenceKey.setConferenceID(conferenceKeySo.getProperty("conferenceID").toString());
					// subConferenceID must be integer text, or parsing throws.
					conferenceKey.setSubConferenceID(Integer.valueOf(conferenceKeySo.getProperty("subConferenceID").toString()));
					
					conferenceInfo.setConferenceKey(conferenceKey);
				} else if (nodeP.getName().equals("voiceTopicState")) {
				    conferenceInfo.setVoiceTopicState(VoiceTopicState
                            .fromValue(nodeP.getValue().toString()));
                } else if (nodeP.getName().equals("voiceRecordState")) {
                    conferenceInfo.setVoiceRecordState(VoiceRecordState
                            .fromValue(nodeP.getValue().toString()));
                } else if (nodeP.getName().equals("attendees")) {
					SoapObject attendeeSo = (SoapObject) nodeP.getValue();
					Attendee attendee = new Attendee();
					
					attendee.setAttendeeName(attendeeSo.getProperty("attendeeName").toString());
					attendee.setConferenceRole(ConferenceRole.fromValue(attendeeSo.getProperty("conferenceRole").toString()));
					attendee.setType(AttendeeType.fromValue(attendeeSo.getProperty("type").toString()));
					
					PropertyInfo attendNodeP = new PropertyInfo();
					// Only children named "addressEntry" are read here, because name, role and
					// type were already fetched directly above.
					for (int j = 0; j < attendeeSo.getPropertyCount(); j++) {
						attendeeSo.getPropertyInfo(j, attendNodeP);
						if (attendNodeP.getName().equals("addressEntry")) {
							SoapObject addressEntrySo = (SoapObject) attendNodeP.getValue();
							AddressEntry addressEntry = new AddressEntry();
							PropertyInfo addNodeP = new PropertyInfo();
							// Inside an address entry, only "address" and "type" are used, and any
							// other field is ignored.
							for (int k = 0; k < addressEntrySo.getPropertyCount(); k++) {
								addressEntrySo.getPropertyInfo(k, addNodeP);
								if (addNodeP.getName().equals("address")) {
									addressEntry.setAddress(addNodeP.getValue().toString());
								} else if (addNodeP.getName().equals("type")) {
									addressEntry.setType(AddressType.fromValue(addNodeP.getValue().toString()));
								}
							}
							// Entries of type sms are dropped. Every other entry is passed to
							// setAddressEntry in turn, in document order.
							if (AddressType.sms != addressEntry.getType()) {//去掉短信参会人
								attendee.setAddressEntry(addressEntry);
							}
						}
					}
					
					// The attendee is added even when all of its address entries were sms and none
					// was set.
					conferenceInfo.addAttendees(attendee);
				} else {
					// Any name without a branch above falls back to the generic setValue, which
					// receives the raw node value.
					setValue(conferenceInfo, nodeP.getName(), nodeP.getValue());
				}
			}
			
			scheduleConferenceResponse.setScheduleConferenceInfo(conferenceInfo);
			
			return scheduleConferenceResponse;
		} else {//失败
			return scheduleConferenceResponse;
		}
	}
}
