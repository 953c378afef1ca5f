/*
 * Handles Messenger requests from client apps, chosen by msg.what. Every request except 24 and
 * unknown codes stores the client's reply Messenger in the shared AoeService.taskCache, under the
 * key that AoeServiceUtil.buildAppKey builds from the request bundle. Registration (30) and post
 * (7) requests become PushTask objects queued through service.dispatchTask. Query requests (60)
 * are answered at once through msg.replyTo with what 63. State is read from the global
 * StateHolder.stateMachine.
 */
package com.cmcc.aoe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.aoe.connection.AoiConnectionBase;
import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.Log;

final class AoeMessageHandler extends Handler {

	private static final String TAG = "AoeService";

	final AoeService service;
	
	AoeMessageHandler(AoeService service) {
		this.service = service;
	}

	AoeMessageHandler(AoeService service, byte unused) {
		this(service);
	}

	@Override
	public final void handleMessage(Message msg) {
		Log.w(TAG, "IncomingHandler msg.what:" + msg.what);
		Log.d(TAG, "hand101:" + msg.what + ",cur" + service.getPackageName());
		switch (msg.what) {
		case 1: {
			final Bundle bundle = msg.getData();
			Log.showTestInfo(TAG, "Mclients put appid is " + bundle.getString("appid"));

			for (Object key : AoeService.taskCache.keySet()) {
			}
			// Case 1 keeps the first Messenger seen for a key, while cases 60, 30 and 7 overwrite
			// it with the latest one.
			if (!AoeService.taskCache.containsKey(AoeServiceUtil.buildAppKey(bundle)))
				AoeService.taskCache.put(AoeServiceUtil.buildAppKey(bundle), msg.replyTo);
			else
				Log.showTestInfo(TAG, "Mclients put ignore is ");
			break;
		}
		case 60: {
			final Bundle reqB = msg.getData();
			Log.showTestInfo(TAG, "handle messageevent====" + reqB.getString("appid"));
			AoeService.taskCache.put(AoeServiceUtil.buildAppKey(reqB), msg.replyTo);
			// The reply uses what 63, echoes the request's arg1 and sets arg2 to 0.
			Message msgback = Message.obtain(null, 63, msg.arg1, 0);
			Bundle bundleback = new Bundle();
			bundleback.putString("appid", reqB.getString("appid"));
			// arg1 64 is a state query that maps the current business state to a number. For
			// example, AOI_GW_DATA_CONNECTION_OPEN gives 2030 and both network events give 3001. A
			// state not listed leaves the code at 0.
			if (msg.arg1 == 64) {
				AoiEvent state = StateHolder.stateMachine.getCurrentState().getBusinessModule();
				int e = 0;
				switch (state) {
				case AOE_SERVICE_RUNNED:
					e = 1000;
					break;
				case AOE_SERVICE_NOT_RUNNED:
					e = 1001;
					break;
				case AOI_DNS_REGING:
					e = 2011;
					break;
				case AOI_DNS_REG_SUCC:
					e = 2010;
					break;
				case AOI_DNS_REG_FAILED:
					e = 2012;
					break;
				case AOI_DNS_REG_TIMEOUT:
					e = 2013;
					break;
				case AOI_PASSKEY_GETTING:
					e = 2021;
					break;
				case AOI_PASSKEY_GET_SUCC:
					e = 2020;
					break;
				case AOI_PASSKEY_GET_FAILED:
					e = 2022;
					break;
				case AOI_PASSKEY_GET_TIMEOUT:
					e = 2023;
					break;
				case AOI_GW_REGING:
					e = 2031;
					break;
				case AOI_GW_DATA_CONNECTION_OPEN:
					e = 2030;
					break;
				case AOI_GW_REG_TIMEOUT:
					e = 2033;
					break;
				case NETWORK_NOT_AVAILABLE:
				case NETWORK_AVAILABLE:
					e = 3001;
					break;
				}
				int status = e;
				

				bundleback.putInt("state", status);
				Log.showTestInfo(TAG, "Query state is:" + state);
				msgback.setData(bundleback);
				try {
					// The client must supply replyTo. Only RemoteException, such as from a dead
					// client, is caught and logged.
					msg.replyTo.send(msgback);
				} catch (RemoteException e1) {
					Log.e(TAG, "send errr123:" + e1.getMessage());
					e1.printStackTrace();
				}
			} else {
				if (msg.arg1 == 65) {
					Log.showTestInfo(TAG, "===== tick");
					// arg1 65 forces a heartbeat through cleanupDisconnect when the checker holds
					// a gateway connection; otherwise it raises NETWORK_AVAILABLE. Nothing happens
					// when stateMachineChecker is null.
					if (service.stateMachineChecker != null) {
						AoiConnectionBase conn = service.stateMachineChecker.getConnectionInfo();
						if (conn != null && conn instanceof AoiGwConnection) {
							Log.showTestInfo(TAG, "force send heart Meaage");
							((AoiGwConnection) conn).cleanupDisconnect();
						} else {
							StateHolder.stateMachine.setServiceState(AoiEvent.NETWORK_AVAILABLE);
						}
					}
				
				} else if (msg.arg1 == 66) {
					// arg1 66 adds the stored token under "token" only when it is non-empty. The
					// reply still goes out, carrying just the appid, when no token is found.
					AppInfo2 apinf = AppInfoManager.getInstance(service.appContext).getAppInfo(reqB.getString("appid"));
					if (apinf != null && !TextUtils.isEmpty(apinf.token)) {
						Log.d(TAG, "findtok:" + apinf.token);
						bundleback.putString("token", apinf.token);
					} else {
						Log.d(TAG, "findtok null");
					}
					msgback.setData(bundleback);
				} else if (msg.arg1 == 22) {
					Log.showTestInfo(TAG, "aoe check :" + msg.what);
				} else {
                    Log.showTestInfo(TAG, "aoe has no handle :" + msg.what);
				}
				// Every arg1 other than 64 gets a reply here, including unknown ones. Only 66
				// attaches the bundle; 65, 22 and the rest reply with an empty data bundle.
				try {
					msg.replyTo.send(msgback);
				} catch (RemoteException e1) {
					Log.e(TAG, "send errr123:" + e1.getMessage());
					e1.printStackTrace();
				}
			}

			break;
		}
		case 30: {

			final Bundle bu = msg.getData();
			Log.showTestInfo(TAG, "appreg:" + bu.getString("appid"));
			AoeService.taskCache.put(AoeServiceUtil.buildAppKey(bu), msg.replyTo);
			final PushTask task = new PushTask();
			task.appId = bu.getString("appid");
			task.action = "reg";
			task.packageName = bu.getString("packageName");
			// A registration task carries the package name and no content, and is timestamped by
			// getDelayedTimestamp before dispatch.
			task.time = AoeServiceUtil.getDelayedTimestamp();
			service.dispatchTask(task);
			break;
		}
		
		case 24: {
			Log.showTestInfo(TAG, "_UNREG100");
			break;
		}
		case 7: {
			final Bundle bu = msg.getData();
			Log.showTestInfo(TAG, "post100" + bu.getString("appid"));
			AoeService.taskCache.put(AoeServiceUtil.buildAppKey(bu), msg.replyTo);
			final PushTask task = new PushTask();
			task.appId = bu.getString("appid");
			task.action = "post";
			// A post carries the raw postData bytes as content but, unlike registration, no
			// package name.
			task.content = bu.getByteArray("postData");
			task.time = AoeServiceUtil.getDelayedTimestamp();
			service.dispatchTask(task);
			break;
		}
		
		default: {
			Log.showTestInfo(TAG, "def1020");
			// Unknown codes go to the base Handler, whose handleMessage does nothing.
			super.handleMessage(msg);
			break;
		}
		}
	}
}
