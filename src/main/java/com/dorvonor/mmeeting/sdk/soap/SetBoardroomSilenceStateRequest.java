/*
 * Asks the server to change a remote boardroom's silence state. request fixes ACTION and
 * SOAP_ACTION and builds a body holding the conference ID and the operation flag. It then waits
 * for ConferenceSessionManager to supply a session token, appends it and sends through SoapSender
 * on a background thread. SoapSender calls response on that thread; response parses with
 * GenericResponseParser and posts the result to listener on the activity's UI thread.
 */
package com.dorvonor.mmeeting.sdk.soap;

import android.app.Activity;

import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager.OnResult;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * 远端会场静音请求
 */
public class SetBoardroomSilenceStateRequest extends RequestResponse {
    /**
     * The value sent as the operation flag, set by the constructor and replaceable through setShut
     * until request runs.
     */
    private boolean shut;
	private Activity activity;
	
	public SetBoardroomSilenceStateRequest(Activity activity, boolean shut) {
		this.activity = activity;
		this.shut = shut;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {
		return null;
	}

	@Override
	public void request(PxmSerializable obj) {
		// ACTION is assigned here, not in the constructor, so getAction returns it only after
		// request has run.
		ACTION = "SetBoardroomSilenceState";

		SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;

		TAG = getClass().toString();
		
		// obj must be a ConferenceInfo with a conference key; any other type fails with
		// ClassCastException.
		ConferenceInfo conferenceInfo = (ConferenceInfo) obj;
		
		final SoapObject requestSoapObject = new SoapObject("http://mediax.huawei.com/webservice/types",  ACTION);
		PropertyInfo nodeP = null;

		nodeP = new PropertyInfo();
		nodeP.setName("ConferenceID");
		nodeP.setValue(conferenceInfo.getConferenceKey().getConferenceID());
		nodeP.setType(PropertyInfo.STRING_CLASS);
		requestSoapObject.addProperty(nodeP);
		
		nodeP = new PropertyInfo();
		nodeP.setName("operation");
		nodeP.setValue(shut);
		nodeP.setType(PropertyInfo.BOOLEAN_CLASS);
		requestSoapObject.addProperty(nodeP);
		
		// The session is appended last, inside the callback, so nothing is sent until a token
		// arrives. requestSoapObject is final so the callback can reach it.
		ConferenceSessionManager.getInstance().getConferenceSession(conferenceInfo, new OnResult() {
			
			@Override
			public void onResult(String token) {
				PropertyInfo nodeP = new PropertyInfo();
				nodeP.setName("session");
				nodeP.setValue(token);
				nodeP.setType(PropertyInfo.STRING_CLASS);
				requestSoapObject.addProperty(nodeP);
				
				new SoapSender(SetBoardroomSilenceStateRequest.this, requestSoapObject).sendAsyn();
			}
		});
	}

	@Override
	public void response(SoapObject so) {
		// If parsing throws, the exception is printed and the listener receives null.
		GenericResponse response = null;
		final GenericResponseParser parse = new GenericResponseParser(ACTION);
		
		try {
			response = parse.parse(so);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (listener != null) {
			final GenericResponse g = response;
			// activity must be non-null whenever a listener is set, because delivery always goes
			// through its UI thread.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listener.onResponse(g);
				}
			});
		}
	}

    public void setShut(boolean shut) {
        this.shut = shut;
    }

}
