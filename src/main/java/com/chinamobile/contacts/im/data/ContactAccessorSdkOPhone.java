/*
 * Reads and edits the phone's contacts through the Android contacts provider, using the legacy
 * Contacts.People URI for person rows and ContactsContract tables for raw contacts, phones, emails
 * and group membership. loadContactList builds its map keyed by People._ID in three passes: names,
 * then raw-contact rows looked up by that same key to set contact id and account type, then phone
 * rows attached by raw contact id. So it relies on a person's id being equal to its raw contact
 * id. The bulk edits queue ContentProviderOperations and send them in chunks through applyBatch on
 * the "com.android.contacts" authority.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.group.GroupList;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.contacts.model.ContactDetail;
import com.chinamobile.contacts.im.contacts.model.ContactSortKeyUtils;
import com.chinamobile.contacts.im.contacts.model.SimpleGroup;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactAccessorSdkOPhone extends ContactAccessor {
	private static final String TAG = "ContactAccessorSdkOPhone";
    /**
     * The id and name columns read from People rows by loadContactList and getSimpleContact.
     */
    static final String[] SIMPLE_CONTACT_PROJECTION = new String[] {	
    	Contacts.People._ID,		
    	Contacts.People.DISPLAY_NAME,
    	};
    /**
     * Raw SQL used in loadContactList's second pass so that raw-contact rows flagged as deleted
     * are not read.
     */
    private String  SELECTION="deleted=0";

    /**
     * getSimpleContact, deleteContacts and getEditContactIntent all build their per-id URIs on
     * this base.
     */
    public ContactAccessorSdkOPhone() {
        contactUri = Contacts.People.CONTENT_URI;
    }
	
	@Override
	public List<Integer> getGroupMembers(int groupId) {
		// Built by concatenation; groupId is an int, so only digits are added to the clause.
		String where = GroupMembership.GROUP_ROW_ID + "=" + groupId +" AND " +
				GroupMembership.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'" ;
		String[] projection = new String[]{
				GroupMembership.CONTACT_ID,
				GroupMembership.RAW_CONTACT_ID
		};
		// The rows come back in display-name order, so the returned raw contact ids follow name
		// order; a null cursor gives an empty list.
		Cursor itemCursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, projection, where, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

		List<Integer> items = new ArrayList<Integer>();
		while (itemCursor != null && itemCursor.moveToNext()) {
			items.add(new Integer(itemCursor
					.getInt(itemCursor
							.getColumnIndexOrThrow(GroupMembership.RAW_CONTACT_ID))));			
		}	
		closeCursor(itemCursor);
		return items;
	}
	
	/* 加载联系人列表及其号码 */
	@Override
	public Hashtable<Integer, Contact> loadContactList() {
		long t = SystemClock.uptimeMillis();
		Hashtable<Integer, Contact> mContactMap = new Hashtable<Integer, Contact>();
		Uri uri = Contacts.People.CONTENT_URI;
		Cursor itemCursor = mContext.getContentResolver().query(uri,
				SIMPLE_CONTACT_PROJECTION, null, null, People.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		String []myor={
	    		  ContactsContract.Data._ID,
	    		  ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	    		  ContactsContract.Data.TIMES_CONTACTED
	      };
		if (itemCursor != null) {
			// These ContactsContract constants are looked up by name on the People cursor and
			// match the two columns of SIMPLE_CONTACT_PROJECTION.
			int _idColumn = itemCursor.getColumnIndex(ContactsContract.Data._ID);
			int displayNameColumn = itemCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			if (itemCursor.moveToFirst()) {
			do {
				String name = itemCursor.getString(displayNameColumn);
				int id = itemCursor.getInt(_idColumn);
				
				Contact ct = new Contact();
				// An empty or null name shows the placeholder text, but the sort key below is
				// still computed from the stored name, not the placeholder.
				if(!TextUtils.isEmpty(name)){
					ct.setDisplayName(name);
				}else{
					ct.setDisplayName("未命名");
				}
				ct.setContactId(id);
				// Both ids start as the People id; the second pass replaces the contact id with
				// the raw contact's CONTACT_ID.
				ct.setRawContactId(id);
				ct.setSortKey(ContactSortKeyUtils.getSortKey(name));
				mContactMap.put(id, ct);
			} while (itemCursor.moveToNext());
			}
			itemCursor.close();
		}
		//Get the contact id and account type;
	    itemCursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
				null, SELECTION, null, null);
	    if(itemCursor != null){
	        String[] colnames = itemCursor.getColumnNames();
	        for(int i=0;i<colnames.length;i++){
	        	Logger2.d(TAG, "colname: "+colnames[i]);
	        }
			int _idColumn = itemCursor.getColumnIndex(RawContacts._ID);
			int contactIdColumn = itemCursor.getColumnIndex(RawContacts.CONTACT_ID);
			int AccountNameColumn = itemCursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);
			// Fetched once per load, so every row in the loop maps its account type against the
			// same key set.
			Set<String> keys = getContactAccountTypes(mContext, false);
			while(itemCursor != null && itemCursor.moveToNext()){
				int id = itemCursor.getInt(_idColumn);
				String accountType = itemCursor.getString(AccountNameColumn);
				// Raw contacts with no matching People row are skipped, not added.
				Contact ct = mContactMap.get(id);
				if (ct == null) continue;
				ct.setContactId(itemCursor.getInt(contactIdColumn));
				ct.setAccountType(getMeansureAccount(mContext, accountType, keys));																		
				Logger2.d(TAG, "name:"+ct.getAccountType()+" | accountType:"+accountType);
			}		
			closeCursor(itemCursor);			
		}
		
		Logger2.d(TAG, "load contact list time: " + (SystemClock.uptimeMillis() - t) + " ms");
		t = SystemClock.uptimeMillis();
		
		// Third pass: the phone rows are ordered by Phone.TYPE, so numbers are attached to each
		// contact in ascending type order.
		itemCursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
				null, null, null, Phone.TYPE);
		
		// Runs before any phone is attached to a contact.
		initT9Map();
		if (itemCursor != null) {
			int personIdColumn = itemCursor.getColumnIndex(Phone.RAW_CONTACT_ID);
			int numberColumn = itemCursor.getColumnIndex(Phone.NUMBER);
			int typeColumn = itemCursor.getColumnIndex(Phone.TYPE);
		    int isSuperPrimaryColumn = itemCursor.getColumnIndex("is_super_primary");
			while (itemCursor.moveToNext()) {
				int personId = itemCursor.getInt(personIdColumn);
				String number = itemCursor.getString(numberColumn);
				int type = itemCursor.getInt(typeColumn);
				Contact c = mContactMap.get(personId);
				// Numbers whose raw contact was not loaded, and empty numbers, are dropped.
				if (c != null && !TextUtils.isEmpty(number)) {
					ActivatableItem phone = new ActivatableItem();
					// The phone list holds the normalized number, while setPhoneNumber below gets
					// the raw text and is called once for each number the contact has.
					phone.setNumber(CallLogQueryUtil.normalizeNumber(number));
					phone.setType(type);
					c.addPhone(phone);
					c.setPhoneNumber(number);
				}
			}
			closeCursor(itemCursor);
		}		
		
		Logger2.d(TAG, "contacts address load time: " + (SystemClock.uptimeMillis() - t) + " ms");
		
		return mContactMap;
	}
	
	

	@Override
	public GroupList getContactInGroups(int rawId) {
		GroupList mMyGroups = new GroupList();
		String[] selectionArgs = new String[]{String.valueOf(rawId)};
		// The selection closes the parenthesis the provider wraps around it and adds GROUP BY on
		// the group row id, so a raw contact listed twice in one group yields that group once.
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				new String[]{GroupMembership.GROUP_ROW_ID},
				ContactsContract.Data.RAW_CONTACT_ID + "=? AND " +
				ContactsContract.Data.MIMETYPE + "='" +
				GroupMembership.CONTENT_ITEM_TYPE + "' ) GROUP BY " +
				"(" + GroupMembership.GROUP_ROW_ID,
				selectionArgs,
				null);

		// Only ids found in this group list are returned; membership rows for groups it lacks are
		// ignored.
		GroupList list = getSimpleGroupList();
		while(cursor.moveToNext()){
			int id = cursor.getInt(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
			SimpleGroup group = list.findGroupById(id);
			if(group != null)
				mMyGroups.add(group);
		}
		closeCursor(cursor);
		return mMyGroups;
	}

	@Override
	public List<ActivatableItem> getContactPhones(long rawId) {
		String[] projection = new String[] {
				Phone.NUMBER, 
				Phone.TYPE    
		};
		
		String[] selectionArgs = new String[] {String.valueOf(rawId)};
		
		String selection = Phone.RAW_CONTACT_ID + "=?";
		Cursor cursor = mContext.getContentResolver().query(
				Phone.CONTENT_URI, 
				projection, 
				selection, 
				selectionArgs, 
				null);
		
		List<ActivatableItem> ret = new ArrayList<ActivatableItem>();
		
		// A null cursor leaves the list empty instead of failing.
		while(cursor != null && cursor.moveToNext()) {
			ActivatableItem phone = new ActivatableItem();
			phone.setNumber(CallLogQueryUtil.normalizeNumber(
							cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER))));
			phone.setType(cursor.getInt(cursor.getColumnIndexOrThrow(Phone.TYPE)));
			// Numbers are normalized before the duplicate check, so two spellings of one number
			// keep only the first row's entry and type.
			if(!isContainValue(phone.getNumber(), ret)){
				ret.add(phone);
			}
			
		}
		
		closeCursor(cursor);
		
		return ret;
	}

	@Override
	public List<NamedSyncItem> getContactEmails(int rawId) {
		String[] projection = new String[] {
				ContactsContract.CommonDataKinds.Email.DATA, 
				ContactsContract.CommonDataKinds.Email.TYPE    
		};
		
		String[] selectionArgs = new String[] {String.valueOf(rawId)};
		
		String selection = ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID + "=?";
		Cursor cursor = mContext.getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
				projection, 
				selection, 
				selectionArgs, 
				null);
		
		List<NamedSyncItem> ret = new ArrayList<NamedSyncItem>();
		
		while(cursor != null && cursor.moveToNext()) {
			NamedSyncItem email = new NamedSyncItem();
			email.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA)));
			email.setType(cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE)));
			// Addresses are compared as stored, with no normalizing, and the first row with a
			// given address wins.
			if(!isContainValue(email.getAddress(), ret)){
				ret.add(email);
			}
			
		}
		
		closeCursor(cursor);
		
		return ret;
	}

	@Override
	public ContactDetail getDetailContact(int id) {
		ContactDetail cd = new ContactDetail();
		// Builds the detail from the same single-person lookup, so it has the name, sort key,
		// fixed account type and phones, but no emails or groups.
		Contact c = getSimpleContact(id);
		cd.fillFromSimpleContact(c);
		return cd;
	}

	@Override
	public Contact getSimpleContact(int id) {
		Contact c = null;
		
		// Queries one person by id; if no row comes back, c stays null and null is returned.
		Cursor cursor = mContext.getContentResolver().query(
				ContentUris.withAppendedId(contactUri, id), SIMPLE_CONTACT_PROJECTION,
				null, null, Contacts.People.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if(cursor != null && cursor.moveToFirst()){
			c = new Contact();
			int personIdx = cursor.getColumnIndex(Contacts.People._ID);
			int nameIdx   = cursor.getColumnIndex(Contacts.People.DISPLAY_NAME);
			
			// Both ids are set to the People id, the same as the first pass of loadContactList.
			c.setContactId(id);
			c.setRawContactId(id);
			// Set to this fixed value rather than read from the raw-contact table.
			c.setAccountType("ACCOUNT_MOBILE_CONTACT");
			// Phones are loaded with the same People id used as the raw contact id, so they are
			// deduplicated the same way as in getContactPhones.
			c.setPhones(getContactPhones(id));
			if(!TextUtils.isEmpty(cursor.getString(nameIdx))){
				c.setDisplayName(cursor.getString(nameIdx));
			}else{
				c.setDisplayName("未命名");
			}
			
			
			
			// The sort key is taken from the stored name, as in loadContactList.
			c.setSortKey(ContactSortKeyUtils.getSortKey(cursor.getString(nameIdx)));
		}
		closeCursor(cursor);
		return c;
	}

	@Override
	public int deleteContacts(List<Integer> deleteList) {
		
		int count = 0;
		int deleteContactNumber = 0;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		try {
			// Takes ids from the end of the caller's list, so the list is left emptied and the ids
			// are deleted in reverse order.
			while(deleteList.size() != 0) {
				// 每处理一个，count加1
				count++;
				int id = deleteList.remove(deleteList.size() - 1);
				// Each delete targets the per-person URI on contactUri with CALLER_IS_SYNCADAPTER
				// set to "true" as a query parameter.
				ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContentUris
						.withAppendedId(contactUri, id).buildUpon()
						.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build());
				ops.add(builder.build());
				
				// 与400比较
				if (count == 400){
					// 以400个联系人为单位,处理联系人，刷新存放在ops中的Operation
					mContext.getContentResolver().applyBatch("com.android.contacts", ops);
					// 执行完后将ops清空，准备存放下一批的Operation
					ops.clear();
					// count is raised before this check, so each full batch holds exactly 400
					// operations: with 850 ids, batches of 400, 400 and a final 50 are sent.
					count = 0;
				}
				else if (deleteList.size() == 0) {
					// 处理最后剩余不足400个联系人的删除
					mContext.getContentResolver().applyBatch("com.android.contacts", ops);
				}
				// Counts every item the loop gets through; an exception ends the loop, and whole
				// batches already applied stay applied.
				deleteContactNumber++;
			}
			
		} catch (Exception e) {
			// Failures are only printed, and the caller sees how far the loop got through the
			// returned number.
			e.printStackTrace();
		}
		finally {
			// Empties the queue on both normal and failed exit, so operations never applied are
			// dropped.
			ops.clear();
		}
		
		return deleteContactNumber;
	}

	@Override
	public Intent getEditContactIntent(int id) {
		Uri personUri = ContentUris.withAppendedId(contactUri, id);
		Intent intent = new Intent(Intent.ACTION_EDIT, personUri);
		return intent;
	}

	@Override
	public List<Integer> getRawContactIds() {
		List<Integer> list = new ArrayList<Integer>();
		Cursor cursor = null;
		String[] PROJECTION = {Contacts.People._ID};
		cursor = mContext.getContentResolver().query(Contacts.People.CONTENT_URI,
				PROJECTION, null, null, null);
		if (cursor != null) {
			int rawContactIdIndex = cursor.getColumnIndex(Contacts.People._ID);
			while (cursor.moveToNext()) {
				list.add(cursor.getInt(rawContactIdIndex));
			}
			cursor.close();
		}
		
		return list;			
	}

	@Override
	public int addContactsIntoGroup(int groupId, List<Integer> contactsIdList) {
		int count = 0;
		int addGroupNumber = 0;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Works on a copy, so the caller's list keeps its contents; ids are still handled from the
		// end.
		List<Integer> listClone = new ArrayList<Integer>(contactsIdList);
		try {
			while(listClone.size() != 0) {
				int rawId = listClone.remove(listClone.size() - 1);
				
				// Each insert adds one group-membership data row that links the raw contact to the
				// group.
				ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
				
				ContentValues values = new ContentValues();
				values.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
				values.put(GroupMembership.RAW_CONTACT_ID, rawId);
				values.put(GroupMembership.GROUP_ROW_ID, groupId);
				
				builder.withValues(values);
				ops.add(builder.build());
				
				// 攒满一批后提交
				if (count == 400){
					// 批量处理联系人，刷新存放在ops中的Operation
					mContext.getContentResolver().applyBatch("com.android.contacts", ops);
					// 执行完后将ops清空，准备存放下一批的Operation
					ops.clear();
					count = 0;
				}
				else if (listClone.size() == 0) {
					// 处理最后剩余联系人的添加
					mContext.getContentResolver().applyBatch("com.android.contacts", ops);
				}
				else {
					// count is raised only here, after the check, so a batch is sent when count
					// already equals 400; that first happens with 401 queued operations. Each
					// later full batch is also 401, and any remainder goes out with the last id.
					count++;
				}
				// Raised for each id the loop gets through, including ids in a batch whose
				// applyBatch then throws.
				addGroupNumber++;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			ops.clear();
		}
		
		return addGroupNumber;			
	}

	

	@Override
	public Map<Integer, Boolean> isExistContactsInGroup(int groupType, List<Integer> idSet) {
		return null;
	}

	@Override
	public long queryGroupId(ContentResolver resolver, String groupName) {
		return 0;
	}

	@Override
	public int createNewGroup(String groupName) {
		ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, groupName);
        // Only a title is given, so the group is created without an account name or type.
        Uri newGroupUri = mContext.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, values);
		long newGroupID = ContentUris.parseId(newGroupUri);
		// The provider's long id is narrowed to int, so ids beyond the int range do not survive
		// the cast.
		return (int)newGroupID;
	}

	public ArrayList<Contact> loadContacts(ContentResolver contentResolver) {
		return null;
	}

	@Override
	public int deleteContactsFromGroup(int groupId, List<Integer> contactsIdList) {
		// Copied like in addContactsIntoGroup, so the caller's list keeps its contents.
		List<Integer> listClone = new ArrayList<Integer>(contactsIdList);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int count = 0;
		int deleteContactNumber = 0;
		try {
			while(listClone.size() != 0) {
				// 每处理一个，count加1
				count++;
				int id = listClone.remove(listClone.size() - 1);
				String[] whereArgs = { String.valueOf(groupId), String.valueOf(id) };
				ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI);
				// For group-membership rows DATA1 holds the group row id, so this deletes only the
				// membership row that links this raw contact to this group.
				builder.withSelection(ContactsContract.Data.DATA1 + "=? and "
			    		+ContactsContract.Data.MIMETYPE +"='"+
                 ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE +"' "
             + "AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ? ", whereArgs);
				ops.add(builder.build());
				
				// 与400比较
				if (count == 400){
					// 以400个联系人为单位,处理联系人，刷新存放在ops中的Operation
					mContext.getContentResolver().applyBatch("com.android.contacts", ops);
					// 执行完后将ops清空，准备存放下一批的Operation
					ops.clear();
					count = 0;
				}
				else if (listClone.size() == 0) {
					// 处理最后剩余不足400个联系人的删除
					mContext.getContentResolver().applyBatch("com.android.contacts", ops);
				}
				// Same counting as deleteContacts: batches of exactly 400, the remainder sent with
				// the last id, and the count stops where an exception ends the loop.
				deleteContactNumber++;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			ops.clear();
		}
		
		return deleteContactNumber;
	}

	@Override
	public String getContactBrithday(int contactId) {
		return null;
	}
	

}
