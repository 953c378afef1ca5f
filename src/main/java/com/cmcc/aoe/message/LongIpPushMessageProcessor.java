/*
 * Processes messages on the long-lived push gateway connection. process dispatches by message
 * type. A NOTI push is decompressed, de-duplicated and delivered to the target app. A RSP goes to
 * processRsp, which matches it to a queued task by MSEQ or handles registration, heartbeat and
 * log-report results. A BYE is acknowledged, and then the connection, its alarms and the heartbeat
 * task are torn down. Shared state lives in StateHolder (the receive and send queues and the state
 * machine) and in AppRegistry. App callbacks go through CallbackUtil, which falls back to wakeUp
 * whenever a remote callback throws RemoteException.
 */
package com.cmcc.aoe.message;

import android.os.RemoteException;
import android.text.TextUtils;

import com.cmcc.aoe.business.BusinessReceiver;
import com.cmcc.aoe.business.ReportLauncher;
import com.cmcc.aoe.business.ReportLogFile;
import com.cmcc.aoe.datastore.AoePreferences;
import com.cmcc.aoe.datastore.AoiEvent;
import com.cmcc.aoe.datastore.AoiPushSetting;
import com.cmcc.aoe.datastore.QueuedMessage;
import com.cmcc.aoe.datastore.StateHolder;
import com.cmcc.aoe.connection.AoiGwConnection;
import com.cmcc.aoe.registry.AoeAppInfo;
import com.cmcc.aoe.registry.AppInfo2;
import com.cmcc.aoe.registry.AppInfoManager;
import com.cmcc.aoe.registry.AppRegistry;
import com.cmcc.aoe.registry.MessageDedupStore;
import com.cmcc.aoe.registry.MessageRecord;
import com.cmcc.aoe.registry.PushTask;
import com.cmcc.aoe.registry.VersionDao;
import com.cmcc.aoe.sdk.AoeHelperInternal;
import com.cmcc.aoe.util.AoeServiceUtil;
import com.cmcc.aoe.util.CallbackUtil;
import com.cmcc.aoe.util.Log;
import com.cmcc.aoe.util.SimCardUtil;
import com.synolor.gegw.aoi.exception.AOIException;
import com.synolor.gegw.aoi.protocol.BYE;
import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.NOTI;
import com.synolor.gegw.aoi.protocol.NotiPostBase;
import com.synolor.gegw.aoi.protocol.RSP;
import com.synolor.gegw.aoi.protocol.StatusCode;
import com.synolor.gegw.aoi.util.ByteUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;

import org.json.JSONObject;

/**
 * Handle the AoiGw messages
 */
@NBSInstrumented
public final class LongIpPushMessageProcessor implements MessageProcessor {
	private AoiGwConnection connection;
	private final String tag = "LongIpPushMessageProcessor";

	public LongIpPushMessageProcessor(AoiGwConnection connection) {
		this.connection = connection;
	}

	@Override
	public IAoiMessage process(IAoiMessage message) {
		int methodId = message.getType().getI();
		Log.showTestInfo("LongIpPushMessageProcessor", "process id = " + methodId);
		switch (methodId) {
		case 4: // NOTI
			NOTI noti = (NOTI) message;
			// handleNoti's returned RSP goes back to the caller to be sent.
			return handleNoti(noti);
		case 10: // RSP
			return processRsp(message);
		case 8: // BYE
			BYE bye = (BYE) message;
			try {
				RSP rsp = bye.toResponse();
				connection.writeMessage(rsp);
			} catch (AOIException e) {
				e.printStackTrace();
			} finally {
				// The teardown runs in finally, so it happens even if writing the reply fails:
				// close, cancel all alarms, drop the "heart" task, and move the state machine to
				// AOI_GW_REG_TIMEOUT.
				connection.close2();
				connection.alarmHelper.cancel();
				AppRegistry.getInstance(connection.getContext()).removeTask("heart");
				StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_REG_TIMEOUT);
			}
			return null;
		default:
			// Any message type other than NOTI, RSP or BYE is answered with status 418.
			RSP rsp = message.toResponse();
			rsp.setStatusCode(StatusCode._418);
			return rsp;
		}
	}

	/**
	 * Always returns null: no RSP produces a reply.
	 */
	private IAoiMessage processRsp(IAoiMessage message) {
		QueuedMessage queuedMessage = null;
		RSP rsp = (RSP) message;
		int aoiMethod = rsp.getFromMethod().getI();
		Log.showTestInfo("LongIpPushMessageProcessor", "processRSP id = " + aoiMethod);
		PushTask task = null;
		String mSeq = null;
		// Switches on the method this RSP answers, not on the RSP's own type.
		switch (aoiMethod) {
		case 9: // PSTA
			// The numeric MSEQ becomes the string key used by receiveQueue; for example, MSEQ 42
			// matches the queued message whose msgId is "42".
			mSeq = "" + rsp.getMSEQ();
			queuedMessage = StateHolder.receiveQueue.findByMsgId(mSeq);
			if (queuedMessage != null) {
				task = queuedMessage.packet;
			}
			if (task == null) {
				Log.showTestInfo("LongIpPushMessageProcessor", "DefaultMessageProcessor processPSTA task is null");
				// An unmatched response is only logged, and nothing is removed from the registry
				// or queue.
				break;
			}
			try {
				// Send result
				if (rsp.getStatusCode() == StatusCode._200) {
					// The PSTA callback passes the task's action bytes, whereas the POST branch
					// below passes the task content.
					CallbackUtil.sendResponse(connection.getContext(), task.appId,
							"PSTASUCC",
							task.action.getBytes(),
							rsp.getStatusCode().toString());
				} else {
					Log.showTestInfo(tag, "PSTARSP error Code:" + rsp.getStatusCode().value() + " - "
							+ rsp.getStatusCode().getDesc());
					CallbackUtil.sendResponse(connection.getContext(), task.appId,
							"PSTAFAILD",
							task.action.getBytes(),
							rsp.getStatusCode().toString());
				}
			} catch (RemoteException e) {
				// Fall back to waking up the app
				Log.showTestInfo(tag, "psta err:" + e.getMessage());
				CallbackUtil.wakeUp(connection.getContext(),
						task.appId, task.action,
						task.content, null, null, null, null);
			}
			// Remove
			AppRegistry.getInstance(connection.getContext()).removeTask(task.msgId);
			StateHolder.receiveQueue.removeByMsgId(mSeq);
			break;
		case 5: // POST
			mSeq = "" + rsp.getMSEQ();
			queuedMessage = StateHolder.receiveQueue.findByMsgId(mSeq);
			if (queuedMessage != null) {
				task = queuedMessage.packet;
			}
			if (task == null) {
				Log.showTestInfo(tag, "DefaultMessageProcessor processPOST task is null");
				break;
			}
			try {
				// Send result
				if (rsp.getStatusCode() == StatusCode._200) {
					// This app id and msgId "99" mark the report-log task queued in
					// handleRegResponse. On success, that task's queue entry is removed by
					// task.msgId and the report file is deleted. The early return skips the
					// AppRegistry and MSEQ-based removals below.
					if (task.appId.equals("999999999998")) {
						StateHolder.receiveQueue.removeByMsgId(task.msgId);
						File logfile = new File(BusinessReceiver.reportFilePath);
						if (logfile.exists()) {
							logfile.delete();
						}
						return null;
					}
					CallbackUtil.sendResponse(connection.getContext(), task.appId,
							"POSTSUCC", task.content, rsp.getStatusCode().toString());
				} else {
					Log.showTestInfo(tag, "POSTRSP error code:" + rsp.getStatusCode().value() + " - "
							+ rsp.getStatusCode().getDesc());
					if (task.appId.equals("999999999998")) {
						StateHolder.receiveQueue.removeByMsgId(task.msgId);
						// On failure, the log content is handed to ReportLauncher.writeAsync
						// instead of an app callback, again returning before the common cleanup.
						ReportLauncher.writeAsync(connection.getContext(), new String(task.content));
						return null;
					}
					CallbackUtil.sendResponse(connection.getContext(), task.appId,
							"POSTFAILD", task.content,
							rsp.getStatusCode().toString());
				}
			} catch (RemoteException e) {
				// Fall back to waking up the app
				Log.showTestInfo(tag, "callres err:" + e.getMessage());
				CallbackUtil.wakeUp(connection.getContext(), task.appId,
						task.action, task.content, null, null, null, null);
			}
			// remove
			AppRegistry.getInstance(connection.getContext()).removeTask(task.msgId);
			StateHolder.receiveQueue.removeByMsgId(mSeq);
			break;
		case 1: // REG
			handleRegResponse(rsp);
			break;
		case 2: // Heartbeat response
			if (rsp.getStatusCode() == StatusCode._200) {
				Log.showTestInfo(tag, "receiver heart respone");
				// A 200 cancels the heartbeat timeout and records the current time in
				// milliseconds. The "heart" task is removed whatever the status.
				connection.alarmHelper.cancelHeartTimeout();
				AoePreferences.saveHeartbeat(connection.getContext(), System.currentTimeMillis());
			} else {
				Log.showTestInfo(tag, "receiver heart respone===" + rsp.getStatusCode());
			}
			AppRegistry.getInstance(connection.getContext()).removeTask("heart");
			break;
		case 13: //for reportLog
			// Logs are deleted on success, and also on failure once ReportLogFile reports that the
			// size has been exceeded.
			if (rsp.getStatusCode() == StatusCode._200 || ReportLogFile.isLogSizeExceeded()) {
				ReportLogFile.deleteAllLogs();
			}
			break;
		default:
			// Responses to unknown methods are logged only.
			Log.showTestInfo(tag, "LongIpMessageProcessor RSP NOTHING EQUALS AOIMETHOD = " + aoiMethod);
			break;
		}
		return null;
	}

	private IAoiMessage handleNoti(NOTI noti) {
		if (noti.getContentEncoding() == NotiPostBase.ContentEncoding.gzip) {
			// Gzip content is replaced with its decompressed bytes before anything reads it, so
			// the callback and wakeUp both receive plain bytes.
			noti.setContent(ByteUtil.unGZip(noti.getContent()));
		}
		String dstAppId = noti.getDstAppid();
		// If dstAppId maps to a primary id, callbacks go to the primary app with dstAppId passed
		// as secondAppId. Otherwise the callback goes to dstAppId and secondAppId stays null.
		String primaryAppId = AoeServiceUtil.getPrimaryAppIdBySecond(dstAppId, connection.getContext());
		String appId = dstAppId;
		String secondAppId = null;
		if (primaryAppId != null) {
			appId = primaryAppId;
			secondAppId = dstAppId;
		}

		String msgId = noti.getClientMsgId();
		byte[] content = noti.getContent();
		int pushType = noti.getPushType();
		String pushProperty = noti.getPushProperty();

		// A null or empty app id is answered with status 191 and nothing is delivered.
		if (appId != null && !"".equals(appId)) {
			// Duplicate message checking
			MessageDedupStore dedupStore = MessageDedupStore.getInstance(connection.getContext());
			// A msgId already in the dedup store skips delivery, but the same plain response is
			// still returned below.
			MessageRecord rec = dedupStore.find(msgId);
			if (rec == null) {
				// Update message table
				dedupStore.cleanup();
				rec = new MessageRecord(msgId, String.valueOf(System.currentTimeMillis()));
				// The record is stored before delivery, so a message whose callback failed over to
				// wakeUp still counts as seen.
				dedupStore.add(rec);

				try {
					Log.showTestInfo(tag, "pushProperty = " + pushProperty + ", msgId = " + msgId);
					CallbackUtil.sendNotification(connection.getContext(), appId,
							pushType, pushProperty, "notiResp", content, msgId, secondAppId);
				} catch (RemoteException e) {
					Log.showTestInfo(tag, "callbackNOTI RemoteException:" + e.getMessage());
					CallbackUtil.wakeUp(connection.getContext(), appId,
							"notiResp", content, pushProperty, String.valueOf(pushType), msgId, secondAppId);
				}
			}

			return noti.toResponse();
		} else {
			RSP rsp = noti.toResponse();
			rsp.setStatusCode(StatusCode._191);
			return rsp;
		}

	}

	/**
	 * Handles statuses 406, 200, 201 and 195. For any other status, only the registration timeout
	 * is cancelled.
	 */
	private void handleRegResponse(RSP rsp) {
		// The timeout is cancelled first, whatever the status.
		connection.alarmHelper.cancelRegTimeout();
		// Receive 406
		if (rsp.getStatusCode() == StatusCode._406) {
			Log.showTestInfo(tag, "receive 406,REGRSP is Success...");
			String mSeq = "" + rsp.getMSEQ();
			QueuedMessage queuedMessage = StateHolder.receiveQueue.findByMsgId(mSeq);
			PushTask task = null;
			if (queuedMessage != null) {
				task = queuedMessage.packet;
				if ("uninstallApp".equals(task.action)) {
					try {
						CallbackUtil.sendErrorCode(connection.getContext(), task.appId, -1);
						StateHolder.receiveQueue.removeByAction("uninstallApp");
					} catch (RemoteException e1) {
						Log.showTestInfo(tag, "reg406 err:" + e1.getMessage());
						e1.printStackTrace();
					}
				}
			}

			AppRegistry.getInstance(connection.getContext()).removeTask("reg");
			StateHolder.receiveQueue.removeByAction("reg");
			connection.close2();
			AoiPushSetting.delete(connection.getContext());
			StateHolder.stateMachine.setServiceState(AoiEvent.AOI_DNS_REG_TIMEOUT);
		} else if (rsp.getStatusCode() == StatusCode._200) {
			Log.showTestInfo(tag, "receive 200,REGRSP is Success...");
			String token = rsp.getToken();
			int heartInterval = rsp.getHb();
			//update heart beat time
			if (heartInterval <= 0) {
				// A non-positive heartbeat is clamped to zero; for example, -5 is stored as 0.
				heartInterval = 0;
			}
			AoiPushSetting.updateHeartBeatTime(heartInterval, connection.getContext());
			//resolve cnf
			try {
				// cnf is expected to be JSON whose "reg" value is itself a JSON string holding
				// "interval" and "retry". A parse failure before the updates leaves both settings
				// unchanged.
				JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rsp.getCnf());
				JSONObject reg = NBSJSONObjectInstrumentation.init(jsonObject.getString("reg"));
				String oldInterval = reg.getString("interval");
				String oldRetry = reg.getString("retry");
				AoiPushSetting.updateInterval(oldInterval, connection.getContext());
				AoiPushSetting.updateRetry(oldRetry, connection.getContext());
			} catch (Exception e) {
				Log.showTestInfo(tag, "CNF ERROR");
			}

			// The state advances to AOI_GW_DATA_CONNECTION_OPEN only while the machine is in
			// AOI_GW_REGING.
			if (StateHolder.stateMachine.getCurrentState().getBusinessModule() == AoiEvent.AOI_GW_REGING) {
				StateHolder.stateMachine.setServiceState(AoiEvent.AOI_GW_DATA_CONNECTION_OPEN);
			}

			if (!TextUtils.isEmpty(token)) {
				//Resolve token
				String[][] mapAppIdToToken = CallbackUtil.parsePairs(token);
				String appId = null;
				String secondAppId = null;
				String appVersion = null;
				for (int i = 0; i < mapAppIdToToken.length; i++) {
					String[] ent = mapAppIdToToken[i];
					String realToken = ent[1];
					// The primary/second id mapping works the same way as in handleNoti.
					appId = AoeServiceUtil.getPrimaryAppIdBySecond(ent[0], connection.getContext());
					if (appId != null) {
						secondAppId = ent[0];
					} else {
						secondAppId = null;
						appId = ent[0];
					}
					// registered before
					AppInfo2 appInfo = AppInfoManager.getInstance(connection.getContext()).getAppInfo(appId);
					Log.showTestInfo(tag, "findoutapp:" + appId + "," + appInfo);
					if (appInfo != null) {
						appInfo.token = realToken;
						appInfo.secondAppId = secondAppId;
						AppInfoManager.getInstance(connection.getContext()).updateApp(appInfo);
						Log.showTestInfo(tag, "update:" + appId + "," + appInfo);
					} else {// not registered yet, add it with the stored version
						// An app not yet known is added only if VersionDao holds its version.
						// Otherwise it is only logged, but its token is still saved and the
						// callback below is still sent.
						AoeAppInfo entity = VersionDao.getInstance(connection.getContext()).queryByAppId(appId);
						if (entity != null) {
							appVersion = entity.version;
						}
						if (entity != null) {
							appInfo = new AppInfo2(appId, appVersion, realToken);
							appInfo.secondAppId = secondAppId;
							Log.showTestInfo(tag, "addapp:" + appId + "," + appInfo);
							AppInfoManager.getInstance(connection.getContext()).addAppInfo(appInfo);
						} else {
							Log.showTestInfo(tag, "warn findversion null:" + appId + "," + appInfo);
						}
					}

					//save token
					AoeHelperInternal.getInstance().saveTokenInfo(appId, realToken);

					try {
						CallbackUtil.sendRegisterResult(connection.getContext(), appId, "reg", realToken, secondAppId);
					} catch (RemoteException e) {
						Log.showTestInfo(tag, "callreg err:" + e.getMessage());
						CallbackUtil.wakeUp(connection.getContext(), appId,
								"reg", realToken.getBytes(),
								null, null, null, secondAppId);
						e.printStackTrace();
					}
				}

				//handle report log
				if (!ReportLogFile.cleanupIfFull()) {
					String reportContent = ReportLogFile.readAllLogContent();
					boolean needreportnow = "".equals(reportContent) || ReportLogFile.getTotalLogSize() <= 0 ? false : true;
					if (needreportnow) {
						PushTask logtask = new PushTask();
						// The fixed msgId and app id are what the POST branch of processRsp
						// recognises when the upload's response arrives.
						logtask.msgId = "99";
						logtask.appId = "999999999998";
						logtask.content = reportContent.getBytes();
						logtask.action = "log";
						logtask.time = AoeServiceUtil.getDelayedTimestamp();
						logtask.packageName = AoeServiceUtil.getAppPackageName(connection.getContext());
						QueuedMessage queuedMessage = new QueuedMessage();
						queuedMessage.msgId = logtask.msgId;
						queuedMessage.taskId = logtask.time;
						queuedMessage.packet = logtask;
						new MsgConverter();
						queuedMessage.message = MsgConverter.convert(logtask, connection.getContext());
						// The task goes to sendQueue with the converted message attached, and its
						// taskId is the delayed timestamp.
						StateHolder.sendQueue.enqueue(queuedMessage);
					}
				}
			} else {
				//token null, report the uninstall result
				Log.showTestInfo(tag, "token null");
				String mSeq = "" + rsp.getMSEQ();
				QueuedMessage queuedMessage = StateHolder.receiveQueue.findByMsgId(mSeq);
				PushTask task = null;
				if (queuedMessage != null) {
					task = queuedMessage.packet;
					if ("uninstallApp".equals(task.action)) {
						try {
							// An empty token reports uninstall code 0, where a 406 reports -1.
							CallbackUtil.sendErrorCode(connection.getContext(), task.appId, 0);
						} catch (RemoteException e1) {
							Log.showTestInfo(tag, "reg,uninstall err:" + e1.getMessage());
							e1.printStackTrace();
						}
					}
				}
				// Queued uninstall entries are removed even when no matching message was found.
				StateHolder.receiveQueue.removeByAction("uninstallApp");
			}
			// This tail runs for every 200: mark fusion registration, then drop the "reg" task and
			// its queue entries.
			AoiPushSetting.updateFusionREG("reg", connection.getContext());
			AppRegistry.getInstance(connection.getContext()).removeTask("reg");
			StateHolder.receiveQueue.removeByAction("reg");
		} else if (rsp.getStatusCode() == StatusCode._201) {
			try {
				Log.showTestInfo(tag, "receive 201,send uplink SMS message..");
				//send sms
				String lid = AoiPushSetting.readLidFace(connection.getContext(),
						AoeServiceUtil.isAoePrivate(connection.getContext()), null);
				AoeServiceUtil.sendSmsData(
						connection.getContext(),
						"ZCAOI:LID=" + lid
								+ ";IMSI=" + SimCardUtil.getSubscriberId(connection.getContext()));
			} catch (Exception e) {
				Log.showTestInfo(tag, "receive 201,send uplink SMS Exception：" + e.getMessage());
			}
		} else if (rsp.getStatusCode() == StatusCode._195) {
			Log.showTestInfo(tag, "receive 195,Remove the passkey");
			if (connection != null) {
				// On 195, the stored passkey is cleared and the state moves to
				// AOI_PASSKEY_GETTING.
				AoiPushSetting.updateAoiGwPasskey(connection.getContext(), "");
			}
			StateHolder.stateMachine.setServiceState(AoiEvent.AOI_PASSKEY_GETTING);
		}
	}

}
