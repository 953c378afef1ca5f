/*
 * Converts Chinese text to lowercase pinyin for display and for sorting. A lazily created
 * singleton loads a pinyin string array from resources, a two-byte-per-character index table from
 * pinyin.dat and a polyphone override map from duopinyin.txt. getCharPinyin checks the override
 * map before the table, while getSimplePinyin, which builds the comma-joined sort keys used by the
 * comparators, reads only the table. Characters outside U+4E00..U+9FA5 pass through lowercased.
 */
package com.chinamobile.contacts.im.contacts.cancel;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class PinyinHelper {
	private static PinyinHelper instance;

	// The pinyin table
	private String[] pinyinTable = null;
	// The pinyin data.
	private byte[] pinyinData = null;
	private HashMap<String, String> polyphoneMap = new HashMap<String, String>();

	/**
	 * Synchronized, so callers racing on first use build a single instance through initialize.
	 */
	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			initialize(App.getAppContext());
		}
		return instance;
	}

	public static void initialize(Context context) {
		instance = new PinyinHelper(context);
	}

	private PinyinHelper(Context context) {
		pinyinTable = context.getResources().getStringArray(R.array.pinyin);

		// An I/O error is printed and the instance is still created, holding whatever data loaded
		// before the error.
		try {
			loadPinyinData(context);
			loadPolyphoneData(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the character's Pinyin.
	 * @param ch want to querly Pinyin
	 * @return the pinyin of the character.
	 */
	public String getCharPinyin(char ch) {
		// '_' is looked up as U+3041
		if (ch == '_') {
			// The underscore is looked up in the override map and the table as U+3041 instead of
			// itself.
			ch = '\u3041';
		}
		
		String pinyin = polyphoneMap.get(String.valueOf(ch));
		if (pinyin != null) {
			return pinyin;
		}

		if (ch < 0) {
			return String.valueOf(ch).toLowerCase();
		}

		// 19968..40869 is U+4E00..U+9FA5; each character owns two bytes at offset (ch - 19968) *
		// 2, so U+4E01 reads bytes 2 and 3.
		if (ch >= 19968 && ch <= 40869) {
			int index = (ch - 19968) * 2;
			// The index is the first byte times 256 plus the second byte's top bit times 128 plus
			// its low seven bits; bytes 0x01 and 0x85 would give 256 + 128 + 5 = 389.
			int tableIndex = (pinyinData[(index + 0)] * 256
					+ ((pinyinData[(index + 1)] & 0x80) >> 7)
					* 128
					+ (pinyinData[(index + 1)] & 0x7F));
			pinyin = pinyinTable[tableIndex];
		} else {
			pinyin = String.valueOf(ch);
		}

		return String.valueOf(pinyin).toLowerCase();
	}

	/**
	 * Get a list of all the pinyins of a string.
	 * @param hz string to be queried
	 * @return pinyin list of the string
	 */
	public ArrayList<String> getPinyinList(String hz) {
		ArrayList<String> list = new ArrayList<String>();

		if (TextUtils.isEmpty(hz)) {
			return list;
		}

		char[] chars = hz.toCharArray();

		for (int i = 0; i < chars.length; i++) {
			// Spaces are skipped, so the list has one entry per non-space character.
			if (chars[i] == ' ') {
				continue;
			}
			list.add(getCharPinyin(chars[i]));
		}

		return list;
	}

	/**
	 * Translate a string to pinyin, exclude spaces.
	 * @param hz string to be translated
	 * @return pinyin string without spaces, return "" if empty string or no
	 *         pinyin.
	 */
	public String getPinyinString(String hz) {
		ArrayList<String> pinyinList = getPinyinList(hz);
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < pinyinList.size(); ++i) {
			result.append(pinyinList.get(i));
		}
		return result.toString();
	}

	public void loadPinyinData(Context context) throws IOException {
		InputStream ins = context.getAssets().open("pinyin.dat");
		// The asset is read in one call sized by available().
		pinyinData = new byte[ins.available()];
		ins.read(pinyinData);
		ins.close();
	}

	public void loadPolyphoneData(Context context) throws IOException {
		InputStream is = context.getAssets().open("duopinyin.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String strLine;
		while ((strLine = reader.readLine()) != null) {
			// Each line is a key followed by space-separated readings, stored joined by "_", so "K
			// a b" maps K to "a_b". A line with only a key stores nothing, and a later line with
			// the same key overwrites the earlier one.
			StringTokenizer tokens = new StringTokenizer(strLine, " ");
			String key = "";
			String value = "";
			int i = 0;

			while (tokens.hasMoreTokens()) {
				if (i == 0) {
					key = tokens.nextElement().toString();
				} else {
					value += tokens.nextElement().toString() + "_";

					if (!tokens.hasMoreElements()) {
						if (value.endsWith("_")) {
							value = value.substring(0, value.length() - 1);
						}
						polyphoneMap.put(key, value);
					}
				}
				i++;
			}
		}
		reader.close();
		is.close();
	}

	/**
	 * 根据拼音排序时使用。
	 */
	public String getPinyinWithSeparator(String strs) {
		if (TextUtils.isEmpty(strs) || strs.trim().length() == 0) {
			return "";
		}
		StringBuffer pinyinStr = new StringBuffer();
		char[] str = strs.toCharArray();
		for (int i = 0; i < str.length; i++) {
			if (str[i] == ' ') {
				continue;
			}
			pinyinStr.append(getSimplePinyin(str[i]) + ",");
		}
		// The trailing comma is cut, e.g. "A B" gives "a,b"; a string of only whitespace has
		// already returned "".
		return pinyinStr.substring(0, pinyinStr.length() - 1).toString();
	}
	
	public String getSimplePinyin(char ch) {
		String pinyin = null;
		if (ch < 0) {
			return String.valueOf(ch).toLowerCase();
		}
		if (ch >= 19968 && ch <= 40869) {
			int index = (ch - 19968) * 2;
			int tableIndex = (pinyinData[(index + 0)] * 256
					+ ((pinyinData[(index + 1)] & 0x80) >> 7)
					* 128
					+ (pinyinData[(index + 1)] & 0x7F));
			pinyin = pinyinTable[tableIndex];
		} else {
			pinyin = String.valueOf(ch);
		}
		return String.valueOf(pinyin).toLowerCase();
	}
	
}
