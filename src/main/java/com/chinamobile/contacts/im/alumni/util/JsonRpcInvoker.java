/*
 * Wraps the alumni service's JSON-RPC 2.0 calls behind static methods, each building a request
 * object and parsing the response into app models. Most methods pass an AlumniInfo or AlumniCard
 * to invoke, which serializes it with Gson, posts it through HttpUtils.doRequest and returns the
 * raw reply text. The reply is then read with org.json: a "result" member is treated as success,
 * and otherwise the "error" member's code and message are copied into the returned model. Cards in
 * any reply go through parserAlumniCard, which hands its list fields to the three private array
 * parsers. Two static fields are shared: mCard is set by getCard and then updated by
 * createPersonalCard, and Alumni_id is overwritten by getMineAlumniInfoList.
 */
package com.chinamobile.contacts.im.alumni.util;

import android.content.Context;

import com.chinamobile.contacts.im.alumni.model.AddResult;
import com.chinamobile.contacts.im.alumni.model.AlumniCard;
import com.chinamobile.contacts.im.alumni.model.AlumniInfo;
import com.chinamobile.contacts.im.alumni.model.Org;
import com.chinamobile.contacts.im.alumni.model.School;
import com.chinamobile.contacts.im.config.GlobalAPIURLs;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.contacts.utils.PinyinUtils;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json-rpc接口封装
 * 
 */
public class JsonRpcInvoker {
	public static final int MODE_Alumni_Creat = 2;

	public static final int RESULT_CODE = 1232;

	private static final int FIRST = 1;

	/** 名片信息 */
	public static AlumniCard mCard;

	/** 校友录ID */
	public static String Alumni_id;

	/**
	 * json-rpc服务调用
	 * 
	 * @param url
	 * @param method
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String invoke(String url, String method, Object params)
			throws Exception {
		// The request id is the current time in milliseconds as a decimal string, so two calls
		// made in the same millisecond send the same id.
		String id = Long.toString(System.currentTimeMillis());
		Gson gson = new Gson();
		JsonObject jo = new JsonObject();
		jo.addProperty("id", id);
		jo.addProperty("jsonrpc", "2.0");
		jo.addProperty("method", method);
		// Gson turns the params object's fields into the JSON keys of "params", so the field names
		// of AlumniInfo and AlumniCard decide what the server receives.
		jo.add("params", gson.toJsonTree(params));
		// A model field named classs is serialized under that name, and this rename sends it as
		// "class", the key parserSchoolJSONArray reads back; the replace covers the whole text, so
		// any value containing "classs" is changed as well.
		String requestData = jo.toString().replace("classs", "class");
		LogUtils.e("", "invoke requestData:" + requestData);

		// A null reply yields a null return, and callers pass the result straight to new
		// JSONObject.
		byte[] responseData = HttpUtils.doRequest(url, requestData);
		String r = null;
		if (responseData != null) {
			// The bytes are decoded with the platform default charset.
			r = new String(responseData);
		}
		return r;
	}

	/**
	 * 注册DeviceId
	 * 
	 * @return
	 * @throws Exception
	 */
	public static boolean registerDeviceId(Context context) throws Exception {
		AlumniInfo alumniRecord = new AlumniInfo();
		// The device id, channel, version and fixed client id go to BASE_MCLOUD_URL, unlike the
		// other calls, which use BASE_PIM_URL.
		String device_id = ApplicationUtils.getUUID(context);
		alumniRecord.setDevice_id(device_id);
		// 获取渠道
		alumniRecord.setFrom(ApplicationUtils.getChannel(context));
		// 获取版本
		alumniRecord.setVersion(ApplicationUtils.getVersionName(context));
		alumniRecord.setClient_id("4"); // 固定为4;
		String responseData = JsonRpcInvoker.invoke(
				GlobalAPIURLs.BASE_MCLOUD_URL, "device/reg", alumniRecord);
		JSONObject obj = new JSONObject(responseData);
		// getInt throws JSONException when "result" is missing or not numeric, and since this
		// method declares throws Exception, that failure reaches the caller instead of a false
		// return.
		int result = obj.getInt("result");
		JSONObject jsonO = obj.optJSONObject("error");
		// When "error" is present, its code and message are read and the method returns false.
		// Otherwise a positive result means success.
		if (jsonO != null) {
			String code = jsonO.getString("code");
			String message = jsonO.getString("message");
		}
		// For example {"result":1} returns true, while {"result":0} or any reply that carries
		// "error" returns false.
		return jsonO == null && result > 0;
	}

	/**
	 * 创建校友录
	 * 
	 * @param alumniRecord
	 * @return
	 */
	public static AlumniInfo createAlumni(AlumniInfo alumniRecord) {
		// The argument itself is filled in and returned; on any exception it comes back unchanged,
		// because the catch only prints the trace.
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/record/create",
					alumniRecord);

			JSONObject obj = new JSONObject(responseData);
			JSONObject jsonO = obj.optJSONObject("result");
			JSONObject jsonError = obj.optJSONObject("error");
			// Success copies the server-assigned record id and number onto the request object so
			// the caller can use it as the created record.
			if (jsonO != null) {
				String alumniId = jsonO.getString("alumni_record_id");
				String number = jsonO.getString("alumni_record_number");
				alumniRecord.setAlumni_record_id(alumniId);
				alumniRecord.setAlumni_record_number(number);
			} else {
				// If the reply has neither "result" nor "error", jsonError is null here, and the
				// resulting exception is swallowed by the catch below.
				alumniRecord.setErrorCode(jsonError.getLong("code"));
				alumniRecord.setErrorMessage(jsonError.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return alumniRecord;
	}

	/**
	 * 删除校友录
	 * 
	 * @param alumniId
	 * @return
	 */
	public static AlumniInfo deleteAlumni(String alumniId) {
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		try {
			alumniInfo.setAlumni_record_id(alumniId);
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/record/delete",
					alumniInfo);
			JSONObject obj = new JSONObject(responseData);
			// optString yields null if "result" is absent, so an error-only response reaches the
			// else branch. The same holds in editAlumni.
			String result = obj.optString("result", null);
			JSONObject jsonO = obj.optJSONObject("error");
			if (result != null) {
				// On success the result text is stored as the error code, so {"result":1} gives
				// code 1; a non-numeric result throws NumberFormatException, which the catch
				// absorbs.
				alumniInfo.setErrorCode(Long.valueOf(result));
			} else {
				alumniInfo.setErrorCode(jsonO.getLong("code"));
				alumniInfo.setErrorMessage(jsonO.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alumniInfo;

	}

	/**
	 * 编辑校友录接口
	 * 
	 * @param alumniId
	 * @param name
	 * @param summary
	 * @return
	 */
	public static AlumniInfo editAlumni(String alumniId, String name,
			String summary) {
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		try {
			// Only name, record id and summary are set on the fresh request object, so they are
			// the fields of interest for the update call.
			alumniInfo.setName(name);
			alumniInfo.setAlumni_record_id(alumniId);
			alumniInfo.setSummary(summary);
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/record/update",
					alumniInfo);
			JSONObject obj = new JSONObject(responseData);
			String result = obj.optString("result", null);
			JSONObject jsonO = obj.optJSONObject("error");
			if (result != null) {
				// As in deleteAlumni, the success value itself becomes the error code, and the
				// caller must tell it apart from a server error code.
				alumniInfo.setErrorCode(Long.valueOf(result));
			} else {
				alumniInfo.setErrorCode(jsonO.getLong("code"));
				alumniInfo.setErrorMessage(jsonO.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alumniInfo;
	}

	/**
	 * 获取通讯录内名片版本
	 * 
	 * @param devices
	 * @param isSave
	 * @return
	 */
	public static HashMap<String, AlumniCard> getCardsByNumbersVersion(
			HashMap<String, String> devices, boolean isSave) {
		HashMap<String, AlumniCard> maps = new HashMap<String, AlumniCard>();
		JSONObject jsonO = null;
		try {
			// This call builds the envelope with org.json instead of invoke, because its params
			// start from AlumniManager.createAuthJSONObject and add a nested "mobiles" object.
			String id = Long.toString(System.currentTimeMillis());
			JSONObject jo = new JSONObject();
			jo.put("id", id);
			jo.put("jsonrpc", "2.0");
			jo.put("method", "alumni/card/batch/get");

			JSONObject params = AlumniManager.createAuthJSONObject();
			JSONObject mobiles = new JSONObject();
			// Each map entry becomes mobiles[key] = {"card_version": value}, with the value sent
			// only when isSave is true; e.g. {"A":"5"} sends {"A":{"card_version":"5"}} when
			// saving and {"A":{"card_version":""}} otherwise.
			for (Map.Entry<String, String> entry : devices.entrySet()) {
				JSONObject mobile = new JSONObject();

				if (isSave) {
					mobile.put("card_version", entry.getValue());
				} else {
					mobile.put("card_version", "");
				}
				mobiles.put(entry.getKey(), mobile);
			}
			params.put("mobiles", mobiles);

			if (isSave) {
				// The flag is sent as the string "1" or "0", not as a JSON boolean.
				params.put("is_save", "1");
			} else {
				params.put("is_save", "0");
			}
			jo.put("params", params);
			String requestData = jo.toString();

			byte[] responseData = HttpUtils.doRequest(
					GlobalAPIURLs.BASE_PIM_URL, requestData);
			LogUtils.i("king",
					"JsonRpcInvoker getCardsByNumbersVersion requestData "
							+ requestData);
			String r = null;
			if (responseData != null) {
				r = new String(responseData);
			}

			// A null reply makes this constructor fail, which leads to the catch and a null map.
			JSONObject obj = new JSONObject(r);
			jsonO = obj.optJSONObject("result");
			JSONObject jsonError = obj.optJSONObject("error");
			if (jsonO != null) {
				LogUtils.i("king",
						"JsonRpcInvoker getCardsByNumbersVersion result "
								+ jsonO.toString());
				// "cards" is an object keyed by mobile, and each value is parsed into a card that
				// is stored under the same key.
				JSONObject cars = jsonO.getJSONObject("cards");
				Iterator<String> it = cars.keys();
				while (it.hasNext()) {
					String mobile = it.next();
					JSONObject jobj = cars.getJSONObject(mobile);
					AlumniCard alumniCard = parserAlumniCard(jobj);
					maps.put(mobile, alumniCard);
				}
			} else {
				// A server error is only logged, so the caller gets an empty map, while a null map
				// means an exception occurred.
				Long errCode = jsonError.getLong("code");
				String totalmessage = jsonError.getString("message");
				LogUtils.i("king",
						"JsonRpcInvoker getCardsByNumbersVersion errorcode "
								+ errCode + " message " + totalmessage);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Null, not an empty map, signals a failed request or parse, so callers can tell the
			// two cases apart.
			maps = null;
		}

		return maps;
	}

	/**
	 * 获取我的校友录列表
	 * 
	 * @return
	 */
	public static ArrayList<AlumniInfo> getMineAlumniInfoList() {

		// The request carries only what AlumniManager.createAlumni puts on a fresh AlumniInfo.
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		ArrayList<AlumniInfo> mineList = new ArrayList<AlumniInfo>();
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/record/list",
					alumniInfo);
			JSONObject obj = new JSONObject(responseData);
			JSONObject jsonO = obj.optJSONObject("result");
			JSONObject jsonError = obj.optJSONObject("error");
			JSONArray carArray;
			if (jsonO != null) {

				carArray = jsonO.getJSONArray("alumni_records");
				for (int i = 0; i < carArray.length(); i++) {
					JSONObject oneObj = carArray.getJSONObject(i);

					AlumniInfo alumni = new AlumniInfo();

					String id = oneObj.getString("id");
					// The static Alumni_id is overwritten for each record, so after the loop it
					// holds the id of the last record in reply order, which can differ from the
					// sorted order returned.
					Alumni_id = id;
					alumni.setAlumni_record_id(id);

					String name = oneObj.getString("name");
					alumni.setName(name);

					// The creator's user_id, card_id and name are copied only when present and not
					// JSON null, so missing parts stay at their defaults.
					JSONObject crator = oneObj.optJSONObject("creator");
					if (crator != null) {
						if (!crator.isNull("user_id")) {
							String user_id = crator.optString("user_id");
							alumni.setCreator_user_id(user_id);
						}
						if (!crator.isNull("card_id")) {
							String card_id = crator.optString("card_id");
							alumni.setCreator_card_id(card_id);
						}
						if (!crator.isNull("name")) {
							String nameAlumn = crator.optString("name");
							alumni.setCreator_name(nameAlumn);
						}

					}

					String admins = oneObj.optString("admins");

					String update_time = oneObj.optString("update_time");
					String create_time = oneObj.optString("create_time");
					String summary = oneObj.optString("summary");

					String number = oneObj.optString("number");

					String count = oneObj.optString("count");
					// The record count is kept as a string, exactly as the server sent it.
					alumni.setCount(count);

					alumni.setSummary(summary);
					alumni.setAlumni_record_number(number);
					mineList.add(alumni);
				}
			} else {
				// The error is stored on the local request object, which is not returned, so a
				// server error reaches the caller as an empty list.
				alumniInfo.setErrorCode(jsonError.getLong("code"));
				alumniInfo.setErrorMessage(jsonError.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception returns null, while a server error returns an empty list.
			return null;
		}
		// Records are ordered by the pinyin of their names through alumniInfoComparator.
		Collections.sort(mineList, alumniInfoComparator);
		return mineList;
	}

	/**
	 * 查找校友录</br> 输入关键词
	 * 
	 * @param keyword
	 * @return
	 */
	public static List<AlumniInfo> getAlumniInofSearch(String keyword) {
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		// The keyword and a count of "50" are sent as the search parameters.
		alumniInfo.setKeyword(keyword);
		alumniInfo.setCount(50 + "");
		List<AlumniInfo> searchList = new ArrayList<AlumniInfo>();
		JSONArray carArray;
		JSONObject obj;
		JSONObject jsonO;
		JSONObject jsonError;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/record/search",
					alumniInfo);
			obj = new JSONObject(responseData);
			jsonO = obj.optJSONObject("result");
			jsonError = obj.optJSONObject("error");
			if (jsonO != null) {
				carArray = jsonO.getJSONArray("alumni_records");

				int length = carArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject onefavObj = carArray.getJSONObject(i);
					AlumniInfo alumni = new AlumniInfo();

					String id = onefavObj.getString("id");
					alumni.setAlumni_record_id(id);

					String number = onefavObj.getString("number");
					alumni.setAlumni_record_number(number);

					String name = onefavObj.getString("name");
					alumni.setName(name);

					// Here creator is read as plain text; if the server sends an object, optString
					// yields its JSON text rather than a name.
					String creator = onefavObj.optString("creator");
					alumni.setCreator_name(creator);

					String update_time = onefavObj.optString("update_time");
					String create_time = onefavObj.optString("create_time");
					String summary = onefavObj.optString("summary");
					alumni.setSummary(summary);
					String count = onefavObj.optString("count");
					alumni.setCount(count);
					searchList.add(alumni);

				}
			} else {
				// As in getMineAlumniInfoList, a server error leaves an empty list, and unlike
				// that method the results are not sorted.
				alumniInfo.setErrorCode(jsonError.getLong("code"));
				alumniInfo.setErrorMessage(jsonError.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			searchList = null;
		}
		return searchList;
	}

	/**
	 * 获取推荐校友录列表
	 * 
	 * @return
	 */
	public static ArrayList<AlumniInfo> getRecommendedAlumniList() {
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		/** 推荐列表 */
		ArrayList<AlumniInfo> recommendedList = null;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL,
					"alumni/record/recommend/list", alumniInfo);
			JSONObject obj = new JSONObject(responseData);
			JSONObject jsonO = obj.optJSONObject("result");
			JSONObject jsonError = obj.optJSONObject("error");
			JSONArray carArray;
			if (jsonO != null) {
				carArray = jsonO.getJSONArray("alumni_records");
				recommendedList = new ArrayList<AlumniInfo>();

				int length = carArray.length();

				for (int i = 0; i < length; i++) {
					JSONObject oneObj = carArray.getJSONObject(i);
					AlumniInfo alumni = new AlumniInfo();

					String id = oneObj.getString("id");
					alumni.setAlumni_record_id(id);

					String name = oneObj.getString("name");
					alumni.setName(name);

					JSONObject crator = oneObj.optJSONObject("creator");
					if (crator != null) {
						if (!crator.isNull("user_id")) {
							String user_id = crator.optString("user_id");
							alumni.setCreator_user_id(user_id);
						}
						if (!crator.isNull("card_id")) {
							String card_id = crator.optString("card_id");
							alumni.setCreator_card_id(card_id);
						}
						if (!crator.isNull("name")) {
							String nameAlumn = crator.optString("name");
							alumni.setCreator_name(nameAlumn);
						}
					}

					String number = oneObj.optString("number");
					alumni.setAlumni_record_number(number);// 编号

					String admins = oneObj.optString("admins");

					String update_time = oneObj.optString("update_time");
					String create_time = oneObj.optString("create_time");
					String summary = oneObj.optString("summary");
					alumni.setSummary(summary);

					recommendedList.add(alumni);
				}
			} else {
				// The error code and message are read but not returned, so the caller only sees
				// null.
				Long errCode = jsonError.getLong("code");
				String totalmessage = jsonError.getString("message");
			}

		} catch (Exception e) {
			e.printStackTrace();
			recommendedList = null;
		}

		return recommendedList;
	}

	/**
	 * 查找成员</br>
	 * 在对应的校友录中查找
	 * 
	 * @param alumniRecordId
	 * @param Flag
	 *            要排除的名片ID，为null时不排除
	 * @return 名片列表，出错时返回带错误信息的名片
	 */
	public static Object getAlumniCards(String alumniRecordId, String Flag) {
		// Returns a sorted List of AlumniCard on success, a single AlumniCard carrying errorCode
		// and errorMessage on a server error, and null on an exception, so callers must check the
		// runtime type.
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		alumniInfo.setAlumni_record_id(alumniRecordId);
		/** 名片列表 */
		List<AlumniCard> alumniCards = null;
		JSONArray carArray;
		JSONObject obj;
		JSONObject jsonO;
		JSONObject jsonError;
		AlumniCard error = null;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/card/list", alumniInfo);

			obj = new JSONObject(responseData);
			jsonO = obj.optJSONObject("result");
			jsonError = obj.optJSONObject("error");
			if (jsonO != null) {
				carArray = jsonO.getJSONArray("cards");
				alumniCards = new ArrayList<AlumniCard>();
				int length = carArray.length();
				for (int i = 0; i < length; i++) {
					// Each card is parsed in its own try, so one malformed card is dropped without
					// losing the rest.
					try {
						JSONObject oneObj;

						oneObj = carArray.getJSONObject(i);
						AlumniCard oneCard = parserAlumniCard(oneObj);
						// With Flag null every card is kept; otherwise the card whose card_id
						// equals Flag is left out, such as the caller's own card.
						if (Flag == null) {
							alumniCards.add(oneCard);
						} else if (!Flag.equals(oneCard.getCard_id()))
							alumniCards.add(oneCard);
					} catch (Exception e) {
						// 单个名片解析失败时跳过
					}
				}
			} else {
				error = new AlumniCard();
				// The numeric error code is stored as a decimal string in the card's errorCode
				// field.
				String errCode = Long.toString(jsonError.getLong("code"));
				String totalmessage = jsonError.getString("message");
				error.errorCode = errCode;
				error.errorMessage = totalmessage;
				return error;
			}
		} catch (Exception e) {
			e.printStackTrace();
			alumniCards = null;
		}
		if (alumniCards != null) {
			// Sorting runs only on a built list, so the error-card and null cases return before or
			// skip it.
			Collections.sort(alumniCards, alumniCardComparator);
		}
		return alumniCards;
	}

	/**
	 * Orders cards by comparing the pinyin strings of their names lexicographically, so Chinese
	 * names sort by their romanized spelling.
	 */
	protected static Comparator<AlumniCard> alumniCardComparator = new Comparator<AlumniCard>() {

		@Override
		public int compare(AlumniCard item1, AlumniCard item2) {
			String pinyins1 = PinyinUtils.getInstance().getPinyinsString(
					item1.getName());
			String pinyins2 = PinyinUtils.getInstance().getPinyinsString(
					item2.getName());
			return pinyins1.compareTo(pinyins2);
		}
	};
	/**
	 * Applies the same pinyin ordering to alumni records; it is used by getMineAlumniInfoList.
	 */
	protected static Comparator<AlumniInfo> alumniInfoComparator = new Comparator<AlumniInfo>() {

		@Override
		public int compare(AlumniInfo item1, AlumniInfo item2) {
			String pinyins1 = PinyinUtils.getInstance().getPinyinsString(
					item1.getName());
			String pinyins2 = PinyinUtils.getInstance().getPinyinsString(
					item2.getName());
			return pinyins1.compareTo(pinyins2);
		}
	};

	/**
	 * 校友录申请
	 * 
	 * @param alumniId
	 *            校友录编号
	 * @param card_id
	 *            信息编号
	 * @return
	 */
	public static AlumniInfo applyToAlumni(String alumniId, String card_id) {

		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		alumniInfo.setCard_id(card_id);
		alumniInfo.setAlumni_record_id(alumniId);
		JSONObject obj;
		JSONObject jsonError;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/record/apply",
					alumniInfo);
			obj = new JSONObject(responseData);
			// optInt returns 0 when "result" is absent or not numeric, so 0 is treated as failure
			// and any other value, e.g. 1, is stored as the error code.
			Integer result = obj.optInt("result");
			jsonError = obj.optJSONObject("error");
			if (result != 0) {
				alumniInfo.setErrorCode(result);
			} else {
				alumniInfo.setErrorCode(jsonError.getLong("code"));
				alumniInfo.setErrorMessage(jsonError.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An exception returns null, while a server error returns the request object carrying
			// the error code and message.
			alumniInfo = null;
		}
		return alumniInfo;
	}

	/**
	 * 校友录退出
	 * 
	 * @param alumniId
	 * @param card_id
	 * @return
	 */
	public static AlumniInfo quitAlumni(String alumniId, String card_id) {
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		alumniInfo.setCard_id(card_id);
		alumniInfo.setAlumni_record_id(alumniId);
		JSONObject obj;
		JSONObject jsonError;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/record/quit",
					alumniInfo);
			obj = new JSONObject(responseData);
			// This follows the same rule as applyToAlumni: a non-zero result is stored as the
			// code, and 0 or a missing result falls to the error branch.
			Integer result = obj.optInt("result");
			jsonError = obj.optJSONObject("error");
			if (result != 0) {
				alumniInfo.setErrorCode(result);
			} else {
				alumniInfo.setErrorCode(jsonError.getLong("code"));
				alumniInfo.setErrorMessage(jsonError.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			alumniInfo = null;
		}
		return alumniInfo;
	}

	/**
	 * 校友录删除名片列表
	 * 
	 * @param alumniId
	 * @param card_ids
	 * @return
	 */
	public static boolean deleteCards(String alumniId, List<String> card_ids) {
		boolean result = false;
		AlumniInfo alumniInfo = AlumniManager.createAlumni();
		alumniInfo.setCard_ids(card_ids);
		alumniInfo.setAlumni_record_id(alumniId);
		JSONObject obj;
		JSONObject jsonError;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/card/batch/delete",
					alumniInfo);
			obj = new JSONObject(responseData);
			// temp is null when "result" is missing or null, so an error-only response reaches
			// the else branch.
			Integer temp = obj.isNull("result") ? null : obj.optInt("result");
			jsonError = obj.optJSONObject("error");
			if (temp != null) {
				// Any non-null result counts as success, including 0.
				result = true;
			} else {
				// The error is recorded on a local object that is then discarded, so the caller
				// sees only false.
				alumniInfo.setErrorCode(jsonError.getLong("code"));
				alumniInfo.setErrorMessage(jsonError.getString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 校友录添加名片列表（临时名片接口）
	 * 
	 * @param alumni_cards
	 * @param alumni_record_id
	 * @param is_send_msg
	 * @return
	 */

	public static AddResult addCards(List<AlumniCard> alumni_cards,
			String alumni_record_id, int is_send_msg, AddResult result) {
		// This uses createAlumni1 rather than createAlumni, so the request starts from a different
		// base object than the other calls.
		AlumniInfo alumni_record = AlumniManager.createAlumni1();
		try {
			alumni_record.setCards(alumni_cards);
			alumni_record.setAlumni_record_id(alumni_record_id);
			// The integer flag is sent as its decimal string, e.g. 1 becomes "1".
			alumni_record.setIs_send_msg(String.valueOf(is_send_msg));
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/card/tmp/batch/add",
					alumni_record);
			JSONObject obj = new JSONObject(responseData);
			JSONObject jsonO = obj.optJSONObject("result");
			JSONObject jsonError = obj.optJSONObject("error");
			// The success and failure counts stay strings, and fail_cards is kept as the raw
			// JSONArray for the caller to inspect.
			if (jsonO != null) {
				result.success_count = jsonO.optString("success_count");
				result.fail_count = jsonO.optString("fail_count");
				result.fail_cards = jsonO.optJSONArray("fail_cards");
			} else {
				alumni_record.setErrorCode(jsonError.getLong("code"));
				alumni_record.setErrorMessage(jsonError.getString("message"));
				// The error code is read here as a string into the caller's AddResult, as well as
				// a long into the local record, which is not returned.
				result.error_code = jsonError.getString("code");
				result.error_msg = jsonError.getString("message");

			}
		} catch (Exception e) {
			e.printStackTrace();
			// The caller's AddResult is filled in place and returned, except on an exception,
			// where null is returned instead.
			result = null;
		}
		return result;

	}

	/**
	 * 获取个人名片
	 * 
	 * @return
	 */
	public static AlumniCard getCard() {
		AlumniInfo cardInfo = AlumniManager.createAlumni();

		AlumniCard alumniCard = new AlumniCard();
		JSONObject obj;
		JSONObject jsonO;
		JSONObject jsonError;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/card/get", cardInfo);
			// The full reply is logged before parsing.
			LogUtils.e("", "getCard:" + responseData);
			obj = new JSONObject(responseData);
			jsonO = obj.optJSONObject("result");
			jsonError = obj.optJSONObject("error");
			if (jsonO != null) {
				// On success the parsed card replaces the empty placeholder; otherwise the
				// placeholder carries the error code and message.
				alumniCard = parserAlumniCard(jsonO);
			} else {
				String errCode = Long.toString(jsonError.getLong("code"));
				String totalmessage = jsonError.getString("message");
				alumniCard.errorCode = errCode;
				alumniCard.errorMessage = totalmessage;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the placeholder card is returned with a fixed marker message and no
			// error code.
			alumniCard.errorMessage = "异常";
		}
		// mCard is set on every outcome, including error cards, and createPersonalCard later
		// writes the new card_id into it.
		mCard = alumniCard;
		return alumniCard;
	}

	/**
	 * 创建个人名片
	 * 
	 * @param alumniCard
	 * @return
	 */
	public static AlumniCard createPersonalCard(AlumniCard alumniCard) {
		JSONObject obj;
		JSONObject jsonO;
		JSONObject jsonError;
		try {
			String responseData = JsonRpcInvoker.invoke(
					GlobalAPIURLs.BASE_PIM_URL, "alumni/card/create",
					alumniCard);
			obj = new JSONObject(responseData);
			jsonO = obj.optJSONObject("result");
			jsonError = obj.optJSONObject("error");
			if (jsonO != null) {
				// On success the caller's card is replaced by a new one that holds only the
				// server's card_id.
				alumniCard = new AlumniCard();
				String card_id = jsonO.getString("card_id");
				alumniCard.setCard_id(card_id);
				// 更新card
				mCard.setCard_id(card_id);
			} else {
				String errCode = Long.toString(jsonError.getLong("code"));
				String totalmessage = jsonError.getString("message");
				// A server error returns null, and its code and message are not passed on.
				alumniCard = null;
			}

		} catch (Exception e) {
			// Any exception also returns null, without printing a trace.
			alumniCard = null;
		}
		return alumniCard;
	}

	/**
	 * Unlike the two-argument overload, this one sends params to the card search method and
	 * returns the raw reply text unparsed.
	 */
	public static Object getAlumniCards(Object params) throws Throwable {
		return invoke(GlobalAPIURLs.BASE_PIM_URL, "alumni/card/search", params);
	}

	/**
	 * json解析
	 * 
	 * @param objc
	 * @return
	 * @throws JSONException
	 */
	public static AlumniCard parserAlumniCard(JSONObject objc)
			throws JSONException {
		// Only keys present in the object are visited, so absent fields keep the new card's
		// defaults and unknown keys are ignored.
		Iterator<String> it = objc.keys();
		AlumniCard alumniCard = new AlumniCard();
		while (it.hasNext()) {
			String key = it.next();
			if (key.equals("card_id")) {
				// card_id, style, card_version, sync_flag and avatar_id are read without the
				// isNull check used for the other fields.
				String value = objc.optString(key);
				alumniCard.setCard_id(value);
			} else if (key.equals("style")) {
				String value = objc.optString(key);
				alumniCard.setStyle(value);
			} else if (key.equals("birthday")) {
				if (!objc.isNull(key)) {
					// optString gives the array's JSON text, and new JSONArray parses it back; a
					// value that is not an array throws JSONException out of this method.
					String value = objc.optString(key);
					// Like the other list fields, a JSON null birthday is skipped.
					JSONArray values = new JSONArray(value);
					parserJSONArray(alumniCard.getBirthday(), values);
				}

			} else if (key.equals("name")) {
				if (!objc.isNull(key)) {
					alumniCard.setName(objc.optString(key));
					// The pinyin index is built from the same name text and stored alongside it on
					// the card.
					alumniCard.setPinyin(PinyinIndex.build(objc
							.optString(key)));
				}
			} else if (key.equals("card_version")) {
				String value = objc.optString(key);
				alumniCard.setCard_version(value);
			} else if (key.equals("sync_flag")) {
				String value = objc.optString(key);
				alumniCard.setSync_flag(value);
			} else if (key.equals("avatar_id")) {
				String value = objc.optString(key);
				alumniCard.setAvatar_id(value);
			} else if (key.equals("gender")) {
				if (!objc.isNull(key))
					alumniCard.setGender(objc.optString(key));
			} else if (key.equals("status")) {
				if (!objc.isNull(key))
					alumniCard.setStatus(objc.optString(key));
			} else if (key.equals("mobile")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					// Phone numbers from "mobile" are added to the card's tel list.
					parserJSONArray(alumniCard.getTel(), values);
				}
			} else if (key.equals("fax")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					parserJSONArray(alumniCard.getFax(), values);
				}
			} else if (key.equals("email")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					parserJSONArray(alumniCard.getEmail(), values);
				}
			} else if (key.equals("org")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					// Organizations and schools go to helpers that skip bad entries one by one,
					// unlike the string lists, where one bad value fails the whole card.
					parserOrgJSONArray(alumniCard.getOrg(), values);
				}
			} else if (key.equals("school")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					parserSchoolJSONArray(alumniCard.getSchool(), values);
				}
			} else if (key.equals("weibo")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					parserJSONArray(alumniCard.getWeibo(), values);
				}
			} else if (key.equals("qq")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					parserJSONArray(alumniCard.getQq(), values);
				}
			} else if (key.equals("website")) {
				if (!objc.isNull(key)) {
					String value = objc.optString(key);
					JSONArray values = new JSONArray(value);
					parserJSONArray(alumniCard.getWebsite(), values);
				}
			} else if (key.equals("remark")) {
				if (!objc.isNull(key)) {
				String value = objc.optString(key);
				alumniCard.setRemark(value);
				}
			}
		}
		return alumniCard;

	}

	/**
	 * 解析学校信息，单条解析失败时跳过
	 * 
	 * @param school
	 * @param json
	 */
	private static void parserSchoolJSONArray(ArrayList<School> school,
			JSONArray json) {
		String value;
		LogUtils.e("", "parserSchoolJSONArray:" + json);
		// An element that is not an object throws JSONException, which is caught so that only that
		// element is skipped.
		for (int i = 0; i < json.length(); i++) {
			try {
				JSONObject jobj = json.getJSONObject(i);
				Iterator<String> it = jobj.keys();
				School sch = new School();
				while (it.hasNext()) {
					String key = it.next();
					if (key.equals("school")) {
						value = jobj.optString(key);
						sch.school = value;
					} else if (key.equals("class")) {
						value = jobj.optString(key);
						sch.classs = value;
					}
				}
				// An entry is added even when it has neither key, leaving a School with unset
				// fields.
				school.add(sch);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses company, department and position for each organization the same way
	 * parserSchoolJSONArray parses schools, skipping elements that are not objects.
	 */
	private static void parserOrgJSONArray(ArrayList<Org> org, JSONArray json) {
		String value;
		LogUtils.e("", "parserOrgJSONArray:" + json);
		for (int i = 0; i < json.length(); i++) {
			try {
				JSONObject jobj = json.getJSONObject(i);
				Iterator<String> it = jobj.keys();
				Org org1 = new Org();
				while (it.hasNext()) {
					String key = it.next();
					if (key.equals("company")) {
						value = jobj.optString(key);
						org1.company = value;
					} else if (key.equals("department")) {
						value = jobj.optString(key);
						org1.department = value;
					} else if (key.equals("position")) {
						value = jobj.optString(key);
						org1.position = value;
					}
				}
				// An entry is added even if none of the three keys is present.
				org.add(org1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将字符串数组逐项加入列表
	 * 
	 * @param array
	 * @param json
	 * @throws JSONException
	 */
	private static void parserJSONArray(ArrayList<String> array, JSONArray json)
			throws JSONException {
		String value;
		LogUtils.e("", "parserJSONArray:" + json);
		for (int i = 0; i < json.length(); i++) {
			// Each element is converted to text with optString and appended, so the target list
			// grows rather than being replaced.
			value = json.optString(i);
			array.add(value);
		}
	}

}
