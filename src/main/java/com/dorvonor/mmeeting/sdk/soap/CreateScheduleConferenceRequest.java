/*
 * Builds a schedule-conference SOAP request from the login session and a conference's fields,
 * sends it asynchronously, and hands the parsed reply to the listener. request() assigns ACTION,
 * so it must run before response(), which passes ACTION to the parser.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.ScheduleConferneceInfoSoapObjectComposite;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class CreateScheduleConferenceRequest extends RequestResponse {
	
	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * Lazily creates one empty ConferenceInfo and returns that same instance afterwards, so a
	 * caller can fill it and pass it back to request().
	 */
	@Override
	public PxmSerializable getSerializable() {
		if( serializable == null ) {
			serializable = new ConferenceInfo();
		}
		return serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		ACTION = "CreateScheduleConference";
        SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
        TAG = this.getClass().toString();
		
		SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);

		PropertyInfo property = new PropertyInfo();
		property.setName("session");
		// The session is added before the conference fields, so it is the first property of the
		// request.
		property.setValue(MmeetingControl.getInstance().getLoginSession());
		property.setType(PropertyInfo.STRING_CLASS);
		request.addProperty(property);

		ScheduleConferneceInfoSoapObjectComposite composite = new ScheduleConferneceInfoSoapObjectComposite(serializable);
		composite.CreateSoapObject(request);
		
        SoapSender sender = new SoapSender(this, request);
        sender.sendAsyn();
	}

	@Override
	public void response(SoapObject result) {
		ResponseParse parser = new ScheduleConferenceResponseParse(ACTION);
		Response response = null;
		// If parsing throws, the listener is still called with a null response, on whatever thread
		// delivered the result.
		try {
			response = parser.parse(result);
		} catch(Exception e) {
			e.printStackTrace();
		}
		if (listener != null)
			listener.onResponse(response);
	}
}
