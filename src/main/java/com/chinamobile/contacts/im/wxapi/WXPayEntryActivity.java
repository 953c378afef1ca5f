package com.chinamobile.contacts.im.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment that BrowserHandle.wxpay started; the
 * result code goes to the registered listener and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public interface PayResultListener {
		void notifyPayResult(int code);
	}

	private static PayResultListener callback;

	private IWXAPI api;

	public static void registerCallback(PayResultListener listener) {
		callback = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && callback != null) {
			callback.notifyPayResult(resp.errCode);
			callback = null;
		}
		finish();
	}
}
