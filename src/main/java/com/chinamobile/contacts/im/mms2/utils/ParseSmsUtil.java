/*
 * Extracts a sender signature name from bracketed text at the start or end of an SMS body, and
 * reads the newest inbox message for a given address. parseSmsName accepts only addresses shaped
 * like service numbers and pulls candidates with getFirstName and getLastName for both 【】 and []
 * brackets. A candidate is kept only if it has at most 12 characters and passes regexName.
 * regexName requires a non-digit, allows only CJK, Latin letters, digits and whitespace, and
 * rejects a match against a keyword pattern read from the data5.txt asset. All methods are static
 * and share no mutable state.
 */
package com.chinamobile.contacts.im.mms2.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.mms2.model.Reportmsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseSmsUtil {

	public static final String SMS_URI_INBOX = "content://sms/inbox";
	/**
	 * Same service-number pattern that parseSmsName compiles inline: 1 plus four digits, 106 plus
	 * two or more digits, 10086 plus two to five digits, or 95 plus three to nine digits. For
	 * example, 10086 and 95588 pass and 13800000000 does not.
	 */
	public static final String match = "^1\\d{4}$|^(106)\\d{2,}$|^(10086)\\d{2,5}$|^95[0-9]{3,9}$";

	public static String parseSmsName(String address, String msg) {
		/*
		 * 规则 1. 解析短信，以【】为分隔符，如果【】同时出现则取【】的值；只有单独一个则解析出名称 2.以[]为分隔符，如果[]同时出现则取[]的值；只有单独一个则解析出名称
		 */
		String sms_name = "";

		// An empty address or body yields the empty string, as does an address that fails the
		// pattern below.
		if (TextUtils.isEmpty(address) || TextUtils.isEmpty(msg)) {
			return sms_name;
		}

		Pattern pattern_a = Pattern.compile("^1\\d{4}$|^(106)\\d{2,}$|^(10086)\\d{2,5}$|^95[0-9]{3,9}$");
		Matcher matcher_a = pattern_a.matcher(address);

		if (!matcher_a.find()) {
			return sms_name;
		}

		String first_chinese_bracket = getFirstName(msg, "\u3010", "\u3011");
		String first_english_bracket = getFirstName(msg, "[", "]");
		String last_chinese_bracket = getLastName(msg, "\u3010", "\u3011");
		String last_english_bracket = getLastName(msg, "[", "]");

		// emptyFirst means no bracket of either kind opens the message and emptyLast means none
		// closes it, so the first branch handles a name found on at most one side.
		boolean emptyFirst = (first_chinese_bracket.isEmpty() && first_english_bracket.isEmpty());
		boolean emptyLast = (last_chinese_bracket.isEmpty() && last_english_bracket.isEmpty());

		if (emptyFirst || emptyLast) {
			// Order of preference is first Chinese, first English, last Chinese, last English;
			// when all four are empty, regexName rejects the result and the empty string is
			// returned.
			if (!first_chinese_bracket.isEmpty()) {
				sms_name = first_chinese_bracket;
			} else if (!first_english_bracket.isEmpty()) {
				sms_name = first_english_bracket;
			} else if (!last_chinese_bracket.isEmpty()) {
				sms_name = last_chinese_bracket;
			} else {
				sms_name = last_english_bracket;
			}
			if (sms_name.length() > 12 || !regexName(sms_name)) {
				return "";
			}
		} else {
			// With names at both ends, Chinese brackets win over English on each side, and the
			// trailing name wins when both are valid. For "【ShopA】order sent【ShopB】", ShopB is
			// returned if neither name matches the keyword pattern; if ShopB were longer than 12
			// characters, ShopA would be returned instead.
			if (first_chinese_bracket.isEmpty()) {
				first_chinese_bracket = first_english_bracket;
			}
			if (last_chinese_bracket.isEmpty()) {
				last_chinese_bracket = last_english_bracket;
			}
			if (first_chinese_bracket.length() <= 12
					&& regexName(first_chinese_bracket)
					&& last_chinese_bracket.length() <= 12
					&& regexName(last_chinese_bracket)) {
				sms_name = last_chinese_bracket;
			} else if (first_chinese_bracket.length() <= 12
					&& regexName(first_chinese_bracket)) {
				sms_name = first_chinese_bracket;
			} else if (last_chinese_bracket.length() <= 12
					&& regexName(last_chinese_bracket)) {
				sms_name = last_chinese_bracket;
			} else {
				return sms_name;
			}
		}
		return sms_name;
	}

	/**
	 * Returns capture group 1 of the first match, or the empty string when nothing matches or the
	 * regex has no group. The loop body returns on its first pass, so it acts as an if, and the
	 * regex is compiled on every call.
	 */
	public static String matchRegex(String msg, String regex) {
		String sms_name = "";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(msg);

		while (matcher.find() && matcher.groupCount() >= 1) {
			sms_name = matcher.group(1);
			return sms_name;
		}

		return sms_name;
	}

	/**
	 * All three checks must hold, and an empty name fails at once.
	 */
	public static boolean regexName(String name) {
		if (TextUtils.isEmpty(name))
			return false;
		boolean resultNumber = matchNumber(name);
		boolean resultPunctuation = matchPunctuation(name);
		boolean resultKeyWord = matchKeyWord(name);// 判断是否不含关键字

		if (resultNumber && resultPunctuation && resultKeyWord) {
			return true;
		} else {
			return false;
		}
	}

	// 判断名称中是否含有非数字字符
	public static boolean matchNumber(String msg) {
		if (TextUtils.isEmpty(msg))
			return false;
		// Returns true as soon as one non-digit is found, so "12306" fails and "A12" passes.
		Pattern pattern = Pattern.compile("\\D");
		Matcher matcher = pattern.matcher(msg);
		if (matcher.find()) {
			return true;
		} else {
			return false;
		}
	}

	// 判断名称中是否不含标点符号
	public static boolean matchPunctuation(String msg) {
		if (TextUtils.isEmpty(msg))
			return false;
		// The whole name must consist of CJK ideographs from U+4E00 to U+9FA5, ASCII letters,
		// digits and whitespace; a single hyphen or full stop makes it fail.
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5a-zA-Z0-9\\s]+$");
		Matcher matcher = pattern.matcher(msg);
		if (matcher.find()) {
			return true;
		} else {
			return false;
		}
	}

	// 判断名称中是否不含关键字
	public static boolean matchKeyWord(String msg) {
		if (TextUtils.isEmpty(msg))
			return false;
		String regex = "";
		try {
			// The keyword pattern is read from the asset on every call, in a single read sized by
			// available(); read failures are printed and not rethrown.
			InputStream is = App.getAppContext().getResources().getAssets().open("data5.txt");
			int lenght = is.available();

			byte[] buffer = new byte[lenght];

			is.read(buffer);

			regex = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(msg);
		// A keyword match means the name is rejected, so the result is inverted.
		if (matcher.find()) {
			return false;
		} else {
			return true;
		}
	}

	public static String changePortNumber(String address, String body) {
		// 去掉号码的+86前缀
		if (address.startsWith("+86")) {
			// For "+8610086" this returns "10086"; address must not be null, since startsWith is
			// called on it.
			return address.substring(3, address.length());
		}
		return address;
	}

	public static String getFirstName(String str, String s, String g) {
		// 查找左右分隔符在字符串中的位置
		int j = str.indexOf(s);
		int k = str.indexOf(g);
		// Rejects a missing opener, a closer at index 0, or a closer that comes before the opener;
		// the name then counts only if the message starts with the opener. "[Bank]balance" gives
		// "Bank", while "Hi [Bank]" gives "".
		if (j < 0 || k <= 0 || k <= j) {
			return "";
		}
		String sms_name = str.substring(j + 1, k);

		if (str.startsWith(s)) {
			return sms_name;
		} else {
			return "";
		}
	}

	public static String getLastName(String str, String s, String g) {
		// 查找左右分隔符在字符串中最后出现的位置
		int j = str.lastIndexOf(s);
		int k = str.lastIndexOf(g);
		// Mirrors getFirstName using the last opener and last closer, and the message must end
		// with the closer, so "balance[Bank]" gives "Bank".
		if (j < 0 || k <= 0 || k <= j) {
			return "";
		}
		String sms_name = str.substring(j + 1, k);
		if (str.endsWith(g)) {
			return sms_name;
		} else {
			return "";
		}
	}

	public static Reportmsg getLastSmsInfoByPort(Context context, String address) {

		String[] projection = new String[] { "_id", "address", "person", "body", "date", "type", };
		ContentResolver contentResolver = context.getContentResolver();
		Uri uri_inbox = Uri.parse(SMS_URI_INBOX);
		String[] selectionArgs = { "" + address };
		Reportmsg reportmsg = new Reportmsg();
		try {
			// Selects the newest inbox message whose address equals the argument exactly, so an
			// address matches only in the form it is stored in.
			Cursor cursor = contentResolver.query(uri_inbox, projection, "address=?", selectionArgs, "date desc");
			if (cursor != null) {
				// Only the first, newest row is used; with no row, or on a security or argument
				// error, an empty Reportmsg is returned rather than null.
				if (cursor.moveToFirst()) {
					int nameColumn = cursor.getColumnIndex("address");
					int smsbodyColumn = cursor.getColumnIndex("body");
					int column_sms_id = cursor.getColumnIndex("_id");
					int column_sms_date = cursor.getColumnIndex("date");

					long msgId = cursor.getLong(column_sms_id);
					long msgDate = cursor.getLong(column_sms_date);
					String name = cursor.getString(nameColumn);
					String smsbody = cursor.getString(smsbodyColumn);

					reportmsg.setMsgId(msgId);
					reportmsg.setDate(msgDate);
					reportmsg.setPort(changePortNumber(name, smsbody));
					reportmsg.setMsgContent(smsbody);
				}
				cursor.close();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return reportmsg;
	}
}
