package com.dorvonor.mmeeting.sdk.soap;

import android.app.Activity;

import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.entity.Subscriber;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.SubscriberSoapObjectComposite;
import com.dorvonor.mmeeting.sdk.util.ConferenceSessionManager;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Invites a batch of subscribers to one conference. Callers add subscribers and call setConference
 * before request(); the PxmSerializable argument is ignored. Each subscriber becomes a
 * "Subscribers" child of the request, then the conference session is fetched asynchronously and
 * appended last before sending. The reply is parsed by the generic parser and passed to the
 * listener on the activity's UI thread.
 */
public class InviteAllSubscriberRequest extends RequestResponse {
	/**
	 * Accumulates across calls and is never cleared here, so a second request() sends every
	 * subscriber added so far again.
	 */
	private ArrayList<Subscriber> subscribers = new ArrayList<Subscriber>();
	private ConferenceInfo connference;
	private Activity activity;

	public InviteAllSubscriberRequest(Activity activity) {
		this.activity = activity;
	}
	
	public void addSubscriber(Subscriber subscriber) {
		subscribers.add(subscriber);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * Returns null, so callers have no entity to fill; subscribers are supplied through
	 * addSubscriber instead.
	 */
	@Override
	public PxmSerializable getSerializable() {
		// don't support it
		return null;
	}

	@Override
	public void request(PxmSerializable serializable) {
		// With no subscribers or no conference, request() returns without sending and without
		// assigning ACTION, and the listener is never called.
		if (subscribers.size() < 1 || connference == null)
			return;

		ACTION = "InviteAllSubscriber";
		SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		TAG = this.getClass().toString();
		
		final SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);

		int num = subscribers.size();
		for (int i = 0; i < num; ++i) {
			Subscriber subscriber = subscribers.get(i);
			SubscriberSoapObjectComposite sosc = new SubscriberSoapObjectComposite(subscriber);
			sosc.setNode("Subscribers");
			sosc.CreateSoapObject(request);
		}

		ConferenceSessionManager sessionManager = ConferenceSessionManager.getInstance();
		sessionManager.getConferenceSession(connference, new ConferenceSessionManager.OnResult() {
			@Override
			public void onResult(String session) {
				PropertyInfo property = new PropertyInfo();
				property.setName("session");
				property.setValue(session);
				property.setType(PropertyInfo.STRING_CLASS);
				request.addProperty(property);
					
				SoapSender sender = new SoapSender(InviteAllSubscriberRequest.this, request);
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
		// A parse failure leaves response null, and the listener then receives null on the UI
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
	
	public void setConference(ConferenceInfo conferenceInfo) {
		this.connference = conferenceInfo;
	}
}
