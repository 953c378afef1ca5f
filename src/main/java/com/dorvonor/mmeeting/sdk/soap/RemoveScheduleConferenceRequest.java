/*
 * Builds a SOAP request that removes a scheduled conference, sends it asynchronously, and passes
 * the parsed reply to the listener. request stores ACTION, SOAP_ACTION and TAG before building the
 * body, and getAction returns whatever request last stored. The body holds the login session
 * followed by the conference key properties.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.ConferenceKeySoapObjectComposite;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Uses the login session, not a per-conference session, and the whole serializable as the key
 * source.
 */
public class RemoveScheduleConferenceRequest extends RequestResponse {

	@Override
	public String getAction() {
		return this.ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {
		if (this.serializable == null) {
			// Lazily creates an empty ConferenceInfo as the default payload, reused on later
			// calls.
			this.serializable = new ConferenceInfo();
		}
		return this.serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		this.ACTION = "RemoveScheduleConference";
		// The prefix already ends in a slash, giving ".../webservice/RemoveScheduleConference".
		this.SOAP_ACTION = "http://mediax.huawei.com/webservice/"+ACTION;
		this.TAG = this.getClass().toString();
		
		// The element name reuses ACTION, so ACTION must be set first.
		SoapObject rpc = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);
		PropertyInfo pro = new PropertyInfo();
		pro.setName("session");
		pro.setValue(MmeetingControl.getInstance().getLoginSession());
		pro.setType(PropertyInfo.STRING_CLASS);
		rpc.addProperty(pro);
		
		// Passes the serializable itself, where RemoveConferenceRequest passes getConferenceKey().
		ConferenceKeySoapObjectComposite conferenceKey = new ConferenceKeySoapObjectComposite(serializable);
		conferenceKey.CreateSoapObject(rpc);
		
		SoapSender sender = new SoapSender(this, rpc);
		// The reply arrives later through response, not here.
		sender.sendAsyn();

	}

	@Override
	public void response(SoapObject rpc) {

		ResponseParse rp = new ScheduleConferenceResponseParse(ACTION);
		Response removeScheduleConferenceResponse = null;
		try {
			// Failure leaves null, which is still passed to the listener.
			removeScheduleConferenceResponse = rp.parse(rpc);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (this.listener != null) {
			this.listener.onResponse(removeScheduleConferenceResponse);
		}

	}

}
