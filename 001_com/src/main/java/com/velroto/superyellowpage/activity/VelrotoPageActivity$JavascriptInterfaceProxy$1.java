package com.velroto.superyellowpage.activity;

import android.os.Message;

import com.velroto.superyellowpage.util.LogUtil;

import org.json.JSONArray;

final class VelrotoPageActivity$JavascriptInterfaceProxy$1 implements Runnable {
	final VelrotoPageActivity$JavascriptInterfaceProxy proxy;
	private final String contactNumber;

	VelrotoPageActivity$JavascriptInterfaceProxy$1(
			VelrotoPageActivity$JavascriptInterfaceProxy proxy, String contactNumber) {
		this.proxy = proxy;
		this.contactNumber = contactNumber;
	}

	@Override
	public final void run() {
		if (contactNumber != null) {
			String contactName = proxy.activity
					.lookupContactName(contactNumber);
			String callbackMo;
			if (contactName != null && contactName.length() > 0) {
				callbackMo = "javascript:" + proxy.activity.contactNameCallback
						+ "('" + contactNumber + "','" + contactName
						+ "','')";
			} else {// nothing match, query match contacts
				JSONArray similar = proxy.activity.findMatchingContacts(contactNumber);
				if (similar != null && similar.length() > 0) {
					callbackMo = "javascript:"
							+ proxy.activity.contactNameCallback + "('" + contactNumber
							+ "','\u964c\u751f\u53f7\u7801','" + similar.toString() + "')";
					LogUtil.e("===>>js", callbackMo);
				} else {
					callbackMo = "javascript:"
							+ proxy.activity.contactNameCallback + "('" + contactNumber
							+ "','\u964c\u751f\u53f7\u7801','')";
					LogUtil.e("===>>js", callbackMo);
				}
			}
			Message msg = Message.obtain();
			msg.what = 25;
			msg.obj = callbackMo;
			proxy.activity.handler.sendMessage(msg);
		}
	}
}
