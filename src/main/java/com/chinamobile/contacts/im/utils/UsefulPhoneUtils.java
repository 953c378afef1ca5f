package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.favorite.FavoriteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The useful-numbers directory (emergency, carrier, bank hot lines ...) as the dialer, the call
 * log and the contact cache use it. The entries are the ones {@link FavoriteUtils} reads from the
 * data4.txt asset, grouped by category title; this class hands them out as
 * {@link UsefulPhoneItemInfo} and as search contacts, and tells listeners when they were loaded.
 */
public class UsefulPhoneUtils {

	/** One number of the directory: its display name (title, also as name) and number. */
	public static class UsefulPhoneItemInfo {
		public String title;
		public String name;
		public String number;
		/** The category the entry belongs to. */
		public String type;
	}

	/** Told when the directory has (re)loaded. */
	public interface UsefulPhoneListener {
		void notifyUPLoadCompleted();
	}

	private static UsefulPhoneUtils instance;

	private final CopyOnWriteArrayList<UsefulPhoneListener> listeners = new CopyOnWriteArrayList<UsefulPhoneListener>();
	private volatile Map<String, UsefulPhoneItemInfo> byNumber;

	private UsefulPhoneUtils() {
	}

	public static synchronized UsefulPhoneUtils getInstance() {
		if (instance == null) {
			instance = new UsefulPhoneUtils();
		}
		return instance;
	}

	public void addListener(UsefulPhoneListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(UsefulPhoneListener listener) {
		listeners.remove(listener);
	}

	/** Reads the directory again and tells the listeners. */
	public void reload(Context context) {
		FavoriteUtils.loadFavoriteToCache(context);
		byNumber = null;
		for (UsefulPhoneListener listener : listeners) {
			listener.notifyUPLoadCompleted();
		}
	}

	/** The entries by number (loaded on first use). */
	public Map<String, UsefulPhoneItemInfo> getFavoritenameandnumber() {
		Map<String, UsefulPhoneItemInfo> map = byNumber;
		if (map == null) {
			map = new HashMap<String, UsefulPhoneItemInfo>();
			Context context = App.getAppContext();
			if (context != null) {
				for (UsefulPhoneItemInfo info : loadAllUsefulPhoneItems(context)) {
					map.put(info.number, info);
				}
			}
			byNumber = map;
		}
		return map;
	}

	/** The entry's name for a number, or null when the number is not in the directory. */
	public String getName(String number) {
		UsefulPhoneItemInfo info = number == null ? null : getFavoritenameandnumber().get(number);
		return info == null ? null : info.name;
	}

	/** The entries as dialer search contacts (name, number, pinyin match data). */
	public List<SimpleContact> loadFavoriteContactInfo() {
		List<SimpleContact> result = new ArrayList<SimpleContact>();
		Context context = App.getAppContext();
		if (context == null) {
			return result;
		}
		for (UsefulPhoneItemInfo info : loadAllUsefulPhoneItems(context)) {
			SimpleContact contact = new SimpleContact();
			contact.setName(info.name);
			contact.setNumber(info.number);
			contact.setNumberType(-1);
			result.add(contact);
		}
		return result;
	}

	/** Shows the avatar of a directory number: the default image (the directory has no photos). */
	public void getCommonAvatar(String number, ImageView imageView, int defaultResId) {
		if (imageView != null && defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
	}

	/** All entries, category by category. */
	public static List<UsefulPhoneItemInfo> loadAllUsefulPhoneItems(Context context) {
		List<UsefulPhoneItemInfo> all = new ArrayList<UsefulPhoneItemInfo>();
		for (String type : loadFavoriteType(context)) {
			all.addAll(loadFavoriteItemByTitle(context, type));
		}
		return all;
	}

	/** All entries (the search set of the directory screen). */
	public static List<UsefulPhoneItemInfo> loadFavoriteItem(Context context) {
		return loadAllUsefulPhoneItems(context);
	}

	/** The entries of one category, empty for an unknown one. */
	public static List<UsefulPhoneItemInfo> loadFavoriteItemByTitle(Context context, String title) {
		List<UsefulPhoneItemInfo> result = new ArrayList<UsefulPhoneItemInfo>();
		List<FavoriteUtils.FavoriteItemInfo> items = FavoriteUtils.loadFavoriteItemByTitle(context, title);
		if (items != null) {
			for (FavoriteUtils.FavoriteItemInfo item : items) {
				UsefulPhoneItemInfo info = new UsefulPhoneItemInfo();
				info.title = item.title;
				info.name = item.title;
				info.number = item.number;
				info.type = title;
				result.add(info);
			}
		}
		return result;
	}

	/** The category titles. */
	public static List<String> loadFavoriteType(Context context) {
		return FavoriteUtils.loadFavoriteType(context);
	}

	/** How many entries a category has. */
	public static int finditemSizeByMapKey(Context context, String key) {
		return FavoriteUtils.finditemSizeByMapKey(context, key);
	}

	/**
	 * The entries whose name or number contains {@code filter} (case-insensitive); all of them for
	 * an empty filter.
	 */
	public static List<UsefulPhoneItemInfo> filterUsefulPhone(List<UsefulPhoneItemInfo> items, String filter) {
		List<UsefulPhoneItemInfo> result = new ArrayList<UsefulPhoneItemInfo>();
		if (items == null) {
			return result;
		}
		if (TextUtils.isEmpty(filter)) {
			result.addAll(items);
			return result;
		}
		String f = filter.trim().toLowerCase(Locale.ROOT);
		for (UsefulPhoneItemInfo info : items) {
			if ((info.title != null && info.title.toLowerCase(Locale.ROOT).contains(f))
					|| (info.number != null && info.number.contains(f))) {
				result.add(info);
			}
		}
		return result;
	}
}
