/*
 * Moves text and multimedia messages between the Android telephony provider and the cloud message
 * model. Reads use getTotalCount, getLimitMsg or getMsgBySession: each queries the provider with
 * the draft-aware filters from getSMSQuery and getMMSQuery, and wrapSms or wrapMms turns every row
 * into an McsMsgNode. msgNode2UniMsg then converts a node into a UniMsg, putting its text in ttl
 * and, for MMS, the Base64 PDU in a content entry. uniMsg2MsgNode, saveSms2DB and saveMms2DB go
 * the other way; the two save methods take the default SMS app role when SmsDefaultReset needs it
 * and hand it back afterwards. Times travel as 14-digit yyyyMMddHHmmss strings through the single
 * SimpleDateFormat field, and getMsgMD5 fingerprints every local message page by page.
 */
package com.huawei.mcs.cloud.msg.base.mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.api.msg.McsMsgNode.BoxType;
import com.huawei.mcs.api.msg.McsMsgNode.MsgType;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import android.provider.Telephony;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.GenericPdu;
import com.google.android.mms.pdu.PduComposer;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduParser;
import com.huawei.mcs.cloud.msg.base.mms.pdu.PduPersister;
import com.huawei.mcs.cloud.msg.data.Attach;
import com.huawei.mcs.cloud.msg.data.MsgCtn;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.operation.SmsDefaultReset;
import com.huawei.mcs.util.Base64;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DBHandler {
	private static final String TAG = "DBHandler";

	/**
	 * Placeholder written to the sender or receiver when an MMS address cannot be resolved.
	 */
	private static final String MSG_CONTACT_UNKNOWN = "unknown";

	/**
	 * Selector values for getTotalCount and getLimitMsg; getLimitMsg handles only MSG_SMS and
	 * MSG_MMS and returns an empty array for MSG_ALL.
	 */
	public static final int MSG_ALL = 0;

	public static final int MSG_SMS = 1;

	public static final int MSG_MMS = 2;

	/**
	 * Byte limit for plain ttl text; longer text is cut by substring.
	 */
	public static final int MAX_TTL_LENGTH = 4000;

	/**
	 * Byte limit applied before Base64 encoding; in plain Base64, 3000 bytes become 4000
	 * characters.
	 */
	public static final int MAX_TTL_LENGTH_BASE64 = 3000;

	private static DBHandler dbHandler;
	/**
	 * Shared formatter for the 14-digit local time strings in McsMsgNode.time and UniMsg.t; every
	 * parse and format in this class goes through it.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	private Context context;
	/**
	 * The simple conversations view exposes recipient_ids, a space-separated list of canonical
	 * address ids, which getRecipientId reads.
	 */
	private static final Uri URI_THREAD = Uri.parse("content://mms-sms/conversations?simple=true");

	/**
	 * Maps those ids to address strings in getAddress.
	 */
	private static final Uri URI_CANONICAL_ADDRESSES = Uri.parse("content://mms-sms/canonical-addresses");

	public DBHandler(Context context) {
		this.context = context;
	}

	/**
	 * Lazily builds one shared instance from the runtime context. The public constructor can still
	 * create separate instances.
	 */
	public synchronized static DBHandler getInstance() {
		if (dbHandler == null) {
			dbHandler = new DBHandler(McsRuntime.getContext());
		}
		return (dbHandler);
	}

	/**
	 * 保存短信到系统数据库
	 * @param list
	 */
	public int saveSms2DB(List<McsMsgNode> list) {
		Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB start");
		List<ContentValues> values = new ArrayList<ContentValues>();
		int success = 0;
		// Android lets only the default SMS app write to the SMS provider, so the role is taken
		// here when needed and handed back through setOriginalSmsApp on both return paths.
		SmsDefaultReset reset = new SmsDefaultReset(context);
		if (reset.checkNeedSetDefaultSmsApp()) {
			reset.setDefaultSmsApp(context.getApplicationContext().getPackageName());
		}
		Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues");
		for (McsMsgNode node : list) {
			ContentValues cv = new ContentValues();
			if (node.msgType == MsgType.sms) {
				try {
					// A sent message stores its receiver as the row address, and an incoming one
					// its sender. The thread id is created from that same address. If
					// getOrCreateThreadId throws, the row is still inserted, only without
					// thread_id.
					if (node.isSend) {
						cv.put("address", node.receiver);
						cv.put("thread_id",
								Telephony.Threads.getOrCreateThreadId(context, node.receiver));
					} else {
						cv.put("address", node.sender);
						cv.put("thread_id",
								Telephony.Threads.getOrCreateThreadId(context, node.sender));
					}
				} catch (Exception e1) {
					Logger.e(TAG, "DBHandler saveSms2DB set THREAD_ID error! " + e1.toString());
				}
				// getMsgDBType restores a trash node as sent or received according to isSend.
				cv.put("type", getMsgDBType(node.boxType, node.isSend));
				cv.put("body", node.content);
				cv.put("read", getMsgDBRead(node.isRead));
				cv.put("locked", node.locked);
				try {
					// node.time is parsed back to epoch milliseconds, the unit of the SMS date
					// column. If parsing fails, the row goes in without a date.
					cv.put("date", format.parse(node.time).getTime());
				} catch (ParseException e) {
					Logger.e(TAG, "DBHandler saveSms2DB date parse failed!");
				}
				values.add(cv);
			} else {
				Logger.e(TAG, "DBHandler saveSms2DB MsgType is not MsgType.sms.");
				continue;
			}
		}
		Logger.i(TAG, "RestoreMsg, saveSms2DB convert MsgNode to ContentValues end");
		if (values.size() > 0) {
			Uri urid = Uri.parse("content://sms/");
			// bulkInsert returns the number of rows the provider accepted, and that number is the
			// result.
			success = context.getContentResolver().bulkInsert(urid,
					values.toArray(new ContentValues[values.size()]));
			Logger.d(TAG, "DBHandler saveSms2DB insert " + values.size() + " , success: " + success);
			if(reset!=null){
				reset.setOriginalSmsApp();
			}
			return success;
		}
		// When nothing needs inserting, the default-app role is still restored and 0 is returned.
		if(reset!=null){
			reset.setOriginalSmsApp();
		}
		Logger.i(TAG, "RestoreMsg, DBHandler saveSms2DB end");
		return success;
	}

	/**
	 * 保存彩信数据至系统数据库
	 * @param uniMsg
	 * @param data
	 */
	public int saveMms2DB(com.huawei.mcs.cloud.msg.data.UniMsg uniMsg, byte[] data) {
		// mType 2 marks MMS, the code msgNode2UniMsg writes. Any other value returns 0 without
		// touching the database.
		if (uniMsg.mType == 2) {
			// A null content list rejects the record before the default app is switched, so there
			// is no role to restore.
			if (uniMsg.ctnLst == null) {
				Logger.e(TAG, "saveMms2DB attach is null.");
				return 0;
			}
            SmsDefaultReset reset = new SmsDefaultReset(context);
            if (reset.checkNeedSetDefaultSmsApp()) {
                reset.setDefaultSmsApp(context.getApplicationContext().getPackageName());
            }
			// data holds the raw PDU bytes; they are parsed here into the form PduPersister
			// writes.
			GenericPdu gPdu = new PduParser(data).parse();
			// getMMSType turns the catalog id into a box code: 1 inbox, 2 sent, 3 draft, 5 trash,
			// and 4 for anything else. getMessageUri sends code 4 to the outbox.
			int boxType = getMMSType(uniMsg.ctlg);
			Uri messageUri;
			// For trash, drct 1 selects box 2 (sent) and any other direction selects box 1
			// (inbox).
			if(boxType==5){
				// 回收站中的彩信按收发方向存入已发送或收件箱
				messageUri = getMessageUri(uniMsg.drct==1 ? 2 : 1);
			}else{
				messageUri = getMessageUri(boxType);
			}
			String mmsTtl = uniMsg.ttl;
			// ttlType 4 marks a Base64-encoded subject, as addUniMsgTTL writes it. The subject is
			// decoded so that readable text is stored.
			if (uniMsg.ttlType == 4) {
				mmsTtl = decodeBase64(uniMsg.ttl);
			}
			try {
				// getMsgDBRead counts only rdFlg 1 as read, and impt becomes the lock state.
				// Success returns 1 for the one stored message.
				PduPersister.getPduPersister(context).persist(gPdu, messageUri, mmsTtl, getMsgDBRead(uniMsg.rdFlg), uniMsg.impt);
				Logger.d(TAG, "DBHandler saveMms2DB insert mms to db success.");
				if(reset!=null){
					reset.setOriginalSmsApp();
				}
				return 1;
			} catch (MmsException e) {
				Logger.e(TAG, "DBHandler saveMms2DB insert mms to db error. uniMsg: " + uniMsg.toString());
				e.printStackTrace();
				if(reset!=null){
					reset.setOriginalSmsApp();
				}
				return 0;
			}
		} else {
			Logger.e(TAG, "DBHandler saveMms2DB MsgType is not MsgType.mms.");
		}

		return 0;
	}

	/**
	 * 获取数据库中的消息的总数
	 * @param msgType
	 */
	public int getTotalCount(int msgType, String locked) {
		int totalCount = 0;
		Cursor c;
		
		// Each branch counts rows with count(*) under the draft-aware filter. A non-empty locked
		// value adds locked=? so only rows with that lock value are counted. MSG_ALL adds the SMS
		// and MMS totals, and an unknown msgType returns 0.
		switch (msgType) {
			case MSG_ALL:
				if (StringUtil.isNullOrEmpty(locked))
					c = context.getContentResolver().query(
							Uri.parse("content://sms/"),
							new String[] {
								"count(*) as count"
							}, getSMSQuery(), null, null);
				else
					c = context.getContentResolver().query(
							Uri.parse("content://sms/"),
							new String[] {
								"count(*) as count"
							}, getSMSQuery() + " and locked=?", new String[] {
								locked
							}, null);
				if (c != null && c.moveToFirst()) {
					totalCount = c.getInt(0);
					c.close();
				} else {
					totalCount = 0;
				}
				int mmsCount = 0;
				if (StringUtil.isNullOrEmpty(locked))
					c = context.getContentResolver().query(
							Uri.parse("content://mms/"),
							new String[] {
								"count(*) as count"
							}, getMMSQuery(), null, null);
				else
					c = context.getContentResolver().query(
							Uri.parse("content://mms/"),
							new String[] {
								"count(*) as count"
							}, getMMSQuery() + " and locked=?", new String[] {
								locked
							}, null);
				if (c != null && c.moveToFirst()) {
					mmsCount = c.getInt(0);
					c.close();
				}
				totalCount += mmsCount;
				break;
			case MSG_SMS:
				if (StringUtil.isNullOrEmpty(locked))
					c = context.getContentResolver().query(
							Uri.parse("content://sms/"),
							new String[] {
								"count(*) as count"
							}, getSMSQuery(), null, null);
				else
					c = context.getContentResolver().query(
							Uri.parse("content://sms/"),
							new String[] {
								"count(*) as count"
							}, getSMSQuery() + " and locked=?", new String[] {
								locked
							}, null);
				if (c != null && c.moveToFirst()) {
					totalCount = c.getInt(0);
					c.close();
				}
				break;
			case MSG_MMS:
				if (StringUtil.isNullOrEmpty(locked))
					c = context.getContentResolver().query(
							Uri.parse("content://mms/"),
							new String[] {
								"count(*) as count"
							}, getMMSQuery(), null, null);
				else
					c = context.getContentResolver().query(
							Uri.parse("content://mms/"),
							new String[] {
								"count(*) as count"
							}, getMMSQuery() + " and locked=?", new String[] {
								locked
							}, null);
				if (c != null && c.moveToFirst()) {
					totalCount = c.getInt(0);
					c.close();
				}
				break;
		}
		return totalCount;
	}

	/**
	 * 获取某类型的短信彩信
	 * @param msgType
	 * @param index
	 * @param count
	 */
	public McsMsgNode[] getLimitMsg(int msgType, int index, int count, String locked) {
		List<McsMsgNode> nodeList = new ArrayList<McsMsgNode>();
		Cursor c;
		McsMsgNode node = null;
		int mmsFlag;
		// Paging is carried in the sort clause. "thread_id ASC limit index,count" skips index rows
		// and returns at most count, so index 500 with count 500 gives rows 501 to 1000 in thread
		// order.
		switch (msgType) {
			case MSG_SMS:
				if (StringUtil.isNullOrEmpty(locked))
					c = context.getContentResolver().query(
							Uri.parse("content://sms/"),
							null, getSMSQuery(), null, "thread_id ASC limit "+index+","+count);
				else
				    c =context.getContentResolver().query(
							Uri.parse("content://sms/"),
							null, getSMSQuery() + " and locked=?", new String[] {locked}, "thread_id ASC limit "+index+","+count);
				if (c != null && c.moveToFirst()) {

					do {
						node = new McsMsgNode();
						// Only rows that wrapSms converts (result 0) are kept, so a row with no
						// resolvable address is dropped.
						mmsFlag = wrapSms(node, c);
						if (mmsFlag == 0) {
							nodeList.add(node);
						}
					} while (c.moveToNext());
					c.close();
				}
				break;
			case MSG_MMS:
				if (StringUtil.isNullOrEmpty(locked))
					 c = context.getContentResolver().query(
								Uri.parse("content://mms/"),
								null, getMMSQuery(), null, "thread_id ASC limit "+index+","+count);
				else
					c =  context.getContentResolver().query(
							Uri.parse("content://mms/"),
							null, getMMSQuery() + " and locked=?", new String[] {locked}, "thread_id ASC limit "+index+","+count);
				if (c != null && c.moveToFirst()) {
					do {
						node = new McsMsgNode();
						// wrapMms always returns 0, so every MMS row is kept.
						mmsFlag = wrapMms(node, c);
						if (mmsFlag == 0) {
							nodeList.add(node);
						}
					} while (c.moveToNext());
					c.close();
				}
				break;
		}
		return nodeList.toArray(new McsMsgNode[nodeList.size()]);
	}

	/**
	 * 获取某个会话的短信彩信组合
	 * @param idArray
	 * @param flag
	 */
	public McsMsgNode[] getMsgBySession(String[] idArray, boolean flag, String locked) {
		List<McsMsgNode> nodeList = new ArrayList<McsMsgNode>();
		// A null id array yields an empty array, not null.
		if (idArray == null) {
			return (new McsMsgNode[0]);
		}

		// Each id is a thread id. SMS come before MMS for each id, and flag alone decides whether
		// MMS are included.
		for (String id : idArray) {
			getMsgBySessionSms(nodeList, id, locked);// 查询属于指定会话的SMS
			if (flag) {
				getMsgBySessionMms(nodeList, id, locked);// 查询属于指定会话的MMS
			}
		}
		return nodeList.toArray(new McsMsgNode[nodeList.size()]);
	}

	/**
	 * 查询属于指定会话ID的短信，并通过wrapSms转换为消息节点
	 * @param nodeList
	 * @param id
	 */
	private void getMsgBySessionSms(List<McsMsgNode> nodeList, String id, String locked) {
		Cursor cursor = null;
		try {
			if(StringUtil.isNullOrEmpty(locked))
				cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
					null, getSMSQuery()+" and thread_id=?", new String[] {id}, null);
			else
				cursor = context.getContentResolver().query(Uri.parse("content://sms/"),
					null, getSMSQuery()+" and thread_id=? and locked=?", new String[] {id,locked}, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					McsMsgNode node = new McsMsgNode();
					if (wrapSms(node, cursor) == 0) {
						nodeList.add(node);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			// Closing in finally releases the cursor even when wrapSms throws part-way through.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询属于指定会话ID的彩信，并通过wrapMms转换为消息节点
	 * @param nodeList
	 * @param id
	 */
	private void getMsgBySessionMms(List<McsMsgNode> nodeList, String id, String locked) {
		Cursor cursor = null;
		try {
			if (StringUtil.isNullOrEmpty(locked))
				cursor = context.getContentResolver().query(Uri.parse("content://mms/"),
						null, getMMSQuery() + " and thread_id=?", new String[] {id}, null);
			else
				cursor = context.getContentResolver().query(Uri.parse("content://mms/"),
					null, getMMSQuery() + " and thread_id=? and locked=?", new String[] {id, locked}, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					McsMsgNode node = new McsMsgNode();
					if (wrapMms(node, cursor) == 0) {
						nodeList.add(node);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 该方法用来将读取到的MsgNode消息节点转换为UniMsg结构
	 * @param node 待转换的消息节点数据
	 * @param uniMsg 保存后的消息流数据
	 * @param flag 表示是否需要加载彩信附件
	 */
	public void msgNode2UniMsg(McsMsgNode node, com.huawei.mcs.cloud.msg.data.UniMsg uniMsg, boolean flag) {
		// Fields first get fixed defaults: empty strings, zero flags and an empty content list.
		// The ones the node supplies are overwritten below; ttl and ttlType are not reset here.
		uniMsg.attachInfo = "";
		uniMsg.bcc = "";
		uniMsg.cc = "";
		uniMsg.cmnt = "";
		uniMsg.dFlg = 1;
		uniMsg.drct = 1;
		uniMsg.flt = 0;
		uniMsg.fwdFlg = 0;
		uniMsg.impt = 0;
		uniMsg.lType = 20;
		uniMsg.mdType = "11111";
		uniMsg.oID = "";
		uniMsg.sz = 0;
		uniMsg.osz = 0;
		uniMsg.pID = "";
		uniMsg.rpFlg = 0;
		uniMsg.mCls = "";
		uniMsg.ctnLst = new com.huawei.mcs.cloud.msg.data.MsgCtn[0];
		uniMsg.txt = "";

		// ctlg is the configured system id followed by the box's catalog id from getUniMsgType.
		// Spaces are stripped from both addresses.
		uniMsg.usr = McsConfig.get("user_account");
		uniMsg.snd = replaceSpace(node.sender);
		uniMsg.rcv = replaceSpace(node.receiver);
		uniMsg.t = node.time;
		uniMsg.oID = node.id;
		uniMsg.rdFlg = getMsgUniMsgRead(node.isRead);
		uniMsg.ctlg = McsConfig.get("user_sysid") + getUniMsgType(node.boxType);
		// addUniMsgTTL fills ttl and ttlType from the content; for MMS nodes the content is the
		// subject.
		addUniMsgTTL(uniMsg, node.content);

		// drct 2 means received and 1 means sent. A trash message takes its direction from isSend,
		// and every other non-inbox box counts as sent.
		if (node.boxType == BoxType.inbox) {
			uniMsg.drct = 2;
		} else if (node.boxType == BoxType.trash) {
			if (node.isSend) {
				uniMsg.drct = 1;
			} else {
				uniMsg.drct = 2;
			}
		} else {
			uniMsg.drct = 1;
		}
		// mType 0 is SMS and 2 is MMS, the same codes uniMsg2MsgNode and saveMms2DB read back.
		if (node.msgType == MsgType.sms) {
			uniMsg.mType = 0;
		} else {
			uniMsg.cNum = 1;
			uniMsg.mType = 2;
			// When flag is set, one content entry of type 4 wraps the whole Base64 PDU. The PDU is
			// taken from node.attachment if present; otherwise getAttachment loads it, which needs
			// node.id to be a numeric MMS row id.
			if (flag) {
				Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc begin ,if success, will show length. _id:" + node.id);
				Attach[] attachLst = new Attach[1];
				attachLst[0] = new Attach();
				attachLst[0].type = 4;
				attachLst[0].name = "mms_" + System.currentTimeMillis();

				if (node.attachment == null || node.attachment.length == 0) {
					attachLst[0].datas = getAttachment(Long.parseLong(node.id));		
				}else{
					attachLst[0].datas = node.attachment;
				}
				// ctnLst mirrors attachLst entry by entry, and size keeps its default when no PDU
				// could be loaded. node.attachment is also set, so a later call reuses the loaded
				// data.
				MsgCtn[] ctnLst = new MsgCtn[attachLst.length];
				for (int i = 0; i < ctnLst.length; i++) {
					ctnLst[i] = new MsgCtn();
					ctnLst[i].name = attachLst[i].name;
					ctnLst[i].type = attachLst[i].type;
					if (attachLst[i].datas != null) {
						ctnLst[i].size = attachLst[i].datas.length;
					}
					node.attachment = attachLst[0].datas;
					uniMsg.sz = ctnLst[i].size;
					Logger.d(TAG, "DBHandler msgNode2UniMsg load mms attahc success! length = " + uniMsg.sz);
				}
				uniMsg.ctnLst = ctnLst;
			}
		}
		// impt carries the lock state. uniMsg2MsgNode reads it back into locked, and updateMms and
		// updatesms write it to the provider.
		uniMsg.impt = node.locked;
	}

	/**
	 * 获取彩信的PDU数据（Base64编码）
	 * @param id 消息ID
	 */
	public byte[] getAttachment(Long id) {
		// Loads the stored message as a PDU, composes it back to bytes and returns those bytes
		// Base64-encoded. A load failure, a missing PDU or a failed compose each yields null.
		GenericPdu pdu = null;
		try {
			pdu = PduPersister.getPduPersister(context).load(Uri.parse("content://mms/"+id));
		} catch (MmsException e) {
			Logger.e(TAG, "DBHandler getAttachment load attach failed, id = " +id, e);
		}
			
		if (pdu == null) {
			Logger.w(TAG, "DBHandler getAttachment pdu is null, id = " + id);
			return null;
		}
		byte[] ret = new PduComposer(context, pdu).make();
		return ret != null ? Base64.encode(ret, 2) : ret;
	}

	/**
	 * 该方法主要用来将UniMsg转换回MsgNode
	 * @param uniMsg
	 * @param msgNode
	 */
	public void uniMsg2MsgNode(com.huawei.mcs.cloud.msg.data.UniMsg uniMsg, McsMsgNode msgNode) {
		// Reverses msgNode2UniMsg. mType 0 becomes SMS and anything else MMS, a non-zero rdFlg
		// means read, and only drct 1 means sent. The box comes from getMMSType through
		// setMsgNodeType, so the fallback code 4 ends up as draft.
		msgNode.msgType = uniMsg.mType == 0 ? MsgType.sms : MsgType.mms;
		msgNode.content = getContentByUniMsg(uniMsg);
		msgNode.id = uniMsg.msgID;
		msgNode.isRead = uniMsg.rdFlg != 0 ? true : false;
		msgNode.isSend = uniMsg.drct == 1 ? true : false;
		setMsgNodeType(msgNode, getMMSType(uniMsg.ctlg));
		msgNode.receiver = uniMsg.rcv;
		msgNode.sender = uniMsg.snd;
		msgNode.time = uniMsg.t;
		msgNode.locked = uniMsg.impt;
	}

	/**
	 * 获取本地数据库里面的所有MD5消息
	 * @param isMMS
	 */
	public HashMap<String, Integer> getMsgMD5(boolean isMMS) {
		// Every value is 0 and only the keys matter, so equal fingerprints collapse into one
		// entry.
		HashMap<String, Integer> md5Map = new HashMap<String, Integer>();
		int smsCount = getTotalCount(DBHandler.MSG_SMS, null);
		// Messages are read in pages of 500. For example, 1201 SMS give 3 pages at offsets 0, 500
		// and 1000.
		int loopCount = getLoopNum(smsCount, 500);
		for (int i = 0; i < loopCount; i++) {
			
			McsMsgNode[] queryNodes = getLimitMsg(MSG_SMS, i * 500, 500, null);

			for (McsMsgNode node : queryNodes) {
				com.huawei.mcs.cloud.msg.data.UniMsg uni = new com.huawei.mcs.cloud.msg.data.UniMsg();
				// flag false avoids loading MMS PDUs, because the fingerprint uses only time,
				// text, direction and type.
				msgNode2UniMsg(node, uni, false);
				String md5 = getUniMsgMD5(uni);
				if (md5 != null) {
					md5Map.put(md5, 0);
				}
			}
		}
		if (isMMS) {
			int mmsCount = getTotalCount(DBHandler.MSG_MMS, null);
			loopCount = getLoopNum(mmsCount, 500);
			for (int i = 0; i < loopCount; i++) {
				McsMsgNode[] queryNodes = getLimitMsg(MSG_MMS, i * 500, 500, null);
				for (McsMsgNode node : queryNodes) {
					com.huawei.mcs.cloud.msg.data.UniMsg uni = new com.huawei.mcs.cloud.msg.data.UniMsg();
					msgNode2UniMsg(node, uni, false);
					Logger.d(TAG, "DBHandler getMsgMD5 local msg : " + node.toString());
					String md5 = getUniMsgMD5(uni);
					if (md5 != null) {
						md5Map.put(md5, 0);
					}
				}
			}		
		}
		return md5Map;
	}

	/**
	 * 计算消息的MD5数据
	 * @param uni
	 */
	public String getUniMsgMD5(com.huawei.mcs.cloud.msg.data.UniMsg uni) {
		StringBuffer sb = new StringBuffer();
		// The hashed string is t, the trimmed content, drct and mType, with every CR and LF
		// removed. With t "T", content "a\nb ", drct 2 and mType 0 it becomes "Ta\nb20" and then
		// "Tab20". A null content appends the text null.
		sb.append(uni.t);

		String content = getContentByUniMsg(uni);
		if (content != null) {
			sb.append(content.trim());
		} else {
			sb.append(content);
		}
		sb.append(uni.drct).append(uni.mType);
		String value = sb.toString();
		value = value.replace("\n", "");
		value = value.replace("\r", "");
		return CommonUtil.getMD5(value);
	}

	/**
	 * 计算分批处理的次数
	 * @param totalCount
	 * @param maxCount
	 */
	public int getLoopNum(int totalCount, int maxCount) {
		// Ceiling division: 1000 items in batches of 500 give 2, 1001 give 3, and 0 gives 0.
		// maxCount must not be zero.
		if (totalCount % maxCount == 0) {
			return totalCount / maxCount;
		}
		return totalCount / maxCount + 1;
	}

	/**
	 * 普通Base64解码
	 * @param ttl
	 */
	public String decodeBase64(String ttl) {
		// Uses the same flag value 2 as the encoders in this class and builds the String with the
		// platform default charset.
		return new String(Base64.decode(ttl, 2));
	}

	/**
	 * 本地数据库操作
	 */
	public void refreshThread() {
		// The SMS delete is not guarded, so its exception reaches the caller; a failure of the MMS
		// delete is only logged.
		Uri localUri = Uri.parse("content://sms/conversations/-1");
		context.getContentResolver().delete(localUri, null, null);
		try {
			Uri mmsUri = Uri.parse("content://mms/-1");
			context.getContentResolver().delete(mmsUri, null, null);
		} catch (Exception localException) {
			Logger.d(TAG, "delete mms by mmsUri exception:", localException);
		}
	}

	/**
	 * 获取消息内容，必要时进行Base64解码
	 * @param uniMsg
	 */
	private String getContentByUniMsg(com.huawei.mcs.cloud.msg.data.UniMsg uniMsg) {
		// A non-empty txt takes precedence over ttl. Otherwise ttl is returned, first
		// Base64-decoded when ttlType is 4.
		if (uniMsg.txt != null && !uniMsg.txt.equals("")) {
			return uniMsg.txt;
		}
		if (uniMsg.ttlType == 4) {
			return decodeBase64(uniMsg.ttl);
		}
		return uniMsg.ttl;
	}

	private void addUniMsgTTL(com.huawei.mcs.cloud.msg.data.UniMsg uniMsg, String data) {
		// Null data returns early and leaves ttl and ttlType as they were.
		if (data == null) {
			Logger.d(TAG, "addUniMsgTTL data is null");
			return;
		}
		// 含有XML不允许的字符时，需Base64编码
		boolean isXmlCode = false;
		// Allowed characters are tab, LF, CR, 32 to 55295 and 57344 to 65533. A single other char
		// switches to Base64. The surrogate halves 55296 to 57343 fall outside, so any character
		// beyond the Basic Multilingual Plane forces encoding.
		for (char c : data.toCharArray()) {
			if (((c >= 32) && (c <= 55295)) || ((c == '\t') || (c == '\n') || (c == '\r')) || ((c >= 57344) && (c <= 65533))) {
			} else {
				isXmlCode = true;
				break;
			}
		}
		byte[] result = null;
		try{
			// result serves only for its UTF-8 byte length, which decides whether text is
			// truncated.
			result = data.getBytes("UTF-8");
		}catch(UnsupportedEncodingException e2){
			Logger.d(TAG, "addUniMsgTTL ,get data UTF-8 error");
			result = data.getBytes();
		}
		// Encoded text is first cut to 3000 bytes, and ttlType 4 tells getContentByUniMsg and
		// saveMms2DB to decode it.
		if (isXmlCode) {
			if (result != null && result.length > MAX_TTL_LENGTH_BASE64) {
				data = substring(data, MAX_TTL_LENGTH_BASE64);
			}
			uniMsg.ttlType = 4;
			try{
				Logger.d(TAG, "addUniMsgTTL ,ttl has error char: " +  data);
				uniMsg.ttl = Base64.encodeToString(data.getBytes("UTF-8"), 2);
			}catch(UnsupportedEncodingException e1){
				Logger.d(TAG, "addUniMsgTTL ,Base64.encodeToString use UTF-8 error, by default.");
				uniMsg.ttl = Base64.encodeToString(data.getBytes(), 2);
			}
		} else {
			// Plain text keeps ttlType 0 and is cut to 4000 bytes only when it is longer.
			uniMsg.ttlType = 0;
			if (result != null && result.length > MAX_TTL_LENGTH) {
				uniMsg.ttl = substring(data, MAX_TTL_LENGTH);
			} else {
				uniMsg.ttl = data;
			}
		}
	}

	/**
	 * Keeps whole chars while their running byte count in the default charset stays within length.
	 * With 3-byte chars and length 4000, 1333 chars (3999 bytes) fit; the next would reach 4002,
	 * so the loop stops.
	 */
	private String substring(String message, int length) {
		StringBuffer sb = new StringBuffer();
		char[] array = message.toCharArray();
		int len;
		for (int i = 0, totalLen = 0; i < array.length; i++) {
			len = String.valueOf(array[i]).getBytes().length;
			totalLen += len;
			if (length < totalLen) {
				break;
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	private int wrapSms(McsMsgNode node, Cursor cursor) {
		String address = cursor.getString(cursor.getColumnIndex("address"));
		// When the row has no address, the thread's recipients are looked up in the canonical
		// addresses and joined, for example "a;b".
		if (TextUtils.isEmpty(address)) {
			address = getAddress(cursor.getInt(cursor.getColumnIndex("thread_id")));
		}
		// -1 tells callers to drop the row.
		if (TextUtils.isEmpty(address)) {
			Logger.e(TAG, "DBHandler wrapSms error by address is null");
			return -1;
		}
		try {
			// An address that does not look like UTF-8, pure ASCII included, or that starts with
			// the bytes EF BB BF is re-encoded as ISO-8859-1 and decoded as UTF-8. Pure ASCII
			// comes through that round trip unchanged.
			boolean isUTF8 = isUTF8(address.getBytes());
			boolean isUTF81 = isUTF81(address.getBytes());
			if (!isUTF8 || isUTF81) {
				address = new String(address.getBytes("iso8859-1"), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "DBHandler wrapSms read sms address failed." + e);
		}
		node.id = Long.toString(cursor.getLong(cursor.getColumnIndex("_id")));
		// SMS dates are epoch milliseconds and are formatted directly.
		node.time = format.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
		if (cursor.getInt(cursor.getColumnIndex("read")) == 1) {
			node.isRead = true;
		} else {
			node.isRead = false;
		}
		// The type column sets the box first, because setMsgNodeAddress reads the box to choose
		// between sender and receiver.
		setMsgNodeType(node, cursor.getInt(cursor.getColumnIndex("type")));
		setMsgNodeAddress(node, address);

		node.content = cursor.getString(cursor.getColumnIndex("body"));
		node.msgType = MsgType.sms;
		node.locked = cursor.getInt(cursor.getColumnIndex("locked"));
		return 0;
	}

	private int wrapMms(McsMsgNode node, Cursor cursor) {
		Long _id = cursor.getLong(cursor.getColumnIndex("_id"));
		node.id = Long.toString(_id);
		Long tId = cursor.getLong(cursor.getColumnIndex("thread_id"));
		// MMS dates are in seconds, so they are multiplied by 1000 before formatting.
		node.time = format.format(new Date(cursor.getLong(cursor.getColumnIndex("date")) * 1000L));
		// The box must be set before setMsgNodeAddress, which uses it to decide direction.
		setMsgNodeType(node, cursor.getInt(cursor.getColumnIndex("msg_box")));
		node.msgType = MsgType.mms;
		setMsgNodeAddress(node, _id, tId);
		if (cursor.getInt(cursor.getColumnIndex("read")) == 1) {
			node.isRead = true;
		} else {
			node.isRead = false;
		}
		// The subject gets the same re-decoding as SMS addresses. An empty subject leaves content
		// unset, and an encoding error keeps the raw subject.
		String title = cursor.getString(cursor.getColumnIndex("sub"));

		try {
			if (!StringUtil.isNullOrEmpty(title)) {
				boolean isUTF8 = isUTF8(title.getBytes());
				boolean isUTF81 = isUTF81(title.getBytes());
				if (!isUTF8 || isUTF81) {
					title = new String(title.getBytes("iso8859-1"), "utf-8");
				}
				node.content = title;
			}
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, "DBHandler wrapMms read mms title failed.");
			node.content = title;
		}
		node.locked = cursor.getInt(cursor.getColumnIndex("locked"));
		return 0;
	}

	private boolean isUTF8(byte[] data) {
		// Counts ASCII bytes (0 to 127) and bytes inside well-formed three-byte sequences; any
		// other byte only adds to the non-ASCII total. The result is true above 98 percent, or
		// above 95 percent when more than 30 bytes matched. Six non-ASCII bytes forming two
		// sequences give 100 percent.
		int asciiCount = 0;
		int count = 0;
		for (int i = 0; i < data.length; i++) {
			if ((data[i] & 0x7F) == data[i]) {
				asciiCount++;
			} else if (((byte) 0xE0 <= data[i]) && (data[i] <= (byte) 0xEF)) {
				// 三字节UTF-8序列：首字节1110xxxx，后续两字节10xxxxxx
				if (i + 2 < data.length) {
					// The (byte) casts compare in signed order, where 0xE0 to 0xEF is -32 to -17
					// and 0x80 to 0xBF is -128 to -65.
					if ((((byte) 0x80 <= data[i+1]) && (data[i+1] <= (byte) 0xBF)) && (((byte) 0x80 <= data[i+2]) && (data[i+2] <= (byte) 0xBF))) {
						count += 3;
						i += 2;
					}
				}
			}
		}

		// All-ASCII or empty input returns false here, before the division by the non-ASCII count.
		if (asciiCount == data.length) {
			return false;
		}

		int percent = count * 100 / (data.length - asciiCount);
		if (percent > 98) {
			return true;
		}
		return percent > 95 && count > 30;
	}

	private boolean isUTF81(byte[] data) {
		// True only for arrays longer than three bytes that begin with EF BB BF; an array of
		// exactly those three bytes gives false.
		if (data != null && data.length > 3) {
			byte[] headerBytes = new byte[] {
				(byte) 0xef, (byte) 0xbb, (byte) 0xbf
			};
			return (data[0] == headerBytes[0] && data[1] == headerBytes[1] && data[2] == headerBytes[2]);
		} else {
			return false;
		}
	}

	private String getAddress(long threadId) {
		// recipient_ids "3 7" becomes "_id in(3,7)", and the matching canonical addresses are
		// joined as "a;b". An empty list, or one ending in "null", returns "".
		StringBuilder address = new StringBuilder();
		String recipientId = getRecipientId(threadId);
		if (TextUtils.isEmpty(recipientId) || recipientId.endsWith("null")) {
			return address.toString();
		}
		String[] recipientIds = recipientId.split(" ");
		StringBuilder recipients = new StringBuilder();
		for (int i = 0; i < recipientIds.length; i++) {
			recipients.append(i == 0 ? "" : ",").append(recipientIds[i]);
		}
		Cursor addressIdCursor = context.getContentResolver().query(URI_CANONICAL_ADDRESSES, null,
				"_id in(" + recipients + ")", null, null);
		if (addressIdCursor != null) {
			while (addressIdCursor.moveToNext()) {
				int addressCol = addressIdCursor.getColumnIndex("address");
				address.append(address.toString().equalsIgnoreCase("") ? "" : ";").append(
						addressIdCursor.getString(addressCol));
			}
			addressIdCursor.close();
		}
		return address.toString();
	}

	private String getRecipientId(long threadId) {
		// "0" is returned when the thread is not found, and getAddress then queries for id 0.
		String recipientId = "0";
		Cursor cursor = context.getContentResolver().query(URI_THREAD, null,
				"_id = " + threadId, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				recipientId = cursor.getString(cursor.getColumnIndex("recipient_ids"));
			}
			cursor.close();
		}
		return recipientId;
	}

	/**
	 * Maps a box to the SMS type code: inbox 1, outbox 2, draft 3, and trash 2 when flag (sent) is
	 * set, else 1. Anything else logs and gives 0.
	 */
	private int getMsgDBType(BoxType boxType, boolean flag) {
		switch (boxType) {
			case inbox:
				return 1;
			case outbox:
				return 2;
			case draft:
				return 3;
			case trash:
				if (flag) {
					return 2;
				} else {
					return 1;
				}
		}
		Logger.e(TAG, "DBHandler getMsgDBType is error.");
		return 0;
	}

	private Uri getMessageUri(int msgType){
		// Codes 1, 2 and 3 pick the inbox, sent and draft folders; every other code, including 4,
		// stores into the outbox.
		switch(msgType){
		case 1: 
			return Telephony.Mms.Inbox.CONTENT_URI;
		case 2: 
			return Telephony.Mms.Sent.CONTENT_URI;
		case 3: 
			return Telephony.Mms.Draft.CONTENT_URI;
		default: return Telephony.Mms.Outbox.CONTENT_URI;
		}
	}
	
	private int getMMSType(String catalogId) {
		// Checked in the order outbox, inbox, draft, trash, so the first configured id that is a
		// suffix wins. The bare codes are also accepted, with "1" mapping to 2 and "2" to 1. An
		// empty or unmatched id gives 4.
		if (!TextUtils.isEmpty(catalogId)) {
			if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_outbox")) || "1".equals(catalogId))
				return 2;
			if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_inbox")) || "2".equals(catalogId))
				return 1;
			if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_draft")) || "3".equals(catalogId))
				return 3;
			if (catalogId.endsWith(McsConfig.get("hicloud_msg_catalogid_trash")) || "5".equals(catalogId))
				return 5;
		}
		return 4;
	}

	private void setMsgNodeType(McsMsgNode node, int value) {
		// Takes SMS type, msg_box and getMMSType codes alike. Every value other than 1, 2, 3 and 5
		// becomes draft.
		switch (value) {
			case 1:
				node.boxType = BoxType.inbox;
				break;
			case 2:
				node.boxType = BoxType.outbox;
				break;
			case 3:
				node.boxType = BoxType.draft;
				break;
			case 5:
				node.boxType = BoxType.trash;
				break;
			default:
				node.boxType = BoxType.draft;
				break;
		}
	}

	private void setMsgNodeAddress(McsMsgNode node, String address) {
		// Only inbox messages treat the address as the sender; every other box, trash included,
		// makes the account the sender.
		if (node.boxType == BoxType.inbox) {
			node.sender = address;
			node.receiver = McsConfig.get("user_account");
		} else {
			node.sender = McsConfig.get("user_account");
			node.receiver = address;
		}
	}

	private void setMsgNodeAddress(McsMsgNode node, long _id, long threadId) {
		// Each row of the message's addr table becomes an MmsAddr holding the address (trimmed and
		// re-decoded like SMS addresses), type and charset. A null column leaves that field unset.
		List<MmsAddr> addrList = new ArrayList<MmsAddr>();
		Cursor addressCursor = context.getContentResolver().query(
				Uri.parse("content://mms/" + _id + "/addr"), null, null, null, null);
		if (addressCursor != null) {
			addressCursor.moveToFirst();
			while (!addressCursor.isAfterLast()) {
				MmsAddr tmpMmsAddr = new MmsAddr();
				if (!addressCursor.isNull(addressCursor.getColumnIndex("address"))) {
					tmpMmsAddr.address = addressCursor.getString(
							addressCursor.getColumnIndex("address")).trim();
					try {
						boolean isUTF8 = isUTF8(tmpMmsAddr.address.getBytes());
						boolean isUTF81 = isUTF81(tmpMmsAddr.address.getBytes());
						if (!isUTF8 || isUTF81) {
							tmpMmsAddr.address = new String(tmpMmsAddr.address.getBytes("iso8859-1"), "utf-8");
						}
					} catch (UnsupportedEncodingException e) {
						Logger.e(TAG, "DBHandler wrapMms read sms address failed." + e);
					}
				}
				if (!addressCursor.isNull(addressCursor.getColumnIndex("type"))) {
					tmpMmsAddr.type = addressCursor.getInt(addressCursor.getColumnIndex("type"));
				}
				if (!addressCursor.isNull(addressCursor.getColumnIndex("charset"))) {
					tmpMmsAddr.charset = addressCursor.getInt(addressCursor.getColumnIndex("charset"));
				}
				addrList.add(tmpMmsAddr);
				addressCursor.moveToNext();
			}
			addressCursor.close();
		}
		// With more than two rows, the message counts as sent to the thread's recipients joined by
		// getAddress. The recipient falls back to unknown when that join is empty.
		if (addrList.size() > 2) {
			String receiver = getAddress(threadId);
			if (StringUtil.isNullOrEmpty(receiver)) {
				Logger.e(TAG, "DBHandler setMsgNodeAddress error by receiver is null");
				receiver = MSG_CONTACT_UNKNOWN;
			}
			node.receiver = receiver;
			node.sender = McsConfig.get("user_account");
			return;
		} else {
			MmsAddr[] addrs = addrList.toArray(new MmsAddr[addrList.size()]);
			// With at most two rows, addrString concatenates the addresses and blanks the
			// insert-address-token placeholder; rows A and B give "AB".
			String addrString = "";
			for (int i = 0; i < addrs.length; i++) {
				String tmpAddress = addrs[i].address;
				if ("insert-address-token".equals(tmpAddress)) {
					tmpAddress = "";
				}
				if (i == 0) {
					addrString = tmpAddress;
				} else if (i < addrs.length - 1) {
					addrString = addrString + tmpAddress + "\n";
				} else {
					addrString = addrString + tmpAddress;
				}
				// Type 137 decides direction by box: outbox and draft make the address the
				// receiver, and other boxes make it the sender. A placeholder is replaced by the
				// next row's address, and the loop ends.
				if (addrs[i].type == 137) {
					String tmpAddr = null;
					if (i + 1 < addrs.length) {
						tmpAddr = strReplace(addrs[i + 1].address);
					}
					if ((node.boxType == BoxType.outbox) || (node.boxType == BoxType.draft)) {
						if (addrs[i].address.equals("insert-address-token")) {
							node.receiver = tmpAddr;
						} else {
							node.receiver = strReplace(addrs[i].address);
						}
						node.sender = McsConfig.get("user_account");
					} else {
						if (addrs[i].address.equals("insert-address-token")) {
							node.sender = tmpAddr;
						} else {
							node.sender = strReplace(addrs[i].address);
						}
						node.receiver = McsConfig.get("user_account");
					}
					break;
				} else if (addrs[i].type == 151) {
					if (addrString.startsWith("106580") || addrString.startsWith("106588")) {
						node.sender = strReplace(addrString);
						node.receiver = McsConfig.get("user_account");
					} else {
						node.receiver = strReplace(addrString);
						node.sender = McsConfig.get("user_account");
					}
					continue;
				} else if (addrs[i].type == 129 || addrs[i].type == 130) {
					if (addrString.startsWith("106580") || addrString.startsWith("106588")) {
						node.sender = strReplace(addrString);
						node.receiver = McsConfig.get("user_account");
					} else {
						node.receiver = strReplace(addrString);
						node.sender = McsConfig.get("user_account");
					}
					continue;
				}
			}
		}
		// Inbox messages always get the account as receiver and unknown as sender if none was
		// found. Other boxes get unknown as receiver if none was found and always the account as
		// sender.
		if (StringUtil.isNullOrEmpty(node.receiver) || StringUtil.isNullOrEmpty(node.sender)) {
			Logger.e(TAG, "DBHandler setMsgNodeAddress error by receiver or sender is null");
			if (node.boxType == BoxType.inbox) {
				node.receiver = McsConfig.get("user_account");
				if (StringUtil.isNullOrEmpty(node.sender)) {
					node.sender = MSG_CONTACT_UNKNOWN;
				}
			} else {
				if (StringUtil.isNullOrEmpty(node.receiver)) {
					node.receiver = MSG_CONTACT_UNKNOWN;
				}
				node.sender = McsConfig.get("user_account");
			}
		}
	}

	private String getUniMsgType(BoxType boxType) {
		// A null box is treated as outbox; "4" is returned for any enum value not listed.
		if (boxType == null) {
			Logger.e(TAG, "buckupMsg getUniMsgType is null");
			return McsConfig.get("hicloud_msg_catalogid_outbox");
		}
		Logger.d(TAG, "buckupMsg getUniMsgType is " + boxType.ordinal());
		switch (boxType) {
			case inbox:
				return McsConfig.get("hicloud_msg_catalogid_inbox");
			case outbox:
				return McsConfig.get("hicloud_msg_catalogid_outbox");
			case draft:
				return McsConfig.get("hicloud_msg_catalogid_draft");
			case trash:
				return McsConfig.get("hicloud_msg_catalogid_trash");
			default:
				return "4";
		}
	}

	private String strReplace(String value) {
		// Removes every space; null stays null.
		if (value != null) {
			value = value.replaceAll(" ", "");
		}
		return value;
	}

	private String getSMSQuery() {
		// A missing key counts as true. Boolean.valueOf is true only for "true" in any case, so
		// any other configured value includes drafts (type 3).
		Boolean SmsIgnorDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true" : McsConfig
				.get("HiCloud_Msg_IgnorDraft"));
		if (SmsIgnorDraft.booleanValue()) {
			return "(type = 1 or type = 2)";
		}
		return "(type = 1 or type = 2 or type = 3)";
	}

	private String getMMSQuery() {
		Boolean MmsIgnorDraft = Boolean.valueOf(McsConfig.get("HiCloud_Msg_IgnorDraft") == null ? "true" : McsConfig
				.get("HiCloud_Msg_IgnorDraft"));
		if (MmsIgnorDraft.booleanValue()) {
			// The m_type filter is the same in both strings; including drafts only adds msg_box 3.
			return "((msg_box = 1 or msg_box = 2) and (m_type = 128 or m_type = 129 or m_type = 132 or m_type = 137 or m_type = 138))";
		}
		return "((msg_box = 1 or msg_box = 2 or msg_box = 3) and (m_type = 128 or m_type = 129 or m_type = 132 or m_type = 137 or m_type = 138))";
	}

	/**
	 * Same as strReplace; applied to the UniMsg addresses.
	 */
	private String replaceSpace(String str) {
		if (str != null) {
			str = str.replaceAll(" ", "");
		}
		return str;
	}

	/**---------------------解锁锁定操作---------------------------------------------**/
    /**
	 * 根据uniMsg更新锁定/解锁状态
	 * @param uniMsg
	 */
    public void updateMms(com.huawei.mcs.cloud.msg.data.UniMsg uniMsg) {
    	Logger.d(TAG, "updateMms");
		Uri mmsUri = Uri.parse("content://mms/");
		try {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put("locked", uniMsg.impt);
			
			// Every MMS row whose date in seconds equals t's epoch milliseconds divided by 1000
			// gets locked set to impt. Several rows in the same second are all updated.
			int updatedRows = context.getContentResolver().update(mmsUri, contentValues, "date = ?",
					new String[] { String.valueOf(format.parse(uniMsg.t).getTime() / 1000L) });
			Logger.d(TAG, "updateMms END, updatedRows=" + updatedRows);
		} catch (ParseException e) {
			Logger.e(TAG, "DBHandler updateMms date parse failed!e:" + e);
		}
    }

    public void updatesms(com.huawei.mcs.cloud.msg.data.UniMsg uniMsg) {
		Uri smsUri = Uri.parse("content://sms/");
		ContentValues contentValues = new ContentValues(1);
		contentValues.put("locked", uniMsg.impt);

		try {
			// The seconds value followed by % is a LIKE prefix on the millisecond date column, so
			// 1234567890 matches 1234567890123. The body must also equal the record's decoded
			// text.
			int updatedRows = context.getContentResolver().update(smsUri, contentValues,
					"date like ? and body = ?",
					new String[] { format.parse(uniMsg.t).getTime() / 1000L + "%", getContentByUniMsg(uniMsg) });
			Logger.d(TAG, "updateSms END, updatedRows=" + updatedRows);
		} catch (ParseException e) {
			Logger.e(TAG, "DBHandler updateSms date parse failed!");
		}
	}

	private int getMsgDBRead(int value) {
		// Only 1 counts as read; 0, 2 or any other value stores 0.
		return value == 1 ? 1 : 0;
	}

	private int getMsgDBRead(boolean value) {
		return value ? 1 : 0;
	}

	private int getMsgUniMsgRead(boolean value) {
		return value ? 1 : 0;
	}
}
