/*
 * Sends a ModifyScheduleConference call made of the login session followed by the conference
 * fields that the composite writes from a ConferenceInfo payload. The call is sent asynchronously.
 * The reply is read with ScheduleConferenceResponseParse rather than with a parser of its own.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.ModifyScheduleConferneceInfoSoapObjectComposite;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ModifyScheduleConferenceRequest extends RequestResponse{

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
		this.ACTION = "ModifyScheduleConference";
		this.SOAP_ACTION = "http://mediax.huawei.com/webservice/"+ACTION;
		this.TAG = this.getClass().toString();
		
		SoapObject rpc = new SoapObject( "http://mediax.huawei.com/webservice/types", ACTION );
		
		PropertyInfo pro = new PropertyInfo();
		pro.setName("session");
		// The session is read from MmeetingControl when request runs, not when this object is
		// created.
		pro.setValue(MmeetingControl.getInstance().getLoginSession());
		pro.setType(PropertyInfo.STRING_CLASS);
		rpc.addProperty(pro);
		

		ModifyScheduleConferneceInfoSoapObjectComposite modify = new ModifyScheduleConferneceInfoSoapObjectComposite(serializable);
		modify.CreateSoapObject(rpc);
		SoapSender sender = new SoapSender(this, rpc);
		sender.sendAsyn();
	}

	@Override
	public void response(SoapObject rpc) {
		ResponseParse rp = new ScheduleConferenceResponseParse(ACTION);
		Response create_response=null;
		try {
			create_response = rp.parse(rpc);
		} catch (Exception e) {
			// If parsing throws, create_response stays null and the listener is still called with
			// null.
			e.printStackTrace();
		}
		if (this.listener != null) {
			this.listener.onResponse(create_response);
		}

	}

}
