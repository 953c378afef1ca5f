/*
 * Finds duplicate contacts among local, non-deleted raw contacts, leaving out the listed SIM,
 * device-only and card account types. getDirtyContacts reads every Data row of those contacts,
 * folds them into one CapacityContact per raw contact and groups them under a space-insensitive
 * display name. processDuplicateContacts walks each group, using CapacityContact equality to
 * separate first copies from repeats, fills the static maps mData1, mData2 and mData3, and hands
 * them to the callback. processPhoneNumberDuplicate groups raw contacts by phone number with the
 * +86, 12593 or 17951 prefix split off, loads each contact through getCapacityContact and
 * publishes the result in phoneData. Each run clears the maps it fills, so they hold only the
 * latest run's results.
 */
package com.chinamobile.contacts.im.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.chinamobile.contacts.im.interfaces.HandleDuplicateContacts;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.model.PrefixPhoneNumber;
import com.chinamobile.contacts.im.model.RawContact;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MergerContactsUtil {
	public static final int COLUMN_RAW_CONTACT_ID = 0;
	public static final int COLUMN_SERVER_ID = 1;
	// 0没脏，1修改过了需要和服务器重新同步
	public static final int COLUMN_DIRTY = 2;
	// 1已在本地删除，待和服务器同步，但由于其状态为1所以即使这个raw的版本号是最新的也需要同步到服务器删除服务器数据
	public static final int COLUMN_DELETED = 3;
	public static final int COLUMN_VERSION = 4;

	/**
	 * These are the dialing prefixes stripped before numbers are compared;
	 * getExsitsPrefixPhoneLength tests them in this order.
	 */
	public static final String PHONE_PREFIX1 = "+86";
	public static final String PHONE_PREFIX2 = "12593";
	public static final String PHONE_PREFIX3 = "17951";
	public static final String account_type1 = "com.anddroid.contacts.sim";
	public static final String account_type2 = "DeviceOnly";
	public static final String account_type3 = "com.card.contacts";
	public static final String account_type4 = " vnd.sec.contact.sim"; // 三星手机中的卡联系人

	public static final String TAG = MergerContactsUtil.class.getSimpleName();

	/**
	 * Holds the latest phone-number duplicate groups, keyed by number without prefix; it is
	 * replaced as a whole while its own lock is held.
	 */
	public static HashMap<String, List<RawContact>> phoneData = new HashMap<String, List<RawContact>>();

	/**
	 * These are filled by processDuplicateContacts. mData1 holds the first copy of each distinct
	 * contact per name, mData2 each repeat keyed by name plus its list index, and mData3 the raw
	 * contact ids chosen for removal per name.
	 */
	public static HashMap<String, List<RawContact>> mData1 = new HashMap<String, List<RawContact>>();
	public static HashMap<String, CapacityContact> mData2 = new HashMap<String, CapacityContact>();
	public static HashMap<String, List<Long>> mData3 = new HashMap<String, List<Long>>();

	/**
	 * 合并手机联系人
	 */
	public static void processDuplicateContacts(Context context,
			ContentResolver resolver, HandleDuplicateContacts callback) {
		long beginLoadTime = System.currentTimeMillis();

		// Clearing first means the callback sees only this run's results; unlike phoneData, these
		// maps are filled without a lock.
		mData1.clear();
		mData2.clear();
		mData3.clear();
		HashMap<String, List<CapacityContact>> datas = getDirtyContacts(context);
		for (String name : datas.keySet()) {
			CapacityContact firstMenOfTheClass = null;
			CapacityContact lastMenOfTheClass = null;
			HashMap<CapacityContact, Long> map = new HashMap<CapacityContact, Long>();
			HashSet<CapacityContact> contactsSet = new HashSet<CapacityContact>();
			List<RawContact> mRawContacts1 = new ArrayList<RawContact>();
			List<Long> mRawContactIds = new ArrayList<Long>();
			List<CapacityContact> datas2 = datas.get(name);
			
			// A name held by a single raw contact cannot have duplicates.
			if (datas2.size() < 2) {
				continue;
			}
			
			int j = datas2.size();
			for (int i = 0; i < j; i++) {
				CapacityContact capacityContact = datas2.get(i);
				// This is overwritten on each hit, so it ends as the last contact in the group
				// whose photo data is non-null.
				if (capacityContact.getData() != null) {
					firstMenOfTheClass = capacityContact;
				}
				// map records, for each distinct value, the raw id of its first copy; later equal
				// copies find that id through equals and hashCode.
				if (!contactsSet.contains(capacityContact)) {
					map.put(capacityContact, capacityContact.getRawContactId());
				}
				// add fails for a repeat. The repeat goes to mData2 under name plus index, so "Li"
				// at index 2 becomes "Li2", and its raw id is queued for removal. First copies go
				// to mRawContacts1.
				if (!contactsSet.add(capacityContact)) {
					lastMenOfTheClass = capacityContact;
					long currentRawContactId = capacityContact.getRawContactId();
						mData2.put(name + i, capacityContact);
						mRawContactIds.add(currentRawContactId);
				} else {
					mRawContacts1.add(capacityContact);
				}
			}

			// 保留有头像的联系人，改为移除与其重复的首个联系人
			if (firstMenOfTheClass != null && mRawContactIds.size() > 0) {
				// Swaps which copy is removed: the first copy of the photo holder is queued and
				// the photo holder is taken out, so the contact with a photo is kept.
				mRawContactIds.add(map.get(firstMenOfTheClass));
				// Example: A (raw 5) followed by an equal B (raw 7) that has a photo gives the
				// queue [7]. Adding map.get(B)=5 and removing 7 leaves [5]. If the photo holder is
				// itself a first copy, its id is added and then removed again, so the queue stays
				// as it was.
				mRawContactIds.remove(Long.valueOf(firstMenOfTheClass.getRawContactId()));
			}
			// Both maps skip empty lists, so a name with no repeats appears only in mData1.
			if (!mRawContacts1.isEmpty()) {
				mData1.put(name, mRawContacts1);
			}
			if (!mRawContactIds.isEmpty()) {
				mData3.put(name, mRawContactIds);
			}
		}

		long consumeTime = System.currentTimeMillis() - beginLoadTime;
		LogUtils.d(TAG, "processDuplicateContacts:" + consumeTime + "ms");

		if (callback != null) {
			// The callback runs on the calling thread and receives the live static maps.
			callback.onPostExecute(mData1, mData2, mData3);
		}
	}

	public static void processPhoneNumberDuplicate(
			ContentResolver resolver, HandleDuplicateContacts progress) {
		// Locking phoneData serialises concurrent runs, so one run's clear and putAll cannot
		// interleave with another's.
		synchronized (phoneData) {
			HashMap<String, List<RawContact>> mData = new HashMap<String, List<RawContact>>();
			HashSet<PrefixPhoneNumber> phoneSet = new HashSet<PrefixPhoneNumber>();
			HashSet<PrefixPhoneNumber> list = new HashSet<PrefixPhoneNumber>();
			long time = SystemClock.uptimeMillis();
			// Reads phone rows of non-deleted raw contacts whose account type is null or is none
			// of the excluded types.
			Cursor mCursor = resolver.query(Data.CONTENT_URI, new String[] {
					Data._ID, Phone.NUMBER, Data.RAW_CONTACT_ID },
					Data.MIMETYPE + "='" + Phone.CONTENT_ITEM_TYPE + "' AND "
							+ Data.RAW_CONTACT_ID + " in (SELECT _id  FROM raw_contacts WHERE "
							+ "(deleted=0 AND (account_type IS NULL OR (account_type<>'" + account_type1
							+ "' AND account_type<>'" + account_type2
							+ "' AND account_type<>'" + account_type3
							+ "' AND account_type<>'com.sonyericsson.localcontacts'"
							+ " AND account_type<>'vnd.sec.contact.sim'))))", null, null);
			LogUtils.d(TAG, "query all phone:"
					+ (SystemClock.uptimeMillis() - time) + "ms");
			HashMap<PrefixPhoneNumber, List<Long>> idsMap = new HashMap<PrefixPhoneNumber, List<Long>>();
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					PrefixPhoneNumber prefixPhoneNumber = new PrefixPhoneNumber();
					Long rawContactId = mCursor.getLong(mCursor
							.getColumnIndex(Data.RAW_CONTACT_ID));
					String mobileNumber = mCursor.getString(mCursor
							.getColumnIndex(Phone.NUMBER));
					// Numbers that are null or contain only spaces are skipped. Dashes and spaces
					// are removed, then the prefix is split off: "+86 123-45" becomes prefix "+86"
					// and number "12345".
					if (mobileNumber != null
							&& !TextUtils.isEmpty(mobileNumber.replaceAll(" ", ""))) {
						mobileNumber = mobileNumber.replace("-", "");
						mobileNumber = mobileNumber.replace(" ", "");
						int prefixLength = getExsitsPrefixPhoneLength(mobileNumber);
						prefixPhoneNumber.setPrefix(mobileNumber.substring(0,
								prefixLength));
						prefixPhoneNumber.setNumber(mobileNumber.substring(
								prefixLength, mobileNumber.length()));

						// A failed add means an equal PrefixPhoneNumber was seen before. The raw
						// id then joins that number's list and the number is marked as duplicated
						// in list; otherwise a new one-id list starts.
						if (!phoneSet.add(prefixPhoneNumber)) {
							idsMap.get(prefixPhoneNumber).add(rawContactId);
							list.add(prefixPhoneNumber);
						} else {
							List<Long> ids = new ArrayList<Long>();
							ids.add(rawContactId);
							idsMap.put(prefixPhoneNumber, ids);
						}
					}
				} while (mCursor.moveToNext());
				mCursor.close();
			}
			// data2Set spans every number. A raw contact sharing several duplicated numbers
			// therefore lands only in the first group processed, and a raw contact listed twice
			// under one number counts once.
			HashSet<Long> data2Set = new HashSet<Long>();
			for (PrefixPhoneNumber perfixPhoneNumber : list) {
				List<RawContact> rawList1 = new ArrayList<RawContact>();
				List<Long> ids = idsMap.get(perfixPhoneNumber);
				int size = ids != null ? ids.size() : 0;
				for (int i = 0; i < size; i++) {
					long rawContactIds = ids.get(i);
					if (rawContactIds != -1l) {
						CapacityContact contact = getCapacityContact(
								resolver, rawContactIds);
						if (data2Set.add(rawContactIds)) {
							rawList1.add(contact);
						}
					}
				}
				String name = perfixPhoneNumber.getNumber();
				// Groups left with one contact after that dedup are dropped; kept groups are keyed
				// by the number without its prefix.
				if (rawList1.size() > 1) {
					mData.put(name, rawList1);
				}
			}
			// Numbers shared by more than 10 raw contacts are removed. The removal runs after the
			// scan so that mData's key set is not changed while it is being iterated.
			List<String> moreThan10 = new ArrayList<String>();
			for (String t : mData.keySet()) {
				int s = mData.get(t).size();
				if (s > 10) {
					moreThan10.add(t);
				}
			}
			for (String t : moreThan10) {
				mData.remove(t);
			}
			// phoneData is replaced only at this point, so code that also locks phoneData sees
			// either the old or the new result.
			phoneData.clear();
			phoneData.putAll(mData);
			if (progress != null) {
				progress.onPostExecute(mData);
			}
		}
	}

	public static int getExsitsPrefixPhoneLength(String mobilePhone) {
		int prefixLength = 0;
		// Returns the length of the first matching prefix, or 0: "+86..." gives 3, while
		// "12593..." and "17951..." give 5.
		if (mobilePhone.startsWith(PHONE_PREFIX1)) {
			prefixLength = PHONE_PREFIX1.length();
		} else if (mobilePhone.startsWith(PHONE_PREFIX2)) {
			prefixLength = PHONE_PREFIX2.length();
		} else if (mobilePhone.startsWith(PHONE_PREFIX3)) {
			prefixLength = PHONE_PREFIX3.length();
		}
		return prefixLength;
	}

	private static List<Long> queryForRawContactsIdByPhone(ContentResolver resolver, String rawNumber) {
		List<Long> ids = null;

		long beginLoadTime = System.currentTimeMillis();

		// Matches Data rows whose DATA1 equals the bare number or the number with each of the
		// three prefixes; the four arguments fill the ? marks in that order.
		String selection = Data.DATA1
				+ " in (select " + Phone.NUMBER
				+ " FROM data where " + Data.MIMETYPE + " = '"
				+ Phone.CONTENT_ITEM_TYPE + "'" + " AND ("
				+ Data.DATA1 + "=?" // 只取一个原始号码
				+ ")" + " OR ("
				+ Data.DATA1 + "=?" + ")"
				+ " OR ("
				+ Data.DATA1 + "=?" + ")"
				+ " OR ("
				+ Data.DATA1 + "=?" + ")"
				+ ")";
		String[] selectionArgs = new String[] { String.valueOf(rawNumber),
				PHONE_PREFIX1 + rawNumber, PHONE_PREFIX2 + rawNumber,
				PHONE_PREFIX3 + rawNumber };

		Cursor cursor = resolver.query(Data.CONTENT_URI,
				new String[] { Data.RAW_CONTACT_ID }, selection, selectionArgs, null);
		// Returns null, not an empty list, when the cursor is null or has no rows.
		if (cursor != null && cursor.moveToFirst()) {
			ids = new ArrayList<Long>();
			int columnIndex = cursor.getColumnIndex(Data.RAW_CONTACT_ID);
			do {
				long id = cursor.getLong(columnIndex);
				ids.add(id);
			} while (cursor.moveToNext());
			cursor.close();
		}
		long consumeTime = System.currentTimeMillis() - beginLoadTime;
		LogUtils.w(TAG, "log the time of check same phone ----" + consumeTime + "/ms");
		return ids;
	}

	private static CapacityContact getCapacityContact(ContentResolver mResolver,
			long raw_contact_id) {

		CapacityContact data = new CapacityContact();
		Cursor mCursor = null;
		// A failing query is swallowed and leaves mCursor null; the method then returns a
		// CapacityContact with no raw id or fields set.
		try {
			mCursor = mResolver
					.query(Data.CONTENT_URI,
							new String[] { Data._ID, "sourceid",
									Data.MIMETYPE, Data.DATA1, Data.DATA2,
									Data.DATA3, Photo.PHOTO,
									Data.SYNC1 }, Data.RAW_CONTACT_ID + "=?",
							new String[] { raw_contact_id + "" }, null);
		} catch (Exception e) {
		}

		HashSet<String> mMobileSet = null;
		HashSet<String> mEmailSet = null;
		HashSet<String> mGroupSet = null;
		HashSet<PrefixPhoneNumber> mPhoneSet = null;
		if (mCursor != null && mCursor.moveToFirst()) {
			mMobileSet = new HashSet<String>();
			mEmailSet = new HashSet<String>();
			mGroupSet = new HashSet<String>();
			mPhoneSet = new HashSet<PrefixPhoneNumber>();
			data.setRawContactId(raw_contact_id);
			// StructuredName.DISPLAY_NAME is the data1 column, so data1Column reads DATA1 for
			// every MIME type below.
			int mimetypeColumn = mCursor
					.getColumnIndex(StructuredName.MIMETYPE);
			int data1Column = mCursor
					.getColumnIndex(StructuredName.DISPLAY_NAME);
			do {
				String mimeType = mCursor.getString(mimetypeColumn);
				// 解析姓名字段
				if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					data.setName(mCursor.getString(data1Column)); //显示姓名
					data.setDisplayName(mCursor.getString(data1Column));
				}
				// 解析电话字段
				else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
					if (mCursor.getString(data1Column) != null) {// 过滤空对象
						String mobile = mCursor.getString(data1Column)
								.replace("-", "");
						mobile = mobile.replaceAll(" ", "");
						// Each number is kept twice: without prefix in the mobile set, and split
						// into prefix and number in the phone set.
						int prefixLength = getExsitsPrefixPhoneLength(mobile);
						mMobileSet.add(mobile.substring(prefixLength,
								mobile.length()));
						mPhoneSet.add(new PrefixPhoneNumber(mobile.substring(0,
								prefixLength), mobile.substring(prefixLength,
								mobile.length())));
					}
				}
				// 解析邮箱字段
				else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
					mEmailSet.add(mCursor.getString(data1Column));
				}
				// 解析群组字段
				else if (mimeType
						.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
					mGroupSet.add(mCursor.getString(data1Column));
				}
				// 解析图像字段
				else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
					// If several photo rows exist, the last one read supplies the blob.
					data.setHasPhoto(1);
					data.setData(mCursor.getBlob(mCursor
							.getColumnIndex(Photo.PHOTO)));
				}
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		// Each collection is assigned to the contact only when at least one value was found.
		if (mMobileSet != null && !mMobileSet.isEmpty())
			data.setMobile(mMobileSet);
		if (mEmailSet != null && !mEmailSet.isEmpty())
			data.setEmail(mEmailSet);
		if (mGroupSet != null && !mGroupSet.isEmpty())
			data.setGroups(mGroupSet);
		if (mPhoneSet != null && !mPhoneSet.isEmpty())
			data.setPhoneSet(mPhoneSet);
		return data;
	}

	/**
	 * 查询本地脏联系人,name为key的联系人在其中的位置 return name为key的容器
	 */
	public static HashMap<String, List<CapacityContact>> getDirtyContacts(Context context) {

		long beginLoadTime = System.currentTimeMillis();
		LogUtils.i(TAG, "*** Looking for local dirty contacts");
		HashMap<Long, CapacityContact> capacityContactMap = new HashMap<Long, CapacityContact>();
		HashMap<String, List<CapacityContact>> contacts = new HashMap<String, List<CapacityContact>>();

		ContentResolver mResolver = context.getContentResolver();

		CapacityContact capacityContact = null;

		Uri cllUri = Data.CONTENT_URI;
		String[] projection = new String[] { Data._ID, Data.RAW_CONTACT_ID,
				Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
				Photo.PHOTO, Data.SYNC1 };
		// Selects rows of non-deleted raw contacts outside the excluded account types. The
		// display_name IN subquery drops raw contacts whose display_name is NULL, because NULL
		// never satisfies IN.
		String selection = Data.RAW_CONTACT_ID
				+ " in(SELECT _id  FROM raw_contacts WHERE (deleted=0 AND (account_type IS NULL OR (account_type<>'"
				+ account_type1
				+ "' AND account_type<>'"
				+ account_type2
				+ "' AND account_type<>'"
				+ account_type3
				+ "' AND account_type<>'vnd.sec.contact.sim'))"
				+ "AND display_name in (SELECT display_name from  raw_contacts GROUP BY display_name)))";
		
		Cursor mCursor = mResolver.query(cllUri, projection, selection, null, null);
		HashSet<String> mMobileSet = null;
		HashSet<String> mEmailSet = null;
		HashSet<String> mGroupSet = null;
		String mimeType = null;
		int data1Column;
		HashMap<String, String> displayNameMap=new HashMap<String, String>();
		try {
			if (mCursor != null && mCursor.moveToFirst()) {
				do {
					// Rows for one raw contact need not be adjacent. Each row is folded into the
					// CapacityContact already made for its raw id, or into a new one with empty
					// mobile, email and group sets.
					Long rawContactId = mCursor.getLong(mCursor.getColumnIndex(Data.RAW_CONTACT_ID));
					
					//如果已经存在这个contactId，加入到改contactId已经存在的那个对象中，
					//如果不存在，就new一个新的, set一个全新的id, mobile,email,group,,rawId;
					if(capacityContactMap.containsKey(rawContactId)){
						capacityContact=capacityContactMap.get(rawContactId);
					}else{
						capacityContact= new CapacityContact();

						mMobileSet = new HashSet<String>();
						mEmailSet = new HashSet<String>();
						mGroupSet = new HashSet<String>();
						capacityContact.setMobile(mMobileSet);
						capacityContact.setEmail(mEmailSet);
						capacityContact.setGroups(mGroupSet);
						capacityContactMap.put(rawContactId, capacityContact);
					}
					capacityContact.setRawContactId(rawContactId);

					data1Column = mCursor.getColumnIndex(Data.DATA1);
					mimeType = mCursor.getString(mCursor.getColumnIndex(Data.MIMETYPE));
					// 解析姓名字段
					if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
						
						// displayNameMap maps a name with spaces removed to the spelling used for
						// grouping. An unspaced name always takes its own key, while a spaced name
						// is stored only if its key is free. Reading "Li Lei" then "LiLei" leaves
						// "LiLei" mapped to "LiLei", and the reverse order gives the same result.
						if(null!=mCursor.getString(data1Column)){
							if(!(mCursor.getString(data1Column)).contains(" ")&&(displayNameMap.get(mCursor.getString(data1Column))==null||!(displayNameMap.get(mCursor.getString(data1Column))).equals(mCursor.getString(data1Column)))){
								displayNameMap.put(mCursor.getString(data1Column), mCursor.getString(data1Column));
							}else if(mCursor.getString(data1Column).contains(" ")&&displayNameMap.get(mCursor.getString(data1Column).replace(" ", ""))==null){
								displayNameMap.put(mCursor.getString(data1Column).replace(" ", ""),mCursor.getString(data1Column));
							}
							
							
							
							capacityContact.setDisplayName(mCursor.getString(data1Column));
						}
						// setName runs even for a null name. The display name is set only when
						// non-null, so such contacts are skipped when grouping.
						capacityContact.setName(mCursor.getString(data1Column)); //显示姓名
					}
					// 解析电话字段
					else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
						if (mCursor.getString(data1Column) != null) {// 过滤空对象
							String mobile = mCursor.getString(data1Column).replace("-", "");
							mobile = mobile.replace(" ", "");
							// Only the number without its prefix is kept, so "+8612345" and
							// "12345" count as the same mobile.
							int prefixLength = getExsitsPrefixPhoneLength(mobile);
							capacityContact.getMobile().add(mobile.substring(prefixLength,mobile.length()));
						}else{
							LogUtils.d(TAG, "fuck the contact ------"
									+ capacityContact.getDisplayName());
						}
					}
					// 解析邮箱字段
					else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
						if (mCursor.getString(data1Column) != null) {
							capacityContact.getEmail().add(mCursor.getString(data1Column));
						}
					}
					// 解析群组字段
					else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
						if (mCursor.getString(data1Column) != null) {
							capacityContact.getGroups().add(mCursor.getString(data1Column));
						}
					}
					// 解析图像字段
					else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE)) {
						capacityContact.setHasPhoto(1);
						capacityContact.setData(mCursor.getBlob(mCursor.getColumnIndex(Photo.PHOTO)));
					}
				} while (mCursor.moveToNext());
				mCursor.close();

				long consumeTime = System.currentTimeMillis() - beginLoadTime;
				LogUtils.d(TAG, "check and make data use time is ---------:"
						+ consumeTime + "ms");
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
				mCursor = null;
			}
		}
		
		// Second pass: each contact with a display name is regrouped under the spelling from
		// displayNameMap, so "Li Lei" moves under "LiLei" when an unspaced "LiLei" exists. HashMap
		// key order is unspecified, so list order otherwise follows no rule.
		for(Long key :capacityContactMap.keySet()){
			CapacityContact cap = capacityContactMap.get(key);
			if(TextUtils.isEmpty(cap.getDisplayName())){
				continue;
			}

			String string=cap.getDisplayName();
			
			boolean isSimpleContact = false;
			
			// isSimpleContact is true when the contact's own name is the chosen spelling. Such a
			// contact is put at the head of an existing list, so processDuplicateContacts meets it
			// before its equal copies.
			if(null!=displayNameMap.get(string.replace(" ", ""))){
				if(string.equals(displayNameMap.get(string.replace(" ", "")))){
					isSimpleContact = true;
				}else{
					string=displayNameMap.get(string.replace(" ", ""));
				}
				cap.setDisplayName(string);
				cap.setName(string);
			}
			
			if (contacts.containsKey(string)) {
				List<CapacityContact> capacityList = contacts.get(string);
				if (isSimpleContact) {
					capacityList.add(0, cap);
				} else {
					capacityList.add(cap);
				}
			}else{
				List<CapacityContact> capacityList=new ArrayList<CapacityContact>();
				capacityList.add(cap);
				contacts.put(string, capacityList);
			}
		}
		
		long consumeTime = System.currentTimeMillis() - beginLoadTime;
		LogUtils.d(TAG, "getDirtyContacts---------:" + consumeTime + "ms");
		return contacts;
	}
}
