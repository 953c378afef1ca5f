/*
 * Sends a ModifyPassword call built from an AccountUpdate and reports the parsed result code.
 * Unlike the other requests here, it uses a separate namespace, wraps its fields in a
 * ModifyPasswordRequest element, adds no session and calls setProvision(true) on its SoapSender.
 * The composite writes its fields first, and the two new-password properties are appended after
 * them.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.entity.AccountUpdate;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.ModifyPasswordSoapObjectComposite;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ModifyPasswordRequest extends RequestResponse{

	@Override
	public String getAction() {
		return this.ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {
		if (this.serializable == null) {
			// The default payload is built with both constructor arguments null.
			this.serializable = new AccountUpdate(null, null);
		}
		return this.serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		this.ACTION = "ModifyPassword";
		this.SOAP_ACTION = "http://www.huawei.com/ims/mediax"+this.ACTION;
		this.TAG = this.getClass().toString();
		
		SoapObject rpc = new SoapObject( "http://www.huawei.com/ims/mediax", "ModifyPasswordRequest" );
		
		ModifyPasswordSoapObjectComposite modifyComposite = new ModifyPasswordSoapObjectComposite(serializable);
		modifyComposite.CreateSoapObject( rpc );
		
		// Cast throws ClassCastException unless the caller passes an AccountUpdate, as
		// getSerializable does by default.
		AccountUpdate accountUpdate = (AccountUpdate)serializable;
		
		PropertyInfo pro = new PropertyInfo();
		pro.setNamespace("http://www.huawei.com/ims/mediax");
		pro.setName("newPassWord");
		pro.setValue(accountUpdate.getNewPassword());
		rpc.addProperty(pro);
		
		
		PropertyInfo pro2 = new PropertyInfo();
		pro2.setNamespace("http://www.huawei.com/ims/mediax");
		pro2.setName("newPassWordAffirm");
		// Both properties take getNewPassword, so the confirmation field always equals the new
		// password.
		pro2.setValue(accountUpdate.getNewPassword());
		pro2.setType(PropertyInfo.STRING_CLASS);
		rpc.addProperty(pro2);
  		 
		

		SoapSender sender = new SoapSender(this, rpc);
		sender.setProvision(true);
		sender.sendAsyn();	

	}

	@Override
	public void response(SoapObject rpc) {
		
		ResponseParse rp = new ModifyPasswordResponseParse(ACTION);
		Response response = null;
		
		// The parser catches its own read errors and falls back to code 500, so response is a
		// non-null Response unless the description lookup throws.
		response = rp.parse(rpc);
		
		if (this.listener != null) {
			this.listener.onResponse(response);
		}
	}

}
