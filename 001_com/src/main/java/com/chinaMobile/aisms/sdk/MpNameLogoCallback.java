package com.chinamobile.aisms.sdk;

@SdkMarker
public interface MpNameLogoCallback {

	void getResult(boolean ifSuccess, String errorCode, MpNameLogo msgwithdata);
}
