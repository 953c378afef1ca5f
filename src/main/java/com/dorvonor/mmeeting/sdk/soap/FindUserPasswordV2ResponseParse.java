package com.dorvonor.mmeeting.sdk.soap;

import com.dorvonor.mmeeting.sdk.util.ErrorCodeUtils;

import org.ksoap2.serialization.SoapObject;

/**
 * Turns a reply into a Response holding its numeric code and a description looked up locally from
 * the action and that code, not the server's own text.
 */
public class FindUserPasswordV2ResponseParse extends ResponseParse {
	public FindUserPasswordV2ResponseParse(String action) {
		super(action);
	}

	@Override
	public Response parse(SoapObject result) {
		Response response = new Response();

		int code = Integer.valueOf(result.getProperty("code").toString());
		result.getProperty("description").toString();
		
		response.setCode(code);
		response.setDescription(ErrorCodeUtils.getErrorDescription(ACTION, String.valueOf(code)));
		
		return response;
	}
}
