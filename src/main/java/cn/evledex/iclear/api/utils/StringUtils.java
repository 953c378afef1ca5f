/*
 * Static string helpers for Android text display, URL encoding, sorted query-string building,
 * null-to-default trimming and decoding of a fixed set of XML/HTML entities. getUtf8String and
 * encodingURI both go through getEncodeString. trimStartLine and decodeString both rely on
 * replaceString, which does plain substring replacement, not regex matching.
 */
package cn.evledex.iclear.api.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import cn.evledex.iclear.api.utils.md5.MD5Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StringUtils {

	private static final String PARAMETER_SEPARATOR = "&";
	private static final String NAME_VALUE_SEPARATOR = "=";

	/**
	 * One strikethrough span covers index 0 to the full length, so every character renders crossed
	 * out.
	 */
	public static SpannableString getMidLineStr(String str) {
		SpannableString spanText = new SpannableString(str);
		StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
		int length = str.length();
		spanText.setSpan(strikethroughSpan, 0, length,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spanText;
	}

	public static String getUtf8String(String string) {

		return getEncodeString(string, "UTF-8");
	}

	/**
	 * If URLEncoder throws, for example on an unsupported charset name, the input is returned
	 * unchanged, so callers still get a string back.
	 */
	public static String getEncodeString(String string, String code) {

		String encodeString = null;
		try {
			encodeString = URLEncoder.encode(string, code);

		} catch (Exception e) {

			e.printStackTrace();

			encodeString = string;
		}
		return encodeString;
	}

	public static boolean isEmpty(String str) {

		if (str == null || str.length() == 0) {

			return true;
		} else {

			return false;
		}
	}

	public static String encryptGBK(String string) {

		return MD5Utils.hash(string, "GBK");
	}

	/**
	 * Everything up to and including the first "?" is kept verbatim. Without a "?", indexOf gives
	 * -1, so the head is empty and the whole string is treated as parameters.
	 */
	public static String encodingURI(String uri, String code) {

		int i = 0;

		String head = uri.substring(0, (uri.indexOf("?") + 1));

		StringBuilder sb = new StringBuilder(head);

		String param = uri.substring((uri.indexOf("?") + 1), uri.length());

		String[] paramsArray = param.split("&");

		int paramsArrayLength = paramsArray.length;

		for (String str : paramsArray) {

			// Only the first two pieces of each "=" split are used. A name with no value still
			// gets "=" appended, so "a&b=1" becomes "a=&b=1".
			String[] parameter = str.split("=");

			if (parameter.length > 0) {

				sb.append(getEncodeString(parameter[0], code)).append("=");

				if (parameter.length > 1) {

					sb.append(getEncodeString(parameter[1], code));
				}

				if (i != (paramsArrayLength - 1)) {

					sb.append("&");
				}

				i++;
			}

		}

		return sb.toString();
	}

	/**
	 * Keys are sorted in natural String order and joined as key=value pairs separated by "&", and
	 * values are not URL-encoded. With filterEmpty, {b=2, a=1, c=" "} gives "a=1&b=2"; without it,
	 * a null value is written as "null".
	 */
	public static String createLinkString(Map<String, String> params,
			boolean filterEmpty) {

		List<String> keys = new ArrayList<String>(params.keySet());

		Collections.sort(keys);

		String prestr = "";

		for (int i = 0; i < keys.size(); i++) {

			String key = keys.get(i);

			String value = params.get(key);

			if (filterEmpty) {

				if (value == null || value.trim().length() == 0) {

					continue;
				}
			}

			// The separator is added only once a pair has been written, so skipped entries leave
			// no leading or doubled "&".
			if (prestr.length() != 0) {

				prestr = prestr + PARAMETER_SEPARATOR;
			}

			prestr = prestr + (key + NAME_VALUE_SEPARATOR + value);
		}

		System.out.println("### CreateLinkString, preStr=" + prestr);

		return prestr;
	}

	public static final String nullToEmptyOfStr(String value) {
		if (null != value) {
			return value.trim();
		}
		return "";
	}

	/**
	 * Returns the trimmed value, or the trimmed emptyValue when value is null or blank; emptyValue
	 * must be non-null whenever that fallback is taken.
	 */
	public static final String nullToEmptyOfStr(String value, String emptyValue) {
		if (null != value) {
			value = value.trim();
			if (value.length() == 0) {
				return emptyValue.trim();
			}
			return value.trim();
		}
		return emptyValue.trim();
	}

	public static final String nullToEmptyOfObject(Object value) {
		if (null != value) {
			return value.toString().trim();
		}
		return "";
	}

	/**
	 * Unlike the String overload, a non-null value with blank text comes back as "" rather than
	 * being replaced by emptyValue.
	 */
	public static final String nullToEmptyOfObject(Object value,
			Object emptyValue) {
		if (null != value) {

			return value.toString().trim();
		}

		return emptyValue.toString().trim();
	}
	
	/**
	 * After trimming, one leading "&#xA;" (the five characters cut by substring(5)) is removed,
	 * then the remaining entities are decoded.
	 */
	public static String trimStartLine(String value) {
        if (!isEmpty(value)) {
            value = value.trim();
            if (value.startsWith("&#xA;")) {
                value = value.substring(5);
            }
            value = decodeString(value);
        }
        return value;
    }
	
	public static String decodeString(String strData) {
        if (!isEmpty(strData)) {
            strData = replaceString(strData, "&lt;", "<");
            strData = replaceString(strData, "&gt;", ">");
            strData = replaceString(strData, "&apos;", "\'");
            strData = replaceString(strData, "&quot;", "\"");
            // "&amp;" is decoded after the other entities, so "&amp;lt;" becomes "&lt;" and is not
            // decoded twice into "<".
            strData = replaceString(strData, "&amp;", "&");
            strData = replaceString(strData, "&middot;", "\u00b7");
            strData = replaceString(strData, "&ldquo;", "\u201c");
            strData = replaceString(strData, "&rdquo;", "\u201d");

        }
        return strData;
    }
	
	/**
	 * Every literal occurrence is replaced by cutting the input at each match. For example,
	 * replaceString("a&lt;b&lt;", "&lt;", "<") appends "a<", then "b<", then the empty tail,
	 * giving "a<b<". Null input returns null.
	 */
	public static String replaceString(String strData, String regex, String replacement) {
        if (strData == null) {
            return null;
        }
        int index;
        index = strData.indexOf(regex);

        String strNew = "";
        if (index >= 0) {
            while (index >= 0) {
                strNew += strData.substring(0, index) + replacement;
                strData = strData.substring(index + regex.length());
                index = strData.indexOf(regex);
            }
            strNew += strData;
            return strNew;
        }
        return strData;
    }
	
	public static final boolean isHttpUrl(String urlString) {
		return urlString != null && urlString.startsWith("http://");
	}

}
