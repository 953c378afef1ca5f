package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.entity.FindUserPasswordV2;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.FindUserPasswordV2SoapObjectComposite;

import org.ksoap2.serialization.SoapObject;

/**
 * Sends a password-recovery request built entirely from a FindUserPasswordV2 entity, with no login
 * or conference session, and passes the parsed code and description to the listener.
 */
public class FindUserPasswordV2Request extends RequestResponse {
	@Override
	public String getAction() {
		return ACTION;
	}

	/**
	 * Lazily creates one FindUserPasswordV2 for callers to fill before request().
	 */
	@Override
	public PxmSerializable getSerializable() {
		if (serializable == null) {
			serializable = new FindUserPasswordV2();
		}
		return serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		ACTION = "FindUserPasswordV2";
		SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		TAG = this.getClass().toString();
		
		SoapObject request = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);
		
		FindUserPasswordV2SoapObjectComposite composite = new FindUserPasswordV2SoapObjectComposite(serializable);
		composite.CreateSoapObject(request);
		
		SoapSender sender = new SoapSender(this, request);
		sender.sendAsyn();
	}

	@Override
	public void response(SoapObject result) {
		// A parse exception here is not caught, so it propagates out of response() and the
		// listener is not called.
		ResponseParse parser = new FindUserPasswordV2ResponseParse(ACTION);
		Response response = parser.parse(result);
		if (listener != null)
			listener.onResponse(response);
	}
}
