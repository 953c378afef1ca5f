/*
 * Builds the OAuth portal login URL, extracts the authorization code from a redirect URL, and
 * judges token validity from values read from McsConfig. Token age runs from the stored refresh
 * time in milliseconds, and the stored expiry is in seconds, scaled by THOUSAND. oAuthClean clears
 * user config, then reads the server entries back from McsConfig into a map and saves that map.
 * The add*2Map helpers copy only non-empty config values into a caller's map.
 */
package com.huawei.mcs.oAuth.util;

import android.net.Uri;

import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class OAuthLoginUtil {

	private static final String TAG = "OAuthLoginUtil";

	private static final long THOUSAND = 1000;

	/**
	 * 組OAuth登录界面的URL
	 */
    public static String oAuthGenUrl(String clientID, String redirectURL, String state) {

		// A missing portal address becomes an empty base, so the result then starts with "?".
		String url = McsConfig.get("addr_oauth_portal");
		if (url == null) {
			url = "";
		}

        // If encoding fails, redirect_uri is left empty rather than aborting the URL.
        String encodeURL = "";
		try {
			encodeURL = URLEncoder.encode(redirectURL, "UTF-8");
		}
		catch (Exception e) {
			Logger.e(TAG, "encodeURL failed ", e);
		}

		String oAuthUrlFmt = "%s?response_type=code&client_id=%s&scope=nd_cloud&redirect_uri=%s%s";
		// The state parameter is added only when given: "abc" becomes "&state=abc", and null fills
		// the last %s with nothing.
		if (state == null) {
			state = "";
		}
		else {
			state = String.format("&state=%s", state);
		}
		String realURL = String.format(oAuthUrlFmt, url, clientID, encodeURL, state);
		return realURL;
    }

	public static String oAuthGetCode(String url) {
		if (url == null) {
			return "";
		}
        // Uri.getQueryParameter returns null when the URL has no code parameter, so callers may
        // get null as well as "".
        Uri uri = Uri.parse(url);
		return uri.getQueryParameter("code");
	}

	/**
	 * OAuth登录状态
	 * 
	 * @return 0 without tokens, 1 while the token is still valid, 2 once it has expired
	 */
    public static int oAuthState() {
        String tokenOAuth = McsConfig.get("user_token_oauth_access");
        String refresh = McsConfig.get("user_token_oauth_refresh");
        if (StringUtil.isNullOrEmpty(tokenOAuth) || StringUtil.isNullOrEmpty(refresh)) {
            return 0;
        }
        // user_token_expire must hold an integer, or parseInt throws. Example: expiry 3600 s and a
        // refresh time of 1,000,000 ms keep the token valid while the current time is below
        // 4,600,000 ms.
        long current = System.currentTimeMillis();
        long tokenExpire = Integer.parseInt(McsConfig.get("user_token_expire"));
        if ((getLastTokenTime() + tokenExpire * THOUSAND) > current) {
            return 1;
        }
        return 2;
    }

    /**
	 * 删除OAuth鉴权信息
	 */
	public static void oAuthClean() {
		UserDBUtils.closeDB(McsRuntime.getContext());
		McsConfig.cleanUserConfig();
        HashMap<String, String> map = new HashMap<String, String>();
        OAuthLoginUtil.addServerInfo2Map(map);
        McsConfig.save(map);
	}

	/**
	 * A missing refresh time counts as 0, which makes any realistic expiry count as already past.
	 */
	public static long getLastTokenTime() {
        String lastTokenTime = McsConfig.get("user_token_refresh_time");
        return lastTokenTime == null ? 0 : Long.parseLong(lastTokenTime);
	}

    public static void setLastTokenTime(long curVal) {
        McsConfig.setString("user_token_refresh_time", "" + curVal);
    }

	/**
	 * The test is strictly greater-than, so at exactly the expiry instant this reports not
	 * expired, while oAuthState already returns 2.
	 */
	public static boolean isTokenExpire() {
		long currentTime = System.currentTimeMillis();
        long tokenExpire = Integer.parseInt(McsConfig.get("user_token_expire"));
		long lastTokenTime = getLastTokenTime();
		return currentTime - lastTokenTime > tokenExpire * THOUSAND ? true : false;
	}

	/**
	 * The fixed server keys are copied first, then every getServInfo entry, so an entry with the
	 * same key overwrites the fixed value.
	 */
	public static void addServerInfo2Map(Map<String, String> targetMap) {
		addEntryToOtherMap("addr_oauth_portal", McsConfig.get("addr_oauth_portal"),
				targetMap);
		addEntryToOtherMap("addr_rif", McsConfig.get("addr_rif"), targetMap);
		addEntryToOtherMap("addr_rif_https", McsConfig.get("addr_rif_https"), targetMap);
		addEntryToOtherMap("NET_DETECT_ADDR", McsConfig.get("NET_DETECT_ADDR"), targetMap);
		addEntryToOtherMap("NET_DETECT_PORT", McsConfig.get("NET_DETECT_PORT"), targetMap);
		addEntryToOtherMap("NET_SNIFFER_ADDR", McsConfig.get("NET_SNIFFER_ADDR"), targetMap);
		addEntryToOtherMap("NET_SNIFFER_PORT", McsConfig.get("NET_SNIFFER_PORT"), targetMap);
		addEntryToOtherMap("NET_PING_ADDR", McsConfig.get("NET_PING_ADDR"), targetMap);
		addEntryToOtherMap("NET_PING_PORT", McsConfig.get("NET_PING_PORT"), targetMap);
		addEntryToOtherMap("NET_DETECT_URL", McsConfig.get("NET_DETECT_URL"), targetMap);
		addEntryToOtherMap("NET_SNIFFER_URL", McsConfig.get("NET_SNIFFER_URL"), targetMap);

		Map<String, String> servInfo = McsConfig.getServInfo();
		Iterator<Entry<String, String>> iter = servInfo.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> item = iter.next();
			addEntryToOtherMap(item.getKey(), item.getValue(), targetMap);
		}

	}

	/**
	 * The fixed user keys are copied first, then the getExtInfo entries, which win on duplicate
	 * keys.
	 */
	public static void addUserInfo2Map(Map<String, String> targetMap) {
		addEntryToOtherMap("user_account", McsConfig.get("user_account"), targetMap);
		addEntryToOtherMap("user_token_oauth_access", McsConfig.get("user_token_oauth_access"), targetMap);
		addEntryToOtherMap("user_token_oauth_refresh", McsConfig.get("user_token_oauth_refresh"), targetMap);
		addEntryToOtherMap("user_oauth_appid", McsConfig.get("user_oauth_appid"), targetMap);
		addEntryToOtherMap("user_oauth_appkey", McsConfig.get("user_oauth_appkey"), targetMap);
		addEntryToOtherMap("user_token_refresh_time", McsConfig.get("user_token_refresh_time"), targetMap);
		addEntryToOtherMap("user_token_expire", McsConfig.get("user_token_expire"), targetMap);
		addEntryToOtherMap("user_author_key", McsConfig.get("user_author_key"), targetMap);
		addEntryToOtherMap("user_sysid", McsConfig.get("user_sysid"), targetMap);

		Map<String, String> extInfo = McsConfig.getExtInfo();
		Iterator<Entry<String, String>> iter = extInfo.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> item = iter.next();
			addEntryToOtherMap(item.getKey(), item.getValue(), targetMap);
		}
	}

	/**
	 * Null or empty values are skipped, so any value the target map already holds under that key
	 * stays in place.
	 */
	private static void addEntryToOtherMap(String key, String value, Map<String, String> other) {
		if (!StringUtil.isNullOrEmpty(value)) {
			other.put(key, value);
		}
	}
}
