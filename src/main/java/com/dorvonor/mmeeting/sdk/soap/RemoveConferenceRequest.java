/*
 * Removes a conference by its key. The call is sent only after ConferenceSessionManager supplies
 * that conference's session, and the parsed result is posted to the listener on the UI thread of
 * the Activity given at construction. request writes the conference key first and appends the
 * session inside the callback, so the key comes before the session in the message.
 */
package com.dorvonor.mmeeting.sdk.soap;

import android.app.Activity;

import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.ConferenceKeySoapObjectComposite;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager.OnResult;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class RemoveConferenceRequest extends RequestResponse {

	/**
	 * Used only to deliver listener callbacks through runOnUiThread, so it must be non-null
	 * whenever a listener is set.
	 */
	private Activity activity;
	public RemoveConferenceRequest(Activity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public String getAction() {

		return this.ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {

		if (this.serializable == null) {
			this.serializable = new ConferenceInfo();
		}
		return this.serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		this.ACTION = "RemoveConference";

		this.SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		this.TAG = this.getClass().toString();

		// The cast needs a ConferenceInfo, which getSerializable supplies by default.
		ConferenceInfo conferenceInfo = (ConferenceInfo) serializable;

		// Declared final so that the anonymous callback can add the session to it, possibly after
		// request has returned.
		final SoapObject rpc = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);

		ConferenceKeySoapObjectComposite conferenceKey = new ConferenceKeySoapObjectComposite(
				conferenceInfo.getConferenceKey());
		conferenceKey.CreateSoapObject(rpc);
		
		ConferenceSessionManager.getInstance().getConferenceSession(conferenceInfo, new OnResult() {
			
			@Override
			public void onResult(String session) {
				PropertyInfo pro = new PropertyInfo();
				pro.setName("session");
				pro.setValue(session);
				pro.setType(PropertyInfo.STRING_CLASS);
				rpc.addProperty(pro);
				
				SoapSender sender = new SoapSender(RemoveConferenceRequest.this, rpc);
				// Nothing is sent unless the session manager invokes onResult.
				sender.sendAsyn();
			}
		});

		

	}

	@Override
	public void response(SoapObject rpc) {

		ResponseParse rp = new GenericResponseParser(ACTION);
		GenericResponse removeConferenceResponse = null;
		try {
			removeConferenceResponse = (GenericResponse) rp.parse(rpc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this.listener != null) {
			final GenericResponse result = removeConferenceResponse;
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					listener.onResponse(result);
				}
			});
		}

	}

}
