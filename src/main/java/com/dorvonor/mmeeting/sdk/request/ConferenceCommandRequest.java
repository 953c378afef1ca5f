/*
 * Builds and sends requests that act on a running conference: hanging up or inviting attendees,
 * closing it, muting or silencing attendees or the whole boardroom, and displaying it. Each method
 * wraps the caller's listener. A 401 or 403 response makes the wrapper invalidate the conference's
 * cached session through ConferenceSessionManager and re-send the same request object with the
 * same payload. Any other code goes to the caller and resets the retry counter. That counter,
 * sessionRetryTimes, is one static field shared by every method here, so overlapping operations
 * draw on the same retry budget. When the budget runs out, the caller gets a synthesized 403
 * response.
 */
package com.dorvonor.mmeeting.sdk.request;

import android.app.Activity;

import com.dorvonor.mmeeting.sdk.entity.ConferenceAttendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.Subscriber;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.DisplayConferenceRequest;
import com.dorvonor.mmeeting.sdk.soap.InviteAllSubscriberRequest;
import com.dorvonor.mmeeting.sdk.soap.InviteSubscriberRequest;
import com.dorvonor.mmeeting.sdk.soap.RemoveConferenceRequest;
import com.dorvonor.mmeeting.sdk.soap.RemoveSubscriberRequest;
import com.dorvonor.mmeeting.sdk.soap.RequestResponse;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ResponseListener;
import com.dorvonor.mmeeting.sdk.soap.SetBoardroomSilenceStateRequest;
import com.dorvonor.mmeeting.sdk.soap.SetListenStateRequest;
import com.dorvonor.mmeeting.sdk.soap.SetSilenceRequest;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager;
import com.dorvonor.mmeeting.sdk.util.ErrorCodeUtils;
import com.dorvonor.mmeeting.sdk.util.LogUtils;

import java.util.Set;

public final class ConferenceCommandRequest {
	private static final String TAG = ConferenceCommandRequest.class.getSimpleName();
	/**
	 * This is the number of re-sends, not the number of sends. Traced with 2: the first 401 sees
	 * 0<2 and re-sends, leaving the counter at 1. The second sees 1<2 and re-sends, leaving 2. The
	 * third sees 2<2 false and fails. So one operation reaches the server at most three times.
	 */
	private static final int MAX_SESSION_RETRY_TIME = 2;
	/**
	 * The counter is package-visible and static. It returns to 0 after any response that is not
	 * 401/403 and after the retry budget is spent.
	 */
	static int sessionRetryTimes = 0;
	
	/**
	 * Sends the conference as the payload and names the attendee by call ID. The conference and
	 * attendee must be non-null because both are dereferenced, but the listener may be null.
	 */
	public static void hangupReq(Activity context, final ConferenceInfo conference, final ConferenceAttendee attendee, final ResponseListener listener) {
		final RemoveSubscriberRequest request = new RemoveSubscriberRequest(context);
		request.setCallID(attendee.callID);
		request.setResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Response response) {
				// The retry re-sends the same request object, so this listener also receives the
				// retried response. That makes a loop, and only sessionRetryTimes bounds it.
				if (isInvalidateCode(response.getCode())) {
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), conference, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					// The counter is reset on every non-401/403 code, including other failures, so
					// the next operation starts with the full two retries.
					sessionRetryTimes = 0;
				}
			}
		});
		request.request(conference);
	}

	public static void closeConferenceReq(Activity context, final ConferenceInfo conference, final ResponseListener listener) {
		final RemoveConferenceRequest request = new RemoveConferenceRequest(context);
		request.setResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Response response) {
				if (isInvalidateCode(response.getCode())) {
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), conference, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					sessionRetryTimes = 0;
				}
			}
		});
		request.request(conference);
	}
	
	/**
	 * Copies the attendee's name and phone into a Subscriber tied to the conference key. The same
	 * sub is the payload for both the first send and any retry.
	 */
	public static void inviteAttendeeReq(Activity context, final ConferenceInfo conference, final ConferenceAttendee attendee, final ResponseListener listener) {
		LogUtils.d(TAG, "invite attendee req , attendee =" + attendee.toString());
		final Subscriber sub = new Subscriber();
		sub.setSubscribeName(attendee.name);
		sub.setSubscriberID(attendee.phone);
		sub.setConferenceKey(conference.getConferenceKey());
		
		final InviteSubscriberRequest request = new InviteSubscriberRequest(context);
		request.setConference(conference);
		request.setResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Response response) {
				if (isInvalidateCode(response.getCode())) {
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), sub, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					sessionRetryTimes = 0;
				}
			}
		});
		request.request(sub);
	}
	
	/**
	 * Each attendee becomes a Subscriber holding only the conference key and phone, with no name.
	 * An empty set still sends a request, just with no subscribers added.
	 */
	public static void inviteAllAttendeeReq(Activity context, final ConferenceInfo conference, Set<ConferenceAttendee> attendees, final ResponseListener listener) {
		final InviteAllSubscriberRequest request = new InviteAllSubscriberRequest(context);
		for (ConferenceAttendee att : attendees) {
			Subscriber s = new Subscriber();
			s.setConferenceKey(conference.getConferenceKey());
			s.setSubscriberID(att.phone);
			request.addSubscriber(s);
		}
		
		request.setResponseListener(new ResponseListener() {
			
			@Override
			public void onResponse(Response response) {
				if (isInvalidateCode(response.getCode())) {
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), null, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					sessionRetryTimes = 0;
				}
			}
		});
		
		request.setConference(conference);
		// The subscribers and conference travel on the request object itself rather than in the
		// payload argument.
		request.request(null);
	}

	/**
	 * The flag goes to setShut on a SetSilenceRequest. The attendee is named only by call ID plus
	 * the conference key.
	 */
	public static void setShutAttendeeReq(Activity context, final ConferenceInfo conference, boolean isMute, ConferenceAttendee attendee, final ResponseListener listener) {
		final SetSilenceRequest request = new SetSilenceRequest(context);
		request.setConference(conference);
		request.setShut(isMute);

		final Subscriber sub = new Subscriber();
		sub.setConferenceKey(conference.getConferenceKey());
		sub.setCallID(attendee.callID);

		request.setResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Response response) {
				if (isInvalidateCode(response.getCode())) {
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), sub, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					sessionRetryTimes = 0;
				}
			}
		});
		request.request(sub);
	}

	/**
	 * Unlike setShutAttendeeReq, the flag here goes to setMute on a SetListenStateRequest. The
	 * attendee is still named only by call ID.
	 */
	public static void setMuteAttendeeReq(Activity context, final ConferenceInfo conference, boolean isMute, ConferenceAttendee attendee, final ResponseListener listener) {
		final SetListenStateRequest request = new SetListenStateRequest(context);
		request.setConference(conference);
		request.setMute(isMute);
		
		final Subscriber sub = new Subscriber();
		sub.setConferenceKey(conference.getConferenceKey());
		sub.setCallID(attendee.callID);
		
		request.setResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Response response) {
				if (isInvalidateCode(response.getCode())) {
					// The retry re-sends the same subscriber as the first call, with its call id
					// and conference key.
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), sub, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					sessionRetryTimes = 0;
				}
			}
		});
		request.request(sub);
	}
	
	/**
	 * The flag is fixed when the request is constructed, and no attendee is involved; the payload
	 * is the conference.
	 */
	public static void setBoardRoomShutReq(Activity context, final ConferenceInfo conference, boolean isSubscriberMute, final ResponseListener listener) {
		final SetBoardroomSilenceStateRequest request = new SetBoardroomSilenceStateRequest(context, isSubscriberMute);
		request.setResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Response response) {
				if (isInvalidateCode(response.getCode())) {
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), conference, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					sessionRetryTimes = 0;
				}
			}
		});
		request.request(conference);
	}
	
	public static void displayConferenceReq(Activity context, final ConferenceInfo conference, final ResponseListener listener) {
		final DisplayConferenceRequest request = new DisplayConferenceRequest(context);
		request.setResponseListener(new ResponseListener() {
			
			@Override
			public void onResponse(Response response) {
				if (isInvalidateCode(response.getCode())) {
					invalidateSessionForRequest(conference.getConferenceKey().getConferenceID(), conference, request, listener);
				} else {
					if (listener != null) {
						listener.onResponse(response);
					}
					sessionRetryTimes = 0;
				}
			}
		});
		request.request(conference);
	}

	/**
	 * Only 401 and 403 count as a stale session. Every other code, including other errors, passes
	 * straight to the caller.
	 */
	static boolean isInvalidateCode(int code) {
		if (code == 401 || code == 403) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * requestResponse is both the request that gets re-sent and the source of the action name used
	 * for the failure text. conferenceId picks which session is invalidated.
	 */
	static void invalidateSessionForRequest(String conferenceId, PxmSerializable request, RequestResponse requestResponse, ResponseListener listener) {
		if (sessionRetryTimes < MAX_SESSION_RETRY_TIME) {
			LogUtils.d(TAG, "invalidate session and try again");
			sessionRetryTimes++;
			ConferenceSessionManager.getInstance().invalidateConferenceSession(conferenceId);
			// The request argument is passed straight through, so a null payload (as in the
			// invite-all call) is re-sent as null.
			requestResponse.request(request);
		} else {
			/**
			 * return a fail response
			 */
			if (listener != null) {
				// The synthesized failure always carries 403, even when the server answered 401
				// every time.
				Response failResponse = new Response();
				failResponse.setCode(403);
				// The description is looked up by the request's action and the code as a string;
				// 403 + "" gives "403".
				failResponse.setDescription(ErrorCodeUtils.getErrorDescription(requestResponse.getAction(), 403 + ""));
				listener.onResponse(failResponse);
			}
			LogUtils.d(TAG, "invalidate session and has try " + sessionRetryTimes + " times, onResponse the fail response");
			// The counter is reset even when listener is null, so a spent budget never carries
			// over to the next operation.
			sessionRetryTimes = 0;
		}
		
	}
	
	/**
	 * Builds a local response with code 499 and a fixed description without contacting the server.
	 * It is public so callers can report bad arguments in the same Response shape.
	 */
	public static Response createInvalidParamsResponse() {
		Response response = new Response();
		response.setCode(499);
		response.setDescription("invalid params");
		return response;
	}
}
