package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.velroto.superyellowpage.util.Constant;

public class VelrotoPageActivity$JavascriptInterfaceProxy {
	final VelrotoPageActivity activity;

	public VelrotoPageActivity$JavascriptInterfaceProxy(VelrotoPageActivity activity) {
		super();
		this.activity = activity;
	}

	@JavascriptInterface
	public void disableOrderButton() {
		activity.handler.sendEmptyMessage(12);
	}

	@JavascriptInterface
	public void disableRefreshButton() {
		activity.handler.sendEmptyMessage(22);
	}

	@JavascriptInterface
	public void enableOrderButton(String callbackMethod) {
		activity.orderCallback = callbackMethod;
		activity.handler.sendEmptyMessage(7);
	}

	@JavascriptInterface
	public void enableRefreshButton() {
		activity.handler.sendEmptyMessage(21);
	}

	@JavascriptInterface
	public void getGeo(String callbackMethod) {
		activity.geoCallback = callbackMethod;
		activity.handler.sendEmptyMessage(18);
	}

	@JavascriptInterface
	public void getLocation(String callbackMethod, int type) {
		activity.locationCallback = callbackMethod;
		activity.locationType = type;
		activity.handler.sendEmptyMessage(3);
	}

	@JavascriptInterface
	public String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String number = tm.getLine1Number();
		return number;
	}

	@JavascriptInterface
	public String getUid() {
		return Constant.GLOBLE_DEVICE_ID;
	}

	@JavascriptInterface
	public void goBack() {
		activity.handler.sendEmptyMessage(2);
	}

	@JavascriptInterface
	public void goHome() {
		activity.handler.sendEmptyMessage(1);
	}

	@JavascriptInterface
	public void initCacheMode() {
		activity.handler.sendEmptyMessage(26);
	}

	@JavascriptInterface
	public boolean isWifiDataEnable() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info.isConnectedOrConnecting();
	}

	@JavascriptInterface
	public void queryContactNameByNumber(String number, String callbackMethod) {
		activity.contactNameCallback = callbackMethod;

		// query match contactNumber from phone local database
		new Thread(new VelrotoPageActivity$JavascriptInterfaceProxy$1(this, number)).start();
	}

	@JavascriptInterface
	public void regiseterGeoLocation(String callbackMethod) {
		activity.geoRegisterCallback = callbackMethod;
	}

	@JavascriptInterface
	public void registerBackPressed(String callbackMethod) {
		activity.backCallback = callbackMethod;
	}

	@JavascriptInterface
	public void registerHomePressed(String callbakcMethod) {
	}

	@JavascriptInterface
	public void registerTopBackPressed(String callbackMethod) {
		activity.topBackCallback = callbackMethod;
	}

	@JavascriptInterface
	public void scanBarCode(String callbackMethod) {
		activity.scanCallback = callbackMethod;
		activity.handler.sendEmptyMessage(4);
	}

	@JavascriptInterface
	public void selectContactTelNum(String callbackMethod) {
		activity.contactCallback = callbackMethod;
		activity.handler.sendEmptyMessage(5);
	}

	@JavascriptInterface
	public void setBottomBarVisibility(boolean visibility) {
		if (visibility) {
			activity.handler.sendEmptyMessage(8);
		} else {
			activity.handler.sendEmptyMessage(13);
		}
	}

	@JavascriptInterface
	public void setTitle(String title) {
		activity.pageTitle = title;
		activity.handler.sendEmptyMessage(6);
	}

	@JavascriptInterface
	public void showAllSelectList(String messageHtml, String label,
			String callbackMethod, String extra) {
		activity.selectCallback = callbackMethod;
		activity.selectLabel = label;
		activity.selectExtra = extra;
		Message msg = Message.obtain();
		msg.what = 17;
		msg.obj = messageHtml;
		activity.handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void showOperationConfirm(String content) {
		Message msg = Message.obtain();
		msg.what = 19;
		msg.obj = content;
		activity.handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void startAliMSPay(String args, String callback) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 11;
		activity.aliPayCallback = callback;
		msg.obj = args;
		activity.handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void startAuthentication() {
		activity.handler.sendEmptyMessage(16);
	}

	@JavascriptInterface
	public void startExternalBrowser(String messageHtml) {
		Message msg = Message.obtain();
		msg.what = 23;
		msg.obj = messageHtml;
		activity.handler.sendMessage(msg);
	}

	@JavascriptInterface
	public int support() {
		return 1;
	}

	@JavascriptInterface
	public int supportAliMSPay() {
		return 1;
	}

	@JavascriptInterface
	public int supportAuthentication() {
		return 1;
	}

	@JavascriptInterface
	public void toastMessage(String messageHtml) {
		Message msg = Message.obtain();
		msg.what = 24;
		msg.obj = messageHtml;
		activity.handler.sendMessage(msg);
	}

	@JavascriptInterface
	public void unregisterBackPressed() {
		activity.backCallback = null;
	}

	public void unregisterTopBackPressed() {
		activity.topBackCallback = null;
	}
}
