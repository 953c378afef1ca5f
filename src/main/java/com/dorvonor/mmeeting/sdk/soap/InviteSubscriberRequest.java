package com.dorvonor.mmeeting.sdk.soap;

import android.app.Activity;

import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.Subscriber;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.SubscriberSoapObjectComposite;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Invites one subscriber to the conference chosen with setConference, sending the subscriber
 * fields first and then the conference session obtained asynchronously from
 * ConferenceSessionManager. Before sending, it also passes TIMEOUT to the sender. The reply goes
 * through the spec-driven generic parser, and the listener runs on the activity's UI thread.
 */
public class InviteSubscriberRequest extends RequestResponse {
	private ConferenceInfo conference;
	private Activity activity;
	
	public InviteSubscriberRequest(Activity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * Returns null, so the caller must build its own Subscriber and pass it to request().
	 */
	@Override
	public PxmSerializable getSerializable() {
		return null;
	}

	@Override
	public void request(PxmSerializable serializable) {
		// Without a conference the call returns silently, ACTION is not updated, and no response
		// arrives.
		if (conference == null)
			return;
				
		ACTION = "InviteSubscriber";
		SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		TAG = this.getClass().toString();
		
		// Any argument other than a Subscriber throws ClassCastException here.
		Subscriber s = (Subscriber) serializable;
		final SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);		
		SubscriberSoapObjectComposite sosc = new SubscriberSoapObjectComposite(s);
		sosc.CreateSoapObject(request);
		
		ConferenceSessionManager sessionManager = ConferenceSessionManager.getInstance();
		sessionManager.getConferenceSession(conference, new ConferenceSessionManager.OnResult() {
			@Override
			public void onResult(String session) {
				PropertyInfo property = new PropertyInfo();
				property.setName("session");
				property.setValue(session);
				property.setType(PropertyInfo.STRING_CLASS);
				request.addProperty(property);
								
				SoapSender sender = new SoapSender(InviteSubscriberRequest.this, request);
				sender.setTimeout(TIMEOUT);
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
		// A parse failure leaves response null, and the listener still receives null on the UI
		// thread.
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
	
	public void setConference(ConferenceInfo conference) {
		this.conference = conference;
	}

	/**
	 * Value handed to SoapSender.setTimeout for every invite sent by this class.
	 */
	public static final int TIMEOUT = 40000;
}
