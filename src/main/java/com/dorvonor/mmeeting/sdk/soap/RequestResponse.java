/*
 * Base for each SOAP call: request builds and sends the call from a payload, and response turns
 * the reply into a Response for the registered listener. ACTION, SOAP_ACTION and TAG keep these
 * defaults until request assigns them.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import org.ksoap2.serialization.SoapObject;

public abstract class RequestResponse {

	protected String ACTION = "";
	protected String SOAP_ACTION = "";
	protected String TAG = RequestResponse.class.toString();
	protected PxmSerializable serializable = null;
	protected ResponseListener listener;

	public abstract String getAction();

	public abstract PxmSerializable getSerializable();

	public abstract void request(PxmSerializable object);

	public abstract void response(SoapObject obj);

	public void setResponseListener(ResponseListener l) {
		this.listener = l;
	}
	
	public void setSerializable( PxmSerializable serializable ){
		this.serializable = serializable;
	}


}
