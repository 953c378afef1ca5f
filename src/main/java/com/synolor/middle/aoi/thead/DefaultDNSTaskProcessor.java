/*
 * Drives the DNS step of the AOI session: when the socket connects, a response times out or an
 * error comes back, it builds a DNS REG request through RegFactory and posts it to the caller's
 * Handler. The path depends on the IMSI in the stored LongIpPushSetting. With no IMSI or a
 * non-CMCC one, the request carries no IMSI and is posted at once. With a CMCC IMSI, an SMS
 * carrying LID and IMSI goes out first and the REG is posted 8000 ms later. A successful REG
 * response is parsed into gateway settings that PushSettingSP keeps for later connections.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.synolor.gegw.aoi.protocol.AoiMethod;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.factory.RegFactory;
import com.synolor.middle.aoi.process.MyTask;
import com.synolor.middle.aoi.setting.LongIpPushSetting;
import com.synolor.middle.aoi.setting.NOSIMLongIpPushSetting;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.SIMUtil;
import com.synolor.middle.aoi.util.Util;

import java.util.Properties;

/*
 * DNS请求循环操作
 */
class DefaultDNSTaskProcessor implements MyTask {

	/**
	 * Cap on the per-cycle SMS count checked in sendSms; the running total has its own separate
	 * cap of 10.
	 */
	static final int MAX_SMS_NUM = 3;

	public String getTaskName() {
		return "DNS";
	}

	public void onSocketConnected(Handler myHandler, Context myContext) {
		LongIpPushSetting regInfo = PushSettingSP.readLongIpPushSetting(myContext);
		String IMSI = regInfo.getIMSI();
		// The stored IMSI, not the live SIM one, picks the path here; a null IMSI counts as
		// non-CMCC.
		if (IMSI == null || !SIMUtil.isCMCCSim(IMSI)) {
			REG reg_dns = RegFactory.getClientToAoiDNS(PushSettingSP.readLID(myContext), null);
			Message msg = new Message();
			msg.obj = reg_dns;
			myHandler.sendMessage(msg);
		} else {
			try {
				sendSms(myContext);
				REG reg_dns = RegFactory.getClientToAoiDNS(PushSettingSP.readLID(myContext),
						SIMUtil.getIMSI(myContext));
				Message msg = new Message();
				msg.obj = reg_dns;
				// The REG, which carries the live SIM IMSI, is posted 8000 ms after the SMS above
				// was sent rather than at once.
				myHandler.sendMessageDelayed(msg, 8000);
			} catch (Exception e) {
				// Reached when sendSms refuses because a counter is over its cap, or anything
				// above throws; no REG is posted, only message 20.
				myHandler.sendEmptyMessage(20);
			}
		}
	}

	public void onSocketDisconnected(Handler myHandler, Context myContext) {
	}

	public void onSocketTimeOutDisconnected(Handler myHandler, Context myContext) {
	}

	private void sendSms(Context myContext) throws Exception {
		// Both counters are incremented before the check, so a stored count of 3 gives 4 >
		// MAX_SMS_NUM and throws with nothing written back; counters persist only when the send
		// goes ahead.
		int currTimes = PushSettingSP.readSendSmsTimes(myContext);
		currTimes++;
		int currTotal = PushSettingSP.readSendSmsTotal(myContext);
		currTotal++;
		if (currTimes > MAX_SMS_NUM || currTotal > 10) {
			throw new Exception("send sms times > max sms_times");
		}
		PushSettingSP.updateSendSmsTimes(currTimes, myContext);
		PushSettingSP.updateSendSmsTotal(currTotal, myContext);

		StringBuilder sb = new StringBuilder();
		// The body comes out as ZCAOI:LID=<lid>;IMSI=<imsi> and goes to the number read from
		// PushSettingSP.
		sb.append("ZCAOI:").append("LID=").append(PushSettingSP.readLID(myContext)).append(";");
		sb.append("IMSI=").append(SIMUtil.getIMSI(myContext));

		Util.sendSMSToServer(sb.toString(), PushSettingSP.readSmsNumber(myContext));
	}

	public void onRSPTimeOut(Handler myHandler, Context myContext) {
		LongIpPushSetting regInfo = PushSettingSP.readLongIpPushSetting(myContext);
		String IMSI = regInfo.getIMSI();
		if (IMSI == null || !SIMUtil.isCMCCSim(IMSI)) {
			REG reg_dns = RegFactory.getClientToAoiDNS(PushSettingSP.readLID(myContext), null);
			Message msg = new Message();
			msg.obj = reg_dns;
			myHandler.sendMessage(msg);
		} else {
			// Unlike the connect and error paths, a timeout sends no SMS and posts the REG with no
			// delay.
			REG reg_dns = RegFactory.getClientToAoiDNS(PushSettingSP.readLID(myContext),
					SIMUtil.getIMSI(myContext));
			Message msg = new Message();
			msg.obj = reg_dns;
			myHandler.sendMessage(msg);
		}
	}

	public void onTaskHanlerSucc(RSP rsp, Context myContext) {
		// Only responses to a REG request are saved; other methods and responses without an AOI
		// field are ignored.
		if (rsp.getFromMethod() == AoiMethod.REG) {
			String aoiInfo = rsp.getAoi();
			if (aoiInfo != null) {
				// 持久化保存
				save_aoi_gateway_info(rsp, myContext);
			}
		}
	}

	public void onTaskHanlerError(Handler myHandler, int auth_err_times,
			Context myContext) {
		LongIpPushSetting regInfo = PushSettingSP.readLongIpPushSetting(myContext);
		String IMSI = regInfo.getIMSI();
		if (IMSI == null || !SIMUtil.isCMCCSim(IMSI)) {
			REG reg_dns = RegFactory.getClientToAoiDNS(PushSettingSP.readLID(myContext), null);
			Message msg = new Message();
			msg.obj = reg_dns;
			myHandler.sendMessage(msg);
		} else {
			// SMS is sent only on even error counts, so 0, 2 and 4 send while 1 and 3 skip; if
			// sendSms throws, message 20 is posted and the delayed REG below still goes out.
			if (auth_err_times % 2 == 0) {
				try {
					sendSms(myContext);
				} catch (Exception e) {
					Log.d("========>>", "send sms refused by user....");
					myHandler.sendEmptyMessage(20);
				}
			}

			REG reg_dns = RegFactory.getClientToAoiDNS(PushSettingSP.readLID(myContext),
					SIMUtil.getIMSI(myContext));
			Message msg = new Message();
			msg.obj = reg_dns;
			myHandler.sendMessageDelayed(msg, 8000);
		}
	}

	/**
	 * Turns each ';' into a line break so the properties loader reads one key per line, e.g.
	 * IP=a;PORT=b;SSLPORT=c gives three keys. Returns false when the AOI field, IP or PORT is
	 * missing, true once a setting is stored.
	 */
	private boolean save_aoi_gateway_info(RSP rsp, Context myContext) {
		String AOI = rsp.getAoi();
		Log.i("========>>", AOI);
		if (AOI != null) {
			Properties pro = Util.loadProperties(AOI.replace(";", "\r\n"));
			String IMSI = SIMUtil.getIMSI(myContext);
			String SSLPORT = pro.getProperty("SSLPORT");
			Settings.System.putString(myContext.getContentResolver(), "SSLPORT",
					SSLPORT);
			// The live SIM IMSI chooses what is stored: non-CMCC gets a NOSIMLongIpPushSetting
			// with a fixed third argument, CMCC gets a LongIpPushSetting holding the IMSI, which
			// later steers onSocketConnected onto the SMS path.
			if (IMSI == null || !SIMUtil.isCMCCSim(IMSI)) {
				if (pro.getProperty("IP") != null && pro.getProperty("PORT") != null) {
					NOSIMLongIpPushSetting set = new NOSIMLongIpPushSetting(pro.getProperty("IP"), pro.getProperty("PORT"), "XXXXXX");
					PushSettingSP.updateNOSIMLongIpPushSetting(set, myContext);
				} else {
					return false;
				}
			} else {
				if (pro.getProperty("IP") != null && pro.getProperty("PORT") != null) {
					LongIpPushSetting set = new LongIpPushSetting(pro.getProperty("IP"), pro.getProperty("PORT"), SIMUtil.getIMSI(myContext));
					PushSettingSP.updateLongIpPushSetting(set, myContext);
				} else {
					return false;
				}
			}
			return true;
		}
		return false;
	}

}
