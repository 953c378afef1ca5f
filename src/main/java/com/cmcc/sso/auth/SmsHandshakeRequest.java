/*
 * Runs the "HS" handshake over two channels: execute first sends a data SMS carrying a random
 * token, then the HTTP request sends the same token both plain and RSA-encrypted. rand is fixed at
 * construction from a digest of a SecureRandom long. This means the SMS, the params and
 * verifyKeyNonce all use one value. If the SMS cannot be sent, no HTTP call is made and the
 * callback gets 102208.
 */
package com.cmcc.sso.auth;

import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.cmcc.sso.config.ApiUrls;
import com.cmcc.sso.utils.DigestUtil;
import com.cmcc.sso.utils.RsaUtil;
import com.cmcc.sso.utils.SsoLog;

import java.security.SecureRandom;

import org.apache.http.HttpResponse;

/**
 * HS
 * 
 */
public final class SmsHandshakeRequest extends AuthHttpRequest {
	private String rand;
	private String sipFlag;

	public SmsHandshakeRequest(Context context, String isSipApp, String autenUrl) {
		super(context, "HS", autenUrl);
		sipFlag = isSipApp;
		rand = DigestUtil.computeStringDigest(Long.toString(new SecureRandom()
				.nextLong()));
	}

	@Override
	protected final void prepareParams() {
		params.put("rand", rand);
		RsaUtil.getInstance(context);
		params.put("encckek", RsaUtil.encrypt(rand));
		params.put("isSipApp", sipFlag);
	}

	/**
	 * 发送数据短信：0x30 + rand + 标签
	 */
	private boolean buildDeviceInfo() {
		boolean isSend = false;
		try {
			SsoLog.info(" smshttp sendDataSMS, " + Thread.currentThread().getName());
			SmsManager smsMgr = SmsManager.getDefault();
			byte[] data1 = rand.getBytes();
			byte[] data2 = "[示例短信服务]".getBytes();
			String des = ApiUrls.getServiceCode();
			byte[] data = new byte[data1.length + data2.length + 1];
			data[0] = 0x30;
			System.arraycopy(data1, 0, data, 1, data1.length);
			System.arraycopy(data2, 0, data, data1.length + 1, data2.length);
			// No sent or delivery intent is given, so success here only means the call did not
			// throw, not that the message arrived.
			smsMgr.sendDataMessage(des, null, ApiUrls.getTimeout(), data, null, null);
			SsoLog.info("des address :" + des + ", data content:" + new String(data));
			isSend = true;
		} catch (Exception e) {
			SsoLog.info(" smshttp sendDataSMS, smsmanager is null.");
			e.printStackTrace();
			isSend = false;
		}
		return isSend;
	}

	@Override
	public final void execute(ResultCallback deliver) {
		boolean hasInfo = buildDeviceInfo();
		if (!hasInfo) {
			if (null != deliver) {
				Bundle b = new Bundle();
				b.putInt("resultCode",
						102208);
				deliver.onResult(b);
			}
			return;
		}
		super.execute(deliver);
	}

	@Override
	protected final void handleResponse(HttpResponse response) {
		handleResultWithMac(response);
	}

	@Override
	protected final boolean verifyKeyNonce(String username, String nonce, long kslifetime,
			String btid, long sqn, String srand, String mac) {
		boolean result = false;
		if (TextUtils.isEmpty(nonce)) {
			SsoLog.info("nonce is null");
		} else {
			result = KeyHandlerNative.verifyKsChallenge(context, username, nonce,
					rand, kslifetime, btid, sqn, srand, mac);
		}
		return result;
	}

}
