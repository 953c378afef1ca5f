package com.chinamobile.contacts.im.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.chinamobile.contacts.im.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The names and logos of known service numbers (banks, operators, carriers), shown in the call
 * log, the caller view and the contact list in place of a bare number. The list is the asset
 * "logo/numbers.txt" (a "number,name" line each); a number's logo is the asset
 * "logo/number.png".
 */
public class LogoCache {

	/** A known number and its name. */
	public static class ContactEntry {
		public String number;
		public String name;
	}

	/** An entry as the call log adapters read it. */
	public static class EntryBean2 extends ContactEntry {
	}

	public interface OnDataChangedListener {
		void onDataChanged();
	}

	private static LogoCache instance;
	private final Map<String, EntryBean2> entries = new HashMap<String, EntryBean2>();
	private final List<OnDataChangedListener> listeners = new ArrayList<OnDataChangedListener>();
	private final Map<String, Bitmap> logos = new HashMap<String, Bitmap>();

	public static synchronized LogoCache getInstance() {
		if (instance == null) {
			instance = new LogoCache();
			instance.load();
		}
		return instance;
	}

	private void load() {
		try {
			InputStream in = App.getAppContext().getAssets().open("logo/numbers.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split(",", 2);
				if (parts.length == 2) {
					EntryBean2 entry = new EntryBean2();
					entry.number = parts[0].trim();
					entry.name = parts[1].trim();
					entries.put(entry.number, entry);
				}
			}
			reader.close();
		} catch (IOException e) {
			// No list in this build: no number has a logo.
		}
		for (OnDataChangedListener listener : listeners) {
			listener.onDataChanged();
		}
	}

	/** The known numbers, by number. */
	@SuppressWarnings("unchecked")
	public <T extends ContactEntry> Map<String, T> getEntries() {
		return (Map<String, T>) entries;
	}

	public List<ContactEntry> getContacts() {
		return new ArrayList<ContactEntry>(entries.values());
	}

	public void addListener(OnDataChangedListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Shows the number's logo; a number without one gets the default image (none for 0).
	 * Returns whether a logo was shown.
	 */
	public boolean loadLogo(String number, ImageView view, int defaultResId) {
		Bitmap logo = number == null || !entries.containsKey(number) ? null : logoOf(number);
		if (logo != null) {
			view.setImageBitmap(logo);
			return true;
		}
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		return false;
	}

	private synchronized Bitmap logoOf(String number) {
		if (!logos.containsKey(number)) {
			Bitmap bitmap = null;
			try {
				AssetManager assets = App.getAppContext().getAssets();
				InputStream in = assets.open("logo/" + number + ".png");
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				// no logo for this number
			}
			logos.put(number, bitmap);
		}
		return logos.get(number);
	}
}
