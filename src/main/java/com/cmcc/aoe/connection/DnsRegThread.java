/*
 * Sends the DNS registration for an AoiGwInfoGetter on its own thread after the getter connects.
 * Both branches replace any earlier "dnsreg" task in AppRegistry, build a REG through
 * RegFactory.getClientToAoiDNS from the device id, send it with the getter and then start a new
 * TimeoutChecker for the task in the getter's regTimer. With a supported SIM the REG carries the
 * IMSI and user type Mobile; otherwise the IMSI is null and the type is NoneNumber.
 */
package com.cmcc.aoe.connection;

import android.content.Context;

import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SimCardUtil;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.UserType;
import com.synolor.gegw.aoi.protocol.factory.RegFactory;

/**
 * DNS线程
 * 
 *
 */
final class DnsRegThread extends Thread {

	/**
	 * The getter supplies the context, sendMessage, onError and the regTimer field that this
	 * thread replaces.
	 */
	final AoiGwInfoGetter getter;
	
	@Override
	public final void run()
	{
		String lid = SimCardUtil.getSubscriberId(getter.context4);
		
		if(SimCardUtil.isSupportedSim(lid, getter.context4)) {

			REG tL;
			Context tContext = getter.context4;
			PushTask task = new PushTask();
			task.action = "dnsreg";
			task.time = AoeServiceUtil.getDelayedTimestamp();
			AppRegistry.getInstance(tContext).removeTask("dnsreg");
			AppRegistry.getInstance(tContext).add(task);

			tL = RegFactory.getClientToAoiDNS(
					AoiPushSetting.readLidFace(tContext, AoeServiceUtil.isAoePrivate(tContext),null), SimCardUtil.getSubscriberId(tContext));
			tL.setUserType(UserType.Mobile);
			Log.showTestInfo("AoiGwInfoGetter", "send aoi DNS info,Have a card");
			try {
				getter.sendMessage(tL);
				// The previous checker is interrupted and replaced, so one timeout runs per getter
				// and it watches the task recorded above.
				if (getter.regTimer != null)
				{
					getter.regTimer.interrupt();
					getter.regTimer = null;
				}
				getter.regTimer = new TimeoutChecker(tContext);
				getter.regTimer.task=task;
				getter.regTimer.start();
				
			} catch (AOIException e) {
				// A failed send reports code 17 and starts no checker.
				getter.onError(17, "Write-->AOIException:" + e.getMessage());
				return;
			}			
		}
		else
		{
			REG tL;
			Context tContext = getter.context4;
			PushTask task = new PushTask();
			task.action = "dnsreg";
			task.time = AoeServiceUtil.getDelayedTimestamp();		
			AppRegistry.getInstance(tContext).removeTask("dnsreg");		
			AppRegistry.getInstance(tContext).add(task);
			tL = RegFactory.getClientToAoiDNS(AoiPushSetting.readLidFace(tContext, AoeServiceUtil.isAoePrivate(tContext),null),null);
			tL.setUserType(UserType.NoneNumber);
			
			Log.showTestInfo("AoiGwInfoGetter", "send aoi DNS info,Have no card");
			try {
				getter.sendMessage(tL);
				if (getter.regTimer != null)
				{
					getter.regTimer.interrupt();
					getter.regTimer = null;
				}
				getter.regTimer = new TimeoutChecker(tContext);
				getter.regTimer.task=task;
				getter.regTimer.start();
				
			} catch (Exception e) {
				
				e.printStackTrace();
				getter.onError(17, "Write-->Exception:" + e.getMessage());
				return;
			}			
		}
	}
	
	DnsRegThread(AoiGwInfoGetter tGetter)
	{
		getter = tGetter;
	}
}
