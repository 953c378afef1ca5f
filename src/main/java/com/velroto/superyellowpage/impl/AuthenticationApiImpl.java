package com.velroto.superyellowpage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.velroto.superyellowpage.AuthenticationApi;
import com.velroto.superyellowpage.entity.AuthenticationBean;
import com.velroto.superyellowpage.entity.LogoutBean;
import com.velroto.superyellowpage.entity.RegisterBean;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import org.json.JSONObject;

/**
 * 手机号认证：注册取得 auth_id（服务端发验证码），用验证码换取 auth_token，注销时清除。
 * 取得的值按 uid 存在 SP_NAME 偏好设置里，供 find* 方法读取。
 */
public class AuthenticationApiImpl implements AuthenticationApi {
	private static final String TAG = AuthenticationApiImpl.class.getSimpleName();
	private static final String REGISTER_UID = "register_uid";
	private static final String AUTH_TOKEN = "auth_token";
	private final Context context;
	private final SharedPreferences prefs;

	public AuthenticationApiImpl(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE);
	}

	private JSONObject request(String url) {
		try {
			String body = NetUtil.requestGet(context, url);
			return body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			LogUtil.e(TAG, "request failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public String findAuthIdByUid(String uid) {
		return prefs.getString(Constant.AUTHENTICATION_ID + "_" + uid, null);
	}

	@Override
	public String findAuthTokenByUid(String uid) {
		return prefs.getString(AUTH_TOKEN + "_" + uid, null);
	}

	@Override
	public String findRegisterUid() {
		return prefs.getString(REGISTER_UID, "");
	}

	@Override
	public RegisterBean registerAccount(String api_key, String uid, int expertCode) {
		JSONObject json = request(Constant.REGISTER_API_URL + "?apikey=" + Uri.encode(api_key) + "&uid="
				+ Uri.encode(uid) + "&expert_code=" + expertCode);
		if (json == null) {
			return null;
		}
		RegisterBean bean = new RegisterBean();
		bean.setStatus(json.optInt("status", -1));
		bean.setMessage(json.optString("message", null));
		if (bean.getStatus() == 0) {
			prefs.edit().putString(Constant.AUTHENTICATION_ID + "_" + uid, json.optString("auth_id")).commit();
		}
		return bean;
	}

	@Override
	public AuthenticationBean authenticateAccount(String api_key, String auth_id, String supplier_account,
			String valid_code) {
		JSONObject json = request(Constant.AUTHENTICATE_API_URL + "?apikey=" + Uri.encode(api_key) + "&auth_id="
				+ Uri.encode(auth_id) + "&supplier_account=" + Uri.encode(supplier_account) + "&valid_code="
				+ Uri.encode(valid_code));
		if (json == null) {
			return null;
		}
		AuthenticationBean bean = new AuthenticationBean();
		bean.setStatus(json.optInt("status", -1));
		bean.setAuthId(auth_id);
		bean.setAuthToken(json.optString("auth_token", null));
		if (bean.getStatus() == 0) {
			prefs.edit().putString(AUTH_TOKEN + "_" + supplier_account, bean.getAuthToken())
					.putString(REGISTER_UID, supplier_account).commit();
		}
		return bean;
	}

	@Override
	public LogoutBean logoutAccount(String api_key, String supplier_account) {
		JSONObject json = request(Constant.LOGOUT_API_URL + "?apikey=" + Uri.encode(api_key)
				+ "&supplier_account=" + Uri.encode(supplier_account));
		LogoutBean bean = new LogoutBean();
		bean.setStatus(json == null ? -1 : json.optInt("status", -1));
		if (bean.getStatus() == 0) {
			prefs.edit().remove(AUTH_TOKEN + "_" + supplier_account)
					.remove(Constant.AUTHENTICATION_ID + "_" + supplier_account).remove(REGISTER_UID).commit();
		}
		return bean;
	}
}
