package com.zentezo.yellowpage.data;

import android.content.Context;

import com.zentezo.yellowpage.config.ConfigManager;
import com.zentezo.yellowpage.db.NumberDao;
import com.zentezo.yellowpage.entity.BaseResponse;
import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.main.AppTasks;
import com.zentezo.yellowpage.parser.IndexParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The yellow page's data service (base URL from ConfigManager.getServerUrl): index, numbers, ads
 * and city files, hot keywords, search, balance and data-usage queries and the usage-log upload.
 * Replies are JSON; a call that fails returns null. Called off the main thread.
 */
public class DataModel {

	public String getIndex() {
		return get("index", null);
	}

	public String getNumbers() {
		return get("numbers", null);
	}

	public String getAds() {
		return get("ads", null);
	}

	public String getCityData() {
		return get("cities", null);
	}

	public ArrayList<String> getHotKeywords(String city) {
		String reply = get("hotwords", "city=" + encode(city));
		ArrayList<String> words = new ArrayList<String>();
		try {
			JSONArray array = new JSONObject(reply).getJSONArray("words");
			for (int i = 0; i < array.length(); i++) {
				words.add(array.getString(i));
			}
		} catch (Exception e) {
			return null;
		}
		return words;
	}

	/** One page of the numbers found for the keyword in the city, with the total count. */
	public BaseResponse<NumberEntity> getSearchedData(int page, String keyword, String city, String sort) {
		String reply = get("search", "page=" + page + "&keyword=" + encode(keyword) + "&city=" + encode(city)
				+ "&sort=" + encode(sort));
		try {
			JSONObject root = new JSONObject(reply);
			BaseResponse<NumberEntity> response = new BaseResponse<NumberEntity>();
			response.setTotalCount(root.optInt("total"));
			JSONArray array = root.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				response.getPayload().add(IndexParser.toNumber(array.getJSONObject(i).toString()));
			}
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	/** The stored numbers whose name holds the keyword (the search without network). */
	public ArrayList<NumberEntity> getAllSearchedData(String keyword) {
		Context context = AppTasks.getContext();
		return context == null ? null : NumberDao.getInstance(context).search(keyword);
	}

	/** The balance reply for the number: {"balance": "..."}. */
	public String getBalance(String phoneNumber) {
		return get("balance", "phone=" + encode(phoneNumber));
	}

	/**
	 * The data-usage reply for the number: {"residual", "sum", "used", "outOfPackage", "unit",
	 * "name"}.
	 */
	public String getFlow(String phoneNumber) {
		return get("flow", "phone=" + encode(phoneNumber));
	}

	/** Posts the usage log; true when the service took it. */
	public boolean uploadLogs(String logs) {
		try {
			HttpURLConnection conn = open("logs", null);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(logs.getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	private String get(String path, String query) {
		try {
			HttpURLConnection conn = open(path, query);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private HttpURLConnection open(String path, String query) throws Exception {
		Context context = AppTasks.getContext();
		String base = context == null ? com.zentezo.yellowpage.utils.Constants.SERVER_URL
				: ConfigManager.getInstance(context).getServerUrl();
		HttpURLConnection conn = (HttpURLConnection) new URL(base + "/" + path + (query == null ? "" : "?" + query))
				.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
