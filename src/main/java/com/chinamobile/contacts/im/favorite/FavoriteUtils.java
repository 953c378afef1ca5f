/*
 * Reads a bundled text asset of lines shaped like "group:title-number title-number". It builds a
 * static map from each group to its items and a reverse map from number to title. Every public
 * reader loads that map on first use when it is still null. loadFavoriteToCache clears and refills
 * both maps in place. loadFavoriteContactInfo turns every item into a ContactInfo carrying pinyin
 * and T9 digit forms for search, and builds that list only once.
 */
package com.chinamobile.contacts.im.favorite;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.utils.PinyinUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.model.ContactInfo;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteUtils {
	/**
	 * Group key to its items; a HashMap, so group order is not the file's order.
	 */
	private static Map<String, List<FavoriteItemInfo>> favoriteCache;
	private static List<ContactInfo> favContactCache;
	/**
	 * Keyed by number, valued by title; a number listed twice keeps the title read last.
	 */
	public static Map<String, String> favoritenameandnumber;

	public static Map<String, String> getFavoritenameandnumber() {
		if(favoritenameandnumber==null){
			favoritenameandnumber = new HashMap<String, String>();
		}
		return favoritenameandnumber;
	}

	private static final int IO_BUFFER_SIZE = 4 * 1024;

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		// Copies until read returns -1; neither stream is flushed or closed here, so the caller
		// must flush a buffered output.
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	public final static class FavoriteItemInfo {
		public String title;
		public String number;
	}

	public static int finditemSizeByMapKey(Context context,String key) {
		if(favoriteCache==null){
			loadFavoriteToCache(context);
		}
		List<FavoriteItemInfo>favList=favoriteCache.get(key);
		// An unknown group yields 0 rather than null.
		return favList!=null?favList.size():0;
	}

	public static synchronized List<ContactInfo> loadFavoriteContactInfo(Context context) {
		if (favoriteCache == null) {
			loadFavoriteToCache(context);
		}
		// Built only while null and never reset here, so a later loadFavoriteToCache does not
		// refresh this list.
		if (favContactCache == null) {
			char[][] numberMap = ContactAccessor.initT9Map();

			favContactCache = new ArrayList<ContactInfo>();
			Iterator<Map.Entry<String, List<FavoriteItemInfo>>> iter = favoriteCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, List<FavoriteItemInfo>> entry = iter.next();
				List<FavoriteItemInfo> fList = entry.getValue();
				for (FavoriteItemInfo info : fList) {
					ContactInfo contact = new ContactInfo();
					contact.setName(info.title);
					contact.setNumber(PhoneNumberUtils.formatNumber(info.number));
					contact.setNormalNumber(info.number);
					ArrayList<String> pinyins = PinyinUtils.getInstance().getPinyins(info.title);
					StringBuffer sb = new StringBuffer();
					StringBuffer simplePinyin = new StringBuffer();
					List<Integer> firstMatchIds = new ArrayList<Integer>();
					int len = pinyins.size();
					int lastId = 0;
					// Empty pinyins are skipped; each kept one records its start offset in the
					// space-joined string. Example: ["zhang","san"] gives "zhang san", initials
					// "zs", offsets [0, 6] (0+5+1).
					for (int i = 0; i < len; i++) {
						String pinyin = pinyins.get(i);
						if (!TextUtils.isEmpty(pinyin)) {
							if (i > 0) {
								sb.append(' ');
							}
							simplePinyin.append(pinyin.charAt(0));
							firstMatchIds.add(new Integer(lastId));
							lastId = lastId + pinyin.length() + 1;
							sb.append(pinyin);
						}

					}
					contact.setFirstMatchId(firstMatchIds);
					// Initials and the full pinyin are both mapped to keypad digits through
					// numberMap for T9 matching.
					contact.setSimplePinyin(ContactAccessor.nameToNumber(simplePinyin.toString(), numberMap));
					contact.setNormalPinyin(sb.toString().toLowerCase());
					contact.setNormalName(ContactAccessor.nameToNumber(sb.toString(), numberMap));
					contact.setNumberType(-1);
					favContactCache.add(contact);
				}
			}

		}
		return favContactCache;
	}

	public static List<String> loadFavoriteType(Context context) {
		if (favoriteCache == null) {
			loadFavoriteToCache(context);
		}
		List<String> typeList = new ArrayList<String>();
		typeList.addAll(favoriteCache.keySet());
		return typeList;

	}

	/**
	 * Clears existing maps instead of replacing them, so references already handed out see the
	 * reload.
	 */
	public static synchronized void loadFavoriteToCache(Context context) {
		if (favoriteCache != null) {
			favoriteCache.clear();
		} else {
			favoriteCache = new HashMap<String, List<FavoriteItemInfo>>();
		}

		if (favoritenameandnumber == null) {
			favoritenameandnumber = new HashMap<String, String>();
		} else {
			favoritenameandnumber.clear();

		}

		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open("data4.txt");
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
			out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
			copy(in, out);
			out.flush();
			final byte[] contacts = dataStream.toByteArray();
			// MULTILINE makes ^ and $ match per line; the greedy first group takes everything
			// before the last colon on the line.
			Pattern p1 = Pattern.compile("^(.*):(.*)$", Pattern.MULTILINE);
			Pattern p2 = Pattern.compile("\\s");
			List<FavoriteItemInfo> fList = null;
			String key = null;
			Matcher m1 = p1.matcher(new String(contacts, "UTF-8"));
			while (m1.find()) {
				key = m1.group(1);
				if (!favoriteCache.containsKey(key)) {
					fList = new ArrayList<FavoriteItemInfo>();
					favoriteCache.put(key, fList);
				} else {
					// A group repeated on several lines appends to the same list.
					fList = favoriteCache.get(key);
				}
				// The value is split on every single whitespace character; each piece is expected
				// to be title-number.
				String[] contactsInfo = p2.split(m1.group(2));
				for (String item : contactsInfo) {
					String[] itemarr = item.split("-");
					FavoriteItemInfo mitemInfo = new FavoriteItemInfo();
					favoritenameandnumber.put(itemarr[1], itemarr[0]);
					mitemInfo.title = itemarr[0];
					mitemInfo.number = itemarr[1];
					fList.add(mitemInfo);

				}
			}

		} catch (IOException e) {
			// On a read failure the maps stay empty or partly filled, and no exception reaches the
			// caller.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static List<FavoriteItemInfo> loadFavoriteItemByTitle(Context context,String title){
		if(favoriteCache==null){
			loadFavoriteToCache(context);
		}
		// Returns null when no group has this key.
		return favoriteCache.get(title);
		
	}
}
