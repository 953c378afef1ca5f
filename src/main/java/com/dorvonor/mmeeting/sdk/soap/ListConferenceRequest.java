/*
 * Builds and sends the ListConference SOAP call and hands its parsed result to the listener.
 * request sets the action name and adds the login session. It then adds an
 * isIncludeInvitedConference flag when asked to, appends the filter fields and sends the call
 * asynchronously. response parses the reply with the generic parser.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.entity.Filter;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.FilterSoapObjectComposite;
import com.dorvonor.mmeeting.sdk.util.LogUtils;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public final class ListConferenceRequest extends RequestResponse{
	/**
	 * Must be set through setIsQueryFactEndTime before request, because request reads it only
	 * while it builds the call.
	 */
	private boolean isQueryFactEndTime=false;

	@Override
	public String getAction() {
		
		// Holds the empty string inherited from RequestResponse until request has run.
		return this.ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {
		if (this.serializable == null) {
			this.serializable = new Filter();
		}
		return this.serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		this.ACTION = "ListConference";

		this.SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		this.TAG = this.getClass().toString();

		SoapObject rpc = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);
		PropertyInfo pro = new PropertyInfo();
		pro.setName("session");
		pro.setValue(MmeetingControl.getInstance().getLoginSession());
		pro.setType(PropertyInfo.STRING_CLASS);
		rpc.addProperty(pro);
		
		// When the field is false, the flag element is left out entirely rather than sent as
		// false.
		if (isQueryFactEndTime) {
			LogUtils.d(TAG,"is query fact end time and put isIncludeInvitedConference true");
			PropertyInfo proFlag = new PropertyInfo();
			proFlag.setName("isIncludeInvitedConference");
			proFlag.setValue(true);
			proFlag.setType(PropertyInfo.BOOLEAN_CLASS);
			rpc.addProperty(proFlag);
		}

		FilterSoapObjectComposite filterComposite = new FilterSoapObjectComposite(
				serializable);
		filterComposite.CreateSoapObject(rpc);
		


		SoapSender sender = new SoapSender(this, rpc);
		sender.sendAsyn();

	}

	@Override
	public void response(SoapObject response) {
		

		ResponseParse rp = new GenericResponseParser(ACTION);
		GenericResponse genericResponse = null;
		try {
			genericResponse = (GenericResponse) rp.parse(response);
		} catch (Exception e) {
			// If parsing fails, genericResponse stays null and the listener still receives that
			// null.
			e.printStackTrace();
		}
		if (this.listener != null) {
			this.listener.onResponse(genericResponse);
		}

	}
	
	public void setIsQueryFactEndTime(boolean isQueryFactEndTime){
		this.isQueryFactEndTime=isQueryFactEndTime;
	}

}
