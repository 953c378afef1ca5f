/*
 * Starts call, SMS and contact-editor screens through intents, finds a raw contact id for a
 * contact, and maps an 11-digit mobile number to an operator label by its first three digits. Each
 * method is static and works on its own.
 */
package com.chinamobile.contacts.im.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import com.chinamobile.contacts.im.contacts.utils.GroupUtils;

public class ContactsUtils {
	/**
	 * Uses an intent to the initiate a call
	 * 
	 * @param context
	 *            the context to start the call from
	 * @param number
	 *            the number to call
	 */
	public static void initiateCall(Context context, CharSequence number) {
		ApplicationUtils.placeCall(context, number);
	}

	public static void initiateSms(Context context, CharSequence number) {
		// A null number does nothing.
		if (number != null) {
			GroupUtils.startComposeMessageActivity(context, number.toString(), null);
		}
	}

	/** Opens a new contact with the number filled in. */
	public static void addContacts(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		startFrom(context, intent);
	}

	/** Lets the user pick a contact to add the number to, or make a new one. */
	public static void addToContacts(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		startFrom(context, intent);
	}

	private static void startFrom(Context context, Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so the
		// flag is added only in that case.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void initiatewithBody(Context context, String number, String body) {
		// No task flag is added here, so context should be an Activity; the number goes into the
		// URI as given.
		Uri uri = Uri.parse("smsto://" + number);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", body);
		context.startActivity(it);
	}

	public static void initiatewithBody(Context context, String body) {
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", body);
		context.startActivity(it);
	}

	public static long queryForRawContactId(ContentResolver cr, long contactId) {
        long rawContactId = -1L;
        Cursor cursor = null;
        try {
        	// When isOphone is true the contact id is matched against the raw contact _ID itself;
        	// otherwise it is matched against CONTACT_ID.
        	if (ApplicationUtils.isOphone()) {
				cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
						new String[] { BaseColumns._ID },
						BaseColumns._ID + "=" + contactId, null, null);
			} else {
				cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
						new String[] { BaseColumns._ID },
						ContactsContract.RawContacts.CONTACT_ID + "=" + contactId,
						null, null);
			}
            // With no sort order, a contact with several raw contacts yields whichever row comes
            // first; no row leaves -1.
            if (cursor != null && cursor.moveToFirst()) {
                rawContactId = cursor.getLong(0);
            }
            return rawContactId;
        } finally {
            // Closed in finally so the cursor is released even when the query or read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
	 public static String queryMobileOperators(String phoneNum) {
			String operators = "";
			String trimPhoneNum = CallLogQueryUtil.onlyKeepDigits(phoneNum, true);
			// Only an 11-digit string starting with 1 is looked up; anything else returns the
			// empty string.
			if (trimPhoneNum == null || trimPhoneNum.length() != 11
					|| trimPhoneNum.charAt(0) != '1') {
				return operators;
			}
			
			int phonePrefix = 0;
			try {
				// The first three digits pick the operator, for example 13812345678 gives 138.
				phonePrefix = Integer.valueOf(trimPhoneNum.substring(0, 3));
			} catch (NumberFormatException e) {
				LogUtils.e("ContactsUtils", "NumberFormatException ");
				return operators;
			}

			// China Mobile
			int[] mobilePhonePrefix = new int[] { 134, 135, 136, 137, 138, 139,
					147, 150, 151, 152, 157, 158, 159, 182, 183, 184, 187, 188 };

			// China Unicom
			int[] unicomPhonePrefix = new int[] { 130, 131, 132, 155,
					156, 185, 186 };

			// China Telecom
			int[] telecomPhonePrefix = new int[] { 133, 153, 180, 181,
					189 };
			// Telecom
			for (int i = 0; i < telecomPhonePrefix.length; i++) {
				// The three prefix lists share no value, so checking telecom, then unicom, then
				// mobile gives the same result as any other order; 138 matches only the mobile
				// list.
				if (telecomPhonePrefix[i] == phonePrefix) {
					operators = operators + "\u7535\u4fe1";
					return operators;
				}
			}

			// Unicom
			for (int i = 0; i < unicomPhonePrefix.length; i++) {
				if (unicomPhonePrefix[i] == phonePrefix) {
					operators = operators + "\u8054\u901a";
					return operators;
				}
			}

			// Mobile
			for (int i = 0; i < mobilePhonePrefix.length; i++) {
				if (mobilePhonePrefix[i] == phonePrefix) {
					operators = operators + "\u79FB\u52A8";
					return operators;
				}
			}
			// A prefix in no list, such as 170, returns the empty string.
			return operators;
		}
}
