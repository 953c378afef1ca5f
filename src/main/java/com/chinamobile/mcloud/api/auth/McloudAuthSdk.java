/*
 * Singleton that implements the auth API by forwarding each call to the McsApi given when it is
 * first created. Every method wraps the listener with McloudAuthAdapterOper.authListener, converts
 * any McloudAuthNode enum with McloudAuthAdapterEnum, and passes the lower call's result to
 * McloudBaseAdapterOper.operation to produce the McloudOperation. Login, single sign-on, passport
 * login, logout, refresh, register and password change go through mcsMcloudApi(); prepareRegister,
 * prepareLogin, the two reset calls and checkUpdate go through mcsAuthApi().
 */
package com.chinamobile.mcloud.api.auth;

import android.text.TextUtils;

import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterEnum;
import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterOper;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.huawei.mcs.api.McsApi;

import java.util.Map;

public class McloudAuthSdk implements McloudAuthApi
{
    
    private static McloudAuthSdk instance;
    
    /**
     * Set once by the constructor and never replaced; it is null if getInstance was first called
     * with null.
     */
    private McsApi mcsApi;
    
    private McloudAuthSdk(McsApi api)
    {
        mcsApi = api;
    }
    
    /**
     * Only the first call's argument is used; later calls return the existing instance and ignore
     * mcsApi, even when it is a different object.
     */
    public static synchronized McloudAuthSdk getInstance(McsApi mcsApi)
    {
        if (instance == null)
        {
            instance = new McloudAuthSdk(mcsApi);
        }
        return instance;
    }

	@Override
	public McloudOperation mcloudLogin(Object tag,
			McloudAuthListener listener, String srcUsername,
			String srcPasswd, String validNumber, McloudAuthNode.PwdType pwdtype,
			boolean bEncrypted, Map<String, String> optionalField) {
		// bEncrypted and optionalField are passed unchanged; only pwdtype is converted to the
		// lower enum.
		return McloudBaseAdapterOper.operation(mcsApi
				.mcsMcloudApi()
				.mcsAuthLogin(
						tag,
						McloudAuthAdapterOper
								.authListener(listener), srcUsername,
						srcPasswd, validNumber, McloudAuthAdapterEnum.passType(pwdtype), bEncrypted,
						optionalField));
	}
    
    @Override
	public McloudOperation mcloudSsoLogin(Object tag,
			McloudAuthListener listener, String username, String token,
			String userid, String devicetocken, String clientKey,
			String version, String channel, String doubleauthenticate,
			Map<String, String> optionalFields) {
    	// TextUtils.isEmpty is true for null and for zero-length strings, so both get the fixed
    	// default; a string of spaces is not empty and is sent as given.
    	if(TextUtils.isEmpty(doubleauthenticate)){
    		doubleauthenticate="989";
    	}
		return McloudBaseAdapterOper.operation(mcsApi.mcsMcloudApi().mcloudSsoLogin(tag, McloudAuthAdapterOper.authListener(listener), username, token, userid, devicetocken, clientKey, version, channel, doubleauthenticate, optionalFields));
	}

	@Override
	public McloudOperation passportSsoLogin(Object tag,
			McloudAuthListener listener, String indentifyToken,
			String passportToken) {
		// Both tokens are forwarded unchanged, with no default filling as in mcloudSsoLogin.
		return McloudBaseAdapterOper.operation(mcsApi
        		.mcsMcloudApi()
                .passportSsoLogin(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener), indentifyToken, passportToken));
	}


	@Override
	public McloudOperation mcloudLogout(Object tag,
			McloudAuthListener listener, boolean clearUserInfo) {
		 // clearUserInfo is forwarded unchanged to the lower logout call.
		 return McloudBaseAdapterOper.operation(mcsApi
	                .mcsMcloudApi()
	                .mcloudAuthLogout(
	                		tag,
		                        McloudAuthAdapterOper
		                            .authListener(listener),
		                            clearUserInfo));
	}

	@Override
	public McloudOperation mcloudRefresh(Object tag,
			McloudAuthListener listener, boolean backgroundRefresh) {
		return McloudBaseAdapterOper.operation(mcsApi
                .mcsMcloudApi()
                .mcloudAuthRefresh(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener),backgroundRefresh));
	}

	@Override
	public McloudOperation prepareRegister(Object tag,
			McloudAuthListener listener, String validNumber, McloudAuthNode.RegTyp regTyp) {
		// Unlike login and register, this goes through mcsAuthApi(); the regTyp enum, whose only
		// value is cellPhone, is converted before the call.
		return McloudBaseAdapterOper.operation(mcsApi
        		.mcsAuthApi()
                .prepareRegister(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener),validNumber, McloudAuthAdapterEnum.regType(regTyp)));
	}

	@Override
	public McloudOperation prepareLogin(Object tag,
			McloudAuthListener listener, String account) {
		return McloudBaseAdapterOper.operation(mcsApi
        		.mcsAuthApi()
                .prepareLogin(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener),account));
	}

	@Override
	public McloudOperation register(Object tag, McloudAuthListener listener,
			String account, String pwd, String verificationCode,
			String phoneToken) {
		// The four strings are passed straight through, with no enum conversion and no default
		// filling.
		return McloudBaseAdapterOper.operation(mcsApi
        		.mcsMcloudApi()
                .register(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener),account,pwd,verificationCode,phoneToken));
	}

	@Override
	public McloudOperation prepareResetPwd(Object tag,
			McloudAuthListener listener, String validNumber, McloudAuthNode.ResetType newNode) {
		// Converts ResetType with the same adapter method that resetPwd uses below.
		return McloudBaseAdapterOper.operation(mcsApi
        		.mcsAuthApi()
                .prepareResetPwd(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener),validNumber,McloudAuthAdapterEnum.resetType(newNode)));
	}

	@Override
	public McloudOperation resetPwd(Object tag, McloudAuthListener listener,
			String validNumber, String verificationCode, McloudAuthNode.ResetType newNode,
			String modifyToken) {
		return McloudBaseAdapterOper.operation(mcsApi
        		.mcsAuthApi()
                .resetPwd(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener),validNumber,verificationCode,McloudAuthAdapterEnum.resetType(newNode),modifyToken));
	}

	@Override
	public McloudOperation modifyPwd(Object tag,McloudAuthListener listener, String username,
			String oldPwd, String newPwd) {
		// The passwords are forwarded as given; unlike mcloudLogin, no encryption flag is taken
		// here.
		return McloudBaseAdapterOper.operation(mcsApi
        		.mcsMcloudApi()
                .modifyPwd(
                    tag,
                    McloudAuthAdapterOper
                        .authListener(listener),username,oldPwd,newPwd));
	}

	@Override
	public McloudOperation checkUpdate(Object tag, McloudAuthListener listener, String appVersion) {
        // appVersion is forwarded unchanged to the lower update check through mcsAuthApi().
        return McloudBaseAdapterOper.operation(mcsApi
                .mcsAuthApi()
                .checkUpdate(
                        tag,
                        McloudAuthAdapterOper
                                .authListener(listener), appVersion));
    }

}
