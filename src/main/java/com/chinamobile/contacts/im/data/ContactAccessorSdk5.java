/*
 * Reads and writes the Android contacts provider for the contacts app, turning raw contact, data
 * and group rows into ContactRecord2, ActivatableItem, NamedSyncItem and ContactGroupInfo objects.
 * Loading skips raw contacts that are deleted or whose account type is in a fixed exclusion list,
 * which is built once and cached. loadContactList reads every raw contact first and then attaches
 * phone rows in a second pass, while getSimpleContact reads one raw contact and asks
 * getContactPhones for its numbers. Deletes run as batched provider calls. Most methods catch
 * their own exceptions and return an empty, partial, null or -1 result instead of throwing.
 */
package com.chinamobile.contacts.im.data;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.model.PinyinIndex;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Relies on mContext, closeCursor, getGroup and other helpers that it does not declare, so the
 * inherited context must be set before any query method runs.
 */
@NBSInstrumented
public class ContactAccessorSdk5 extends ContactAccessor {
    private String TAG = ContactAccessorSdk5.class.getSimpleName();

    /**
     * Used only for the name fallback: DATA1 of a structured-name row holds that row's display
     * name.
     */
    private static final String[] DATA_PROJECTION = new String[] {
        Data.RAW_CONTACT_ID, Data.DATA1,};

    /**
     * Lazily filled by getSimSelectionArgs and never rebuilt afterwards, so the device model check
     * runs only on the first call.
     */
    private String[] SIM_SELECTION_ARGS;

    public ContactAccessorSdk5() {
        // Points the inherited contactUri at the aggregate Contacts table.
        contactUri = Contacts.CONTENT_URI;
    }

    /**
     * Maps each raw contact id to its VERSION column, which a caller can compare between scans to
     * spot edited rows.
     */
    @Override
    public Hashtable<Integer, Integer> loadRawIdVersionTable() {
		Hashtable<Integer, Integer> allversions = new Hashtable<Integer, Integer>();
		Cursor contactCur = null;
    	SystemClock.uptimeMillis();
		try {
			// Uses the static helpers of the sync package's ContactAccessor, not this class's
			// instance versions, so the excluded account list may differ from the one
			// loadContactList uses.
			String selectionArgs[] = com.chinamobile.icloud.im.sync.data.ContactAccessor.getSimSelectionArgs();
			String selection = com.chinamobile.icloud.im.sync.data.ContactAccessor.getSelectionSIM(false, selectionArgs);
			try 
			{
				// A failed query leaves contactCur null, and the method then returns an empty
				// table.
				contactCur = mContext.getContentResolver().query(
						RawContacts.CONTENT_URI, null, selection, selectionArgs,
						RawContacts.CONTACT_ID + " DESC");
			}
			catch (Exception e) 
			{
				contactCur = null;
			}
			if (contactCur != null) 
			{
				int i_id = contactCur.getColumnIndex(RawContacts._ID);
				int i_version = contactCur.getColumnIndex(RawContacts.VERSION);
				contactCur.moveToFirst();
				do 
				{
					int id = contactCur.getInt(i_id);
					int version = contactCur.getInt(i_version);
					// Raw contact ids are unique, so each row adds one entry and nothing is
					// overwritten.
					allversions.put(id, version);
				} while (contactCur.moveToNext());
			}
		} catch (Throwable e) 
		{
			// Any throwable returns the entries read so far; the finally block still closes the
			// cursor.
			return allversions;
		}
		finally 
		{
			if (contactCur != null && !contactCur.isClosed()) 
			{
				closeCursor(contactCur);
				SystemClock.uptimeMillis();
				contactCur = null;
			}
		}
		
		return allversions;
    }

    /**
     * Loads all raw contacts outside the excluded accounts, keyed by raw contact id,
     * together with their phone numbers.
     * 
     * @return
     */
    @Override
    public Hashtable<Integer, ContactRecord2> loadContactList() {
    	SystemClock.uptimeMillis();
        Cursor cur = null;
    	Hashtable<Integer, ContactRecord2> contacts = new Hashtable<Integer, ContactRecord2>();
    	
    	try
    	{
        // Uses this class's cached exclusion list, so the rows match the filter described in
        // getSelectionSIM.
        String selectionArgs[] = getSimSelectionArgs();
        String selection = getSelectionSIM(false, selectionArgs);
    	try {
			cur = mContext.getContentResolver().query(
					RawContacts.CONTENT_URI, null, selection, selectionArgs,
					RawContacts.CONTACT_ID + " DESC");
		
    	}catch (Exception e) {
    		cur = null;
    		e.printStackTrace();
		}
        // The count check keeps moveToFirst and the do-while from running on an empty result.
        if (cur != null && cur.getCount() > 0) {
	            cur.moveToFirst();
	            int idIndex = cur.getColumnIndex(RawContacts._ID);
	            int contactIdIndex = cur.getColumnIndex(RawContacts.CONTACT_ID);
	            int displayNameIndex = cur.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
	            int accountTypeIndex = cur.getColumnIndex(RawContacts.ACCOUNT_TYPE);
	            int collectIndex = cur.getColumnIndex(RawContacts.STARRED); 
	            // Fetched once before the loop because getMeansureAccount is called with the same
	            // set for every row.
	            Set<String> contactAccountTypes = getContactAccountTypes(mContext, false);
		    // the first failing row ends the scan
		    try
		    {
	            do 
	            {
			ContactRecord2 cInfo = null;
			Cursor c = null;
			
			// id first holds the aggregate contact id and is then reused for the raw contact id.
			int id = cur.getInt(contactIdIndex);
			String accountType = cur.getString(accountTypeIndex);
			cInfo = new ContactRecord2();
			cInfo.setContactId((long) id);
			
			id = cur.getInt(idIndex);
			cInfo.setRawContactId((long) id);
			int collect = cur.getInt(collectIndex);
			cInfo.setStarred(collect);
			String name = null;
			// getColumnIndex returns -1 when the provider lacks the primary display name column,
			// which costs one extra Data query per row.
			if (displayNameIndex == -1) 
			{ // no display name column: read the structured name
				try {
				    c = mContext.getContentResolver().query(Data.CONTENT_URI, 
				            DATA_PROJECTION, Data.RAW_CONTACT_ID + "=? AND "
				            + Data.MIMETYPE + "=?", 
				            new String[] {
				        String.valueOf(cInfo.getRawContactId()),
				            StructuredName.CONTENT_ITEM_TYPE }, null);
				    if (c != null && c.moveToFirst()) 
				    {
					name = c.getString(c.getColumnIndex(Data.DATA1));
				    }
				} catch (Exception e1) {
				} finally {
				    if (c != null && !c.isClosed()) {
					closeCursor(c);
					c = null;
				    }
				}
			} else 
			{
				name = cur.getString(displayNameIndex);
			}
			if (!TextUtils.isEmpty(name)) 
			{
				cInfo.setDisplayName(name);
			} else 
			{
				// Rows with a null or empty name get a fixed placeholder, so setIndex below always
				// receives non-empty text.
				cInfo.setDisplayName("\u672a\u547d\u540d");
			}
			String accountType1 = getMeansureAccount(mContext,accountType, contactAccountTypes);
			cInfo.setAccountType(accountType1);
			cInfo.setIndex(PinyinIndex.build(cInfo.getDisplayName()));
			// Keyed by raw contact id. The phone pass below looks contacts up by the
			// RAW_CONTACT_ID of each data row using this key.
			contacts.put((int)cInfo.getRawContactId(), cInfo);
	    } while (cur.moveToNext());
		    } catch (Exception e) 
		    {
	        		  e.printStackTrace();
		    }
	}
		// The raw-contact cursor is closed here because cur is about to be reassigned to the phone
		// query.
		closeCursor(cur);
		// phone numbers
    		SystemClock.uptimeMillis();
    		SystemClock.uptimeMillis();
        	try 
        	{
        	    // Reads phone rows for all contacts at once instead of querying per contact. Rows
        	    // whose raw contact is not in the table, such as those from excluded accounts, are
        	    // dropped by the null check below.
        	    cur = mContext.getContentResolver().query(
					Data.CONTENT_URI,
					null,
					Phone.MIMETYPE + "='"
							+ Phone.CONTENT_ITEM_TYPE + "'",
					null, Data._ID + " asc");
        	} catch (Exception e) 
		{
			
		}
        	// Name of the column whose value 1 marks a verified number; one device model stores it
        	// in data11 instead.
        	String columnIsVerify ="data10";
        	if ("Lenovo A858t".equals(android.os.Build.MODEL)) {
        	    
        	    columnIsVerify = "data11";
        	}
        		if (cur != null && cur.getCount() > 0&&!cur.isClosed()) 
        		{

        			
        			int i_raw_contact_id = cur.getColumnIndex(Data.RAW_CONTACT_ID);
		        	int i_phone = cur.getColumnIndex(Data.DATA1);
		        	int i_type = cur.getColumnIndex(Data.DATA2);
		        	int i_is_verify = cur.getColumnIndex(columnIsVerify);
		        	try
		        	{
				        	// A fresh cursor sits before its first row, so moveToNext alone visits
				        	// every row.
				        	while (cur.moveToNext()){			        		
					        	int raw_contact_id = cur.getInt(i_raw_contact_id);
					        	String phoneNumber = cur.getString(i_phone);
					        	int type = cur.getInt(i_type);
					        	boolean is_verify = (cur.getInt(i_is_verify) == 1);
								ContactRecord2 contact = contacts.get(raw_contact_id);
								if (contact != null && !TextUtils.isEmpty(phoneNumber)) 
								{
									ActivatableItem phone = new ActivatableItem();
									phone.setValue(CallLogQueryUtil.normalizeNumber(phoneNumber));
									phone.setType(type);
									// Verified numbers go to the front of the list. For rows A
									// (unverified), B (verified), C (verified) the list ends as C,
									// B, A.
									if (is_verify) 
										contact.getPhones().add(0, phone);
									else 
										contact.addPhone(phone);
									phone.setVerified(is_verify);
									// The primary number is the first non-empty number, replaced
									// by each verified one. In the example above it goes A, then
									// B, then C.
									if (TextUtils.isEmpty(contact.getPhoneNumber()) || is_verify) 
										contact.setPhoneNumber(phone.getValue());
								}
			        	}
		        	}catch (Exception e)
    			{
    				e.printStackTrace();
    			}
	        }    	
			SystemClock.uptimeMillis();
    	 }catch(Throwable e)
         {
       	  // Any throwable is logged and the method returns whatever contacts and phones were
       	  // gathered before it.
       	  Logger2.error(TAG,"load contacts: "+e.toString());
         }
        finally 
		{
			// Closes whichever cursor cur refers to when the method leaves, normally the phone
			// cursor.
			if (cur != null && !cur.isClosed())
				closeCursor(cur);
        	}
		return contacts;
    }

    /**
     * Returns the account types to exclude from contact loading. One branch is used when isCoolPad
     * is true, the other for all other models.
     */
    public String[] getSimSelectionArgs() 
    {
		if (SIM_SELECTION_ARGS == null) 
		{
			StringBuffer sb = new StringBuffer();
			sb.append("com.tencent.mm.account,");
			sb.append("com.tencent.mobileqq.account,"); // qq
			sb.append("com.taobao,");
			sb.append("cn.com.fetion.accountsync,");
			sb.append("com.android.exchange,");
			sb.append("com.whatsapp,");
			sb.append("com.yy.yymeet.contact,"); // yy
			if (isCoolPad()) 
			{
				// As the last entry it needs no trailing comma, so the split below produces no
				// empty element.
				sb.append("com.coolpad.card.contacts");
			} else 
			{
				sb.append("com.anddroid.contacts.sim,");
				sb.append("com.card.contacts,");
				sb.append("vnd.sec.contact.sim,");
				sb.append("ztespecial_sim.com,");
				sb.append("com.android.huawei.sim,");
				sb.append("com.oppo.contacts.sim,");
				sb.append("SIM Account,");
				sb.append("vnd.sec.contact.sim2,");
				sb.append("accounttype.hisense.contacts.card,");
				sb.append("com.sonyericsson.adncontacts,");
				sb.append("sprd.com.android.account.sim,");
				sb.append("com.android.contact.sim,");
				sb.append("com.android.contacts.sim,");
				sb.append("com.android.contacts.subsim,");
				sb.append("com.android.sim,");
				sb.append("accounttype.hmct.contacts.card,");
				sb.append("accounttype.hmct.contacts.card_3g,");
				sb.append("com.android.contact.sim2,");
				sb.append("com.htc.contacts.sim,");
				sb.append("com.htc.contacts.sim_slot2,");
				sb.append("SIM Account,");
				sb.append("com.android.huawei.secondsim,");
				sb.append("USIM Account,");
				sb.append("sprd.com.android.account.usim,");
				sb.append("com.android.contact.sim,");
				sb.append("UIM Account,");
				sb.append("DeviceOnly,");
				sb.append("com.meizu.sim,");
				sb.append("com.qihoo.card.contacts,");
				sb.append("com.tencent.tim.account,");
				sb.append("com.facebook.messenger,");
				sb.append("ztespecial_usim.com");
			}
			// Entries that appear twice stay in the array and only add a redundant condition to
			// the selection.
			SIM_SELECTION_ARGS = sb.toString().split(",");
		}
		return SIM_SELECTION_ARGS;
    }
    
    public boolean isCoolPad() {
		// Case-insensitive substring match on the model name.
		return getModel().toLowerCase().contains("coolpad");
    }
    
    public String getModel() {
		// Build.MODEL is guarded here so callers can call toLowerCase and contains without a null
		// check.
		return Build.MODEL == null ? "" : Build.MODEL;
    }
    
    /**
     * Selection for raw contacts that are not deleted and whose account type is
     * not one of the given ones.
     * 
     * @param selectionArgs account types to exclude
     * @return
     */
    public String getSelectionSIM(boolean haveSIM, String[] selectionArgs) {
    	
		// For args ["a","b"] this builds "deleted=0 AND (account_type IS NULL  OR (account_type<>?
		// and account_type<>?))". The selection keeps rows with no account or with an account not
		// in the list.
		StringBuffer sb = new StringBuffer();
		sb.append(RawContacts.DELETED).append("=0 AND (");
		sb.append(RawContacts.ACCOUNT_TYPE).append(" IS NULL ");
		
		// With no args only rows with a null account type are kept, and the closing parenthesis
		// balances the one opened above.
		if (selectionArgs == null || selectionArgs.length <= 0) {
		    return sb.append(")").toString();
		}
		
		if (selectionArgs.length > 0) {
		    sb.append(" OR (");
		    // Adds one placeholder per argument, joined by "and", so the placeholder count always
		    // equals selectionArgs.length as the query requires.
		    for (int i = 0; i < selectionArgs.length; i++) {
			if (i != selectionArgs.length - 1) {
			    sb.append(RawContacts.ACCOUNT_TYPE).append("<>? and ");
			} else {
			    sb.append(RawContacts.ACCOUNT_TYPE).append("<>?");
			}
		    }
		    sb.append(")");
		}
		return sb.append(")").toString();
    }

    /**
     * Intent that opens the editor for a raw contact.
     * 
     * @param rawContactId
     * @return
     */
    @Override
    public Intent getEditContactIntent(int rawContactId) {
		Uri uri = ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId);
		// Explicit intent that opens EditContactActivity in edit mode on the raw contact URI built
		// above.
		Intent it = new Intent(mContext, EditContactActivity.class);
		it.setAction(Intent.ACTION_EDIT);
		it.setData(uri);
		return it;
    }

    @Override
    public DetailContact getDetailContact(int rawContactId) {
		DetailContact mDetailContact = new DetailContact();
		// All the data comes from getSimpleContact, so the detail holds only the name, account
		// label, ids, starred flag and phones.
		mDetailContact.fillFromSimpleContact(getSimpleContact(rawContactId));
		return mDetailContact;
    }

    /**
     * Loads one raw contact with its phone numbers.
     * 
     * @param rawContactId
     */
    @Override
    public ContactRecord2 getSimpleContact(int rawContactId) {
		// Filters only by _id, with no account or deleted filter, so contacts from excluded
		// accounts can still be read here.
		String[] selectionArgs = {String.valueOf(rawContactId)};
		Cursor cur = null;
		ContactRecord2 contactInfo = null;
		try
		{
        cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI, null,
                RawContacts._ID + "=?", selectionArgs, null); 
		
        // contactInfo stays null when no row matches, and that null is what the method returns.
        if (cur != null && cur.moveToFirst()) 
        {
		    contactInfo = new ContactRecord2();
		    int contactIdIndex = cur.getColumnIndex(RawContacts.CONTACT_ID);
		    int idIndex = cur.getColumnIndex(RawContacts._ID);
		    int displayNameIndex = cur.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY);
		    int accountTypeIndex = cur.getColumnIndex(RawContacts.ACCOUNT_TYPE);
		    int collectIndex = cur.getColumnIndex(RawContacts.STARRED);
			String name = null;
			 Cursor c = null;
			// Same structured-name fallback as in loadContactList, with the same placeholder when
			// no name is found.
			if (displayNameIndex == -1) 
			{ // no display name column: read the structured name
				try {
					c = mContext.getContentResolver().query(Data.CONTENT_URI, 
							DATA_PROJECTION, Data.RAW_CONTACT_ID + "=? AND "
							+ Data.MIMETYPE + "=?", 
							new String[] { 
								String.valueOf(rawContactId),
								StructuredName.CONTENT_ITEM_TYPE }, null);
					if (c != null && c.moveToFirst()) 
					{
						name = c.getString(c.getColumnIndex(Data.DATA1));
					}
					if (!TextUtils.isEmpty(name)) 
					{
						contactInfo.setDisplayName(name);
					} else 
					{
						contactInfo.setDisplayName("\u672a\u547d\u540d");
					}
				} catch (Exception e) 
				{
	        		}finally 
				{
					if (c != null && !c.isClosed()) 
					{
						closeCursor(c);
						c = null;
					}
				}
		   } else 
		   {
			if (!TextUtils.isEmpty(cur.getString(displayNameIndex))) 
			{
				contactInfo.setDisplayName(cur.getString(displayNameIndex));
			} else 
			{
				contactInfo.setDisplayName("\u672a\u547d\u540d");
			}
		    }
        
		    String accountType = cur.getString(accountTypeIndex);
		    // The SIM label is given only when sync is disabled and the account type matches the
		    // exclusion list. A null account type always gets the mobile label.
		    if (!AppConfig.isSyncEnabled && isSimAccountType(accountType)) 
		    {
		    	contactInfo.setAccountType("ACCOUNT_SIM_CONTACT");	
		    } else 
		    {
		    	contactInfo.setAccountType("ACCOUNT_MOBILE_CONTACT");
		    }
	        contactInfo.setContactId(cur.getInt(contactIdIndex));
        	contactInfo.setRawContactId(rawContactId);
        	// Phones come from a separate Data query through getContactPhones, with verified
        	// numbers first.
        	List<ActivatableItem> phoneList = getContactPhones(rawContactId);
        	contactInfo.setPhones(phoneList);
        	contactInfo.setIndex(PinyinIndex.build(contactInfo.getDisplayName()));
        	// STARRED is stored as an int, 1 or 0, without conversion.
        	int collect = cur.getInt(collectIndex);
        	contactInfo.setStarred(collect); 
		}
    	} catch (Exception e) 
       	{
       	}finally 
		{
    		if (cur != null && !cur.isClosed()) 
    		{
    			closeCursor(cur);
    			cur = null;
    		}
		}
       return contactInfo;
    }
    
    /**
     * Reports whether an account type belongs to the static exclusion list of the sync package.
     */
    private boolean isSimAccountType(String accountType) {
		String[] selectionArgs = com.chinamobile.icloud.im.sync.data.ContactAccessor.getSimSelectionArgs();
		if (accountType != null) 
		{
			for (int i = 0; i < selectionArgs.length; i++) 
			{
				try 
				{
					// The check is a substring test in one direction only: an entry must contain
					// accountType. So "contact.sim" matches the entry "com.android.contact.sim".
					if (selectionArgs[i] != null
							&& selectionArgs[i].contains(accountType)) 
					{
						return true;
					}
				} catch (Exception e) 
				{
					
				}
			}
		}
		return false;
    }
    
    @Override
    public List<ActivatableItem> getContactPhones(long rawContactId) {
    	// column flagging a verified number; Lenovo A858t uses data11
    	String columnIsVerify ="data10";
    	if ("Lenovo A858t".equals(android.os.Build.MODEL)) {
    	    
    	    columnIsVerify = "data11";
    	}
		// The verify column is named in the projection so that getColumnIndexOrThrow below finds
		// it.
		String[] projection = {Data._ID, Data.DATA1, Data.DATA2, columnIsVerify};
		List<ActivatableItem> phoneList = new ArrayList<ActivatableItem>();
		Cursor cur = null;
		String[] selectionArgs = {String.valueOf(rawContactId)};
		// Only phone rows of the given raw contact are selected; the MIME type is inlined as a
		// literal.
		String selection = Data.RAW_CONTACT_ID + "=? and mimetype=" + "'"
	        + Phone.CONTENT_ITEM_TYPE + "'";
		
		try {
			// Rows are sorted by phone type (DATA2) before the verified numbers are moved to the
			// front.
			cur = mContext.getContentResolver().query(Data.CONTENT_URI, projection, selection, selectionArgs, Data.DATA2);
				while (cur != null && cur.moveToNext()) 
				{
					boolean isVerify = (cur.getInt(cur.getColumnIndexOrThrow(columnIsVerify)) == 1 ? true : false);
					String phone = cur.getString(cur.getColumnIndexOrThrow(Data.DATA1));
					int phoneType = cur.getInt(cur.getColumnIndexOrThrow(Data.DATA2));
					ActivatableItem item = new ActivatableItem();
					item.setVerified(isVerify);
					item.setValue(CallLogQueryUtil.normalizeNumber(phone));
					item.setType(phoneType);
					// Each verified number is inserted at index 0, so several verified numbers end
					// up in reverse read order, ahead of all unverified ones.
					if (item.isVerified()) 
					{
						phoneList.add(0, item);
					} else
						phoneList.add(item);
				}
		} catch (Exception e)
		{
			
		}
		finally 
		{
			if (cur != null && !cur.isClosed()) 
			{
				closeCursor(cur);
				cur = null;
			}
		}
		// An empty list is returned when there are no phones or the query fails.
		return phoneList;
    }  
	    @Override
	    public List<NamedSyncItem> getContactEmails(int rawContactId) {
		// Returns the distinct email addresses of one raw contact, each with its type from DATA2.
		String[] projection = { Email.DATA1, Email.DATA2 };
		String selection = Email.RAW_CONTACT_ID + "=?";
		Cursor cur = null;
		String[] selectionArgs = { String.valueOf(rawContactId) };
		List<NamedSyncItem> emailList = new ArrayList<NamedSyncItem>();
		try {
			// Email.CONTENT_URI already limits the query to email rows, so the selection needs
			// only the raw contact id.
			cur = mContext.getContentResolver().query(
					Email.CONTENT_URI, projection, selection, selectionArgs,
					null);

			while (cur != null && cur.moveToNext()) {
				String email = cur.getString(cur.getColumnIndexOrThrow(Email.DATA1));
				int emailType = cur.getInt(cur.getColumnIndexOrThrow(Email.DATA2));
				NamedSyncItem item = new NamedSyncItem();
				item.setValue(email);
				item.setType(emailType);
				// An address already in the list, as judged by isContainValue, is skipped, so
				// repeated addresses appear once.
				if (!isContainValue(item.getValue(), emailList))
					emailList.add(item);
			}
		} catch (Exception e)
		{
			
		}
		finally 
		{
			if (cur != null && !cur.isClosed()) 
			{
				closeCursor(cur);
				cur = null;
			}
		}
	return emailList;
    }



    /**
     * 批量通过数据库删除
     * 
     * @param deleteContacts
     *            需要删除的联系人raw_id列表
     * @return int
     *            返回0表示没有删除
     */
	@Override
	public int deleteContactsByDb(List<Integer> deleteContacts) {
		// operationcount counts ids taken since the last flush, and delCount is the value finally
		// returned.
		int operationcount = 0;
		int result = 0;
		int delCount = 0;
		StringBuffer sb = new StringBuffer();

		try {
			// Consumes the caller's list by removing from its end, so ids are deleted in reverse
			// order and the list is empty on normal return.
			while (deleteContacts.size() != 0) {
				operationcount++;
				int raw_contact_id = deleteContacts.remove(deleteContacts.size() - 1);

				// A negative id is skipped unless it is the last one. Then it is appended so that
				// the final delete still runs on the pending ids.
				if (raw_contact_id < 0 && deleteContacts.size() != 0) {
					continue;

				} else {
					sb.append(raw_contact_id+",");
				}

				// Flushes every 50 ids taken, skipped ones included. 120 valid ids give deletes of
				// 50, 50 and then 20 when the list runs out.
				if (operationcount == 50) {

					// 删除raw_contact
					result = mContext.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID+" in("+ sb.toString().substring(0, sb.length() - 1)+")", null);
					sb.setLength(0);
					operationcount = 0;					
					Logger2.error("dbg ++" + TAG, "applyBatch ---> has deleted id = " + result+", count:"+ delCount);
					
				} else if (deleteContacts.size() == 0) {
					
					// 删除raw_contact
					result = mContext.getContentResolver().delete(RawContacts.CONTENT_URI, RawContacts._ID+" in("+ sb.toString().substring(0, sb.length() - 1)+")", null);
					sb.setLength(0);
					Logger2.error("dbg --" + TAG, "applyBatch ---> has deleted id = " + result + " , count:"+ delCount);
				}

				// result keeps the last delete's row count between flushes. So this counts loop
				// iterations after a nonzero delete, not deleted rows.
				if (result != 0) {
					delCount++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the count reached so far is returned.
			result = delCount;
		}

		return result;
	}
    
	/**
     * Loads the photo of a raw contact.
     * 
     * @param rawContactId
     *            raw contact id
     * @param asBigBtimap
     *            passed on when the photo is made round
     * @param toCircle
     *            make the photo round
     * @param useCloud
     *            fall back to the cloud card photo when there is no local one
     * @return the photo, or null
     */
    @Override
    public Bitmap loadContactPhoto(long rawContactId, boolean asBigBtimap,
	    boolean toCircle, boolean useCloud) {
    		
	try {
	    Bitmap bm = null;  
	    // The raw contact id is concatenated into the selection rather than bound as an argument.
	    String where="mimetype ='vnd.android.cursor.item/photo' and raw_contact_id = " +rawContactId;
	    // Sorted by DATA2; only the first matching photo row is read.
	    Cursor cur = mContext.getContentResolver().query(Data.CONTENT_URI,null, where, null, Data.DATA2);
	    if (cur != null && cur.moveToFirst()) 
	    {
		    byte[] photoBlob = cur.getBlob(cur.getColumnIndex(Photo.PHOTO));
		    if (photoBlob != null)                      
		    bm = NBSBitmapFactoryInstrumentation.decodeByteArray(photoBlob, 0, photoBlob.length);
		    else if (useCloud){                                                        
                         bm = loadCloudCardPhoto(rawContactId);
		    }
	    }
	    else if (useCloud){                                                        
                 bm = loadCloudCardPhoto(rawContactId);
	    }
		if (cur != null) 
		{
			cur.close();
		}
		// Rounding runs on whatever bm holds at this point, including a cloud photo.
		if (toCircle) {
		    bm = ApplicationUtils2.toCircleBitmap(bm, asBigBtimap);
		}
		return bm;
	    } catch (Exception e) 
	    {
	    		e.printStackTrace();
	    }
		// Reached only after an exception; the cursor close above is skipped on that path.
		return null;
    }

    /**
     * Raw contact ids of the members of a group.
     * 
     * @param groupId
     */
    @Override
    public List<Integer>  getGroupMembers(int groupId) {
		// GroupMembership.GROUP_ROW_ID is DATA1, so this matches membership rows pointing at the
		// group, with the id inlined into the SQL.
		String selection = Data.DATA1 + "=" + groupId + " AND " + Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE
		+ "'";
		// CONTACT_ID is fetched but only the raw contact id is read from each row.
		String[] projection = {GroupMembership.CONTACT_ID, GroupMembership.RAW_CONTACT_ID };

		Cursor cur = null;
		List<Integer> contactsList = new ArrayList<Integer>();
	    try 
	    {
	    	cur = mContext.getContentResolver().query(Data.CONTENT_URI,
	    	projection, selection, null, Data.DISPLAY_NAME+ " COLLATE LOCALIZED ASC");
	    	while (cur != null && cur.moveToNext()) 
	    	{
	    		int raw_contact_id= cur.getInt(cur
	    		        .getColumnIndexOrThrow(Data.RAW_CONTACT_ID));
	    		contactsList.add(raw_contact_id);
	    	}
	    } catch (Exception e) {
	    }finally 
	    {
	        if (cur != null && !cur.isClosed()) {
	            closeCursor(cur);
	            cur = null;
	        }
	    }
	    return contactsList;
    }

    @Override
    public int createNewGroup(String groupName) {
		// Builds the group row. The account name, type and visibility depend on the device, and
		// later checks overwrite earlier values.
		ContentValues values = new ContentValues();
		String manufacturer = ApplicationUtils2.getManufacturer();
		// Some manufacturers get a vendor account for the group; any other device gets only the
		// title.
		if (manufacturer.contains("HTC")) 
		{
			values.put(Groups.TITLE, groupName);
			values.put(Groups.ACCOUNT_NAME, "pcsc");
			values.put(Groups.ACCOUNT_TYPE, "com.htc.android.pcsc");
		} else if (manufacturer.contains("LG")) 
		{
			values.put(Groups.TITLE, groupName);
			values.put(Groups.ACCOUNT_NAME, "LG PC Suite");
			values.put(Groups.ACCOUNT_TYPE, "com.mobileleader.sync");
		} else {
			values.put(Groups.TITLE, groupName);
		}
		// For these models the local phone account and a hidden group overwrite any account set
		// above. Every other model gets a visible group.
		if ("Lenovo A320t".equals(MultiSimCardAccessor.getModel())
				|| (android.os.Build.MODEL.equals("V188S"))
				|| (android.os.Build.MODEL.equals("V183"))
                || (android.os.Build.MODEL.equals("ZTE Q5-T"))
                || (android.os.Build.MODEL.equals("ZHUOMI A2"))) 
        {
			values.put(Groups.ACCOUNT_NAME, "Phone");
			values.put(Groups.ACCOUNT_TYPE, "Local Phone Account ");
			values.put(Groups.GROUP_VISIBLE, 0);
		} else 
		{
			values.put(Groups.GROUP_VISIBLE, 1);
		}
		// Runs after the checks above, so for this model its account values are the final ones.
		if ("TCL P500M".equals(MultiSimCardAccessor.getModel())) 
		{
		    values.put(Groups.ACCOUNT_NAME, "phone");
		    values.put(Groups.ACCOUNT_TYPE, "Local Phone Account ");
		}
		// This model gets its own account type and a hidden group, whatever was set earlier.
		if (android.os.Build.MODEL.equals("HUAWEI G628-TL00")) 
	        {
			values.put(Groups.ACCOUNT_NAME, "Phone");
			values.put(Groups.ACCOUNT_TYPE, "com.android.huawei.phone");
			values.put(Groups.GROUP_VISIBLE, 0);
		}
		
		// Stays -1 when the insert fails or returns no URI; otherwise it is the id parsed from the
		// new row's URI.
		int groupId = -1;
		try 
		{
			Uri uri = mContext.getContentResolver().insert(Groups.CONTENT_URI,
					values);
			if (uri != null)
				groupId = (int) ContentUris.parseId(uri);
		} catch (Exception e) {
		}
		return groupId;
    }


    /**
     * Removes raw contacts from a group.
     * 
     * @param groupId
     * @param contactIds
     *            raw_contact_id list
     * @return number of processed members, 0 if the group size did not change
     */
    @Override
    public int deleteContactsFromGroup(int groupId, List<Integer> contactIds) {
		int operationcount = 0;
		int delCount = 0;
		// Works on a copy, so the caller's list is left unchanged, unlike deleteContactsByDb.
		List<Integer> deleteContacts = new ArrayList<Integer>(contactIds);
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
	       // The member count before deleting is compared with the count afterwards to decide the
	       // return value.
	       int newGroupCount = getGroup(groupId).getMemberCount();
	    try {
		while (deleteContacts.size() != 0) 
		{
			operationcount++;
			int raw_contact_id = deleteContacts.remove(deleteContacts.size() - 1);
			String where = GroupMembership.GROUP_ROW_ID + "=? and "
					+ Data.MIMETYPE + "='"
					+ GroupMembership.CONTENT_ITEM_TYPE + "' AND "
					+ GroupMembership.RAW_CONTACT_ID + " = ? ";
			String[] whereParams = { String.valueOf(groupId),
					String.valueOf(raw_contact_id) };
			// One delete operation per member, matched by group row id, membership MIME type and
			// raw contact id.
			operationList.add(ContentProviderOperation
					.newDelete(Data.CONTENT_URI).withSelection(where,
							whereParams).build());

			// Applied in batches of 400. 900 ids give batches of 400, 400 and then the remaining
			// 100 when the copy is empty.
			if (operationcount == 400) 
			{
					mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
					operationList.clear();
					operationcount = 0;
			} else if (deleteContacts.size() == 0) 
			{
					mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
			}
			// Counts members queued, whether or not their batch removed any row.
			delCount++;
		}
		// If the group size did not change, nothing was removed and 0 is returned instead of the
		// queued count.
		if (newGroupCount == getGroup(groupId).getMemberCount()) {
		    delCount = 0;
		}
	    } catch (Exception e)
	    {
	    	e.printStackTrace();
	    }finally
	    {
	    	// Clears pending operations on every exit, including after a failed batch.
	    	operationList.clear();
		}
	    return delCount;
    }

	    /**
	     * Looks up a group id by its title.
	     * 
	     * @param cr
	     *            ContentResolver
	     * @param name
	     *            group title
	     * @return the group id, or -1 if there is none
	     */
	    @Override
	    public long queryGroupId(ContentResolver cr, String name) {
	        // Uses the caller's resolver instead of mContext. When several groups share the title,
	        // the first row returned wins.
	        long id = -1;
	    	Cursor c = null;
		    String projection[] = { Groups._ID };
		    String whereClause = Groups.TITLE + "=?";
		    c = cr.query(Groups.CONTENT_URI, projection, whereClause,
		            new String[] { name }, null);
		    if (c != null && c.moveToFirst() ) 
		    {
		        // Read with getInt, so an id beyond int range would be truncated before being
		        // widened to long.
		        id = c.getInt(c.getColumnIndex(Groups._ID));
		    }
		    closeCursor(c);
		return id;
	    }
	    
	    @Override
	    public ContactGroupList getContactInGroups(int rawContactId) {
	    		// Collects the groups that one raw contact belongs to, taking group objects from
	    		// getSimpleGroupList.
	    		ContactGroupList allGroups = new ContactGroupList();
	        Cursor cur = null;
		String contactId = String.valueOf(rawContactId);
		String selection = Phone.RAW_CONTACT_ID + "=? AND "
			+ Data.MIMETYPE + "='"
			+ GroupMembership.CONTENT_ITEM_TYPE + "'";
		String[] selectionArgs = { contactId };
		
		try {
		    cur = mContext.getContentResolver().query(Data.CONTENT_URI,
					new String[] { GroupMembership.GROUP_ROW_ID }, selection,
					selectionArgs, null);
		    int i_group_id = 0;
		    // Fetched once before the loop and used only for id lookups.
		    ContactGroupList groups = getSimpleGroupList();
		        while (cur != null  && cur.moveToNext()) 
		        {
		            i_group_id = cur.getInt(cur
		                    .getColumnIndex(GroupMembership.GROUP_ROW_ID));
		            ContactGroupInfo group = groups.getGroupById(i_group_id);
		            // Skips ids missing from the cached group list and ids already added, so each
		            // group appears once.
		            if (group != null && !allGroups.containsGroup(i_group_id)) 
		            {
		                allGroups.add(group);
		            }
	            }
		} catch (Exception e)
		{
		}
                finally 
		{
		    if (cur != null && !cur.isClosed()) 
		    {
		        closeCursor(cur);
		        cur = null;
		    }
		}
		return allGroups;
	    }

    @Override
    public List<Integer> getRawContactIds() {
		// Returns the ids of all raw contacts that pass the same deleted and account filter as
		// loadRawIdVersionTable.
		Cursor cur = null;
		SystemClock.uptimeMillis();
		String selectArgs[] = com.chinamobile.icloud.im.sync.data.ContactAccessor.getSimSelectionArgs();
		List<Integer> ids = new ArrayList<Integer>();
		try {
		    String[] projection = {RawContacts._ID };
		    // The static selection helper is paired with the static args so the placeholder count
		    // matches.
		    String selection = com.chinamobile.icloud.im.sync.data.ContactAccessor.getSelectionSIM(false, selectArgs);
		    cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
		            projection, selection, selectArgs, null);
		    if (cur != null) 
		    {
			int idColumn = cur.getColumnIndex(RawContacts._ID);
			while (cur.moveToNext()) 
			{
				int id = cur.getInt(idColumn);
				ids.add(id);
			}
		    }
		    SystemClock.uptimeMillis();
		} catch (Throwable e) 
		{
			e.printStackTrace();
	        }
		finally 
		{
		    	if (cur != null && !cur.isClosed()) 
		    	{
		    		closeCursor(cur);
		    		cur = null;
		    	}
		}
		return ids;
    }

    @Override
    public String getContactBrithday(int rawContactId) {
		Cursor cur = null;
		String brithday = null;
		String contactId = String.valueOf(rawContactId);
	    String[] selectionArgs = { contactId };
	    try {
	    String[] projection = {Data.DATA1};
		// This filters on the raw contact id.
		// Type 3 is Event.TYPE_BIRTHDAY.
		String selection = Data.RAW_CONTACT_ID + "=? and mimetype="
			        + "'" + Event.CONTENT_ITEM_TYPE + "'" + " and " + Event.TYPE + "=3";
		// Only the raw contact id is bound; the event MIME type and type value are inlined.
		cur = mContext.getContentResolver().query(Data.CONTENT_URI, projection, 
			        selection, selectionArgs, null);
		// Only the first birthday row is read. Event.START_DATE is DATA1, the one projected
		// column.
		if (cur != null && cur.moveToFirst() ) {
		    int date = cur.getColumnIndex(Event.START_DATE);
		    brithday = cur.getString(date);
		}
	    } catch (Exception e) {
	    } finally 
	    {
	        if (cur != null && !cur.isClosed()) 
	        {
		    	closeCursor(cur);
	            cur = null;
	        }
	    } 
	    // Null when the contact has no birthday row or the query fails; otherwise the stored date
	    // string as is.
	    return brithday;
    }

    @Override
    public Map<Integer, Boolean> isExistContactsInGroup(int groupId,List<Integer> contactIds) {
	return null;
    }
}
