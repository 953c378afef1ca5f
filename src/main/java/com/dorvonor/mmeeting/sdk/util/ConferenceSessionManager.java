package com.dorvonor.mmeeting.sdk.util;

import android.util.Log;

import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.LoginType;
import com.dorvonor.mmeeting.sdk.soap.LoginRequest;
import com.dorvonor.mmeeting.sdk.soap.LoginResponse;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.dorvonor.mmeeting.sdk.soap.ResponseListener;

import java.util.HashMap;

/**
 * <code>ConferenceSessionManager</code> makes sure each conference stores a
 * session for chairman only conference operations such as editing a
 * conference.
 */
public final class ConferenceSessionManager {
	/**
	 * Inverted flag: true when assertions are disabled, so the assert below can only fail when
	 * assertions are enabled and the session is null.
	 */
	static final boolean assertionsOff = !ConferenceSessionManager.class.desiredAssertionStatus();
	static final String TAG = ConferenceSessionManager.class.getSimpleName();
	private static ConferenceSessionManager instance = null;

	/**
	 * Lazy creation without synchronization; two threads calling this at once could each build an
	 * instance.
	 */
	public static ConferenceSessionManager getInstance() {
		if (instance == null) {
			instance = new ConferenceSessionManager();
		}
		return instance;
	}

	/**
	 * Keyed by conference ID; a cached entry is reused until invalidateConferenceSession removes
	 * it.
	 */
	HashMap<String, String> conferencesSession = new HashMap<String, String>();

	/**
	 * The callback interface of
	 * {@link ConferenceSessionManager#getConferenceSession(ConferenceInfo, OnResult)} .
	 */
	public interface OnResult {
		/**
		 * Called when conference session was retrieved.
		 * 
		 * @param session
		 *            a string representing the new conference session.
		 *            <code>null</code> indicates the session cannot be
		 *            retrieved.
		 */
		public void onResult(String session);
	}

	/**
	 * Gets a conference's session. The session may not have been retrieved
	 * when this method returns; the specified listener will be notified when
	 * it is available.
	 * 
	 * @param conference
	 *            a ConferenceInfo object representing a conference
	 * @param result
	 *            an OnResult implementation that handles the result of
	 *            retrieving a conference session.
	 * @return a non-<code>null</code> session string if it has been stored in
	 *         memory, or <code>null</code> if not.
	 * @throws NullPointerException
	 *             if <code>conference</code> is <code>null</code>
	 */
	public String getConferenceSession(final ConferenceInfo conference, final OnResult result) {
		// A cache hit calls the listener synchronously before returning; a miss returns null and
		// the listener fires later from the login response.
		final String conferenceID = conference.getConferenceKey().getConferenceID();
		String conferenceSession = conferencesSession.get(conferenceID);
		if (conferenceSession != null) {
			Log.d(TAG, "CM session for " + conferenceID + " found.");
			result.onResult(conferenceSession);
		} else {
			// The chairman session comes from logging in with the conference ID as the name and
			// the chair password.
			Account account = new Account();
			account.setName(conferenceID);
			account.setPassword(conference.getChairPassword());
			account.setType(LoginType.ConferenceID);

			LoginRequest req = new LoginRequest();
			req.setResponseListener(new ResponseListener() {

				@Override
				public void onResponse(Response response) {
					// Only code 200 is cached; any other code reports null and leaves the cache
					// empty, so the next call retries the login.
					if (response.getCode() == 200) {
						LoginResponse loginResponse = (LoginResponse) response;

						String session = loginResponse.getProfile().getSession();
						assert !assertionsOff || session != null;
						Log.d(TAG, "CM session for " + conferenceID + " retrieved: " + session);
						// The map is written from the response callback, so reads and writes may
						// happen on different threads.
						conferencesSession.put(conferenceID, session);
						result.onResult(session);
					} else {
						Log.d(TAG, "Failed retrieving CM session for " + conferenceID);
						result.onResult(null);
					}
				}

			});

			req.request(account);
		}
		// Still null after a miss, even if the callback already ran and stored a session.
		return conferenceSession;
	}

	/**
	 * Invalidates a conference's session.
	 * 
	 * @param conferenceID
	 *            the ID of the conference to invalidate.
	 */
	public void invalidateConferenceSession(String conferenceID) {
		Log.d(TAG, "CM session for " + conferenceID + " invalidated.");
		conferencesSession.remove(conferenceID);
	}

}
