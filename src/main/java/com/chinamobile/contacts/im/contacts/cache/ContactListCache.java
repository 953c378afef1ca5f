/*
 * Keeps a single, lazily built list of contact records and saves at most its first twenty entries
 * as a JSON array in a private app file. getInstance and doUpdate create the one instance on first
 * use with the context held by AutoSyncNotifier, and the constructor then calls requestUpdate.
 * save writes the file, or clears the list and deletes the file when given nothing. reload
 * rebuilds the in-memory list from that file. Each accessor goes through ensureList, so the list
 * field is created on demand and callers get the same live object.
 */
package com.chinamobile.contacts.im.contacts.cache;

import android.content.Context;

import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class ContactListCache extends BaseCache {
	private static final String FILE_NAME = "contact_list_data.dat";
	private static ContactListCache instance;
	private ContactList2 contacts;

	@Override
	public Object getData() {
		return getContactList();
	}

	public static ContactListCache getInstance() {
		return doUpdate();
	}

	public static ContactListCache doUpdate() {
		if (instance == null) {
			Context context = AutoSyncNotifier.getInstance().getContext();
			create(context);
		}
		return ContactListCache.instance;
	}

	private static void create(Context context) {
		instance = new ContactListCache(context);
	}

	private ContactListCache(Context context) {
		this.context = context;
		requestUpdate();
	}

	/**
	 * Writes only the file and does not replace the in-memory list. A null or empty argument
	 * instead clears the in-memory list and deletes the file, so a later reload finds no data.
	 */
	public void save(ContactList2 contactlist) {
		if (contactlist != null && !contactlist.isEmpty()) {
			int listSize;
			// Caps the saved entries: a 35-entry list writes records 0 to 19, while a 7-entry list
			// writes all 7.
			if (contactlist.size() > 20) {
				listSize = 20;
			} else {
				listSize = contactlist.size();
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < listSize; i++) {
				array.put(contactlist.get(i).toJson());
			}
			try {
				FileOutputStream fos = context.openFileOutput(FILE_NAME,
						context.MODE_PRIVATE);
				byte[] data = (array instanceof JSONArray ? NBSJSONArrayInstrumentation.toString((JSONArray) array)
						: array.toString()).getBytes();
				fos.write(data);
				if (fos != null) {
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			clearContacts();
			File file = context.getFileStreamPath(FILE_NAME);
			if (file.exists())
				file.delete();
		}
	}

	@Override
	public void reload() {
		clearContacts();
		try {
			FileInputStream fis = context.openFileInput(FILE_NAME);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			String str = new String(buffer);
			JSONArray array = NBSJSONArrayInstrumentation.init(str);
			for (int i = 0; i < array.length(); i++) {
				// Null slots in the array are skipped rather than turned into records.
				if (!array.isNull(i)) {
					ContactRecord2 record = ContactRecord2.fromJson(array
							.getJSONObject(i));
					contacts.add(record);
				}
			}
			fis.close();
			// The index is rebuilt once, after every record is added. An exception before this
			// point leaves the list cleared, or partly filled, with no rebuild.
			contacts.rebuildIndex();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void ensureList() {
		if (contacts == null)
			contacts = new ContactList2();
	}

	public ContactList2 getContacts() {
		ensureList();
		return this.contacts;
	}

	public ArrayList<?> getContactList() {
		ensureList();
		return this.contacts;
	}

	public void clearContacts() {
		ensureList();
		this.contacts.clear();
	}

}
