/*
 * Maps a queued Task to an outgoing IAoiMessage by its type string: REG and unInstallApp become a
 * REG message, POST a POST message, and pushOn and pushOff a PSTA message. Every builder reads the
 * stored LID through PushSettingSP and copies the task id into MSEQ, so the id must be a decimal
 * integer. generalAgent builds the user-agent text that the REG path sends.
 */
package com.synolor.middle.aoi.protocol;

import android.content.Context;

import com.synolor.client.sdk.push.db.Task;
import com.synolor.client.sdk.push.db.Versions;
import com.synolor.client.sdk.push.db.VersionsDAO;
import com.synolor.gegw.aoi.protocol.ClientNumber;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.POST;
import com.synolor.gegw.aoi.protocol.PSTA;
import com.synolor.gegw.aoi.protocol.REG;
import com.synolor.gegw.aoi.protocol.UserType;
import com.synolor.gegw.aoi.protocol.factory.RegFactory;
import com.synolor.gegw.aoi.protocol.factory.UserAgent;
import com.synolor.middle.aoi.setting.LongIpPushSetting;
import com.synolor.middle.aoi.setting.PushSettingSP;
import com.synolor.middle.aoi.util.Log;
import com.synolor.middle.aoi.util.SIMUtil;
import com.synolor.middle.aoi.util.Util;

import java.util.HashMap;
import java.util.List;

public class MsgConverter implements IMsgConverter {

	@Override
	public IAoiMessage converte(Task task, Context ctx) {
		// Stays null for any type not matched below, so callers get null back.
		IAoiMessage aoiOut = null;
		if ("REG".equals(task.getType())||"unInstallApp".equals(task.getType())) {
			aoiOut = handlerInstallApp(task, ctx);
		}else if ("POST".equals(task.getType())) {
			aoiOut =handlerPostData(task, ctx);
		}else if("pushOn".equals(task.getType())||"pushOff".equals(task.getType())){
			aoiOut = handlerPushStatus(task, ctx);
		}else if ("INSTALL".equals(task.getType())) {

		}else if ("UNINSTALL".equals(task.getType())) {

		}

		return aoiOut;
	}

	private IAoiMessage handlerPushStatus(Task task, Context ctx) {

		PSTA psta = new PSTA();
		ClientNumber src = new ClientNumber(ClientNumber.ClientNumberType.LID,
				PushSettingSP.readLID(ctx));
		HashMap<String, Boolean> dst = new HashMap<String, Boolean>();
		// The map holds one entry: the task's appId mapped to true for pushOn and false for
		// pushOff.
		dst.put(task.getAppId(), "pushOn".equals(task.getType())?true:false);
		psta.setDst(dst);
		// parseInt throws NumberFormatException if the task id is not a decimal integer; for
		// example "12" gives MSEQ 12.
		psta.setMSEQ(Integer.parseInt(task.getId()));
		psta.setId(src);
		return psta;
	}

	private IAoiMessage handlerPostData(Task task, Context ctx) {
		POST pst = new POST();
		ClientNumber appid = new ClientNumber(
				ClientNumber.ClientNumberType.APPID, task.getAppId());
		pst.setDst(appid);
		ClientNumber lid = new ClientNumber(ClientNumber.ClientNumberType.LID,
				PushSettingSP.readLID(ctx));
		pst.setSrc(lid);
		pst.setDstAppid(task.getAppId());
		pst.setMSEQ(Integer.parseInt(task.getId()));
		pst.setContent(task.getContent());
		pst.setTransMod(1);
		return pst;
	}

	private IAoiMessage handlerInstallApp(Task task,Context ctx) {
		REG reg = null;
		Log.i("========>>", "taskId===" + task.getId());
		// The IMSI comes from stored settings or, when none is stored, from SIMUtil; it may still
		// be null, which the check below handles when choosing the user type.
		LongIpPushSetting lops = PushSettingSP.readLongIpPushSetting(ctx);
		String iMsi = lops.getIMSI();

		reg = RegFactory.getClientToAoiGateway(PushSettingSP.readLID(ctx),
				iMsi, UserAgent.getUAfromString(generalAgent(ctx)));

		if(null!=iMsi && SIMUtil.isCMCCSim(iMsi)){
			reg.setIMSI("IMSI=" + iMsi);
			reg.setUserType(UserType.Mobile);
		}else{
			reg.setUserType(UserType.NoneNumber);
		}

		// REG prefixes the appId with "+" and unInstallApp with "-", so appId "A1" gives ACCEPTED
		// "+A1" or "-A1".
		if ("REG".equals(task.getType())) {
			reg.setACCEPTED("+" + task.getAppId());
		} else {
			reg.setACCEPTED("-" + task.getAppId());
		}
		reg.setAPN(Util.getActivateApn(ctx));
		reg.setMSEQ(Integer.parseInt(task.getId()));
		return reg;
	}

	public static String generalAgent(Context context) {
		int width = Util.getScreenWidth(context);
		int height = Util.getScreenHeight(context);

		StringBuffer sb = new StringBuffer();
		List<Versions> vers = VersionsDAO.getInstance(context)
				.getAllVersions();
		// Takes the version from the first VersionsDAO row, so version "02.00", model "M" and a
		// 720x1280 screen give "AOIP=02.00;OS=Android; DEV=M;SCREEN=720*1280;". With no rows, AOIP
		// falls back to 01.00.
		if (vers.size() > 0) {

			sb.append("AOIP=" + vers.get(0).getVersion() + ";OS=Android; DEV="
					+ Util.getModel() + ";SCREEN=" + width + "*" + height
					+ ";");
		} else {
			sb.append("AOIP=01.00;OS=Android; DEV=" + Util.getModel()
					+ ";SCREEN=" + width + "*" + height + ";");
		}
		return sb.toString();
	}
}
