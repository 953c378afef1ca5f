/*
 * Reads ResultCode from the Result element of a ModifyPassword reply into a Response together with
 * its description.
 */
package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.util.ErrorCodeUtils;

import org.ksoap2.serialization.SoapObject;

public class ModifyPasswordResponseParse extends ResponseParse{

	public ModifyPasswordResponseParse(String ACTION) {
		super(ACTION);
		
	}

	@Override
	public Response parse(SoapObject rpc) {
		
		Response response = new Response();
		// This default is kept when Result or ResultCode is missing or not numeric, and the
		// description is then looked up for "500".
		int result = 500;
		try {
			SoapObject resultSoapObject = (SoapObject)rpc.getProperty("Result");
			String resultCode = resultSoapObject.getProperty("ResultCode").toString();
			result = Integer.valueOf(resultCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		response.setCode(result);
		response.setDescription(ErrorCodeUtils.getErrorDescription(ACTION, String.valueOf(result)));
		
		
		return response;
	}

	

}
