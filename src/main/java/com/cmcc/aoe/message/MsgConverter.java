/*
 * Builds the AOI protocol message for a queued PushTask according to its action. "reg" and
 * "uninstallApp" give a REG, "post" gives a POST, "pushOn" and "pushOff" give a PSTA, and "log"
 * gives a LOG. "install", "uninstall" and unknown actions return null. Every built message sets
 * MSEQ from Integer.parseInt(msg.msgId), so a non-numeric msgId throws NumberFormatException. A
 * REG also carries the device's LID, the gateway address, the user agent from buildUserAgent, the
 * APN info and, for SIM users, the IMSI and mobile key.
 */
package com.cmcc.aoe.message;

import android.content.Context;
import android.text.TextUtils;

import com.cmcc.aoe.constant.DeviceConstants;
import com.cmcc.aoe.datastore.AoiAddress;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.http.AoeHttpApi;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.DeviceWakeUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SimCardUtil;
import com.synolor.gegw.aoi.protocol.ClientNumber;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.LOG;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.UserType;
import com.synolor.gegw.aoi.protocol.factory.RegFactory;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;

import java.util.HashMap;

public final class MsgConverter {
	final String tag = "MsgConverter";

	public static IAoiMessage convert(PushTask msg, Context context) {
		IAoiMessage request = null;

		if ("reg".equals(msg.action) || "uninstallApp".equals(msg.action)) {
			Log.showTestInfo("MsgConverter", "conver=type:" + msg.action);
			String gwStr = "";
			AoiAddress ga = AoiPushSetting.readAoiGwInfo(context);
			if (ga != null) {
				gwStr = AoiPushSetting.readAoiGwInfo(context).address;
			}
			
			Log.showTestInfo("MsgConverter", "===handinstall==" + context.getPackageName() + "," + msg.action);
			String lid = AoiPushSetting.readLidFace(context, AoeServiceUtil.isAoePrivate(context), null);
			request = RegFactory.getClientToAoiGateway(lid, gwStr,
					UserAgent.getUAfromString(buildUserAgent(context)));

			// Without a gateway address, or with a SIM that is not supported for it, the REG is
			// sent as a NoneNumber user with no IMSI. Otherwise it is sent as a Mobile user with
			// IMSI and mobile key.
			if (TextUtils.isEmpty(gwStr)
					|| !SimCardUtil.isSupportedSim(gwStr, context)) {
				// 非卡上应用：
				
				((REG) request).setUserType(UserType.NoneNumber);
				
			} else {
				// 卡上应用：
				
				((REG) request).setIMSI("IMSI=" + SimCardUtil.getSubscriberId(context));
				((REG) request).setUserType(UserType.Mobile);
				
				String mobileKey = AoiPushSetting.getMobileKey(context, gwStr);
				
				// When no mobile key is stored for this gateway, the REG goes out without one and
				// a key is requested over HTTP instead.
				if(!TextUtils.isEmpty(mobileKey)) {
					((REG) request).setMobileKey(mobileKey);
				} else {
					AoeHttpApi.getInstance(context).requestMobileKey();
				}
			}
			
			// The ACCEPTED prefix marks the direction. For appId "123", a "reg" gives "+123" and
			// an "uninstallApp" gives "-123".
			String aid = "-";
			
			if ("reg".equals(msg.action)) {
				aid = "+";
				Log.showTestInfo("MsgConverter", "======plusappid");
			}
			((REG) request).setACCEPTED(aid + msg.appId);

			((REG) request).setMSEQ(Integer.parseInt(msg.msgId));
			((REG) request).setAPN(AoeServiceUtil.getNetworkExtraInfo(context));
		} else if ("post".equals(msg.action)) {
			request = new POST();
			// The destination is the target app id and the source is this device's LID. Content
			// and its length are set only when the content is non-empty.
			ClientNumber lid = new ClientNumber(ClientNumber.ClientNumberType.APPID, msg.appId);
			((POST) request).setDst(lid);
			
			Log.showTestInfo("MsgConverter", "handpost");
			String str = AoiPushSetting.readLidFace(context, AoeServiceUtil.isAoePrivate(context), null);
			lid = new ClientNumber(ClientNumber.ClientNumberType.LID, str);
			((POST) request).setSrc(lid);
			
			((POST) request).setDstAppid(msg.appId);
			((POST) request).setMSEQ(Integer.parseInt(msg.msgId));
			((POST) request).setTransMod(1);
			if(msg.content != null && msg.content.length > 0){
				((POST) request).setContent(msg.content);
				((POST) request).setContentLength(msg.content.length);
			}
		} else if ("pushOn".equals(msg.action) || "pushOff".equals(msg.action)) {
			request = new PSTA();
			Log.showTestInfo("MsgConverter", "handPushstatus");
			String str = AoiPushSetting.readLidFace(context, AoeServiceUtil.isAoePrivate(context), null);
			ClientNumber lid = new ClientNumber(ClientNumber.ClientNumberType.LID, str);
			HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();
			// The map holds a single entry: the app id mapped to true for "pushOn" and to false
			// for "pushOff".
			hashMap.put(msg.appId,
					"pushOn".equals(msg.action) ? true : false);

			((PSTA) request).setDst(hashMap);
			((PSTA) request).setMSEQ(Integer.parseInt(msg.msgId));
			((PSTA) request).setId(lid);
		} else if ("install".equals(msg.action)
				|| "uninstall".equals(msg.action)) {
		} else if ("log".equals(msg.action)) {
			request = new LOG();
			((LOG) request).setContent(msg.content);
			// The declared length is capped at 2048. A 5000-byte content is still attached whole
			// but declares 2048, while a 100-byte content declares 100. A null content throws
			// here.
			if(msg.content.length >= (1024 * 2))
				((LOG) request).setContentLength((1024 * 2));
			else
				((LOG) request).setContentLength(msg.content.length);
			((LOG) request).setLogType(1);
			((LOG) request).setMSEQ(Integer.parseInt(msg.msgId));
		}
		return request;
	}

	/**
	 * Produces a semicolon-separated string of AOIP, OS, DEV and SCREEN fields. A 1080 by 1920
	 * display gives "SCREEN=1080*1920". ";IMEI=" plus the value is appended only when a device id
	 * is available.
	 */
	public static String buildUserAgent(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		StringBuffer ua = new StringBuffer();
		ua.append("AOIP=1.2.4;OS=" + DeviceConstants.osVersion
				+ ";DEV=" + AoeServiceUtil.getDeviceModel() + ";SCREEN="
				+ screenWidth + "*" + screenHeight);

		String imei = DeviceWakeUtil.getDeviceId4(context);
		if (!TextUtils.isEmpty(imei)) {
			ua.append(";IMEI=" + imei);
		}
		Log.showTestInfo("UserAgent", "generalAgent" + ua.toString());
		return ua.toString();
	}
}
