/*
 * Delivers the success flag, error code and MpNameLogo result of a request.
 */
package com.chinamobile.aisms.sdk;

@PublicApi
public interface MpNameLogoCallback {

	void getResult(boolean ifSuccess, String errorCode, MpNameLogo msgwithdata);
}
