/*
 * Defines the "SSL" task callbacks. On socket connect and on response timeout it builds a PASS
 * request carrying "LID=" plus the stored LID and a sequence value from BaseFactory, and posts it
 * to the given Handler. A successful response has its pass string saved to the push-settings
 * SharedPreferences, and an error calls PushSettingSP.deleteAOI.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.synolor.gegw.aoi.protocol.PASS;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.factory.BaseFactory;
import com.synolor.middle.aoi.process.MyTask;
import com.synolor.middle.aoi.setting.PushSettingSP;

class DefaultSSLTaskProcessor implements MyTask {

	public String getTaskName() {
		return "SSL";
	}

	public void onSocketConnected(Handler myHandler, Context context) {
		PASS pas = new PASS();
		pas.setID("LID=" + PushSettingSP.readLID(context));
		pas.setMSEQ(BaseFactory.getM_SEQ());
		Message msg = new Message();
		msg.obj = pas;
		myHandler.sendMessage(msg);
	}

	public void onSocketDisconnected(Handler myHandler, Context context) {
	}

	public void onSocketTimeOutDisconnected(Handler myHandler, Context context) {
	}

	/**
	 * Sends the same PASS request as onSocketConnected, reading the LID and the sequence value
	 * again for this send.
	 */
	public void onRSPTimeOut(Handler myHandler, Context context) {
		PASS pas = new PASS();
		pas.setID("LID=" + PushSettingSP.readLID(context));
		pas.setMSEQ(BaseFactory.getM_SEQ());
		Message msg = new Message();
		msg.obj = pas;
		myHandler.sendMessage(msg);
	}

	public void onTaskHanlerSucc(RSP rsp, Context context) {
		saveSSLKey(rsp, context);
	}

	public void onTaskHanlerError(Handler myHandler, int auth_err_times,
			Context context) {
		// 清除AOI权限
		PushSettingSP.deleteAOI(context);
	}

	/**
	 * Returns false and writes nothing when the response has no pass. Otherwise commit() writes
	 * the pass under "AOI_SERVER_PASS" synchronously before true is returned.
	 */
	public boolean saveSSLKey(RSP rsp, Context context) {
		String pass = rsp.getPass();
		if (pass != null) {
			context.getSharedPreferences(PushSettingSP.PUSH_SETTING_SP_NAME,
					Context.MODE_PRIVATE).edit().putString("AOI_SERVER_PASS", pass).commit();
			return true;
		}

		return false;
	}

}
