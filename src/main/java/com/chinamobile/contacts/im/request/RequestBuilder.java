/*
 * Builds the JSON request body with head, client and an optional data section. Callers construct
 * it with a data type, set the phone and, for type 2, the mark ids, then call build. Each build
 * makes a fresh request id and signature. Type 0 sends no data, every other type sends phone, and
 * type 2 also sends mkIds. JSON errors are only printed, and the partly filled object is still
 * returned.
 */
package com.chinamobile.contacts.im.request;

import android.content.Context;

import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.web.LocationPrefs;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求体构建
 * 
 * 
 */
public class RequestBuilder {

	/** 手机号码 */
	private String phone;
	private Context context;
	/** 请求类型 非0时附带data，2时data中附带mkIds */
	private int dataType;
	private JSONArray markIds;

	public RequestBuilder(Context context, int dataType) {
		this.context = context;
		this.dataType = dataType;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setMarkIds(JSONArray markIds) {
		this.markIds = markIds;
	}

	public JSONObject build() {
		/** 请求头 */
		JSONObject head = buildHead();

		/** 客户端参数 */
		JSONObject client = buildClient();

		JSONObject request = new JSONObject();
		try {
			request.put("head", head);
			request.put("client", client);
			if (dataType != 0) {

				/** 请求数据 data */
				JSONObject data = buildData();

				request.put("data", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return request;
	}

	/**
	 * 构造data部分数据
	 */
	private JSONObject buildData() {

		JSONObject data = new JSONObject();
		try {
			// A null phone leaves the key out, since JSONObject.put removes the mapping when the
			// value is null.
			data.put("phone", phone);
			if (dataType == 2) {
				data.put("mkIds", markIds);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * 构造请求头数据
	 */
	private JSONObject buildHead() {
		JSONObject head = new JSONObject();
		String requestId = generateRequestId();
		try {
			head.put("requestId", requestId);// 请求消息id
			head.put("apiVersion", "1.0");// 接口调用版本
			head.put("apiChannel", "mcontact_md_htxlnew_sdk_android"); // 接口调用渠道
			head.put("requestType", "android");// 请求平台标识 android ios ...
			head.put("appKey", "YOUR_APP_KEY");// 应用凭证
			head.put("language", "java");// 语言标识 ios java ...
			head.put("signature", sign(requestId));// 签名字符串 appKey +
													// requestId +
													// requestType +
													// language +
													// apiChannel +
													// appSecret后进行的MD5加密
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return head;
	}

	/**
	 * 构造客户端参数
	 */
	private JSONObject buildClient() {
		JSONObject client = new JSONObject();
		try {
			client.put("channel", ClientInfo.channel);
			client.put("version", ClientInfo.version);
			client.put("sdk_version", ClientInfo.sdkVersion);
			// The coordinates go out as their String.valueOf text rather than as JSON numbers.
			client.put("imei", ApplicationUtils2.getDeviceIdOnly(context));
			client.put("endpointId", ApplicationUtils2.getSavedDeviceId(context));
			client.put("longitude",
					String.valueOf(LocationPrefs.getInstance(context)
							.getLongitude()));
			client.put("latitude",
					String.valueOf(LocationPrefs.getInstance(context)
							.getLatitude()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return client;
	}

	/**
	 * The Random is seeded with the current millisecond, so two ids made in the same millisecond
	 * are identical.
	 */
	private String generateRequestId() {
		long millis = System.currentTimeMillis();
		return String.valueOf(millis
				+ Math.abs(new Random(millis).nextLong()));
	}

	/**
	 * Concatenates the app key, request id, request type, language, channel and app secret in that
	 * order, using the same values written into the head. It then strips any plus signs and
	 * returns the MD5 in lower case.
	 */
	private String sign(String requestId) {
		String requestType = "android";
		String language = "java";
		String strToSign = "YOUR_APP_KEY" + requestId
				+ requestType + language + "mcontact_md_htxlnew_sdk_android"
				+ "YOUR_APP_SECRET";

		strToSign = strToSign.replace("+", "");
		String signature = ApplicationUtils2.md5(strToSign);

		signature = signature.toLowerCase();

		return signature;
	}
}
