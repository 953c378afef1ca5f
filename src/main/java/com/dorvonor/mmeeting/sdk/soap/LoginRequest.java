/*
 * Sends the Login SOAP call built from an Account payload and passes the login-specific parse of
 * the reply to the listener. The request carries only the account fields written by
 * AccountSoapObjectLeaf, with no session property.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.entity.Account;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;
import com.dorvonor.mmeeting.sdk.soap.component.AccountSoapObjectLeaf;

import org.ksoap2.serialization.SoapObject;

public class LoginRequest extends RequestResponse{

	@Override
	public String getAction() {
		return this.ACTION;
	}

	@Override
	public PxmSerializable getSerializable() {
		if (this.serializable == null) {
			this.serializable = new Account();
		}
		return this.serializable;
	}

	@Override
	public void request(PxmSerializable serializable) {
		this.ACTION = "Login";

		this.SOAP_ACTION = "http://mediax.huawei.com/webservice/" + ACTION;
		this.TAG = this.getClass().toString();

		// 使用带名称空间的构造方法
		SoapObject rpc = new SoapObject("http://mediax.huawei.com/webservice/types", ACTION);

		AccountSoapObjectLeaf asol = new AccountSoapObjectLeaf(serializable);
		asol.CreateSoapObject(rpc);

		SoapSender sender = new SoapSender(this, rpc);
		sender.sendAsyn();

	}

	@Override
	public void response(SoapObject response) {

		ResponseParse rp = new LoginResponseParse(ACTION);
		// This call has no try around it, so an exception thrown while parsing leaves response and
		// reaches its caller.
		Response loginResponse = rp.parse(response);

		if (this.listener != null) {
			this.listener.onResponse(loginResponse);
		}

	}

}
