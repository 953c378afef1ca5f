/*
 * Reads SIM-card contacts from the system contacts provider by account type and builds them into
 * an in-memory list. It also calls the hidden start/stop network-feature methods of
 * ConnectivityManager through reflection. getSimContactCursor picks the raw contacts for a slot.
 * loadSimContactList walks that cursor, queries each contact's phone rows and fills ContactRecord2
 * objects. importSimContacts passes each loaded record's name and number to the inherited
 * actuallyImportOneSimContact.
 */
package com.chinamobile.contacts.im.data.simcard;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.lang.reflect.Method;

public abstract class AbstractMultiSimCardAccessor extends MultiSimCardAccessor {
	protected AbstractMultiSimCardAccessor(Context context) {
		super(context);
	}

	@Override
	@SuppressLint("NewApi")
	public Cursor getSimContactCursor(int simSlot) {
		String whereClause = null;
		String[] selectionArgs = null;
		// Slots 1 and 2 pick one account type each, 10 selects both with an OR clause, and any
		// other value falls back to slot one's account type.
		switch (simSlot) {
		case 1:
			selectionArgs = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE };
			break;
		case 2:
			selectionArgs = new String[] { SIM_CARD_TWO_ACCOUNT_TYPE };
			break;
		case 10:
			// Query contacts of both SIM cards at once
			selectionArgs = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE,
					SIM_CARD_TWO_ACCOUNT_TYPE };
			whereClause = String.format("(account_type=? or account_type=?)");
			break;
		default:
			selectionArgs = new String[] { SIM_CARD_ONE_ACCOUNT_TYPE };
		}
		// Only slot 10 sets its own clause, so every other case gets the single-placeholder filter
		// that matches its one argument.
		if (whereClause == null)
			whereClause = String.format("(account_type=?)");
		ContentResolver resolver = ctx.getContentResolver();
		// A null projection returns all columns; the caller receives the cursor and is responsible
		// for closing it.
		Cursor cursor = resolver.query(ContactsContract.RawContacts.CONTENT_URI, null,
				whereClause, selectionArgs, null);
		return cursor;
	}

	@Override
	public void importSimContacts(int simSlot) {
		final ContentResolver resolver = ctx.getContentResolver();
		ContactList2 list = loadSimContactList(simSlot);
		// Only the number last stored by setPhoneNumber is imported, so a contact with several
		// phone rows contributes just the final one.
		for (ContactRecord2 contact : list) {
			actuallyImportOneSimContact(resolver, contact.getDisplayName(),
					contact.getPhoneNumber());
		}
	}

	@Override
	public int ConnectivityManagerStartUsingNetworkFeature(
			ConnectivityManager connectivityManage, int networkType,
			String feature) {
		// Stays -1 when the method is not declared on the runtime class, when invocation throws,
		// or when the result is null or not an Integer.
		int resultInt = -1;
		try {
			Method declaredMethod = connectivityManage.getClass()
					.getDeclaredMethod("startUsingNetworkFeature", int.class,
							String.class);
			if (declaredMethod != null) {
				// getDeclaredMethod finds only methods declared on the exact runtime class, and
				// setAccessible lets a non-public one be invoked.
				declaredMethod.setAccessible(true);
				Object invoke = declaredMethod.invoke(connectivityManage, networkType, feature);
				resultInt = ((Integer) invoke).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultInt;
	}

	@Override
	public int ConnectivityManagerStopUsingNetworkFeature(
			ConnectivityManager connectivityManage, int networkType,
			String feature) {
		// Same reflective call and -1 failure value as the start variant, for the stop method.
		int resultInt = -1;
		try {
			Method declaredMethod = connectivityManage.getClass()
					.getDeclaredMethod("stopUsingNetworkFeature", int.class,
							String.class);
			if (declaredMethod != null) {
				declaredMethod.setAccessible(true);
				Object invoke = declaredMethod.invoke(connectivityManage, networkType, feature);
				resultInt = ((Integer) invoke).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultInt;
	}

	@Override
	public ContactList2 loadSimContactList(int simSlot) {
		ContactList2 list = new ContactList2();
		Cursor cursor = null;
		try {
			cursor = getSimContactCursor(simSlot);
			if (cursor != null) {
				cursor.moveToFirst();
				int nameIndex = cursor
						.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY);
				int idIndex = cursor
						.getColumnIndex(ContactsContract.RawContacts._ID);

				do {
					long id = cursor.getLong(idIndex);
					final ContactRecord2 record = new ContactRecord2();
					record.setContactId(id);
					record.setRawContactId(id);
					String displayName = cursor.getString(nameIndex);
					// A null or empty name gets a fixed placeholder. Other names lose all spaces,
					// so "Li Ming" becomes "LiMing", and the pinyin index is built from that
					// stored form.
					if (TextUtils.isEmpty(displayName)) {
						record.setDisplayName("\u672a\u547d\u540d");
					} else {
						String replaced = displayName.replace(" ", "");
						record.setDisplayName(replaced);
					}
					PinyinIndex index = PinyinIndex.build(record
							.getDisplayName());
					record.setIndex(index);
					// Runs one extra Data query per SIM contact to fetch only its phone-type rows.
					Cursor dCursor = ctx.getContentResolver().query(
							ContactsContract.Data.CONTENT_URI,
							null,
							ContactsContract.Data.RAW_CONTACT_ID
									+ "=? and "
									+ ContactsContract.Data.MIMETYPE
									+ "=?",
							new String[] { "" + id,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE },
							null);
					if (dCursor != null) {
						if (dCursor.moveToFirst()) {
						int phoneNumber = dCursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						int cardIndex = dCursor.getColumnIndex(ContactsContract.Data.DATA2);
						do {
							ActivatableItem phone = new ActivatableItem();
							// The integer in DATA2 is recorded as the phone's sim id.
							int simId = dCursor.getInt(cardIndex);
							String value = dCursor.getString(phoneNumber);
							phone.setValue(value);
							phone.setSimId(simId);
							// Every phone row is appended, while the single phone number is
							// overwritten, so the last row wins; account type and slot are set on
							// each pass.
							record.setPhoneNumber(value);
							record.addPhone(phone);
							record.setAccountType("ACCOUNT_SIM_CONTACT");
							record.setSimSlot(simSlot);
						} while (dCursor.moveToNext());
						}
						closeCursor(dCursor);
					}
					// The record is added even when no phone row was found.
					list.add(record);
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		return list;
	}

}
