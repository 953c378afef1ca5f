/*
 * Parses a JSON response into a head status and data fields that depend on the type. parse splits
 * the root into head and data; parseHead fills the status and parseData reads fields chosen by the
 * type given at construction. The getters expose the status and the type 0 fields; the type 1
 * record list is stored without a getter. Fields are not reset between parse calls, so a reused
 * parser can return values from an earlier response.
 */
package com.chinamobile.contacts.im.request;

import com.chinamobile.contacts.im.utils.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response数据解析类，根据type来解析对应消息的数据
 * 
 * 
 */
@NBSInstrumented
public class ResponseParser {

	/** 解析类型 */
	private int type;
	/**
	 * 解析状态码
	 */
	private ResponseHead head = new ResponseHead();
	/**
	 * 数据总数
	 */
	private int total;

	private JSONArray markList;

	private int identifyNum; 
	/**
	 * 原始data数据
	 */
	private JSONObject data;

	private JSONArray recordList;

	/**
	 * 解析数据
	 * 
	 * @param type
	 *            解析类型
	 */
	public ResponseParser(int type) {
		this.type = type;
	}
	

	/**
	 * 解析响应字符串
	 * 
	 * @param response
	 */
	public void parse(String response) {
		// JSON errors are swallowed. If the response is not JSON or has no head, head keeps no
		// code, so isSuccess() is false and the code and description are null.
		Logger2.debug("Contrller", "resp---->" + response);
		try {
			JSONObject rootJson = NBSJSONObjectInstrumentation.init(response);
			JSONObject headJson = rootJson.optJSONObject("head");
			// head
			parseHead(headJson);
			
			data = rootJson.optJSONObject("data");

			parseData(data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseHead(JSONObject headJson) {

		if (headJson == null)
			return;
		// A head without respCode stores an empty string rather than null, so isSuccess is still
		// false.
		head = new ResponseHead();
		head.setRequestId(headJson.optString("requestId", ""));
		head.setRequestType(headJson.optString("requestType", ""));
		head.setRespCode(headJson.optString("respCode", ""));
		head.setRespDesc(headJson.optString("respDesc", ""));
		
		if(!"0".equals(head.getRespCode())) {
			Logger2.error("Controller", "返回码：" + head.getRespCode() + "，提示：" + head.getRespDesc());
		}
	}

	private void parseData(JSONObject dataJson){

		if (dataJson == null)
			return;

		switch (type) {
		case 0: { // 标记记录列表

			// Type 0 reads the total and identifyNum from data, but reads the mark list one level
			// deeper, under data.data.markList; missing numbers read as 0.
			total = dataJson.optInt("allTotal");

			JSONObject json = dataJson.optJSONObject("data");
			if (json != null) {
				markList = json.optJSONArray("markList");
			}
			identifyNum = dataJson.optInt("identifyNum");
			break;
		}
		case 1: { // 记录列表

			recordList = dataJson.optJSONArray("recordList");

			break;
		}
		}

	}

	public String getDataString() {
		if (data == null)
			return "";
		// data is always a JSONObject here, so the instrumented toString branch is the one taken.
		return !(data instanceof JSONObject) ? data.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) data);
	}

	/**
	 * False when parse() found no head.
	 */
	public boolean isSuccess() {
		return "0".equals(head.getRespCode());
	}


	public String getRespDesc() {
		return head.getRespDesc();
	}

	public String getRespCode() {
		return head.getRespCode();
	}


	public int getTotal() {
		return total;
	}

	public JSONArray getMarkList() {
		return markList;
	}

	public int getIdentifyNum() {
		return identifyNum;
	}

	private class ResponseHead {
		private String requestId;
		private String requestType;
		private String respCode;
		private String respDesc;

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		public String getRespCode() {
			return respCode;
		}

		public void setRespCode(String respCode) {
			this.respCode = respCode;
		}

		public String getRespDesc() {
			return respDesc;
		}

		public void setRespDesc(String respDesc) {
			this.respDesc = respDesc;
		}

		public void setRequestType(String requestType) {
			this.requestType = requestType;
		}
	}
}
