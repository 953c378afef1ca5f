/*
 * Sends the server requests for managing scheduled conferences: create, remove, modify, list the
 * ongoing ones, and fetch the actual end time of one that has finished. Most methods set an entity
 * as both the serializable and the payload and hand the caller's listener straight to the request.
 * updateActualLength instead wraps its listener, re-sending on any non-200 code. Both queries are
 * built as a Filter that holds equality Conditions, the result fields to return, and an ascending
 * sort on startTime.
 */
package com.dorvonor.mmeeting.sdk.request;

import com.dorvonor.mmeeting.sdk.entity.Condition;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.ConferenceState;
import com.dorvonor.mmeeting.sdk.entity.Filter;
import com.dorvonor.mmeeting.sdk.entity.MatchType;
import com.dorvonor.mmeeting.sdk.soap.CreateScheduleConferenceRequest;
import com.dorvonor.mmeeting.sdk.soap.ListConferenceRequest;
import com.dorvonor.mmeeting.sdk.soap.ModifyScheduleConferenceRequest;
import com.dorvonor.mmeeting.sdk.soap.RemoveScheduleConferenceRequest;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ResponseListener;
import com.dorvonor.mmeeting.sdk.util.LogUtils;

/**
 * 与会议创建、删除、安排有关的请求总控
 * 
 */
public class ConferenceControlRequest {
	static final String TAG = ConferenceControlRequest.class.getSimpleName();
	/**
	 * This counts sends made by updateActualLength. It is static and reset at the start of each
	 * call, so overlapping calls share and reset one count.
	 */
	static int updateActualTime = 0;
	
	public static void createConferenceReq(ConferenceInfo conference, ResponseListener listener) {
		CreateScheduleConferenceRequest request = new CreateScheduleConferenceRequest();
		request.setSerializable(conference);
		request.setResponseListener(listener);
		request.request(conference);
	}

	public static void removeConferenceReq(ConferenceInfo conference, ResponseListener listener) {
		RemoveScheduleConferenceRequest request = new RemoveScheduleConferenceRequest();
		// Removal sends only the conference key, not the whole ConferenceInfo.
		request.setSerializable(conference.getConferenceKey());
		request.setResponseListener(listener);
		request.request(conference.getConferenceKey());
	}

	public static void modifyConferenceReq(ConferenceInfo conference, ResponseListener listener) {
		ConferenceInfo modifyConference = conference.clone();
		ModifyScheduleConferenceRequest changeConferenceRequest = new ModifyScheduleConferenceRequest();
		changeConferenceRequest.setSerializable(modifyConference);
		changeConferenceRequest.setResponseListener(listener);
		changeConferenceRequest.request(modifyConference);
	}

	/**
	 * Matches conferences whose state equals Created and returns only startTime, conferenceState
	 * and conferenceId, earliest start first.
	 */
	public static void queryOnGoingConferenceReq(ResponseListener listener) {
		Filter filter = new Filter();
		Condition condition = new Condition();//conferenceState
		condition.addKey("conferenceState");
		condition.setValue(ConferenceState.Created.toString());
		condition.setMatching(MatchType.equal);
		filter.addConditions(condition);

		filter.addResultFields("startTime");
		filter.addResultFields("conferenceState");
		filter.addResultFields("conferenceId");

		filter.setSortField("startTime");
		filter.setAscend(true);
		
		ListConferenceRequest listRequest = new ListConferenceRequest();
		listRequest.setSerializable(filter);
		listRequest.setResponseListener(listener);
		listRequest.request(filter);
	}
	
	/**
	 * Asks for one conference by ID, and only if its state is Destroyed, returning its start time
	 * and factEndTime. The listener must be non-null because every path calls it without a check.
	 */
	public static void updateActualLength(ConferenceInfo conference, final ResponseListener listener) {
		updateActualTime = 0;
		String conferenceId = conference.getConferenceKey().getConferenceID();
		final Filter filter = new Filter();
		Condition condition = new Condition();
		condition.addKey("conferenceState");
		condition.setValue(ConferenceState.Destroyed.toString());
		condition.setMatching(MatchType.equal);
		
		Condition conditionConferenceId = new Condition();
		conditionConferenceId.addKey("conferenceId");
		conditionConferenceId.setValue(conferenceId);
		conditionConferenceId.setMatching(MatchType.equal);
		// The two conditions are added ID first, then state, so both must match for a row to come
		// back.
		filter.addConditions(conditionConferenceId);
		filter.addConditions(condition);

		filter.addResultFields("conferenceId");
		filter.addResultFields("startTime");
		filter.addResultFields("factEndTime");
		filter.setSortField("startTime");
		filter.setAscend(true);
		
		final ListConferenceRequest request = new ListConferenceRequest();
		request.setSerializable(filter);
		request.setIsQueryFactEndTime(true);
		request.setResponseListener(new ResponseListener() {
			
			@Override
			public void onResponse(Response response) {
				// Traced: a first non-200 makes the count 1 and re-sends, and a second makes it 2
				// and re-sends. A third makes it 3, which fails 3<3, so that failure reaches the
				// listener. The operation is sent at most three times, and a 200 at any point is
				// passed on at once.
				updateActualTime ++;
				if (response.getCode() != 200) {
					if (updateActualTime < 3) {
						LogUtils.d(TAG, "retry update actual length times=" + updateActualTime);
						request.request(filter);
					} else {
						listener.onResponse(response);
					}
				} else {
					listener.onResponse(response);
				}
			}
		});
		request.request(filter);
	}
}
