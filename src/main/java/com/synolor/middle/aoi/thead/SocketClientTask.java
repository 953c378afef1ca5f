/*
 * A MyTask that, when the socket connects, builds a REG registration request from stored versions,
 * settings, SIM and APN data. It posts the request to the socket thread's handler to be written,
 * then pushes REGISTERING_STATE onto the shared status queue. Its other callbacks do nothing.
 */
package com.synolor.middle.aoi.thead;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.synolor.client.sdk.push.db.Task;
import com.synolor.client.sdk.push.db.TaskDAO;
import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.UserType;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;
import com.synolor.middle.aoi.process.MyTask;
import com.synolor.middle.aoi.protocol.MsgConverter;
import com.synolor.middle.aoi.setting.AOEStateMachine;
import com.synolor.middle.aoi.setting.LongIpPushSetting;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.MsgQueue;
import com.synolor.middle.aoi.util.SIMUtil;
import com.synolor.middle.aoi.util.Util;

import java.util.List;

/**
 * 该类放在同一线程中处理socket的连接、写数据等操作
 * 
 */

class SocketClientTask implements MyTask {

	/**
	 * 返回任务名
	 * 
	 * @return 任务名
	 */
	@Override
	public String getTaskName() {
		return "LongIpPush";
	}

	@Override
	public void onSocketConnected(Handler myHandler, Context ctx) {
		// 先构造请求内容
		List<Versions> list = VersionsDAO.getInstance(ctx).getAllVersions();
		// An empty version list triggers Util.getServiceAction and a second read; the list may
		// still be empty, and then ACCEPTED ends up empty.
		if (list.size() == 0) { // 说明异常,从外部重新读取appInfo
			Util.getServiceAction(ctx);
			list = VersionsDAO.getInstance(ctx).getAllVersions();
		}
		Task task = new Task();
		// Inserting a new Task row yields the id that becomes the request's MSEQ, cast down to
		// int.
		long id = TaskDAO.getInstance(ctx).insert(task);

		REG reg = new REG();
		reg.setMSEQ((int) id);

		reg.setID("LID=" + PushSettingSP.readLID(ctx));
		// 获得IMSI信息
		LongIpPushSetting regInfo = PushSettingSP.readLongIpPushSetting(ctx);
		String IMSI = regInfo.getIMSI();
		// The IMSI is sent only when SIMUtil.isCMCCSim accepts it; otherwise the user type is
		// NoneNumber and no IMSI field is set.
		if (IMSI != null && SIMUtil.isCMCCSim(IMSI)) {
			reg.setIMSI("IMSI=" + IMSI);
			reg.setUserType(UserType.Mobile);
		} else {
			reg.setUserType(UserType.NoneNumber);
		}
		reg.setUA(UserAgent.getUAfromString(MsgConverter.generalAgent(ctx)));
		// 获得APN接入点信息
		String apn = Util.getActivateApn(ctx);
		reg.setAPN(apn);
		// 获得原始业务支持列表
		String accepted = "";
		// Each app id is followed by a comma; for example, ids 10 and 12 give "10,12,".
		for (int i = 0; i < list.size(); i++) {
			Versions ver = list.get(i);
			accepted += (ver.getAppid() + ",");
		}
		reg.setACCEPTED(accepted);
		Message msg = new Message();
		msg.obj = reg;
		// The handler writes the REG to the socket and starts the reply timer.
		myHandler.sendMessage(msg);
		synchronized (MsgQueue.CURR_STATUS_MACHINE) {
			// REGISTERING_STATE makes StatusMachineCheckThread just wait until the reply changes
			// the state.
			MsgQueue.CURR_STATUS_MACHINE.add(0, AOEStateMachine.REGISTERING_STATE);
			MsgQueue.CURR_STATUS_MACHINE.notifyAll();
		}
	}

	@Override
	public void onSocketDisconnected(Handler myHandler, Context ctx) {
	}

	@Override
	public void onTaskHanlerSucc(RSP rsp, Context ctx) {
	}

	@Override
	public void onTaskHanlerError(Handler myHandler, int auth_err_times, Context ctx) {
	}

	@Override
	public void onRSPTimeOut(Handler myHandler, Context ctx) {

	}

	@Override
	public void onSocketTimeOutDisconnected(Handler myHandler, Context ctx) {
	}
}
