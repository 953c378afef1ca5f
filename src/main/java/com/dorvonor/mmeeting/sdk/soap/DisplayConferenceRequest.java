/*
 * Sends a display-conference request for one conference and delivers the parsed result on the
 * activity's UI thread. request() adds the conference key first, then asks
 * ConferenceSessionManager for that conference's session; only inside that callback is the session
 * appended and the request sent, so the key precedes the session. response() uses the spec-driven
 * GenericResponseParser keyed by ACTION.
 */
package com.dorvonor.mmeeting.sdk.soap;

import android.app.Activity;

import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.ConferenceKeySoapObjectComposite;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class DisplayConferenceRequest extends RequestResponse {
	private Activity activity;

	public DisplayConferenceRequest(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {
		if (serializable == null) {
			serializable = new ConferenceInfo();
		}
		return serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		ACTION = "DisplayConference";
		SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		TAG = this.getClass().toString();
		
		// Declared final because the session callback below captures it and adds to it later.
		final SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);

		// The argument must be a ConferenceInfo; any other PxmSerializable fails this cast.
		ConferenceInfo info = (ConferenceInfo) serializable;
		ConferenceKeySoapObjectComposite key_composite = new ConferenceKeySoapObjectComposite(info.getConferenceKey());
		key_composite.CreateSoapObject(request);
		
		ConferenceSessionManager sessionManager = ConferenceSessionManager.getInstance();
		sessionManager.getConferenceSession(info, new ConferenceSessionManager.OnResult() {
			@Override
			public void onResult(String session) {
				PropertyInfo property = new PropertyInfo();
				property.setName("session");
				property.setValue(session);
				property.setType(PropertyInfo.STRING_CLASS);
				request.addProperty(property);
					
				SoapSender sender = new SoapSender(DisplayConferenceRequest.this, request);
				sender.sendAsyn();
			}
		});
	}

	@Override
	public void response(SoapObject result) {
		GenericResponseParser parser = new GenericResponseParser(ACTION);
		GenericResponse response = null;
		try {
			response = parser.parse(result);
		} catch(Exception e) {
			e.printStackTrace();
		}
		// A parse failure leaves response null, and the listener still receives null; delivery
		// goes through runOnUiThread, so listener code may touch views.
		if (listener != null) {
			final GenericResponse r = response;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onResponse(r);
				}
			});
		}
	}
}
