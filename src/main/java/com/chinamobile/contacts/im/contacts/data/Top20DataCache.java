/*
 * Saves the first 20 contacts of a list as a JSON array in an app-private file and loads them back
 * into an in-memory ContactList. saveData writes the file, or for a null or empty list clears
 * memory and deletes it. cacheData rebuilds the in-memory list from the file. The constructor
 * calls the inherited refresh right away, using the context from AutoSyncNotifier.
 */
package com.chinamobile.contacts.im.contacts.data;

import android.content.Context;

import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Top20DataCache extends CacheLoader<ArrayList<?>>{
	private static Top20DataCache mTop20DataCache;
	/**
	 * Created on first use by initList; cacheData reaches it only after clearCache has created it.
	 */
	private ContactList mContactList;
	
	public static Top20DataCache getInstance() {
		if (mTop20DataCache == null) {
			init(AutoSyncNotifier.getInstance().getContext());
		}
		return mTop20DataCache;
	}
	
	private static void init(Context context) {
		mTop20DataCache = new Top20DataCache(context);
	}
	
	private Top20DataCache(Context context) {
		mContext = context;
		this.refresh();
	}

	public void saveData(ContactList list) {
		if (list != null && !list.isEmpty()) {
			// For example, 35 contacts write 20 entries and 7 write all 7; only the file changes,
			// not the in-memory list.
			int count = list.size() > 20 ? 20 : list.size();
			JSONArray infoJsonArray = new JSONArray();
			for (int i = 0; i < count; i++) {
				SimpleContact contact = list.get(i);
				infoJsonArray.put(contact.toJsonObject());
			}

			FileOutputStream output = null;
			try {
				// MODE_PRIVATE replaces any earlier contents of the file.
				output = mContext.openFileOutput("contact_list_data.dat", Context.MODE_PRIVATE);
				// Encodes with the platform default charset, which matches how cacheData decodes
				// with new String(buffer).
				output.write(infoJsonArray.toString().getBytes());
				if (output != null) {
					output.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else {
			clearCache();
			File file = mContext.getFileStreamPath("contact_list_data.dat");
			if (file.exists())
				file.delete();
		}
	}
	
	@Override
	public void cacheData() {
		// Clears first, so a missing or unreadable file leaves an empty list, and a JSON error
		// partway through keeps the contacts parsed before it without calling createCache.
		clearCache();
		FileInputStream input = null;
		try {
			input = mContext.openFileInput("contact_list_data.dat");
			// Sizes the buffer from available() and fills it with a single read.
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			String result = new String(buffer);
			JSONArray infoJsonArray = new JSONArray(result);
			for (int i = 0; i < infoJsonArray.length(); i++) {
				// Null array entries are skipped rather than parsed.
				if (!infoJsonArray.isNull(i)) {
					JSONObject jsonObject = infoJsonArray.getJSONObject(i);
					SimpleContact contact = SimpleContact.parser(jsonObject);
					mContactList.add(contact);
				}
			}
			input.close();
			mContactList.createCache();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initList(){
		if(mContactList == null)
			mContactList = new ContactList();
	}
	public ContactList getContactList() {
		initList();
		return mContactList;
	}

	@Override
	public ArrayList<?> getDataList() {
		initList();
		return mContactList;
	}

	@Override
	public void clearCache() {
		initList();
		mContactList.clear();
	}

}
