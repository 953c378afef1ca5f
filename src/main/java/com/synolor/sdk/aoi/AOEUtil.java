/*
 * Binds the app to a remote AOE service over AIDL and relays the service's callbacks to an
 * AoiCallback through one Handler. getInstance must run first. It stores the context and app id in
 * static fields, picks the service id from the stored versions and the highest-version setting,
 * and then builds the single instance, whose constructor starts and binds the service. Once
 * connected, the connection registers the binder callback and the app. Token, data and post-result
 * calls then become Messages that mHandler_lt_aoe dispatches. PSTA and POST do nothing until the
 * connection has set myService, and uBind clears the instance so the next getInstance binds again.
 */
package com.synolor.sdk.aoi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.torvozo.DefaultMsgProcess;
import com.torvozo.IAOEService;
import com.torvozo.IMsgReceiverCallBack;
import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.Util;

import java.util.List;

public class AOEUtil {
	private static AoiCallback callback;
	private static IAOEService myService;
	private static AOEUtil util = null;
	private static String myAppId = null;
	private static String serviceAppId = null;
	/**
	 * These ids share the Message what field with the status codes from msgProcessResult, so they
	 * must stay distinct from 200, 400 and 500.
	 */
	private static final int token_msgId = 2012123100;
	private static final int recevie_msgId = 2012123124;
	public static final int RESULT_SUCESS = 0;
	public static final int RESULT_FAILD = -1;

	private static ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			myService = IAOEService.Stub.asInterface(service);
			if (myService != null) {
				try {
					// Uses ctx and myAppId as getInstance set them before the constructor bound
					// the service.
					myService.registerCallBack(myAppId, mCallback);
					myService.registerApp(myAppId, Util.getLocalPackageName(ctx));
					Log.d("========>>", myAppId + " bind2service."
							+ serviceAppId);
				} catch (RemoteException e) {
					Log.d("========>>", "remoteException" + e.getMessage());
					// Clearing util makes the next getInstance call build a new instance and bind
					// again.
					util = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			myService = null;
			util = null;
			Log.d("========>>", myAppId + " break bind2service." + serviceAppId);
		}
	};

	
	private static IMsgReceiverCallBack mCallback = new IMsgReceiverCallBack.Stub() {

		@Override
		public void processReceiveData(byte[] content) throws RemoteException {
			Message m = new Message();
			m.what = recevie_msgId;
			m.obj = content;
			mHandler_lt_aoe.sendMessage(m);
		}

		@Override
		public void msgProcessResult(int msgStatus, byte[] content, String msgType)
				throws RemoteException {
			Message m = new Message();
			Log.d("AOI", "AOE" + msgStatus);
			// The raw status becomes the what code: the handler maps 200 to success and 400 to
			// failure, ignores 500, and passes other values to the default Handler.
			m.what = msgStatus;
			m.obj = content;
			mHandler_lt_aoe.sendMessage(m);

		}

		@Override
		public void getToken(String token) throws RemoteException {
			Message m = new Message();
			m.what = token_msgId;
			m.obj = token;
			mHandler_lt_aoe.sendMessage(m);
		}
	};
	
	static Context ctx;
	
	private AOEUtil() {
		Util.startService(ctx, serviceAppId);
		Log.d("========>>", "AOEUtil.init is executed....");
		// The action is the fixed prefix plus serviceAppId, so serviceAppId "X" gives
		// "com.torvozo.AOESERVICE.X"; BIND_AUTO_CREATE creates the service if it is not running.
		ctx.bindService(
				new Intent("com.torvozo.AOESERVICE." + serviceAppId),
				mConnection, Context.BIND_AUTO_CREATE);
	}

	public static AOEUtil getInstance(Context context, String appId, AoiCallback msgProcessor) {
		
		ctx = context;
		myAppId = appId;
		
		// The first stored version's app id wins; with no rows, Util's service action is used and
		// the list is read again.
		List<Versions> versionlist = VersionsDAO.getInstance(ctx)
				.getAllVersions();
		if (versionlist.size() > 0) {
			serviceAppId = versionlist.get(0).getAppid();
		} else {
			serviceAppId =  Util.getServiceAction(ctx);
			
			versionlist = VersionsDAO.getInstance(ctx)
					.getAllVersions();
		}

		Versions versions = PushSettingSP.readHightestVersionInfo(context);
		String sysAppId = versions.getAppid();
		String sysVersions = versions.getVersion();

		// The highest-version setting overrides serviceAppId only when its app id has a stored row
		// and its version equals the first stored version.
		if (sysAppId != null && !"".equals(sysAppId)) {
			Versions vt = VersionsDAO.getInstance(context)
					.getVersionByAppId(sysAppId);
			if (vt != null && sysVersions != null
					&& sysVersions.equals(versionlist.get(0).getVersion())) {
				serviceAppId = sysAppId;
			}
		}

		// Later calls still update ctx, myAppId and serviceAppId but reuse the existing instance
		// and callback, ignoring msgProcessor.
		if (util == null) {
			util = new AOEUtil();
			callback = msgProcessor;
			if (callback == null) {
				callback = new DefaultMsgProcess();
			}
			Log.d("AoeDemo1.0", callback.getClass().getName());
			PushSettingSP.updateProcessorClassName(myAppId, callback.getClass()
					.getName(), ctx);
		}

		return util;
	}

	private static Handler mHandler_lt_aoe = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
			// post succeeded
			case 200:
				if (callback != null) {
					callback.onPostData(RESULT_SUCESS, (byte[])m.obj);
				}
				
				break;
			// post failed
			case 400:
				
				if (callback != null) {
					callback.onPostData(RESULT_FAILD, (byte[])m.obj);
				}
				
				break;
			case 500:

				break;
			case token_msgId: {
				if (callback != null) {
					callback.onInit(RESULT_SUCESS);
					// One token message reports both init success and registration, passing the
					// token as a string.
					callback.onRegister(RESULT_SUCESS, m.obj.toString());
				}
				
				
				break;

			}
			case recevie_msgId: {
				
				if (callback != null) {
					callback.onNotifyData(RESULT_SUCESS, (byte[])m.obj);
				}
				
				break;
			}
			default:
				super.handleMessage(m);
			}

		}
	};


	/**
	 * True sends "pushOn" and false sends "pushOff"; without a connection the request is dropped.
	 */
	public void PSTA(boolean b) {
		if (myService != null) {
			try {
				myService.pushStatus(myAppId, b ? "pushOn"
						: "pushOff");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void POST(byte[] xmlMsg) {
		if (myService != null) {
			try {
				myService.post(myAppId, xmlMsg);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void uBind() {
		// Unbinds only while connected with a live instance, but util is cleared in every case.
		if (mConnection != null && ctx!=null && myService != null && util != null) {
			
			try {
				ctx.unbindService(mConnection);
			}catch(Exception e) {
				
			}
		}
		
		util = null;
	}

}
