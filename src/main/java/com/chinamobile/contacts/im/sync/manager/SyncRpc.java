/*
 * Builds JSON-RPC 2.0 request strings for the contact sync, sync-flag, history and trash methods.
 * It parses the replies into SyncHistoryItem lists and grouped SyncItem changes, and runs the
 * restore-to-version flow. The static builders and parsers keep no state of their own apart from
 * the raw-contact UriMatcher. A restore runs from showRestoreDialog to RestoreTask, then
 * buildPullRequest, SyncNetwork.postRequest and parseResultMessage. On success the task starts a
 * SyncManager sync whose listener posts Messages to the task's uiHandler, which drives the
 * progress, success and failure dialogs. RestoreTask shares resultMessage, errorCode and flag
 * between runRestore, handleResult and retryRestore.
 */
package com.chinamobile.contacts.im.sync.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.prefs.SyncPreferences;
import com.chinamobile.contacts.im.sync.TimeMachineActivity;
import com.chinamobile.contacts.im.sync.model.SyncItem;
import com.chinamobile.contacts.im.sync.model.SyncItemGroup;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.PermissionUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.SyncProgressDialog;
import com.chinamobile.icloud.im.statistics.model.SyncOperation;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactSyncManager;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;
import com.chinamobile.icloud.im.sync.contact.SyncResponseParser;
import com.chinamobile.icloud.im.sync.model.SyncInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用于封装同步接口和标记接口的rpc操作
 * 
 */
public class SyncRpc {
	/**
	 * Parameter keys and method names shared by the three trash builders below; sortKey is always
	 * sent with the fixed value 2 by the list request.
	 */
	private static String sortKey = "sort";
	private static String contactUserIdKey = "contactUserId";
	private static String contactIdsKey = "contactIds";
	private static String trashListMethod = "trash/list";
	private static String trashDeleteMethod = "trash/delete";
	private static String trashCleanMethod = "trash/clean";
	/**
	 * Matches the URI of a single raw contact (raw_contacts followed by a numeric id) under the
	 * contacts authority and returns code 0; any other URI gives NO_MATCH, which is -1.
	 * refreshIfRawContactsChanged relies on code 0 to tell that a raw contact row was written.
	 */
	private static UriMatcher rawContactUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		rawContactUriMatcher.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", 0);
	}
	
	/**
	 * 构造读取同步列表请求串
	 * 
	 * @param ctx
	 * @param offset
	 * @param count
	 * @return
	 */
	public static String buildSyncListRequest(Context ctx, String offset,
			String count) {
		// Every builder here produces the same JSON-RPC 2.0 envelope: an id from
		// randomNumberString(4), the version tag, the method, and params with session, client_id
		// "4", channel and app version. A JSONException is only printed, so the returned string
		// holds whatever was added before the failure and is never null. In this builder offset
		// and count travel as strings, and include_unable is always "1".
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", "contact/git/sync/list");

			// The session comes from ContactAccessor's auth object, as in the other contact/git
			// builders; the trash builders read it from LoginPrefs instead.
			params.put("session", ContactAccessor.getAuth(ctx).getSession());

			params.put("client_id", "4");
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));

			params.put("offset", offset);
			params.put("count", count);
			params.put("include_unable", "1");

			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jrpc.toString();
	}


	/**
	 * 构造读取同步列表请求串
	 * 
	 * @param ctx
	 * @param offset
	 * @param count
	 * @return
	 */
	public static String buildSyncListNRequest(Context ctx, String offset,
			String count) {
		// Identical to buildSyncListRequest except for the method name listn; paging uses the same
		// string offset and count.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", "contact/git/sync/listn");

			params.put("session", ContactAccessor.getAuth(ctx).getSession());

			params.put("client_id", "4");
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));

			params.put("offset", offset);
			params.put("count", count);
			params.put("include_unable", "1");

			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jrpc.toString();
	}


	/**
	 * 构造读取标志的rpc消息
	 * 
	 * @param ctx
	 * @return
	 */
	public static String buildFlagGetRequest(Context ctx) {
		// Needs no paging fields but adds the saved device id; fetchSyncFlag posts this string and
		// reads result.flag from the reply.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", "contact/git/sync/flag/get");

			params.put("session", ContactAccessor.getAuth(ctx).getSession());

			params.put("client_id", "4");
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));

			params.put("version", ApplicationUtils2.getVersionName(ctx));
			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jrpc.toString();
	}

	/**
	 * 构造设置标志的rpc消息
	 * 
	 * @param ctx
	 * @param flag
	 * @return
	 */
	public static String buildFlagSetRequest(Context ctx, String flag) {
		// Has the same fields as the flag-get request plus flag, passed through as given; a null
		// flag makes put drop the key.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", "contact/git/sync/flag/set");

			params.put("session", ContactAccessor.getAuth(ctx).getSession());

			params.put("client_id", "4");
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			params.put("flag", flag);

			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jrpc.toString();
	}

	/**
	 * 构造isold查询的rpc消息
	 * 
	 * @param ctx
	 * @return
	 */
	public static String buildIsOldRequest(Context ctx) {
		// The isold query carries only the common fields plus the saved device id.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", "contact/git/sync/isold");

			params.put("session", ContactAccessor.getAuth(ctx).getSession());

			params.put("client_id", "4");
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jrpc.toString();
	}

	/**
	 * 构造删除历史版本的rpc消息
	 * 
	 * @param ctx
	 * @param versionIds
	 * @return
	 */
	public static String buildSyncDeleteRequest(Context ctx,
			String[] versionIds) {
		// versionIds must be non-null, because the for-each loop would throw a
		// NullPointerException that the JSONException catch does not handle. Ids keep their array
		// order, and an empty array sends an empty version_ids list.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", "contact/git/sync/delete");

			params.put("session", ContactAccessor.getAuth(ctx).getSession());

			params.put("client_id", "4");
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));

			JSONArray versionArray = new JSONArray();
			for (String vId : versionIds) {
				versionArray.put(vId);
			}

			params.put("version_ids", versionArray);

			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jrpc.toString();

	}

	/**
	 * 构造清除所有历史版本的rpc消息
	 * 
	 * @param ctx
	 * @return
	 */
	public static String buildSyncCleanRequest(Context ctx) {
		// This is the delete request without the version_ids array; it carries only the common
		// fields and the device id.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", "contact/git/sync/clean");

			params.put("session", ContactAccessor.getAuth(ctx).getSession());

			params.put("client_id", "4");
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));


			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jrpc.toString();

	}

	/**
	 * 回收站列表
	 * 
	 * @param ctx
	 * @param offset
	 * @param rowCount
	 * @param matchHint
	 * @return
	 */
	public static String buildTrashListRequest(Context ctx, int offset,
			int rowCount, String matchHint) {
		// The trash builders fill params first and the envelope last, taking the session from
		// LoginPrefs. offset and rowCount are sent as JSON numbers, unlike the string paging of
		// the sync list.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("session", LoginPrefs.getSession(ctx));
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));
			params.put("client_id", "4");
			params.put("offset", offset);

			params.put(sortKey, 2);
			// matchHint is left out entirely when it is null or empty, rather than sent as an
			// empty string.
			if (!TextUtils.isEmpty(matchHint)) {
				params.put("matchHint", matchHint);
			}
			params.put("rowCount", rowCount);

			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", trashListMethod);
			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jrpc.toString();
	}

	/**
	 * 拼装删除回收站联系人的rpc消息
	 * 
	 * @param ctx
	 * @param contactIds
	 * @return
	 */
	public static String buildTrashDeleteRequest(Context ctx,
			List<String> contactIds) {
		// contactIds must be non-null; ids are copied in list order into the contactIds array, and
		// an empty list sends an empty array.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("session", LoginPrefs.getSession(ctx));
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));
			params.put("client_id", "4");

			JSONArray idArray = new JSONArray();
			for (int i = 0; i < contactIds.size(); i++) {
				idArray.put(contactIds.get(i));
			}
			params.put(contactIdsKey, idArray);

			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", trashDeleteMethod);
			jrpc.put("params", params);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jrpc.toString();
	}
	
	/**
	 * 拼装清除回收站全部联系人的rpc消息
	 * 
	 * @param ctx
	 * @return
	 */
	public static String buildTrashCleanRequest(Context ctx) {
		// Clearing the whole trash needs only the common fields, with no ids.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			params.put("session", LoginPrefs.getSession(ctx));
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));
			params.put("client_id", "4");
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", trashCleanMethod);
			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jrpc.toString();
	}

	/**
	 * 
	 * @param ctx
	 * @param versionId
	 * @param deviceId
	 *            传空时内部自取
	 * @param flag
	 * @return
	 */
	public static String buildPullRequest(Context ctx, String method,
			String versionId, String contactId, String deviceId, String flag) {
		// The caller chooses the method, and the optional fields are added only when present.
		// RestoreTask calls it with contactId and deviceId both "", so only version_id and flag
		// are added and the device id is read from storage.
		JSONObject jrpc = new JSONObject();
		JSONObject params = new JSONObject();
		try {
			jrpc.put("id", ApplicationUtils2.randomNumberString(4));
			jrpc.put("jsonrpc", "2.0");
			jrpc.put("method", method);

			params.put("session", ContactAccessor.getAuth(ctx).getSession());
			// Only the exact empty string switches to the stored device id. A null deviceId goes
			// to put, which removes the key, so device_id is then absent.
			if ("".equals(deviceId)) {
				params.put("device_id", ApplicationUtils2.getSavedDeviceId(ctx));
			} else {
				params.put("device_id", deviceId);
			}
			params.put("client_id", "4");
			params.put("from", ApplicationUtils2.getMobileChannel(ctx));
			params.put("version", ApplicationUtils2.getVersionName(ctx));

			// TextUtils.isEmpty treats null and "" alike, so each of these three keys is left out
			// for either one.
			if (!TextUtils.isEmpty(versionId)) {
				params.put("version_id", versionId);
			}
			if (!TextUtils.isEmpty(contactId)) {
				params.put("contact_id", contactId);
			}
			if (!TextUtils.isEmpty(flag)) {
				params.put("flag", flag);
			}
			// source_type "3" is attached only for the pull and pulln methods; any other method
			// passed in gets no source_type.
			if ("contact/git/pull".equals(method)
					|| "contact/git/pulln".equals(method)) {
				params.put("source_type", "3");
			}

			jrpc.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jrpc.toString();
	}

	/**
	 * 解析结果消息字段
	 * 
	 * @param result
	 * @return
	 */
	public static String parseResultMessage(String result) {
		// Returns "" for null or unparsable input. It returns "success" when a result key is met
		// first or when neither key exists, and otherwise the error object's message. Example:
		// {"error":{"message":"x"}} gives "x", while {"id":"1"} gives "success".
		if (result == null) {
			return "";
		}

		try {
			JSONObject jo = new JSONObject(result);

			// Whichever of result or error comes first in key order decides the outcome. An error
			// object without message makes getString throw, which is caught and yields "".
			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String key = it.next();

				if (key.equals("result")) {
					return "success";
				} else if (key.equals("error")) {
					JSONObject jeo = jo.getJSONObject(key);
					return jeo.getString("message");
				}
			}

			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 解析备份列表
	 * 
	 * @param result
	 * @param lstSync
	 * @return
	 */
	public static String parseBackupList(String result,
			List<SyncHistoryItem> lstSync) {
		// Returns "" for null, empty or unparsable input, the server message for an error reply,
		// and "success" otherwise, including a result with no list. Items parsed before an
		// exception stay in lstSync, so a caller can get a partial list together with a "" return.
		if (TextUtils.isEmpty(result)) {
			return "";
		}

		try {
			JSONObject jo = new JSONObject(result);

			for (Iterator<String> it = jo.keys(); it.hasNext();) {
				String key = it.next();

				if (key.equals("result")) {
					

					JSONObject joReuslt = jo.optJSONObject(key);
					SyncHistoryItem syncSetting = null;
					for (Iterator<String> its = joReuslt.keys(); its.hasNext();) {
						String skey = its.next();

						// maxCount is recognised and ignored; only list adds items to lstSync.
						if (skey.equals("maxCount")) {
						} else if (skey.equals("list")) {
							JSONArray ja = joReuslt.getJSONArray(skey);
							if (ja != null) {
								// Each array element must be an object; one history item is built
								// per element and appended in array order. key is reused for the
								// inner keys, which does not disturb the outer loop because that
								// loop reassigns key from its own iterator on every pass.
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jopage = (JSONObject) ja.get(i);
									Iterator<String> itspage = jopage.keys();
									syncSetting = new SyncHistoryItem();
									while (itspage.hasNext()) {
										key = itspage.next();
										if (key.equals("mode")) {
											syncSetting.setMode(jopage.optString(key));
										} else if (key.equals("create_time")) {
											// create_time must have at least 16 characters. For a
											// 19-character value, characters 0 to 9 become the
											// date and 0 to 15 the time. A shorter value throws,
											// is caught below, and the method returns "" with only
											// the items built so far.
											syncSetting
													.setCreateDate(jopage.optString(key)
															.substring(0, 10));
											syncSetting.setCreateTime(jopage.optString(key)
													.substring(0, 16));
										} else if (key.equals("source")) {
											// source must be an object; only its producer and
											// model keys are copied.
											JSONObject source = jopage
													.optJSONObject(key);
											Iterator<String> itsource = source
													.keys();
											while (itsource.hasNext()) {
												key = itsource.next();
												if (key.equals("producer")) {
													syncSetting.setProducer(source
															.optString(key));
												} else if (key.equals("model")) {
													syncSetting.setModel(source
															.optString(key));
												}
											}

										} else if (key.equals("source_type")) {
											syncSetting.setSourceType(jopage.optString(key));
										} else if (key.equals("is_success")) {
											syncSetting.setIsSuccess(jopage.optString(key));
										} else if (key.equals("version_id")) {
											syncSetting.setVersionId(jopage.optString(key));
										} else if (key.equals("add_count")) {
											syncSetting.setAddCount(jopage.optString(key));
										} else if (key.equals("update_count")) {
											syncSetting.setUpdateCount(jopage.optString(key));
										} else if (key.equals("delete_count")) {
											syncSetting.setDeleteCount(jopage.optString(key));
										} else if (key
												.equals("server_add_count")) {
											syncSetting.setServerAddCount(jopage.optString(key));
										} else if (key
												.equals("server_update_count")) {
											syncSetting.setServerUpdateCount(jopage
													.optString(key));
										} else if (key
												.equals("server_delete_count")) {
											syncSetting.setServerDeleteCount(jopage
													.optString(key));
										} else if (key.equals("after_count")) {
											syncSetting.setAfterCount(jopage.optString(key));
										} else if (key.equals("device_id")) {
											syncSetting
													.setDeviceId(jopage.optString(key));
										} else if (key.equals("restoreable")) {
											syncSetting.setRestoreable(jopage.optString(key));
										} else if (key.equals("flag")){
											// Any flag value other than "1" marks the item
											// flag-off, and a missing key leaves setFlagOff
											// uncalled. showRestoreDialog later sends "0" for
											// flag-off items and "1" otherwise.
											syncSetting.setFlagOff(!TextUtils.equals("1", jopage.optString(key)));
										}

									}
									if (syncSetting != null) {
										lstSync.add(syncSetting);
									}
								}
							}
						}

					}
				} else if (key.equals("error")) {
					JSONObject jeo = jo.getJSONObject(key);
					return jeo.getString("message");
				}
			}

			return "success";
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 解析同步信息
	 * 
	 * @param ctx
	 * @param methodBody
	 * @param lstAllItemGroup
	 * @param lstAllSyncItems
	 * @return
	 */
	public static String parseSyncResponse(Context ctx, String methodBody,
			List<SyncItemGroup> lstAllItemGroup,
			List<List<SyncItem>> lstAllSyncItems) {
		// Only null is rejected early; an empty string fails in the JSONObject constructor. Any
		// exception, including one thrown partway through collectSyncChanges, is printed and the
		// method still returns "success", so groups already appended stay in the output lists. The
		// error message is returned only when result is absent and error is present.
		if (null == methodBody) {
			return "";
		}

		try {
			JSONObject jsonObject = new JSONObject(methodBody);
			JSONObject jResult = SyncResponseParser.optObject("result",
					jsonObject);
			// 如果获得result内容
			if (null != jResult) {
				collectSyncChanges(ctx, jResult, lstAllItemGroup,
						lstAllSyncItems);
			}
			// 否则获得失败消息
			else {
				JSONObject jError = SyncResponseParser.optObject("error",
						jsonObject);
				if (null != jError) {
					return SyncResponseParser.optString("message", jError);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * Fills the two output lists in step. Each non-empty group appends its item list to
	 * lstAllSyncItems and a SyncItemGroup wrapping that same list to lstAllItemGroup, so index i
	 * in both lists refers to one group. Groups come in a fixed order: cloud added, cloud updated,
	 * cloud deleted, phone added, phone updated, phone deleted, and any group with no items is
	 * skipped.
	 */
	public static void collectSyncChanges(Context ctx, JSONObject jResult,
			List<SyncItemGroup> lstAllItemGroup,
			List<List<SyncItem>> lstAllSyncItems) throws Exception {
		// list is used to look up the client update and delete maps, and server_list serves the
		// other four groups.
		JSONObject clientAllList = SyncResponseParser.optObject("list", jResult);
		JSONObject serverAllList = SyncResponseParser.optObject("server_list",
				jResult);
		JSONArray clientAddList = SyncResponseParser.optArray("client_add_map",
				jResult);
		JSONArray serverDeleteList = SyncResponseParser.optArray(
				"server_delete_map", jResult);
		JSONObject serverUpdateList = SyncResponseParser.optObject(
				"server_update_map", jResult);
		JSONObject serverAddList = SyncResponseParser.optObject(
				"server_add_map", jResult);
		JSONObject clientUpdateList = SyncResponseParser.optObject(
				"client_update_map", jResult);
		JSONObject clientDeleteList = SyncResponseParser.optObject(
				"client_delete_map", jResult);

		// 云端新增的联系人
		if (null != serverAddList && serverAddList.length() > 0) {
			collectSyncGroup(ctx, serverAddList, serverAllList,
					lstAllItemGroup, lstAllSyncItems, "server_add_map");
		}

		// 云端更新的联系人
		if (null != serverUpdateList && serverUpdateList.length() > 0) {
			collectSyncGroup(ctx, serverUpdateList, serverAllList,
					lstAllItemGroup, lstAllSyncItems, "server_update_map");
		}

		// 云端删除的联系人
		if (null != serverDeleteList) {
			// The delete map and the client-add map are arrays of ids rather than objects, so they
			// are handled inline instead of by collectSyncGroup. getJSONObject throws for an id
			// missing from the lookup object; that exception leaves this method and the groups
			// after it are not built.
			VCardContact vcard = null;
			List<SyncItem> lstSyncItems = new ArrayList<SyncItem>();
			for (int i = 0; i < serverDeleteList.length(); i++) {
				String strId = serverDeleteList.getString(i);
				JSONObject jsonObject = serverAllList.getJSONObject(strId);
				if (null != jsonObject) {
					// Only a failure to parse one contact is caught here; that contact is dropped
					// and the rest of the group is kept.
					try {
						vcard = SyncResponseParser.parseContact(ctx,
								jsonObject);

						SyncItem item = new SyncItem();
						item.setAccount(vcard);
						item.setItemId(strId);
						item.setJson(jsonObject.toString());
						lstSyncItems.add(item);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (lstSyncItems.size() > 0) {
				lstAllSyncItems.add(lstSyncItems);

				SyncItemGroup group = new SyncItemGroup();
				group.setItems(lstSyncItems);
				group.setGroupName("云端删除的联系人");
				lstAllItemGroup.add(group);
			}
		}

		// 手机新增的联系人
		if (null != clientAddList) {
			// Same array handling as the deletions above; the resulting group gets the phone-added
			// label.
			VCardContact vcard = null;
			List<SyncItem> lstSyncItems = new ArrayList<SyncItem>();
			for (int i = 0; i < clientAddList.length(); i++) {
				String strId = clientAddList.getString(i);
				JSONObject jsonObject = serverAllList.getJSONObject(strId);
				if (null != jsonObject) {
					try {
						vcard = SyncResponseParser.parseContact(ctx,
								jsonObject);

						SyncItem item = new SyncItem();
						item.setAccount(vcard);
						item.setItemId(strId);
						item.setJson(jsonObject.toString());
						lstSyncItems.add(item);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (lstSyncItems.size() > 0) {
				lstAllSyncItems.add(lstSyncItems);

				SyncItemGroup group = new SyncItemGroup();
				group.setItems(lstSyncItems);
				group.setGroupName("手机新增的联系人");
				lstAllItemGroup.add(group);
			}
		}

		// 手机修改的联系人
		if (null != clientUpdateList && clientUpdateList.length() > 0) {
			collectSyncGroup(ctx, clientUpdateList, clientAllList,
					lstAllItemGroup, lstAllSyncItems, "client_update_map");
		}

		// 手机删除的联系人
		if (null != clientDeleteList && clientDeleteList.length() > 0) {
			collectSyncGroup(ctx, clientDeleteList, clientAllList,
					lstAllItemGroup, lstAllSyncItems, "client_delete_map");
		}

	}

	/**
	 * Builds one group from an object map. For the server add and update maps, each key is both
	 * the item id and the lookup key into sourecList. For the client maps the key is the lookup
	 * key and its mapped value becomes the item id: with {"k1":"v1"}, the item gets id "v1" and
	 * the body sourecList["k1"]. names() returns null for an empty object, so callers pass only
	 * maps whose length is above zero.
	 */
	private static void collectSyncGroup(Context ctx, JSONObject queryList,
			JSONObject sourecList, List<SyncItemGroup> lstAllItemGroup,
			List<List<SyncItem>> lstAllSyncItems, String strGroupName)
			throws Exception {
		VCardContact vcard = null;
		List<SyncItem> lstSyncItems = new ArrayList<SyncItem>();

		JSONArray jaArray = queryList.names();
		for (int i = 0; i < jaArray.length(); i++) {
			String strId = null;
			JSONObject jsonObject = null;
			if (strGroupName.equals("server_update_map")
					|| strGroupName.equals("server_add_map")) {
				strId = jaArray.getString(i);
				SyncResponseParser.optString(strId, queryList);
				jsonObject = sourecList.getJSONObject(strId);
			} else {
				// 手机端的变更以映射值作为条目id
				String strKey = jaArray.getString(i);
				strId = SyncResponseParser.optString(strKey, queryList);
				jsonObject = sourecList.getJSONObject(strKey);
			}

			if (null != jsonObject) {
				try {
					vcard = SyncResponseParser.parseContact(ctx, jsonObject);

					SyncItem item = new SyncItem();
					item.setAccount(vcard);
					item.setItemId(strId);
					item.setJson(jsonObject.toString());
					lstSyncItems.add(item);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		if (lstSyncItems.size() > 0) {
			lstAllSyncItems.add(lstSyncItems);

			SyncItemGroup group = new SyncItemGroup();
			group.setItems(lstSyncItems);

			// Each of the four names passed by collectSyncChanges selects its own group label.
			if ("server_update_map".equals(strGroupName)) {
				group.setGroupName("云端修改的联系人");
			} else if ("server_add_map".equals(strGroupName)) {
				group.setGroupName("云端新增的联系人");
			} else if ("client_update_map".equals(strGroupName)) {
				group.setGroupName("手机修改的联系人");
			} else if ("client_delete_map".equals(strGroupName)) {
				group.setGroupName("手机删除的联系人");
			}
			lstAllItemGroup.add(group);
		}
	}

	/**
	 * 写入联系人，若有raw_contact被写入则立即通知联系人变化
	 * 
	 * @param ctx
	 * @param contact
	 * @return 是否写入了raw_contact
	 */
	public static boolean refreshIfRawContactsChanged(Context ctx,
			VCardContact contact) {
		// Queues the contact's writes into one batch and applies them with execute. The returned
		// URIs are then scanned, and if none names a single raw contact, nothing is triggered and
		// false is returned.
		BatchOperation batchOperation = new BatchOperation(ctx,
				ctx.getContentResolver());
		ContactWriter.writeContact(ctx, contact, batchOperation);

		List<Uri> resultSet = batchOperation.execute();
		if (resultSet.size() > 0) {
			for (Uri uri : resultSet) {
				// Code 0 is the raw_contacts/# pattern from the static block. The loop returns at
				// the first match, so the observer fires at most once per call.
				if (rawContactUriMatcher.match(uri) == 0) {
					ContactsObserver.getInstance().triggerImmediate();
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 检测网络是否可用
	 * @param activity
	 * @param finishCurActivity = true   关闭当前界面
	 * @return
	 */
	public static boolean checkNetworkAvailable(final Context activity,final boolean finishCurActivity) {
		// 判断网络情况
		if (!ApplicationUtils2.isNetworkAvailable(activity)) {

			// Returns false at once while the dialog stays open, and the buttons act later. When
			// finishCurActivity is true the context must be an Activity, because both buttons cast
			// it before calling finish. The settings button opens system settings and then
			// finishes; the other button only finishes.
			final HintsDialog dialog = new HintsDialog(activity, "温馨提醒",
					"网络不给力,请检查网络设置");
			dialog.setButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String userName) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					activity.startActivity(intent);
					if (finishCurActivity) {
						((Activity) activity).finish();
					}
				}
			}, R.string.setting);

			dialog.setNegtiveButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String userName) {
					if (finishCurActivity) {
						((Activity) activity).finish();
					}
				}
			});
			dialog.show();
			return false;
		}
		return true;
	}
	
	public static String describeBackupMode(SyncHistoryItem setting) {
		// Maps the mode code to a label. The codes m, d, dii, dio and di share the smart-sync
		// label, o and or share one label, and an unknown or null mode keeps the unknown label.
		// is_success "0" overrides any mode: mode "i" with is_success "0" returns the failure
		// label, not the overwrite-upload one.
		String strMode = "未知模式";
		if ("m".equals(setting.getMode()) || "d".equals(setting.getMode())
				|| "dii".equals(setting.getMode()) || "dio".equals(setting.getMode())) {
			strMode = "智能同步";
		} else if ("di".equals(setting.getMode())) {
			strMode = "智能同步";
		} else if ("b".equals(setting.getMode())) {
			strMode = "还原数据";
		} else if ("i".equals(setting.getMode())) {
			strMode = "覆盖上传";
		} else if ("id".equals(setting.getMode())) {
			strMode = "合并上传";
		} else if ("o".equals(setting.getMode()) || "or".equals(setting.getMode())) {
			strMode = "覆盖下载";
		} else if ("od".equals(setting.getMode())) {
			strMode = "合并下载";
		} else if ("wb".equals(setting.getMode())) {
			strMode = "网页备份";
		} else if ("mp".equals(setting.getMode())) {
			strMode = "号簿管家升级备份";
		} else if ("mm".equals(setting.getMode())) {
			strMode = "和通讯录升级备份";
		}

		if ("0".equals(setting.getIsSuccess())) {
			strMode = "同步失败";
		}

		return strMode;
	}

	/**
	 * 显示还原提示
	 * 
	 * @param ctx
	 * @param setting
	 */
	public static void showRestoreDialog(final Context ctx,
			final SyncHistoryItem setting) {
		// A restore is refused with a toast only when the sync manager reports running and the
		// stored status is not 0. With status 0, the dialog text gets the warning that smart sync
		// will be turned off.
		final int syncStatus = SyncPreferences.getCurrentSyncStatusExt(ctx);
		if (ContactSyncManager.getInstance().isRunning()
				&& (syncStatus != 0)) {
			BaseToast
					.makeText(ctx, "正在上传/下载通讯录，请稍后进行还原操作",
							0).show();
			return;
		}
		ClickStatistics.onEvent(ctx, "time_machine_recovery_btn");
		String strExt = "";

		if (syncStatus == 0) {
			strExt = "进行还原操作，将关闭智能同步";
		}

		// The message quotes afterCount from the history item as the number of contacts the cloud
		// will hold after the restore.
		final HintsDialog dialog = new HintsDialog(ctx, "还原数据",
				"云端联系人将变为" + setting.getAfterCount() + "人，"
						+ "并将这些联系人下载至当前手机，覆盖手机原有通讯录，"
						+ "是否确认还原该时间点的数据？" + strExt);
		dialog.setpositive("还原");
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String userName) {
				// ctx must be an Activity for this permission check. Without the phone-state
				// permissions only a tip is shown and no task starts. With status 0, the running
				// sync is stopped and retried and the status is set to 3 before the task starts;
				// the task flag is "0" for flag-off items and "1" otherwise.
				if (PermissionUtils.hasPermissions((Activity) ctx, PermissionUtils.phoneStatePermissions)) {
					if (syncStatus == 0) {
						SyncManager.getInstance().stopSync();
						SyncManager.getInstance().retrySync(ctx);
						SyncPreferences.setCurrentSyncStatusExt(ctx, 3);
					}

					RestoreTask mTask = new RestoreTask(ctx, setting.getVersionId());

					mTask.executeOnMainExecutor(new String[] { setting.isFlagOff() ? "0" : "1" });
				} else {
					PermissionUtils.showPermissionTip("本机识别码", "还原备份");
				}

			}
		});

		dialog.show();
	}

	public static String describeAddedCount(String addCount) {
		// Returns "" for null, empty or "0", and otherwise a phrase with the count, for example
		// 增加5人， for "5". All three describe methods follow this rule and end their phrase with a
		// full-width comma.
		return TextUtils.isEmpty(addCount) || "0".equals(addCount) ? "" : "增加"
				+ addCount + "人，";
	}

	public static String describeUpdatedCount(String updatenCount) {
		return TextUtils.isEmpty(updatenCount) || "0".equals(updatenCount) ? ""
				: "修改" + updatenCount + "人，";
	}

	public static String describeDeletedCount(String deleteCount) {
		return TextUtils.isEmpty(deleteCount) || "0".equals(deleteCount) ? ""
				: "删除" + deleteCount + "人，";
	}

	/**
	 * True only when all three counts are exactly "0". A null or empty count makes it false, even
	 * though the describe methods treat those like "0".
	 */
	public static boolean hasNoChanges(String addCount, String updateCount, String deleteCount) {
		return "0".equals(addCount) && "0".equals(updateCount) && "0".equals(deleteCount);
	}

	
	/**
	 * 获取智能同步标志，标志为1时返回true，请求或解析失败时返回false
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean fetchSyncFlag(Context ctx) {
		// Returns true only when the post yields a reply whose result.flag is exactly "1". An
		// empty reply, a reply without a result object, a missing flag (getString throws and is
		// caught) or any other value all give false.
		boolean noEntry = false;

		String data = SyncRpc.buildFlagGetRequest(ctx);

		Logger2.info("king", "postData " + ServerUrls.pimRpcUrl);
		String result = SyncNetwork.postRequest(ctx, new String[] { ServerUrls.pimRpcUrl, data });

		Logger2.info("king", "result " + result);

		if (TextUtils.isEmpty(result)) {

		} else {
			try {
				JSONObject jresult = NBSJSONObjectInstrumentation.init(result).optJSONObject("result");
				if (jresult != null) {
					String flag = jresult.getString("flag");

					if ("1".equals(flag)) {
						noEntry = true;
					} else if ("0".equals(flag)) {
						noEntry = false;
					} else {
						noEntry = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return noEntry;
	}
	
	/**
	 * 还原任务
	 * 
	 */
	public static class RestoreTask extends MainExecutorTask {
		private Context context;
		private String versionId;
		/** The restore flag this task ran with ("0" or "1"), reused by a retry. */
		private String flag;
		/**
		 * Written by runRestore and read in handleResult. It holds "success", a server error
		 * message, or "" when the reply was empty or unparsable; it also stays "" when the
		 * permission check fails before any request.
		 */
		private String resultMessage = "";

		// 服务端返回无备份文件时记录的错误码
		private volatile String errorCode = null;

		/**
		 * Created in onPreExecute; the uiHandler cases update or dismiss it.
		 */
		public SyncProgressDialog progressDialog;

		public RestoreTask(Context context, String versionId) {
			this.context = context;
			this.versionId = versionId;
		}

		/**
		 * Called from doInBackground. Without contact permission it posts -103 to uiHandler and
		 * returns before any request, leaving resultMessage "". params[0] is the restore flag,
		 * saved so that retryRestore can repeat the request with it.
		 */
		protected Boolean runRestore(String... params) {
			if (!ContactSyncManager.hasContactPermission(context)) {
				Message m = new Message();
				m.what = -103;
				m.obj = "无联系人读写删权限,请设置权限";
				uiHandler.sendMessage(m);
				return false;
			}

			flag = params[0];
			// contact_id "" is omitted and device_id "" makes buildPullRequest use the stored
			// device id; the pulln method also gets source_type.
			String data = buildPullRequest(context,
					"contact/git/pulln", versionId, "", "",
					params[0]);
			String result = SyncNetwork.postRequest(context,
					new String[] { ServerUrls.pimRpcUrl, data });
			resultMessage = parseResultMessage(result);
			Logger2.info("king", "url=" + ServerUrls.pimRpcUrl);
			Logger2.info("king", "result=" + result);

			// Only the one error code compared below is recorded. In that case handleResult shows
			// the server message for 2000 ms and finishes the activity instead of showing a plain
			// toast; any other code leaves errorCode null.
			try {
				JSONObject jresult = NBSJSONObjectInstrumentation.init(result).optJSONObject("error");
				if (jresult != null) {
					String code = jresult.getString("code");
					if (TextUtils.equals("-32515", code)) {
						errorCode = code;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns true whenever a request was sent. handleResult branches on resultMessage and
			// errorCode, not on this value.
			return true;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because both callers in this file pass a String[] holding only the
			// flag.
			return runRestore((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Boolean) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The exit callback shows an aborted-task dialog, then cancels the contact sync 200 ms
			// later. new Handler() binds to the current thread's Looper, so that thread must have
			// one.
			progressDialog = new SyncProgressDialog(context, new SyncProgressDialog.onExitSync() {
				@Override
				public void onExitSync() {
					final HintsDialog dialog = new HintsDialog(context, context
							.getString(R.string.sync_error_hint), "任务已中止");
					dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
					dialog.setButton(null, R.string.ok, R.string.cancel);
					dialog.show();

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							ContactSyncManager.getInstance().cancelSync();
						}
					}, 200);
				}
			});
			// The dialog starts at progress 0; later 16 messages from the sync listener update it.
			progressDialog.show(0, new Message());
		}

		/**
		 * On "success" it starts a sync of type 25 with statistics type "7" and installs a
		 * listener that reports to uiHandler: 0 with the summary when info's result code is 0, -1
		 * on failure or exception, and 16 with the counts on progress. On "" or a server message,
		 * -1 is posted only while the progress dialog is still showing.
		 */
		protected void handleResult(Boolean result) {
			super.onPostExecute(result);

			if (resultMessage.equals("success")) {

				// Auto sync is switched back on and the blackwhite status cleared before the sync
				// starts.
				SyncManager.init(context);
				SyncManager.setAutoSync(context, true);
				// 设置服务端黑名单改变状态
				SyncPreferences.setBlackwhiteStatus(context, false);

				SyncOperation operation = new SyncOperation();
				operation.setType("7");
				SyncManager.getInstance().setStatistics(operation)
						.startSyncByType(context, 25);

				// Each callback only builds and posts a Message, so all dialog work runs on
				// uiHandler's thread.
				SyncManager.getInstance().setListener(new SyncManager.SyncListener() {
					private List contacts;

					@Override
					public void onResult(int actionId, int resultCode,
							SyncInfo info, boolean partial) {
					}

					/**
					 * 成功
					 */
					@Override
					public void onFinish(int actionId, int resultCode,
							SyncInfo info, boolean partial) {
						if (info.getResultCode() == 0) {

							Message msg = new Message();
							msg.what = 0;
							info.getSummary();

							if (contacts != null && contacts.size() > 0) {
								String mSyncFailedNames = "有" + contacts.size()
										+ "个联系人写入失败，请登录官网，清除空号码或有超大量号码的异常联系人后重试。";
							}

							// The summary becomes the body text of the success dialog in case 0.
							msg.obj = info.getSummary();

							uiHandler.sendMessage(msg);

						} else {
							uiHandler.sendEmptyMessage(-1);
						}

					}

					/**
					 * 错误
					 */
					@Override
					public void onException(SyncInfo info, int resultCode,
							Exception ex) {
						Message m = new Message();
						m.what = -1;
						uiHandler.sendMessage(m);
					}

					@Override
					public void onProgress(int actionId, int iTotal,
							int iCurrent) {
						Logger2.info("king",
								"onSyncProgress  action+current" + actionId
										+ iCurrent);

						// arg1 carries the current count and arg2 the total; case 16 passes the
						// whole message on to the progress dialog.
						Message m = new Message();
						m.what = 16;
						m.arg1 = iCurrent;
						m.arg2 = iTotal;
						uiHandler.sendMessage(m);

					}

					@Override
					public void onCount(int add, int update) {
					}

					@Override
					public void onContacts(List contacts) {
						this.contacts = contacts;
					}
				});
			} else if (resultMessage.equals("")) {
				if (uiHandler != null && progressDialog.isShowing()) {
					uiHandler.sendEmptyMessage(-1);
				}

			} else {

				if (uiHandler != null && progressDialog.isShowing()) {
					uiHandler.sendEmptyMessage(-1);
				}
				// errorCode is set only for the single code matched in runRestore. In that case, a
				// context that is not an Activity gets neither a toast nor a finish; otherwise the
				// server message is shown as a toast.
				if (!TextUtils.isEmpty(errorCode)) {
					if (context instanceof Activity) {
						BaseToast.makeText(context, resultMessage, 2000).show();
						((Activity) context).finish();
					}
				} else {
					BaseToast.makeText(context, resultMessage,
							0).show();
				}
			}
		}

		/**
		 * Created with new Handler() when the task is constructed, so it is bound to that thread's
		 * Looper. Tasks here are built in a dialog button listener and in retryRestore's
		 * main-looper post. An exception in any case is printed and dropped.
		 */
		private Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case 0:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						final HintsDialog dialogFinish = new HintsDialog(
								context, "还原成功", (String) msg.obj);

						dialogFinish.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
						dialogFinish
								.setButton(new BaseDialog.ButtonListener() {
									@Override
									public void OnPositiveButtonClickListener(
											String userName) {
										dialogFinish.dismiss();
									}
								});
						dialogFinish.show();

						break;
					// The failure dialog's only button starts a retry and then dismisses the
					// dialog.
					case -1:
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						final HintsDialog dialogError = new HintsDialog(
								context, "更新失败", "更新失败,请稍候再试");

						dialogError.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
						dialogError
								.setButton(new BaseDialog.ButtonListener() {
									@Override
									public void OnPositiveButtonClickListener(
											String userName) {
										retryRestore();
										dialogError.dismiss();
									}
								});
						dialogError.show();
						break;
					case 16:
						progressDialog.show(msg.what, msg);
						break;
					// Handles the permission failure from runRestore: the progress dialog closes
					// and the sync manager shows its no-permission dialog.
					case -103:
						progressDialog.dismiss();
						SyncManager
								.getInstance()
								.showNoRightDialog("读取联系人受限，时光机恢复不可用");
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		/**
		 * Retries only when the context is a TimeMachineActivity and the network check passes; if
		 * the network is down, that check's dialog can finish the activity. After a 1000 ms delay
		 * on the main looper, a new RestoreTask repeats the pull with the same versionId and the
		 * flag saved by runRestore.
		 */
		private void retryRestore() {
			if (context instanceof TimeMachineActivity) {
				if (checkNetworkAvailable(context, true)) {
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							new RestoreTask(context, versionId).executeOnMainExecutor(new String[] { flag });
						}
					}, 1000L);
				}
			}
		}
	}
}
