/*
 * Removes one subscriber, identified by a callID set beforehand, from a conference. The callID
 * property is added at once, and the conference session is appended when ConferenceSessionManager
 * delivers it. Only then is the call sent. The parsed generic reply reaches the listener on the
 * Activity's UI thread.
 */
package com.dorvonor.mmeeting.sdk.soap;

import android.app.Activity;

import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager.OnResult;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RemoveSubscriberRequest extends RequestResponse {
	
	private Activity activity;
	/**
	 * Must be set with setCallID before request; otherwise the callID property is added with a
	 * null value.
	 */
	private String callID;//SubscriberInfo callID
	public RemoveSubscriberRequest(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public String getAction() {

		return this.ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {

		// There is no default payload, so callers must pass a ConferenceInfo to request
		// themselves, and any other type fails the cast.
		return null;
	}

	@Override
	public void request(PxmSerializable serializable) {
		this.ACTION = "RemoveSubscriber";

		this.SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		this.TAG = this.getClass().toString();
		ConferenceInfo conferenceInfo = (ConferenceInfo) serializable;

		final SoapObject rpc = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);

		PropertyInfo pro = new PropertyInfo();
		pro.setName("callID");
		pro.setValue(callID);
		pro.setType(PropertyInfo.STRING_CLASS);
		rpc.addProperty(pro);

		ConferenceSessionManager.getInstance().getConferenceSession(conferenceInfo, new OnResult() {
			
			@Override
			public void onResult(String session) {
				// This pro shadows the outer one, and the callID property already added to rpc is
				// unaffected.
				PropertyInfo pro = new PropertyInfo();
				pro.setName("session");
				pro.setValue(session);
				pro.setType(PropertyInfo.STRING_CLASS);
				rpc.addProperty(pro);

				SoapSender sender = new SoapSender(RemoveSubscriberRequest.this, rpc);
				sender.sendAsyn();
			}
		});

	}


	@Override
	public void response(SoapObject rpc) {
		ResponseParse rp = new GenericResponseParser(ACTION);
		GenericResponse removeSubscriberResponse = null;
		try {
			removeSubscriberResponse = (GenericResponse) rp.parse(rpc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this.listener != null) {
			// Copied into a final local so that the Runnable can read it.
			final GenericResponse result = removeSubscriberResponse;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onResponse(result);
				}
			});
		}

	}
	public void setCallID(String callID) {
		this.callID = callID;
	}
}
