/*
 * Static helpers for the enterprise directory. One part finds phone numbers in a per-number cache
 * that is backed by the local directory database. Another builds JSON-RPC 2.0 request bodies for
 * the company, org, contact and search calls, then parses the responses into value objects. A
 * third merges a directory record into a device raw contact and writes it through the contacts
 * provider. loadCommonList drives browsing: it refreshes the shared orgsList, keeps the children
 * of one level, loads that level's contacts and saves each response to a file named by getSavePath
 * and recorded by etag. For deeper levels it also starts a thread that rebuilds the org tree when
 * the server reports an etag mismatch.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.EnterprisePrefs;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.contacts.utils.MergerContactsUtil;
import com.chinamobile.contacts.im.contacts.utils.PinyinUtils;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseContactDBManager;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDBManager;
import com.chinamobile.contacts.im.enterpriseContact.model.ContactEntry;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyDepartVO;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContactVO;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.contact.BatchOperation;
import com.chinamobile.icloud.im.sync.contact.ContactWriter;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers never create an instance, and the two public fields act as
 * process-wide state.
 */
public class EnterpriseContactUtils{

	/**
	 * Shared, unsynchronized org list for the company being browsed. loadCommonList clears and
	 * refills it on the caller's thread; its background thread fills a new list and then swaps it
	 * in.
	 */
	public static volatile List<CompanyDepartVO> orgsList = new ArrayList<CompanyDepartVO>();

	/**
	 * The directory records of numbers seen on calls (number -> record), for the caller card and
	 * the call log; null until loaded.
	 */
	public static HashMap<String, EnterpriseContact> enterpriseCache;

	/** True when the number belongs to a member of the enterprise directory. */
	public static boolean isEnterpriseNumber(Context context, String number) {
		// An empty or null number returns false at once, without touching the cache or the
		// database.
		return !TextUtils.isEmpty(number) && getEnterpriseItem(context, number) != null;
	}

	/** The directory record of a number, from the cache or the local directory; null if none. */
	public static EnterpriseContact getEnterpriseItem(Context context, String number) {
		// Only hits are cached: a number with no directory record queries the database again on
		// every call.
		if (enterpriseCache != null && enterpriseCache.get(number) != null) {
			return enterpriseCache.get(number);
		}
		EnterpriseContact item = EnterpriseDBManager.getInstance(context).DBselectByNumber(number);
		if (item != null) {
			// The map is created lazily on the first hit, and reloadCallLogCache can replace it
			// wholesale at any time.
			if (enterpriseCache == null) {
				enterpriseCache = new HashMap<String, EnterpriseContact>();
			}
			enterpriseCache.put(number, item);
		}
		return item;
	}

	/** Reloads the cache with the directory records that calls look up. */
	public static void reloadCallLogCache(Context context) {
		// The whole map is replaced, so entries that getEnterpriseItem added earlier are dropped
		// unless the new query returns them too.
		enterpriseCache = EnterpriseDBManager.getInstance(context).DBselectByCallLog();
	}

	/** Reloads the user's companies, then downloads their enterprise directory (eab sync). */
	public static String syncEnterpriseData(Context context) {
		// loadCompany is given a null list, and only the company ids stored in EnterprisePrefs
		// decide what happens next.
		EnterpriseUtils.loadCompany(context, com.chinamobile.contacts.im.data.ContactAccessor.getAuth(context).getUsername(), null);
		String companyIds = EnterprisePrefs.getCompanyIds(context);
		// With no stored company ids nothing is fetched, and the literal "NoNeed" is returned
		// instead of a syncEnterprise result.
		if (TextUtils.isEmpty(companyIds)) {
			return "NoNeed";
		}
		return EnterpriseUtils.syncEnterprise(context, companyIds);
	}

	/**
	 * Searches the directory (eab/io/search), 30 hits a page from offset: all the user's companies,
	 * or the one given as companyIds or enterpriseId.
	 */
	public static boolean searchEnterprise(Context context, String keyword, String offset,
			List<ContactEntry> results, String companyIds, String enterpriseId, String orgId) {
		// A non-empty companyIds takes precedence. For example, companyIds "" with enterpriseId
		// "12" searches only "12".
		String ids = !TextUtils.isEmpty(companyIds) ? companyIds : enterpriseId;
		return EnterpriseUtils.searchCompanies(context, keyword, offset, results, ids);
	}

	/** The user's companies (eab/enterprise/list) into companies, their names into names. */
	public static void loadCompanyList(Context context, String username, List companies,
			ArrayList<String> names) {
		// A missing username falls back to the logged-in account's username.
		if (TextUtils.isEmpty(username)) {
			username = com.chinamobile.contacts.im.data.ContactAccessor.getAuth(context).getUsername();
		}
		List<EnterpriseInfo> infos = new ArrayList<EnterpriseInfo>();
		EnterpriseUtils.loadCompany(context, username, infos);
		// companies and names are appended in the same step, so index i of names is always the
		// full name of the company added at index i.
		for (EnterpriseInfo info : infos) {
			companies.add(info);
			names.add(info.getFullName());
		}
	}

	/** A company name as rows show it: trimmed, "" for none. */
	public static String formatCompanyName(String name) {
		return name == null ? "" : name.trim();
	}

	/**
	 * 读取raw contact的所有昵称
	 */
	public static List<String> getNikenames(Context context, int rawContactId) {
		List<String> nikenames = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, new String[] { Nickname.NAME },
				"mimetype='vnd.android.cursor.item/nickname' and raw_contact_id=?",
				new String[] { String.valueOf(rawContactId) }, null);
		// The selection restricts rows to nickname data of this one raw contact, and the names
		// come back in the provider's row order.
		while (cursor != null && cursor.moveToNext()) {
			nikenames.add(cursor.getString(0));
		}
		cursor.close();
		return nikenames;
	}

	/**
	 * Renames an existing raw contact. It returns false when localRawid is non-zero and no raw
	 * contact row has that id, or when the lookup throws. Otherwise it loads the raw contact,
	 * overwrites its structured name, rewrites it through replaceContact in one batch and notifies
	 * the contacts observer. When localRawid is 0 the existence check is skipped and the load goes
	 * ahead.
	 */
	public static boolean updateName(Context context, long localRawid,
			String localDispayname) {
		boolean isNeedCreateNewRawContact = false;
		if(0!=localRawid){
			Cursor cursor = context.getContentResolver().query(
					RawContacts.CONTENT_URI, null,
					" _id =? ",
					new String[] { String.valueOf(localRawid) }, null);
			if (cursor != null) {
				try {
					cursor.moveToLast();
					 // An empty cursor means the raw contact row no longer exists, and that is
					 // reported as false instead of creating a new row.
					 if(cursor.getCount()==0){
						isNeedCreateNewRawContact = true;
					 }else{
						 isNeedCreateNewRawContact = false;
					 }
				} catch (Exception e) {
					e.printStackTrace();
					// A failed query is treated the same as a missing row.
					isNeedCreateNewRawContact = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		
		if(isNeedCreateNewRawContact){
			return !isNeedCreateNewRawContact;
		}else{
			VCardContact mRawContact = ContactAccessor.getInstance().loadContact(
					context.getContentResolver(), localRawid);
			BatchOperation mBatchOperation = new BatchOperation(
					context, context.getContentResolver());

			mRawContact.getStructuredName().setValue(localDispayname);
			ContactWriter.replaceContact(context, mRawContact,
					mBatchOperation);
			mBatchOperation.execute();
			
			ContactsObserver.getInstance().triggerImmediate();
			return true;
		}
	}
	

	/**
	 * 保存联系人的信息
	 * 
	 * @param context
	 * @param rawContact
	 * @param needUpdate
	 */

	public static boolean saveContactInfo(Context context,
			VCardContact rawContact, boolean needUpdate) {
		// The method has two modes. With needUpdate true the contact is written through
		// writeContact with no existence check. With needUpdate false the existing raw contact is
		// replaced, and its nicknames and photo are carried over. It returns false only in replace
		// mode, when the id is non-zero and the row is gone.
		boolean ifSuccess = true;
		// 保存联系人
		long rawContactId = rawContact.getContactId();
		rawContact.getStructuredName().getValue();
		// Nicknames are captured before anything is written, so the replace branch can insert them
		// again afterwards.
		List<String> nickenames = getNikenames(context,(int)rawContactId);
	
		boolean isNeedCreateNewRawContact = false;
		// The existence check runs only in replace mode. An insert (needUpdate true) or a zero id
		// never takes the early false return.
		if(0!=rawContactId && !needUpdate){
			Cursor cursor = context.getContentResolver().query(
					RawContacts.CONTENT_URI, null,
					" _id =? ",
					new String[] { String.valueOf(rawContactId) }, null);
			if (cursor != null) {
				try {
					cursor.moveToLast();
					if(cursor.getCount()==0){
						isNeedCreateNewRawContact = true;
					 }else{
						 isNeedCreateNewRawContact = false;
					 }
				} catch (Exception e) {
					e.printStackTrace();
					isNeedCreateNewRawContact = true;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	
		if(isNeedCreateNewRawContact){
			return !isNeedCreateNewRawContact;
		}
		
		BatchOperation mBatchOperation = null;

		// Update mode hands the whole contact to writeContact in a fresh batch. Nicknames and
		// photo are not copied in this branch.
		if (needUpdate) {

			mBatchOperation = new BatchOperation(
					context, context.getContentResolver());
			ContactWriter.writeContact(context, rawContact,
					mBatchOperation);
			mBatchOperation.execute();
		} else {
			// The current photo is read from the aggregate contact that owns the raw contact,
			// before the replace, and compressed to PNG bytes so it can be written back
			// afterwards.
			Bitmap bitmap = com.chinamobile.contacts.im.data.ContactAccessor
					.getInstance().loadContactPhoto(com.chinamobile.contacts.im.data.ContactAccessor
							.getInstance().getContactIdFromRawContactId((int)rawContactId),
							false, true,true);
			byte[] photoBytes = setPhotoBitmap(bitmap);
			mBatchOperation = new BatchOperation(
					context, context.getContentResolver());
			// This pins the replace to the same raw contact row that was checked above.
			rawContact.setContactId(rawContactId);

			ContactWriter.replaceContact(context, rawContact,
					mBatchOperation);
			mBatchOperation.execute();
			// Each saved nickname becomes a new data row with type 1, which is
			// Nickname.TYPE_DEFAULT. Three saved nicknames therefore mean three inserts.
			for(int i=0;i<nickenames.size();i++){
				ContentValues values = new ContentValues();
				values.put(StructuredName.RAW_CONTACT_ID, (int)rawContactId);
				values.put(ContactsContract.Data.MIMETYPE,Nickname.CONTENT_ITEM_TYPE);
				values.put(Nickname.NAME, nickenames.get(i));
				values.put(Nickname.TYPE, 1);

				context.getContentResolver().insert(
						ContactsContract.Data.CONTENT_URI, values);
				values.clear();
			}
			// A null or zero-length byte array skips the photo insert, which covers a contact that
			// had no photo.
			if (photoBytes != null) {
				if(0!=photoBytes.length){
					ContentValues values = new ContentValues();
					values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
					values.put(ContactsContract.Data.MIMETYPE,
							Photo.CONTENT_ITEM_TYPE);

					values.put(Photo.PHOTO, photoBytes);

					context.getContentResolver().insert(
							ContactsContract.Data.CONTENT_URI, values);
					values.clear();
				}	
			}

		}
		
		// Both modes notify the observer, so contact lists refresh after either a write or a
		// replace.
		ContactsObserver.getInstance().triggerImmediate();
		
		// At this point the flag is false, so reaching this line always returns true.
		return !isNeedCreateNewRawContact;
	}
	
	

	/**
	 * update raw contact
	 * 
	 * @param context
	 * @param model
	 */

	public static boolean mergerUpdateRawContact(Context context,
			EnterpriseContactVO model) {
		// 本地简单创建的联系人，先变成 富构造的联系人rawcontact 然后再加内容
		// 塞内容的时候遵循本地字段有值 不修改 本地字段无值，服务器由值 则拷贝save

		// 查看改本地联系人在本地 是否已经存在 根据本地getLocalRawid查看
		List<VCardContact> rawList = new ArrayList<VCardContact>();
		boolean saved = false;
		// A non-zero local raw id means the directory entry is linked to a device contact, so the
		// two are merged. Otherwise the directory entry is inserted as a new contact.
		if (0 != model.getLocalRawid()) {
			VCardContact RawContactLocal = ContactAccessor
					.getInstance().loadContact(context.getContentResolver(),
							model.getLocalRawid());
			// The name kept on the model replaces whatever name the loaded raw contact had, before
			// merging.
			RawContactLocal.getStructuredName()
					.setValue(model.getLocalName());
			rawList.add(RawContactLocal);
			try {
				// If the stored JSON fails to parse, the list holds only the local contact, and
				// the merge and save still go ahead.
				JSONObject json = new JSONObject(model.getJsonstr());
				rawList.add(EnterpriseContactUtils.parseJson2RawContactVO(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			VCardContact mergedraw = ContactUtils
					.mergerRawContact(rawList);
			// Duplicates produced by the merge are removed before saving: phones by normalized
			// number, emails by exact text, and organizations by company plus title.
			ignoreTheSameNum(mergedraw);
			ignoreTheSameEmail(mergedraw);
			ignoreTheSameOrganization(mergedraw);
			// Saving in replace mode means a local raw contact deleted in the meantime makes this
			// return false.
			saved = saveContactInfo(context, mergedraw, false);
		} else {
			// 否则新增联系人
			try {
				JSONObject json = new JSONObject(model.getJsonstr());
				// Parse errors skip the insert entirely, and the method returns false.
				saved = saveContactInfo(context,
						parseJson2RawContactVO(json), true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return saved;
	}
	
	/**
	 * Scans from the last phone down to index 1 and compares each one with every earlier phone
	 * after normalizing both. When it finds a match it removes the later one, so the first
	 * occurrence survives. Removing at index i while walking downwards leaves every lower index
	 * unchanged, so the loop stays valid.
	 */
	public static void ignoreTheSameNum(VCardContact mergedraw) {
		List<ActivatableItem> p = mergedraw.getPhones();
		for(int i =p.size()-1;i>0;i--){
			String s = p.get(i).getNumber();
			for(int j=i-1;j>=0;j--){
				String s1 = p.get(j).getNumber();
				//去除+ 分组号码
				s1 = ignoreThe86Num(s1);
				// Both numbers go through ignoreThe86Num, so separators and a leading prefix do
				// not make copies of the same number look different.
				s=ignoreThe86Num(s);
				if (s1.equals(s)) {
					//当前的号码是重复的
					p.remove(i);
					break;
				}
			}
		}
		
	}

	/**
	 * A null number gives "". Otherwise dashes and spaces are removed, and the first `length`
	 * characters are cut off, where `length` is the prefix length measured on the original string.
	 * For instance, if that length were 3 for "+86 13800138000", the cleaned "+8613800138000"
	 * would become "13800138000".
	 */
	public static String ignoreThe86Num(String s) {
		String s3 = "";
			if(s==null){
				return s3;
			}
			int length = MergerContactsUtil.getExsitsPrefixPhoneLength(s);
			String s2 = "";
			s2 = s.replace("-", "");
			s2 = s2.replace(" ", "");
			s2 = s2.substring(length, s2.length());
			return s2;
	}
	
	
	/**
	 * Uses the same backward scan as ignoreTheSameNum, but compares the email text exactly and
	 * case-sensitively. As it goes it retypes every earlier entry whose type is 0 as
	 * Email.TYPE_WORK. Only entries visited as j are retyped, so a list with a single email keeps
	 * type 0.
	 */
	public static void ignoreTheSameEmail(VCardContact mergedraw) {
		List<NamedSyncItem> p = mergedraw.getEmails();
		for(int i =p.size()-1;i>0;i--){
			String s = p.get(i).getValue();
			for(int j=i-1;j>=0;j--){
				String s1 = p.get(j).getValue();
				if(p.get(j).getType()== 0){
					p.get(j).setType(Email.TYPE_WORK);
				}
				if (s1.equals(s)) {
					//当前的邮箱是重复的
					p.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Two organizations count as duplicates only when both company and title are equal. Two nulls
	 * count as equal, and the job description is ignored. The later entry is removed.
	 */
	public static void ignoreTheSameOrganization(VCardContact mergedraw) {
		List<OrganizationInfo> p = mergedraw.getOrganizations();
		for(int i =p.size()-1;i>0;i--){
			String companyi2 = p.get(i).getCompany();
			String titlei2 = p.get(i).getTitle();

			for(int j=i-1;j>=0;j--){
				String companyj2 = p.get(j).getCompany();
				String titlej2 = p.get(j).getTitle();

				// Company and title are compared with explicit null handling, because either field
				// may be unset on a parsed or merged organization.
				if(((companyj2 == null && companyi2 == null) || (companyj2 != null && companyj2.equals(companyi2))) 
						&& ((titlei2 == null && titlej2 == null) || (titlei2!=null && titlei2.equals(titlej2))) ){
					p.remove(i);
					break;
				}
			}
		}
		
	}
	
	/**
	 * A null bitmap gives null. Otherwise the bitmap is encoded as PNG, which is lossless, so the
	 * quality value 100 has no effect on the output.
	 */
	public static byte[] setPhotoBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		int srcLength = srcWidth * srcHeight * 4;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] bytes = null;
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			// The bytes are taken before flush and close, so an IOException from those calls,
			// which is swallowed, still returns the encoded data.
			bytes = bos.toByteArray();
			bos.flush();
			bos.close();

		} catch (IOException e) {
			
		}
		return bytes;
	}

	/**
	 * 将企业通讯录联系人的json解析为RawContact
	 * 
	 * @param json
	 * @return
	 */

	public static VCardContact parseJson2RawContactVO(JSONObject json) {

		// Keys are matched by suffix, so any key ending in "mobile" or "email" adds another phone
		// or email. Only "name" must match exactly. A key matches only the first branch it
		// satisfies, in the order written.
		VCardContact rawContact = new VCardContact();
		try {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (key.equals("name")) {
					String value = json.optString(key);
					rawContact.getStructuredName().setValue(value);
				} else if (key.endsWith("mobile")) {

					String value = json.optString(key);
					// Each mobile key copies the phone list, appends a work phone whose value and
					// label are both the number, and sets the list back, so numbers accumulate in
					// key order.
					List<ActivatableItem> phoneKeys = new ArrayList<ActivatableItem>(rawContact.getPhones());
					ActivatableItem mPhone = new ActivatableItem();
					mPhone.setValue(value);
					mPhone.setType(Phone.TYPE_WORK);
					mPhone.setLabel(value);
					phoneKeys.add(mPhone);
					rawContact.setPhones(phoneKeys);
				} else if (key.endsWith("email")) {
					String value = json.optString(key);
					// Emails accumulate the same way as phones: typed TYPE_WORK, with the address
					// also used as the label.
					List<NamedSyncItem> emailKeys = new ArrayList<NamedSyncItem>(rawContact.getEmails());
					NamedSyncItem mEmail = new NamedSyncItem();
					mEmail.setValue(value);
					mEmail.setLabel(value);
					mEmail.setType(Email.TYPE_WORK);
					emailKeys.add(mEmail);
					rawContact.setEmails(emailKeys);
				} else if (key.endsWith("birthday")) {
					String value = json.optString(key);
					TaggedSyncItem mBrithday = new TaggedSyncItem();
					mBrithday.setType(Event.TYPE_BIRTHDAY);
					mBrithday.setValue(value);
					// Birthdays are appended straight to the contact's own event list, so several
					// birthday keys give several events.
					rawContact.getEvents().add(mBrithday);
				} else if (key.endsWith("groupids")) {

					String value = json.optString(key);

				} else if (key.endsWith("sex")) {

					String value = json.optString(key);

				} else if (key.endsWith("company_name")) {
					String rawValue = json.optString(key);
					// Company and duty share the first organization, and whichever key comes first
					// creates it. For example, {"company_name":"A","duty":"B"} yields one
					// organization with company A, title B and job description B.
					if (rawContact.getOrganizations().size() == 0) {
						// 创建新的company
						List<OrganizationInfo> mCompanys = new ArrayList<OrganizationInfo>();
						OrganizationInfo mCompany = new OrganizationInfo();
						mCompany.setCompany(rawValue);
						mCompanys.add(mCompany);
						rawContact.setOrganizations(mCompanys);
					} else {
						rawContact.getOrganizations().get(0)
								.setCompany(rawValue);
					}
				} else if (key.endsWith("duty")) {
					// The duty value is written to both the job description and the title, so the
					// organization dedupe, which compares titles, sees it.
					String value = json.optString(key);
					if (rawContact.getOrganizations().size() == 0) {
						// 创建新的company
						List<OrganizationInfo> mCompanys = new ArrayList<OrganizationInfo>();
						OrganizationInfo mCompany = new OrganizationInfo();
						mCompany.setJobDescription(value);
						mCompany.setTitle(value);
						mCompanys.add(mCompany);
						rawContact.setOrganizations(mCompanys);
					} else {
						rawContact.getOrganizations().get(0)
								.setJobDescription(value);
						rawContact.getOrganizations().get(0).setTitle(value);
					}
				} else if (key.endsWith("remark")) {
					String value = json.optString(key);
					// Each remark key replaces the whole notes list, so only the last remark seen
					// is kept.
					List<SimpleSyncItem> noteKeys = new ArrayList<SimpleSyncItem>();
					SimpleSyncItem mNote = new SimpleSyncItem();
					mNote.setValue(value);
					noteKeys.add(mNote);
					rawContact.setNotes(noteKeys);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rawContact;
	}
	
	/**
	 * Without a company id, every id from getCompanyidsInCache is searched in turn. Each company's
	 * hits are parsed into a scratch list and then appended to contactlist. The return value
	 * reflects only the last response: with ids "1&2", a reply for 1 and an empty reply for 2 give
	 * false, even though 1's hits were added.
	 */
	public static boolean searchContactsByContent(Context context,String content,List<EnterpriseContactVO> contactlist,String companyid){
		String result = null;
		List<EnterpriseContactVO> tmplist = new ArrayList<EnterpriseContactVO>();
		if(TextUtils.isEmpty(companyid)){
			// With no stored companies this yields [""]: one pass whose request leaves out
			// company_id.
			String[] companys = getCompanyidsInCache(context);
			for(String comany:companys){
				tmplist.clear();
				result = CacheHttp
						.getCacheOrRemoteDataByPost(context, "",
								getPostSearchData(context,content,comany), true);
				parseContactsJsonData(result,tmplist);	
				contactlist.addAll(tmplist);
			}
		}else{
			result = CacheHttp
					.getCacheOrRemoteDataByPost(context, "",
							getPostSearchData(context,content,companyid), true);
			// With a company id the response is parsed straight into the caller's list, and the
			// parser re-sorts that entire list by pinyin.
			parseContactsJsonData(result,contactlist);	
		}
		return TextUtils.isEmpty(result)?false:true;
	}
	
	public static String getSavePath(Context context,String companyid,String orgid,String etag,boolean isContacts){
		// Builds file names in the same "company_org_etag" form used for the database keys. For
		// example, companyid "7", orgid "0", etag "e1" and isContacts true give
		// <filesDir>/<FILLDIR>/7_0_e1_contacts.
		return context.getFilesDir().getAbsolutePath()+"/"+EnterpriseConfig.FILLDIR+"/"+companyid+"_"+orgid+"_"+etag+(isContacts?"_contacts":"");
	}
	
	/**
	 * load list;
	 * 
	 * @param context
	 * @return 0 company list loaded, -1 nothing found, 1 success org, 2 success contact
	 */
	public static int loadCommonList(Context  context,String userid,List<CompanyDepartVO> orgslist,List<EnterpriseContactVO> contactlist,
			String companyid,String etag,String orgid){
		// The result stays 0 on the company-list path. The department path sets it from what was
		// found at the level.
		int result = 0;
		// This is the database key for the cached org response. Null arguments concatenate as
		// "null", for example "null_null_null".
		String tmpCompanyOrgetag = companyid+"_"+orgid+"_"+etag;
		if(TextUtils.isEmpty(companyid)){
			String respon;
			
			String enterpriseStr = EnterprisePrefs.getCompanyResult(context, userid);
			LogUtils.i("king","EnterpriseSP result "+enterpriseStr);
			// A company response stored in EnterprisePrefs is used in preference to a network
			// call.
			if(enterpriseStr.equals("")){
				respon = CacheHttp
						.getCacheOrRemoteDataByPost(context, "",
								getPostCompanyData(context,""), true);
			}else{
				respon = enterpriseStr;
			}
			// Companies go into the caller's orgslist. Its return string is not checked, so a
			// failed parse just leaves the list as it was.
			parseCompanyJsonData(respon,orgslist);
		
		}else{
			String level;
			// An empty orgid means the user has just opened a company. The level becomes "0", and
			// the whole org tree is loaded into the shared orgsList.
			if(TextUtils.isEmpty(orgid)){
				String orgetag = etag;//公司拿到的orgetag，父级部门是0
				LogUtils.i("king","从公司点入 etag "+orgetag);
				level = "0";
				String orgresult = CacheHttp
				.getCacheOrRemoteDataByPost(context, EnterpriseContactDBManager.getEnterpriseLocalPathByOrg(tmpCompanyOrgetag),
						getPostOrgData(context,companyid,""), false);
				// The shared list is cleared before parsing, so if parsing fails it may be left
				// empty or partly filled.
				orgsList.clear();
				// Only after a successful parse is the response written to its file, recorded in
				// the database under its etag, and used to purge files whose etags are no longer
				// current.
				if(parseOrgsJsonData(orgresult,orgsList,companyid)){
					String filissavepath = getSavePath(context,companyid,level,orgetag,false);
					EnterpriseContactDBManager.updateOrSaveEnterpriseData(userid, tmpCompanyOrgetag, filissavepath, orgetag, companyid);
					writeData2File(context,filissavepath,orgresult);
					deleteInvalidCache(userid,orgsList,orgetag,companyid);
				}
				
			}else{
				// A deeper level reuses the orgsList loaded on an earlier call instead of fetching
				// the tree again.
				level = orgid;
			}
			// Only direct children of the level are copied: orgs whose parent_id equals it. At the
			// top level that means parent_id "0".
			for(CompanyDepartVO tmpOrg:orgsList){
				if(tmpOrg.getParent_id().equals(level)){
					orgslist.add(tmpOrg);
				}
			}
			//通讯录
			tmpCompanyOrgetag = tmpCompanyOrgetag+"_contacts";	
			String contactreponsen = CacheHttp
					.getCacheOrRemoteDataByPost(context,  EnterpriseContactDBManager.getEnterpriseLocalPathByOrg(tmpCompanyOrgetag),
							getPostContactData(context,companyid,"",level), false);		
			if(parseContactsJsonData(contactreponsen,contactlist)){
				String filissavepath = getSavePath(context,companyid,level,etag,true);
				EnterpriseContactDBManager.updateOrSaveEnterpriseData(userid, tmpCompanyOrgetag, filissavepath, etag,  companyid);
				writeData2File(context,filissavepath,contactreponsen);
			}
			// 1 means child orgs were found, 2 means none but contacts were, and -1 means neither.
			// For example, a level with no child orgs and 5 contacts gives 2.
			result = orgslist.size()>0?1:(contactlist.size()>0?2:-1);
			// The etag check runs on a new thread and only below the top level, so the caller gets
			// cached data at once while a possible refresh happens afterwards.
			if(!"0".equals(level)){
				final String fetag = etag;
				final String foldid = level;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							LogUtils.i("king","loadCommonList Runnable");
							String requestUrl = getPostContactData(context,companyid,fetag,foldid);
							String resont = CacheHttp
									.getCacheOrRemoteDataByPost(context,  "",
											requestUrl, true);
							LogUtils.i("king","etag "+fetag);
							LogUtils.i("king","loadCommonList Runnable result"+resont);
							// An is_match of "0" means the cached etag is stale. The org tree is
							// then fetched again using the company-level etag stored in the
							// database, under a "_0_" key.
							if(isNeedClear(resont)){
								LogUtils.i("king","loadCommonList Runnable  isNeedClearrrrrrrrr");
								String tartgeCompanyEtag = EnterpriseContactDBManager.getCompanyEtag(companyid);
								String tmpCompanyOrgetag = companyid+"_0_"+tartgeCompanyEtag;
								LogUtils.i("king","companyEtag "+tartgeCompanyEtag);
								String orgUrl = getPostOrgData(context,companyid,tartgeCompanyEtag);
								String orgresult = CacheHttp
								.getCacheOrRemoteDataByPost(context, "",
										orgUrl, true);
								// Filled off the caller's thread into a new list, which then
								// replaces the shared orgsList.
								List<CompanyDepartVO> freshOrgs = new ArrayList<CompanyDepartVO>();
								if(parseOrgsJsonData(orgresult,freshOrgs,companyid)){
									// The parsed list is swapped in only on success, so readers of
									// the volatile field see either the old tree or the complete
									// new one.
									orgsList = freshOrgs;
									String filissavepath = getSavePath(context,companyid,"0",tartgeCompanyEtag,false);
									EnterpriseContactDBManager.updateOrSaveEnterpriseData(userid, tmpCompanyOrgetag, filissavepath, tartgeCompanyEtag, companyid);
									writeData2File(context,filissavepath,orgresult);
									deleteInvalidCache(userid,orgsList,tartgeCompanyEtag,companyid);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		return result;
	}
	
	/**
	 * Returns true only when result.is_match reads as "0". optString also turns a numeric 0 into
	 * "0". An error object is logged and gives false, and so does any parse failure.
	 */
	private static boolean isNeedClear(String result) {
		try {
			JSONObject jsonall = new JSONObject(result);
			JSONObject json;
			Iterator<String> iterator = jsonall.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals("result")) {
				    json = jsonall.optJSONObject(key);
					Iterator<String> itemKeys = json.keys();
					while (itemKeys.hasNext()) {
						String itemKey = itemKeys.next();
						if (itemKey.equals("is_match")) {
							if("0".equals(json.optString(itemKey))){
								return true;
							}
						}
					}
				}else if(key.equals("error")){
					json = jsonall.getJSONObject(key);
					log(json.getString("message"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The body is a JSON-RPC 2.0 call to "adc/company/get". Its id comes from
	 * ApplicationUtils.generateString(4), and params hold the session and the device UUID.
	 */
	public static String getPostCompanyData(Context context,String sessiontId) {
		JSONObject mPostData = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			mPostData.put("id", ApplicationUtils.generateString(4));
			mPostData.put("jsonrpc", "2.0");
			mPostData.put("method", "adc/company/get");

			// A non-empty argument is sent as the session. Otherwise the logged-in account's
			// session is used.
			if(!TextUtils.isEmpty(sessiontId)){
				
				paramsJson.put("session", sessiontId);  
			}else{
				paramsJson.put("session",
						com.chinamobile.contacts.im.data.ContactAccessor.getAuth(context).getSession());
			}
			paramsJson.put("device_id", ApplicationUtils.getUUID(context));
			mPostData.put("params", paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mPostData.toString();
	}
	
	/**
	 * Uses the same envelope for "adc/org/get", adding company_id and etag. loadCommonList sends
	 * "" for the etag in the foreground and the stored company etag in the background.
	 */
	private static String getPostOrgData(Context context,String companyid,String etag) {
		JSONObject mPostData = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			mPostData.put("id", ApplicationUtils.generateString(4));
			mPostData.put("jsonrpc", "2.0");
			mPostData.put("method", "adc/org/get");

			paramsJson.put("session",
					com.chinamobile.contacts.im.data.ContactAccessor.getAuth(context).getSession());
			paramsJson.put("device_id", ApplicationUtils.getUUID(context));
			paramsJson.put("company_id", companyid);
			paramsJson.put("etag", etag);
			mPostData.put("params", paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mPostData.toString();
	}
	
	/**
	 * Uses the same envelope for "adc/contact/get", adding company_id, org_id and etag. The org id
	 * is the level, so "0" asks for top-level contacts.
	 */
	private static String getPostContactData(Context context,String companyid,String etag,String orgid) {
		JSONObject mPostData = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			mPostData.put("id", ApplicationUtils.generateString(4));
			mPostData.put("jsonrpc", "2.0");
			mPostData.put("method", "adc/contact/get");

			paramsJson.put("session",
					com.chinamobile.contacts.im.data.ContactAccessor.getAuth(context).getSession());
			paramsJson.put("device_id", ApplicationUtils.getUUID(context));
			paramsJson.put("company_id", companyid);
			paramsJson.put("org_id", orgid);
			paramsJson.put("etag", etag);
			mPostData.put("params", paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mPostData.toString();
	}
	
	/**
	 * The search body carries no device_id, and it leaves company_id out entirely when the id is
	 * empty.
	 */
	private static String getPostSearchData(Context context,String content,String companyid){
		JSONObject mPostData = new JSONObject();
		JSONObject paramsJson = new JSONObject();
		try {
			mPostData.put("id", ApplicationUtils.generateString(4));
			mPostData.put("jsonrpc", "2.0");
			mPostData.put("method", "adc/contact/search");

			paramsJson.put("session",
					com.chinamobile.contacts.im.data.ContactAccessor.getAuth(context).getSession());
			if(!TextUtils.isEmpty(companyid)){
				paramsJson.put("company_id", companyid);
			}
			paramsJson.put("keyword", content);
		
			mPostData.put("params", paramsJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mPostData.toString();
	}

	/**
	 * Returns "true" on success and the server's message when an error key is present. It returns
	 * "" when parsing throws. A null response gives the fixed string below instead of being
	 * parsed.
	 */
	public static String parseCompanyJsonData(String result,
			List<CompanyDepartVO> companyLists) {
		boolean succses = false;
		if (result == null) {
			return "网络不通";
		}
		try {
			JSONObject jsonall = new JSONObject(result);
			JSONArray json;
			CompanyDepartVO companycatr;
			Iterator<String> iterator = jsonall.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals("result")) {
					json = jsonall.getJSONArray(key);
					for (int i = 0, length = json.length(); i < length; i++) {
						// Each array element becomes one company. Fields absent from the element
						// stay unset on the object.
						JSONObject tmpItem = (JSONObject) json.get(i);
						companycatr = new CompanyDepartVO();
						Iterator<String> itemKeys = tmpItem.keys();
						while (itemKeys.hasNext()) {
							String itemKey = itemKeys.next();
							if (itemKey.equals("name")) {
							    companycatr.setName(tmpItem.optString(itemKey));
							}else if (itemKey.equals("company_id")) {
							    companycatr.setCompanyid(tmpItem.optString(itemKey));
							}else if (itemKey.equals("etag")) {
							    companycatr.setEtag(tmpItem.optString(itemKey));
							}
						}
						// A null list is allowed, in which case the response is only validated.
						if (companyLists != null) {
							companyLists.add(companycatr);
						}
					}
				}else if(key.equals("error")){
					// An error key returns at once, but companies from a "result" key read earlier
					// stay in the list.
					log(jsonall.getJSONObject(key).getString("message"));
					return jsonall.getJSONObject(key).getString("message");
				}
			}
			succses = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succses?"true":"";
	}
	
	/**
	 * Reads result.orgs, tagging every org with the given companyid, since the server items may
	 * not carry one. An error key or any exception, including a null response, gives false.
	 */
	private static boolean parseOrgsJsonData(String result,List<CompanyDepartVO> orgsLists,String companyid){
		boolean succses = false;
		try {
			JSONObject jsonall = new JSONObject(result);
			JSONObject json;
			JSONArray jsonItem;
			CompanyDepartVO orgsVO;
			Iterator<String> iterator = jsonall.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals("result")) {
					json = jsonall.getJSONObject(key);
					jsonItem = json.getJSONArray("orgs");
					for (int i = 0, length = jsonItem.length(); i < length; i++) {
						JSONObject tmpItem = (JSONObject) jsonItem.get(i);
						orgsVO = new CompanyDepartVO();
						orgsVO.setCompanyid(companyid);
						Iterator<String> itemKeys = tmpItem.keys();
						while (itemKeys.hasNext()) {
							String itemKey = itemKeys.next();
							if (itemKey.equals("name")) {
								orgsVO.setName(tmpItem
										.optString(itemKey));
							}else if (itemKey.equals("parent_id")) {
								orgsVO.setParent_id(tmpItem
										.optString(itemKey));
							}else if (itemKey.equals("depth")) {
								orgsVO.setDepth(tmpItem
										.optString(itemKey));
							}else if (itemKey.equals("etag")) {
								orgsVO.setEtag(tmpItem
										.optString(itemKey));
							}else if (itemKey.equals("org_id")) {
								orgsVO.setOrgid(tmpItem
										.optString(itemKey));
							}
						}
						if (orgsLists != null) {
							orgsLists.add(orgsVO);
						}
					}
				}else if(key.equals("error")){
					json = jsonall.getJSONObject(key);
					log(json.getString("message"));
					return false;
				}
			}
			succses = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succses;
	}

	/**
	 * result.contacts is an object whose values are contacts. Each value keeps its raw JSON (which
	 * mergerUpdateRawContact parses again later), the parsed VCardContact and the pinyin of its
	 * name.
	 */
	private static boolean parseContactsJsonData(String result,
			List<EnterpriseContactVO> conctactLists) {

		boolean succses = false;
		try {
			JSONObject jsonall = new JSONObject(result);
			JSONObject json;
			JSONObject jsonItem;
			EnterpriseContactVO contactcatr;
			Iterator<String> iterator = jsonall.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals("result")) {
					json = jsonall.optJSONObject(key);
					Iterator<String> iterator1 = json.keys();
					while (iterator1.hasNext()) {
						String key1 = iterator1.next();
						if (key1.equals("contacts")) {
							jsonItem = json.optJSONObject(key1);
							// A contacts value that is not an object counts as success with
							// nothing added, and returns before any sort.
							if (jsonItem == null) {
								return true;
							}
							Iterator<String> itemKeys = jsonItem.keys();
							while (itemKeys.hasNext()) {
								String item = itemKeys.next();
								json = jsonItem.optJSONObject(item);
								contactcatr = new EnterpriseContactVO();
								contactcatr.setJsonstr(json.toString());
								// 解析
								VCardContact mRawContact = EnterpriseContactUtils.parseJson2RawContactVO(json);
								contactcatr.setRemoteContact(mRawContact);
								// 设置拼音
								contactcatr
										.setPinyin(PinyinUtils.getInstance()
												.getPinyin(
														mRawContact
																.getStructuredName()
																.getValue()));
								conctactLists.add(contactcatr);
							}
						}
					}
				} else if(key.equals("error")){
					json = jsonall.getJSONObject(key);
					log(json.getString("message"));
					return false;
				}
				// The sort runs after each top-level key and covers the whole target list,
				// including entries the caller put there before.
				Collections.sort(conctactLists, new PinyinComparator());
			}
			succses = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return succses;
	}

	/**
	 * Gathers every device contact in ContactsCache whose number matches any phone of the
	 * directory record. A record with no phones gives an empty list.
	 */
	public static ContactList fillLocalEnterpriseContactInfo(
			EnterpriseContactVO enterprisemodel) {
		VCardContact VCardContact = enterprisemodel.getRemoteContact();
		ContactList mContactList = new ContactList();
		List<ActivatableItem> listphone = VCardContact.getPhones();
		for (int i = 0; i < listphone.size(); i++) {
			String phone = listphone.get(i).getNumber();
			ContactList tpmCont = ContactsCache
					.getInstance().getContactList()
					.searchContactByNumber(phone);
			if (tpmCont.size() > 0) {
				mContactList.addAll(tpmCont);
			}
		}
		return mContactList;
	}

	/**
	 * Sorts ascending by String.compareTo on the pinyin, which compares UTF-16 code units, so case
	 * matters.
	 */
	public static class PinyinComparator implements Comparator {
		public int compare(Object arg0, Object arg1) {
			EnterpriseContactVO p1 = (EnterpriseContactVO) arg0;
			EnterpriseContactVO p2 = (EnterpriseContactVO) arg1;
			return p1.getPinyin().compareTo(p2.getPinyin());
		}
	}

	/**
	 * Creates <filesDir>/<FILLDIR> with any missing parents. Failures are only printed.
	 */
	public static void comfirmTheFileDirIsExist(Context context) {
		try {
			File file = new File(context.getFilesDir().getAbsolutePath() + "/"
					+ EnterpriseConfig.FILLDIR);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 将内容覆盖写入指定文件
	 * 
	 * @param context
	 * @param filepath
	 * @param content
	 */
	public static void writeData2File(Context context,String filepath,String content){
		// The directory is ensured first, because FileOutputStream does not create parent folders.
		comfirmTheFileDirIsExist(context);
		BufferedWriter writer = null;
		try {
			// Append is false, so each call overwrites the file. The text is encoded with the
			// platform default charset.
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filepath, false)));
			writer.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	public static boolean isTheDataConnectionIsValid(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Reports availability of the active network only. It does not check whether that network
		// is actually connected.
		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * Joins the company ids with "&". For example, ids 3 and 5 are stored as "3&5", and an empty
	 * list is stored as "".
	 */
	public static void saveCompanyIdsInSP(Context context,
			List<CompanyDepartVO> conpanyList) {
		StringBuffer allcompanys = new StringBuffer();
		boolean first = false;
		for (CompanyDepartVO val : conpanyList) {
			if (!first) {
				allcompanys.append(val.getCompanyid());
				first = true;
			} else {
				allcompanys.append("&" + val.getCompanyid());
			}
		}
		EnterprisePrefs.saveEnterpriseCompanys(context,
				allcompanys.toString());
	}

	public static String[] getCompanyidsInCache(Context context) {
		String str = EnterprisePrefs.getEnterpriseCompanys(context);
		// A stored "" splits into [""], one empty id, never an empty array.
		return str.split("&");
	}
	
	public static boolean isCacheTimeoutToGetCompanys(Context context) {
		boolean isCacheTimeOut = false;
		// 604800 seconds is 7 days, here 604,800,000 ms.
		long cacheTimeOut = (604800 * 1000);
		long now = System.currentTimeMillis();
		long lastTime = EnterprisePrefs.getLastEnterpriseDetctTime(context);
		long intevalTimes = cacheTimeOut - (now - lastTime);
		String userid = com.chinamobile.contacts.im.data.ContactAccessor.getAuth(context).getUsername();
		// The company list is reloaded only while fewer than 7 days have passed since the last
		// detection, and only for a known user flagged as an enterprise contact. For example, if
		// the last detection was 2 days ago, 5 days remain, which is above 0, so the reload runs.
		if(intevalTimes>0&&!TextUtils.isEmpty(userid)&&EnterprisePrefs.isEnterpriseContact(context)){
			 List<CompanyDepartVO> compandepartlist = new ArrayList<CompanyDepartVO>();
			 loadCommonList(context,userid,compandepartlist,new ArrayList<EnterpriseContactVO>(),null,null,null);
			 // The detection time is stamped only when the reload found at least one company.
			 if(compandepartlist.size()>0){
				 EnterprisePrefs.saveLastEnterpriseDetctTime(context, System.currentTimeMillis());
			 }
		}
		return isCacheTimeOut;
	}

	/**
	 * 删除该公司的缓存文件和数据库记录
	 */
	public static void clearAllCacheData(Context context,String companyId) {
		// Deletes every cached file whose name starts with "<companyId>_", then the company's
		// database records. The check is indexOf == 0, so "7_" matches "7_0_e1" but not "17_0_e1".
		File cacheDir = new File(context.getFilesDir().getAbsolutePath() + "/"
				+ EnterpriseConfig.FILLDIR);
		try {
			File[] arrFiles = cacheDir.listFiles();
			// If the directory does not exist, listFiles returns null, the exception is swallowed,
			// and the database records are kept.
			int length = arrFiles.length;
			for (int i = 0; i < length; i++) {
				if (arrFiles[i].getName().indexOf(companyId + "_") == 0) {
					
					log(arrFiles[i].getName() + " indexof:" + companyId + "_" +" is="+arrFiles[i].getName().indexOf(companyId + "_"));
					arrFiles[i].delete();
				}
			}
			EnterpriseContactDBManager.clearEnterpriseData(companyId);
		} catch (Exception e) {
		}
	}
	
	 /**
     * 记录log
     */
    public static void log(String msg){
		// The flag is a local constant set to true, so every message reaches LogUtils.d under the
		// "enterpriceUtils" tag.
		final boolean DEBUG = true;
    	if(DEBUG){
			LogUtils.d("enterpriceUtils", "lzt:" + msg);
		}
	}
    
      
	public  static  String ifHasEnterprise(Context context,String userid){
		// The userid argument is passed where getPostCompanyData takes a session value, so a
		// non-empty userid becomes the request's session field.
		String requestData = EnterpriseContactUtils.getPostCompanyData(context,userid);
		String result = CacheHttp
				.getCacheOrRemoteDataByPost(context, "",
						requestData, true);
		List<CompanyDepartVO> lisk = new ArrayList<CompanyDepartVO>();
		String succes = EnterpriseContactUtils.parseCompanyJsonData(result, lisk);
	    // Only a fully parsed response is stored, both as the "&"-joined id list and as raw text.
	    // Error messages and "" are returned without saving.
	    if("true".equals(succes)){
	    	EnterpriseContactUtils.saveCompanyIdsInSP(context, lisk);
	    	EnterprisePrefs.saveEnterpriseCompanyResult(context, result);
	    }
		return succes;
	}
	
	/**
	 * 删除该公司下etag已失效的缓存文件
	 * @param userid
	 * @param orgslist
	 * @param dbetag
	 * @param companyid
	 */
	private static void deleteInvalidCache(String userid,List<CompanyDepartVO> orgslist,String dbetag,String companyid){
		// The kept set holds the company-level etag plus the etag of every org in the tree. The
		// database manager puts the paths of the other cached entries into pathlist, and each of
		// those files is deleted.
		Set<String> paths  = new HashSet<String>();
		List<String> pathlist  = new ArrayList<String>();
		paths.add(dbetag);
		for(CompanyDepartVO item:orgslist){
			paths.add(item.getEtag());
		}
		EnterpriseContactDBManager.deleteInvalidCache(userid, companyid, paths, pathlist);
		for(String filepath:pathlist){
			try {
				log("delete invalid cache:"+filepath);

				File mFile = new File(filepath);
				mFile.delete();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 删除不在公司列表中的公司的缓存文件
	 * @param userid
	 * @param orgslist
	 */
	public static void deleteInvalidCompandCache(String userid,List<CompanyDepartVO> orgslist){
		// The kept set is the ids of the companies in the list. Every cache path that the database
		// manager reports for other companies is deleted, and failures are ignored.
		List<String> pathlist  = new ArrayList<String>();
		Set<String> paths  = new HashSet<String>();
		for(CompanyDepartVO item:orgslist){
			paths.add(item.getCompanyid());
		}
		EnterpriseContactDBManager.deleteInvalidCompanyCache(userid, paths, pathlist);
		for(String filepath:pathlist){
			try {
				log("delete invalid cache:"+filepath);
				File mFile = new File(filepath);
				boolean delteResult = mFile.delete();
			} catch (Exception e) {
			}
		}
	}
}
