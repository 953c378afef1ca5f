/*
 * Runs contact deletion and group membership changes in background tasks, and provides helpers for
 * character classification, type labels, merging, text cards, main-phone choice, sorting and the
 * add-contact dialog. The three AsyncTasks follow one pattern: onPreExecute closes
 * ContactsObserver (and GroupObserver for group edits) and shows a progress dialog, doInBackground
 * writes through the caches and the data-layer ContactAccessor, and onPostExecute reopens and
 * triggers the observers, dismisses the dialog and refreshes caches or shows a toast. The
 * mergerRawContact overloads load raw contacts and fold them into one VCardContact.
 * createContactCard, createContactCards and addCard turn contact data into "label:value;" text,
 * the last querying the Data table in batches. ContactComparator and the classifiers drive index
 * grouping and order, and setContactMainPhone picks a main number from call-log statistics.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.AddToContactActivity;
import com.chinamobile.contacts.im.contacts.EditContactActivity;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.data.Top20DataCache;
import com.chinamobile.contacts.im.contacts.model.DetailContact;
import com.chinamobile.contacts.im.contacts.model.SearchedContact;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.contacts.view.IndexBarView;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.observer.GroupObserver;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ListDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.NamedSyncItem;
import com.chinamobile.icloud.im.sync.model.TaggedSyncItem;
import com.chinamobile.icloud.im.sync.model.VersionedSyncItem;
import com.chinamobile.icloud.im.sync.model.DualKeySyncItem;
import com.chinamobile.icloud.im.sync.model.CompositeSyncItem;
import com.chinamobile.icloud.im.sync.model.SimpleSyncItem;
import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;
import com.chinamobile.icloud.im.sync.model.KeyedItem;
import com.chinamobile.icloud.im.sync.model.DefaultItem;
import com.chinamobile.icloud.im.sync.model.PostalAddress;
import com.chinamobile.icloud.im.sync.model.SingleValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactUtils {
    /**
     * Log tag used by DeleteContactsTask when it finishes.
     */
    private static String TAG = ContactUtils.class.getSimpleName();

    public static final boolean DEBUG = false;

    /**
     * 首字母分类： 英文、中文、其他
     */
    public static final int FIRST_WORD_IS_ENGLISH = 0;
    public static final int FIRST_WORD_IS_CHINESE = 1;
    public static final int FIRST_WORD_IS_OTHER = 2;

    // 其他的索引词条.
    public static final String INDEX_OTHER_KEY_WORD = "#";

    /**
     * 是否取消添加名片
     */
    public static boolean isCancelAddCards = false;

    /**
     * Call-show background styles 0..4. getCallshowBg maps them to drawables, and filterCallshowId
     * forces anything outside this range to CALL_SHOW_BG_DEFAULT.
     */
    public static final int CALL_SHOW_BG_DEFAULT = 0;
    public static final int CALL_SHOW_BG_KEJI = 1;
    public static final int CALL_SHOW_BG_SHANGWU = 2;
    public static final int CALL_SHOW_BG_XIAOKEAI = 3;
    public static final int CALL_SHOW_BG_XIAOQINGXIN = 4;
    
    /**
     * Static flag that is true from DeleteContactsTask.onPreExecute until its onPostExecute. It is
     * shared by all instances, so when tasks overlap the first one to finish clears it.
     */
    public static boolean isDeleting = false;
	/**
	 * Deletes a batch of raw contacts off the UI thread. onPreExecute closes ContactsObserver and
	 * shows a non-cancelable progress dialog, and doInBackground deletes through ContactsCache.
	 * onPostExecute reopens the observer, refreshes Top20DataCache and the index bar, and may
	 * finish the hosting activity.
	 */
	public static class DeleteContactsTask extends AsyncTask<Void, Integer, Void> {
		
		private ProgressDialog waittingDialog;
		private List<Integer> rawContactIds;
		private Context context;
		
		/**
		 * Optional index bar, set through setView. When it is null, the empty-list rebuild in
		 * onPostExecute is skipped.
		 */
		private IndexBarView mIndexBarView;
		/**
		 * When true, the dialog says the contacts are being cleared, and after deletion the
		 * context is cast to Activity and finished, so the context must then be an Activity.
		 */
		private boolean finishWhenDeleted = false;
		/**
		 * Set in doInBackground when any id is negative, and read in onPostExecute to show the SIM
		 * toast.
		 */
		private boolean isShowSimTip = false;
		
		public DeleteContactsTask(Context context, List<Integer> rawContactIds, boolean finishWhenDeleted) {
			this.context = context;
			this.rawContactIds = rawContactIds;
			this.finishWhenDeleted = finishWhenDeleted;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Negative raw ids mark SIM contacts. For example, ids [12, -3] set the flag, and the
			// toast in onPostExecute says SIM contacts can't be deleted. The whole list, negatives
			// included, still goes to deleteContacts.
			for (int i = 0; i < rawContactIds.size(); i++) {
				if (rawContactIds.get(i) < 0) {
					isShowSimTip = true;
				}
			}
			
			ContactsCache.getInstance().deleteContacts(rawContactIds);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared before the observer is reopened and triggered, so listeners fired by
			// triggerImmediate already see isDeleting as false.
			isDeleting = false;
			ContactsObserver.getInstance().open();
			ContactsObserver.getInstance().triggerImmediate();
			// Top20DataCache is refilled from the contact cache after deletion, and its listeners
			// are notified with true.
			Top20DataCache.getInstance().saveData(ContactsCache.getInstance().getGoodContactList());
			Top20DataCache.getInstance().notifyListener(true);
			// The dialog was built in onPreExecute. Any exception from restoring cancelability or
			// dismissing it is swallowed, so the rest of the post-delete work still runs.
			try {
				waittingDialog.setCancelable(true);
				waittingDialog.dismiss();
			} catch (Exception e) {
			}
			
			if (isShowSimTip) {
				BaseToast.makeText(context, "很抱歉，SIM卡联系人无法删除", 0).show();
			}
			
			LogUtils.e(TAG, "DeleteContactsTask finished");
			if (finishWhenDeleted) {
				((Activity)context).finish();
			}
			
			// When the cached list is empty after deletion, the index bar's letter views are
			// cleared and rebuilt. A null list leaves the bar as it is.
			ContactList contactList = Top20DataCache.getInstance().getContactList();
			if(contactList != null&&contactList.size()==0){
				if(mIndexBarView!=null){
					mIndexBarView.clearViews();
					mIndexBarView.createLetterViews();
				}
			}
		}
		
		/**
		 * Must be called before onPostExecute runs for the index bar rebuild to apply.
		 */
		public void setView(IndexBarView IndexBarView){
			mIndexBarView = IndexBarView;
		}
		
		/**
		 * Runs on the UI thread before doInBackground.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        // ContactsObserver stays closed for the whole delete and is reopened only in
	        // onPostExecute.
	        ContactsObserver.getInstance().close();
			if (finishWhenDeleted) {
				waittingDialog = new ProgressDialog(context, "正在清空联系人...");
			}else {
				waittingDialog = new ProgressDialog(context, "正在删除联系人...");
			}
			waittingDialog.setCancelable(false);
			waittingDialog.show();
			isDeleting = true;
		}
	}
	
	/**
	 * Adds each raw contact to each group, updating both GroupsCache and the provider through the
	 * data-layer ContactAccessor, with the contact and group observers closed during the writes.
	 * The progress dialog and the toast are supplied by the caller and may be null.
	 */
	public static class AddContactsIntoGroupTask extends AsyncTask<Void, Integer, Void> {
		
		private Dialog waittingDialog;
		private List<Integer> rawContactIds;
		private List<Integer> groupIds;
		private Toast toast;
		
		public AddContactsIntoGroupTask(Context context, List<Integer> rawContactIds, List<Integer> groupIds, Toast toast,
				ProgressDialog waittingDialog) {
			this.rawContactIds = rawContactIds;
			this.groupIds = groupIds;
			this.toast = toast;
			this.waittingDialog = waittingDialog;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// One pass per group id: first the cache, then the provider, each gets the whole
			// raw-id list. An empty groupIds does no writes but still runs the observer reopen and
			// trigger.
			for (Integer groupId : groupIds) {
				GroupsCache.getInstance().addContactsIntoGroup(groupId, rawContactIds);
				com.chinamobile.contacts.im.data.ContactAccessor.getInstance().addContactsIntoGroup(groupId, rawContactIds);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Both observers are scheduled to reopen after 500 milliseconds and are then triggered
			// at once, so listeners hear of the change right away.
			ContactsObserver.getInstance().reopenAfter(500L);
			GroupObserver.getInstance().reopenAfter(500L);
			ContactsObserver.getInstance().triggerImmediate();
			GroupObserver.getInstance().triggerImmediate();
			// A null dialog throws inside this try, and the exception is ignored.
			try {
				waittingDialog.dismiss();
			} catch (Exception e) {
			}
			if (toast != null) {
				toast.show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            ContactsObserver.getInstance().close();
            GroupObserver.getInstance().close();
            if(waittingDialog != null) {
            	waittingDialog.setCancelable(false);
            	waittingDialog.show();
            }
		}
	}
	
	/**
	 * Counterpart of AddContactsIntoGroupTask for removal. It builds its own progress dialog from
	 * the context, removes the raw contacts from each group in both cache and provider, and
	 * afterwards also notifies GroupsCache listeners.
	 */
	public static class DeleteContactsFromGroupTask extends AsyncTask<Void, Integer, Void> {
		
		private Dialog waittingDialog;
		private List<Integer> rawContactIds;
		private List<Integer> groupIds;
		private Context context;
		private Toast toast;
		
		public DeleteContactsFromGroupTask(Context context, List<Integer> rawContactIds, List<Integer> groupIds, Toast toast) {
			this.rawContactIds = rawContactIds;
			this.context = context;
			this.groupIds = groupIds;
			this.toast = toast;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			for (Integer groupId : groupIds) {
				GroupsCache.getInstance().deleteContactsFromGroup(groupId, rawContactIds);
				com.chinamobile.contacts.im.data.ContactAccessor.getInstance().deleteContactsFromGroup(groupId, rawContactIds);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ContactsObserver.getInstance().reopenAfter(500L);
			GroupObserver.getInstance().reopenAfter(500L);
			ContactsObserver.getInstance().triggerImmediate();
			GroupObserver.getInstance().triggerImmediate();
			try {
				waittingDialog.dismiss();
			} catch (Exception e) { 
			}
			if (toast != null) {
				toast.show();
			}
	         // Runs after the observers are triggered and the toast is shown.
	         GroupsCache.getInstance().notifyListener(true);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            ContactsObserver.getInstance().close();
            GroupObserver.getInstance().close();
			waittingDialog = new ProgressDialog(context, "正在移出联系人...");
			waittingDialog.setCancelable(false);
			waittingDialog.show();
		}
	}

    /**
     * 设置显示的索引词条.
     * 
     * @param contact
     */
    @Deprecated
    public static void updateIndexKey(SearchedContact contact) {
        // Moves contacts whose pinyin group is OTHER to the "#" index, which ContactComparator
        // sorts after every letter.
        if (contact.getPinyin().getGroupIndex() == FIRST_WORD_IS_OTHER) {
            contact.getPinyin().setFirstLetter(INDEX_OTHER_KEY_WORD);
        }
    }

    /**
     * 获取首字母分类
     * @param c
     * @return
     */
    public static int getFirstWordType(char c) {
        // Chinese is tested first, then ASCII letters. So 'A' gives FIRST_WORD_IS_ENGLISH, a CJK
        // ideograph gives FIRST_WORD_IS_CHINESE, and '1', '#' or a full-width letter gives
        // FIRST_WORD_IS_OTHER.
        if (isChinese(c)) {
            return FIRST_WORD_IS_CHINESE;
        } else if (isEnglish(c)) {
            return FIRST_WORD_IS_ENGLISH;
        } else {
            return FIRST_WORD_IS_OTHER;
        }
    }

    /**
     * 判断是否是英文字符
     * @param c
     * @return
     */
    public static boolean isEnglish(char c) {
        // Only ASCII letters count: 65..90 is 'A'..'Z' and 97..122 is 'a'..'z'. Accented and
        // full-width letters return false.
        if ((c >= 65 && c <= 90) || (c >= 97 && c <= 122)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否含有英文字符
     * @param arg 字符串
     * @return 
     */
    public static boolean isContainEnglish(String arg) {
        // Null and empty strings both throw NullPointerException, so callers must test the string
        // first. Otherwise the scan stops at the first ASCII letter; for example, "12b" returns
        // true at index 2.
        if (TextUtils.isEmpty(arg)) {
            throw new NullPointerException("string is null");
        }

        for (int i = 0; i < arg.length(); i++) {
            if (isEnglish(arg.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否是汉字.
     * @param c
     * @return
     */
    public static boolean isChinese(char c) {
        // Only three Unicode blocks count as Chinese: CJK Unified Ideographs, its Extension A, and
        // CJK Compatibility Ideographs. CJK punctuation such as '。' and full-width forms return
        // false.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                       || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                       || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
               return true;
        }
        return false;
    }

    /**
     * 判断含有汉字
     * @param arg
     * @return
     */
    public static boolean isContainChinese(String arg) {
        // Same contract as isContainEnglish: null or empty input throws, and the first ideograph
        // found returns true.
        if (TextUtils.isEmpty(arg)) {
            throw new NullPointerException("string is null");
        }

        for (int i = 0; i < arg.length(); i++) {
            if (isChinese(arg.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取电话号码类型.
     * @param type
     */
    public static String getPhoneLabel(int type) {
        String phoneType;
        // Codes with no case, such as any negative value, fall to default and get the same label
        // as 2.
        switch (type) {
        default:
            phoneType = "手机";
            break;
        case 0:
            phoneType = "自定义电话";
            break;
        case 1:
            phoneType = "家庭手机";
            break;
        case 2:
            phoneType = "手机";
            break;
        case 7:
            phoneType = "其他电话";
            break;
        case 6:
            phoneType = "寻呼机";
            break;
        case 3:
            phoneType = "工作手机";
            break;
        case 4:
            phoneType = "单位传真";
            break;
        case 5:
            phoneType = "住宅传真";
            break;
        }
        return phoneType;
    }

    /**
     * 获取邮件的类型
     * @param type
     */
    public static String getEmailLabel(int type) {
        String emailType;
        // Codes with no case get the same label as 3.
        switch (type) {
        default:
            emailType = "电子邮箱";
            break;
        case 0:
            emailType = "自定义邮箱";
            break;
        case 1:
            emailType = "家庭邮箱";
            break;
        case 3:
            emailType = "电子邮箱";
            break;
        case 2:
            emailType = "工作邮箱";
            break;
        }
        return emailType;
    }
    
	/**
	 * Loads each listed raw contact from the provider, replaces its structured name with the
	 * CapacityContact's name, then merges them all with the list overload. The list must hold at
	 * least one entry: an empty one leaves contactList null, and the merge reads element 0.
	 */
	public static VCardContact mergerRawContact(ContentResolver resolver,
			List<CapacityContact> capacityContactList) {
		List<VCardContact> contactList = null;
		for (Iterator<CapacityContact> iterator = capacityContactList
				.iterator(); iterator.hasNext();) {
			CapacityContact capacityContact = iterator.next();
			if (contactList == null) {
				contactList = new ArrayList<VCardContact>();
			}
			VCardContact rawContact = ContactAccessor.getInstance()
					.loadContact(resolver, capacityContact.getRawContactId());
			rawContact.getStructuredName().setValue(capacityContact.getName());
			contactList.add(rawContact);
		}
		return mergerRawContact(contactList);
	}
    
    /**
     * Loads and renames raw contacts like the CapacityContact overload, but the merged result
     * takes diplayname as its name. Each distinct raw name that differs from a non-empty
     * diplayname is kept as a note. Example: diplayname "Ann" with raw names "Ann", "Anna", "Anna"
     * yields one extra note, "Anna". An empty tRawContactList leaves contactList null, and the
     * merge then fails.
     */
    public static VCardContact mergerRawContact(ContentResolver resolver, List<com.chinamobile.contacts.im.model.RawContact> tRawContactList,String diplayname){
    	List<VCardContact> contactList = null;
    	Set<SimpleSyncItem> nameSet = null;
    	List<SimpleSyncItem> notes = null;
    	for(Iterator<com.chinamobile.contacts.im.model.RawContact> iterator = tRawContactList.iterator();iterator.hasNext();){
    		com.chinamobile.contacts.im.model.RawContact tRawContact = iterator.next();
    		if(contactList == null){
    			contactList = new ArrayList<VCardContact>();
    		}
   			VCardContact rawContact = ContactAccessor.getInstance().loadContact(resolver, tRawContact.getRawContactId());
   			rawContact.getStructuredName().setValue(tRawContact.getName());
   			if(!TextUtils.isEmpty(diplayname)){
	   			if(nameSet == null){
	   				nameSet = new HashSet<SimpleSyncItem>();
	   			}
	   			if(!diplayname.equals(tRawContact.getName())){
	   				SimpleSyncItem kind = new SimpleSyncItem();
	   				kind.setValue(tRawContact.getName());
	   				// nameSet holds the notes already collected here, so a repeated name yields
	   				// only one note. SimpleSyncItem equality decides what counts as repeated.
	   				if(nameSet.add(kind)){
	   					if(notes == null){
	   						notes = new ArrayList<SimpleSyncItem>();
	   					}
	   					notes.add(kind);
	   				}
	   			}
   			}
   			contactList.add(rawContact);
    	}
    	VCardContact rawContact = mergerRawContact(contactList);
    	// Replaces the name the merge took from the first contact, even when diplayname is empty
    	// or null.
    	rawContact.getStructuredName().setValue(diplayname);
    	// Adds the name notes built here to the notes gathered by the merge. These are null
    	// when diplayname is empty or every name matches it.
    	if(notes != null){
    		for(SimpleSyncItem note : notes){
    			// The contains check stops a name that the merge already added as a note from
    			// being added twice.
    			if(!rawContact.getNotes().contains(note)){
    				rawContact.getNotes().add(note);
    			}
    		}
    	}
    	return rawContact;
    }
    
    /**
     * Builds one new VCardContact that holds the union of all data kinds of the given contacts in
     * list order, with duplicates dropped per kind.
     */
    public static VCardContact mergerRawContact(List<VCardContact> contactList){
    	// Name, avatar and contact id all come from the first contact, so list order matters. An
    	// empty list throws IndexOutOfBoundsException here.
    	VCardContact rawContact = new VCardContact();
    	rawContact.getStructuredName().setValue(contactList.get(0).getStructuredName().getValue());
    	rawContact.setAvatarUrl(contactList.get(0).getAvatarUrl());
    	rawContact.setContactId(contactList.get(0).getContactId());
    	
    	// Emails are deduplicated by their value string in emailValueSet. Two entries with the
    	// same address but different types keep only the first one seen.
    	Set<String> emailSet = null;
    	Set<String> emailValueSet = new HashSet<String>();
    	// Each remaining kind has its own set, created on first use, and an item is copied over
    	// only when its set accepts it. Deduplication therefore rests on each item type's equals
    	// and hashCode, and the first occurrence across the list keeps its place.
    	Set<TaggedSyncItem> eventSet = null;
    	Set<VersionedSyncItem> groupSet = null;
    	Set<DualKeySyncItem> identitySet = null;
    	Set<CompositeSyncItem> imSet = null;
    	Set<SimpleSyncItem> noteSet = null;
    	Set<OrganizationInfo> organizationSet = null;
    	Set<ActivatableItem> phoneSet = null;
    	Set<KeyedItem> relationSet = null;
    	Set<DefaultItem> sipSet = null;
    	Set<PostalAddress> postalSet = null;
    	Set<SingleValue> websiteSet = null;
        boolean isFirst = true;
    	for(Iterator<VCardContact> iterator = contactList.iterator();iterator.hasNext();){
    		VCardContact raw = iterator.next();
			if(!raw.getEmails().isEmpty()){
				if(emailSet == null){
					emailSet = new HashSet<String>();
				}
				for(Iterator<NamedSyncItem> emailIterator = raw.getEmails().iterator();emailIterator.hasNext();){
					NamedSyncItem email = emailIterator.next();
					if(emailValueSet.add(email.getValue())){
						rawContact.getEmails().add(email);
					}
				}
			}
			
			if(!raw.getEvents().isEmpty()){
				if(eventSet == null){
					eventSet = new HashSet<TaggedSyncItem>();
				}
				for(Iterator<TaggedSyncItem> subIterator = raw.getEvents().iterator();subIterator.hasNext();){
					TaggedSyncItem event = subIterator.next();
					if(eventSet.add(event)){
						rawContact.getEvents().add(event);
					}
				}
			}
			
			if(!raw.getGroups().isEmpty()){
				if(groupSet == null){
					groupSet = new HashSet<VersionedSyncItem>();
				}
				for(Iterator<VersionedSyncItem> subIterator = raw.getGroups().iterator();subIterator.hasNext();){
					VersionedSyncItem group = subIterator.next();
					if(groupSet.add(group)){
						rawContact.getGroups().add(group);
					}
				}
			}
			
			if(!raw.getIdentitys().isEmpty()){
				if(identitySet == null){
					identitySet = new HashSet<DualKeySyncItem>();
				}
				for(Iterator<DualKeySyncItem> subIterator = raw.getIdentitys().iterator();subIterator.hasNext();){
					DualKeySyncItem identity = subIterator.next();
					if(identitySet.add(identity)){
						rawContact.getIdentitys().add(identity);
					}
				}
			}
			
			if(!raw.getIms().isEmpty()){
				if(imSet == null){
					imSet = new HashSet<CompositeSyncItem>();
				}
				for(Iterator<CompositeSyncItem> subIterator = raw.getIms().iterator();subIterator.hasNext();){
					CompositeSyncItem im = subIterator.next();
					if(imSet.add(im)){
						rawContact.getIms().add(im);
					}
				}
			}
			
			if(!raw.getNotes().isEmpty()){
				if(noteSet == null){
					noteSet = new HashSet<SimpleSyncItem>();
				}
				for(Iterator<SimpleSyncItem> subInterator = raw.getNotes().iterator();subInterator.hasNext();){
					SimpleSyncItem note = subInterator.next();
					if(noteSet.add(note)){
						rawContact.getNotes().add(note);
					}
				}
			}
			
			if(!raw.getOrganizations().isEmpty()){
				if(organizationSet == null){
					organizationSet = new HashSet<OrganizationInfo>();
				}
				for(Iterator<OrganizationInfo> subInterator = raw.getOrganizations().iterator();subInterator.hasNext();){
					OrganizationInfo organization = subInterator.next();
					if(organizationSet.add(organization)){
						rawContact.getOrganizations().add(organization);
					}
				}
			}
			
			if(!raw.getPhones().isEmpty()){
				if(phoneSet == null){
					phoneSet = new HashSet<ActivatableItem>();
				}
				for(Iterator<ActivatableItem> subInterator = raw.getPhones().iterator();subInterator.hasNext();){
					ActivatableItem phone = subInterator.next();
					// Phone numbers are normalised in place on the source ActivatableItem before the set
					// check. For example "138-0013 8000" becomes "13800138000", and then a known
					// prefix, whose length comes from MergerContactsUtil, is cut off. Numbers that
					// differ only in dashes, spaces or that prefix then compare equal.
					String phoneNumber = phone.getNumber();
					//format phone number:
					phoneNumber = phoneNumber.replace("-", "") ;
					phoneNumber = phoneNumber.replace(" ", "");
					int prefix_length = MergerContactsUtil.getExsitsPrefixPhoneLength(phoneNumber);
					phoneNumber = phoneNumber.substring(prefix_length); 
					phone.setNumber(phoneNumber);
					if(phoneSet.add(phone)){
						rawContact.getPhones().add(phone);
					}
				}
			}
			
			if(!raw.getRelations().isEmpty()){
				if(relationSet == null){
					relationSet = new HashSet<KeyedItem>();
				}
				for(Iterator<KeyedItem> subInterator = raw.getRelations().iterator();subInterator.hasNext();){
					KeyedItem relation = subInterator.next();
					if(relationSet.add(relation)){
						rawContact.getRelations().add(relation);
					}
				}
			}
			
			if(!raw.getSipAddress().isEmpty()){
				if(sipSet == null){
					sipSet = new HashSet<DefaultItem>();
				}
				for(Iterator<DefaultItem> subIterator = raw.getSipAddress().iterator();subIterator.hasNext();){
					DefaultItem sip = subIterator.next();
					if(sipSet.add(sip)){
						rawContact.getSipAddress().add(sip);
					}
				}
			}
			
			if(!raw.getStructuredPostals().isEmpty()){
				if(postalSet == null){
					postalSet = new HashSet<PostalAddress>();
				}
				for(Iterator<PostalAddress> subIterator = raw.getStructuredPostals().iterator();subIterator.hasNext();){
					PostalAddress postal = subIterator.next();
					if(postalSet.add(postal)){
						rawContact.getStructuredPostals().add(postal);
					}
				}
			}
			
			if(!raw.getWebsites().isEmpty()){
				if(websiteSet == null){
					websiteSet = new HashSet<SingleValue>();
				}
				for(Iterator<SingleValue> subIterator = raw.getWebsites().iterator();subIterator.hasNext();){
					SingleValue website = subIterator.next();
					if(websiteSet.add(website)){
						rawContact.getWebsites().add(website);
					}
				}
			}
            // Name pass: the first contact with a non-empty name is skipped, and each later
            // non-empty name that differs from the merged name becomes a note, sharing noteSet
            // with the copied notes. Example: names "", "Li", "Wang" give the merged name "" from
            // contact 0. "Li" is skipped as the first non-empty name, and "Wang" is added as a
            // note.
            if (!TextUtils.isEmpty(raw.getStructuredName().getValue())) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    if (noteSet == null) {
                        noteSet = new HashSet<SimpleSyncItem>();
                    }
                    if (!raw.getStructuredName().getValue().equals(rawContact.getStructuredName().getValue())) {
                        SimpleSyncItem kind = new SimpleSyncItem();
                        kind.setValue(raw.getStructuredName().getValue());
                        if (noteSet.add(kind)) {
                            rawContact.getNotes().add(kind);
                        }
                    }
                }
            }
    	}
    	
    	return rawContact;
    }
    
    /**
     * Builds a text card of "label:value;" fields. A null contact yields an empty builder. Labels
     * are looked up by the index that EditContactActivity.indexOfValue returns for each type.
     */
    public static StringBuilder createContactCard(DetailContact contact){
    	// Example: name "Li" and one phone whose type maps to label L with number 138 give
    	// "姓名：Li;L:138;". Sections come in a fixed order: name, phones, emails with "邮箱" after the
    	// label, postal addresses with "地址", organizations, then IMs.
    	StringBuilder sb = new StringBuilder();
    	
    	if(contact != null){
    		String name = contact.getStructuredName().getDisplayName();
    		List<ActivatableItem> phones = contact.getPhones();
    		if(name != null){
    			sb.append("姓名：").append(name).append(";");
    		}
    		
    		for(int i = 0; i < phones.size(); i++){
    			// The type is mapped through EditContactActivity.phoneTypes to an index into the
    			// label array from getTypeLabels. The lookup relies on indexOfValue returning a
    			// valid index for every stored type.
    			int type = phones.get(i).getType();
    			//电话类型
    			String label_type = EditContactActivity.getTypeLabels(App.getAppContext(),Phone.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.phoneTypes)];
    			sb.append(label_type).append(":").append(phones.get(i).getNumber()).append(";");
    		}
    		
    		List<NamedSyncItem> emails = contact.getEmails();
    		for(int i = 0; i < emails.size(); i++){
    			int type = emails.get(i).getType();
    			//电邮类型
    			String label_type = EditContactActivity.getTypeLabels(App.getAppContext(),Email.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.emailTypes)];
    			sb.append(label_type).append("邮箱").append(":").append(emails.get(i).getValue()).append(";");
    		}
    		
    		List<PostalAddress> postals = contact.getStructuredPostals();
    		for(int i = 0; i < postals.size(); i++){
    			int type = postals.get(i).getType();
    			//地址类型
    			String label_type = EditContactActivity.getTypeLabels(App.getAppContext(), StructuredPostal.CONTENT_ITEM_TYPE)
                        [EditContactActivity.indexOfValue(type, EditContactActivity.postalTypes)];
    			
    			sb.append(label_type).append("地址").append(":").append(postals.get(i).getValue()).append(";");
    		}
    		
    		List organazation = contact.getOrganizations();
    		for(int i = 0; i < organazation.size(); i++){
    			int type = ((OrganizationInfo)organazation.get(i)).getType();
    			//组织单位类型
    			String label_type = EditContactActivity.getTypeLabels(App.getAppContext(), Organization.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.organizationTypes)];
    			// Company, department and title are each left out when empty. For example, company
    			// "X", no department and title "Y" give "label:X 职位:Y;".
    			sb.append(label_type).append(":").append(TextUtils.isEmpty(((OrganizationInfo)organazation.get(i)).getCompany())?"":((OrganizationInfo)organazation.get(i)).getCompany())
    			.append(TextUtils.isEmpty(((OrganizationInfo)organazation.get(i)).getDepartment())?"":" 部门:"+((OrganizationInfo)organazation.get(i)).getDepartment())
    			.append(TextUtils.isEmpty(((OrganizationInfo)organazation.get(i)).getTitle())?"":" 职位:"+((OrganizationInfo)organazation.get(i)).getTitle())
    			.append(";");
    		}
    		
    		List<CompositeSyncItem> ims = contact.getIms();
    		for(int i = 0; i < ims.size(); i++){
    			// IM labels are chosen by protocol, not by the item's type.
    			int type = ims.get(i).getProtocol();
    			//即时消息类型
    			String label_type = EditContactActivity.getTypeLabels(App.getAppContext(),Im.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.imTypes)];
    			sb.append(label_type).append(":").append(ims.get(i).getValue()).append(";");
    		}
    	}
    	return sb;
    }
    
    /**
     * Walks the raw ids, collecting them in ids, and flushes a batch to addCard each time the
     * index reaches a non-zero multiple of 10; any remainder is flushed with progress 99. Example:
     * 25 ids give a batch of 11 (indexes 0..10, progress 10*100/25 = 40), one of 10 (indexes
     * 11..20, progress 80) and one of 4 (indexes 21..24, progress 99). The cancel flag is checked
     * before each id, and a set flag returns an empty string, dropping cards already built.
     */
    public static String createContactCards(Context context, ArrayList<Integer> rawIdsOrigin,
            CardProcess cardProcess) {
        List<VCardContact> contactList = new ArrayList<VCardContact>();
        StringBuilder result = new StringBuilder();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < rawIdsOrigin.size(); i++) {
            if (isCancelAddCards) {
                return "";
            }
            ids.append(rawIdsOrigin.get(i) + ",");
            // addCard empties ids after each batch, so the next batch starts fresh.
            if ((i != 0) && ((i % 10) == 0)) {
                result.append(addCard(context, ids, cardProcess, contactList, i * 100 / rawIdsOrigin.size(), rawIdsOrigin));
            }
        }
        if (ids.length() > 0) {
            result.append(addCard(context, ids, cardProcess, contactList, 99, rawIdsOrigin));
        }
        // trim drops the leading blank lines that addCard writes before each contact.
        String strResult = result.toString().trim();
        LogUtils.i("king", "cards.length() " + strResult.length());
        return strResult;
    }

	/**
	 * Queries Data rows for the ids in the buffer, groups the rows by raw contact id into new
	 * VCardContacts appended to contactList, and writes a text card for each contact. ids must be
	 * non-empty and end with a comma, since its last character is cut off to form the IN list; an
	 * empty buffer throws before the query. ids is cleared before returning.
	 */
	public static StringBuilder addCard(Context context, StringBuffer ids, CardProcess cardProcess,
			List<VCardContact> contactList, int process, ArrayList<Integer> rawIdsOrigin) {
		Uri dataUri = android.provider.ContactsContract.Data.CONTENT_URI;
		StringBuilder cards = new StringBuilder();
		String selection = "raw_contact_id in("+ids.toString().substring(0, ids.length()-1)+")";
		Hashtable<Long, VCardContact> tableContacts = new Hashtable<Long, VCardContact>();
		try{
			Cursor dataCursor = context.getContentResolver().query(dataUri, null, selection, null, null);
			if(dataCursor != null){
				if(dataCursor.moveToFirst()){
					int type_idx = dataCursor.getColumnIndex(android.provider.ContactsContract.Data.MIMETYPE);
					int data1_idx = dataCursor.getColumnIndex(android.provider.ContactsContract.Data.DATA1);
					int data2_idx = dataCursor.getColumnIndex(android.provider.ContactsContract.Data.DATA2);
					int contractId_idx = dataCursor.getColumnIndex(android.provider.ContactsContract.Data.RAW_CONTACT_ID);
					do{
						//根据raw_contact_id获取联系人
						long rawId = dataCursor.getLong(contractId_idx);
						VCardContact contact = new VCardContact();
						// The first row of a raw id starts a new contact: it is registered,
						// reported to cardProcess with this batch's progress and the total id
						// count, and its card begins with two newlines. Later rows for the same id
						// extend that contact and its card in cursor order.
						if(!tableContacts.containsKey(rawId)){
							contact.setContactId(rawId);
							tableContacts.put(rawId, contact);
							contactList.add(contact);
							cardProcess.process(process, rawIdsOrigin.size());
							cards.append("\n\n");
						}else{
							contact = tableContacts.get(rawId);
						}
						// The name row supplies DATA1 as the display name. Rows of mimetypes not
						// handled in this chain are skipped.
						if(dataCursor.getString(type_idx).equals("vnd.android.cursor.item/name")){
							String name = dataCursor.getString(data1_idx);
							contact.getStructuredName().setDisplayName(name);
							if(name != null){
								cards.append("姓名：").append(name).append(";");
							}
						
						}else if(dataCursor.getString(type_idx).equals(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)){
							
							ActivatableItem phone = new ActivatableItem();
							int type = dataCursor.getInt(data2_idx);
							String number = dataCursor.getString(data1_idx);
							phone.setNumber(number);
							phone.setType(type);
							contact.getPhones().add(phone);
							
							String label_type = EditContactActivity.getTypeLabels(App.getAppContext(),Phone.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.phoneTypes)];
							cards.append(label_type).append(":").append(number).append(";");							
							
						}else if(dataCursor.getString(type_idx).equals(android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)){
							
							int type = dataCursor.getInt(data2_idx);
							String email_str = dataCursor.getString(data1_idx);
							NamedSyncItem email = new NamedSyncItem();
							email.setAddress(email_str);
							email.setType(type);
							contact.getEmails().add(email);
							
							String label_type = EditContactActivity.getTypeLabels(App.getAppContext(),Email.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.emailTypes)];
							cards.append(label_type).append("邮箱").append(":").append(email_str).append(";");
							
						}else if(dataCursor.getString(type_idx).equals(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)){

							PostalAddress sp = new PostalAddress();
							int type = dataCursor.getInt(data2_idx);
							String formatted_address = dataCursor.getString(data1_idx);
							sp.setFormatted_address(formatted_address);
							sp.setType(type);
							sp.setStreet(dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.STREET)));
							sp.setPobox(dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POBOX)));
							sp.setNeighborhood(dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD)));
							sp.setCity(dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.CITY)));
							sp.setRegion(dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.REGION)));
							sp.setPostcode(dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)));
							sp.setCountry(dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)));
							contact.getStructuredPostals().add(sp);
							
							String label_type = EditContactActivity.getTypeLabels(App.getAppContext(), StructuredPostal.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.postalTypes)];
							cards.append(label_type).append("地址").append(":").append(sp.getValue()).append(";");
							
						}else if(dataCursor.getString(type_idx).equals(android.provider.ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)){

							OrganizationInfo organization = new OrganizationInfo();
							int type = dataCursor.getInt(data2_idx);
							String company = dataCursor.getString(data1_idx);
							String department = dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
							String title = dataCursor.getString(dataCursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Organization.TITLE));
							organization.setCompany(company);
							organization.setType(type);
							organization.setTitle(title);
							organization.setDepartment(department);
							contact.getOrganizations().add(organization);
							
							String label_type = EditContactActivity.getTypeLabels(App.getAppContext(), Organization.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(type, EditContactActivity.organizationTypes)];
							cards.append(label_type).append(":").append(TextUtils.isEmpty(company)?"":company)
												.append(TextUtils.isEmpty(department)?"":" 部门:"+department)
												.append(TextUtils.isEmpty(title)?"":" 职位:"+title)
												.append(";");
							
						}else if(dataCursor.getString(type_idx).equals(android.provider.ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)){

							CompositeSyncItem im = new CompositeSyncItem();
							int type = dataCursor.getInt(data2_idx);
							String im_str = dataCursor.getString(data1_idx);
							im.setValue(im_str);
							im.setType(type);
							// The label for an IM row is chosen by protocol, as in
							// createContactCard.
							im.setProtocol(dataCursor.getInt(dataCursor.getColumnIndex(Im.PROTOCOL)));
							contact.getIms().add(im);
							
							String label_type = EditContactActivity.getTypeLabels(App.getAppContext(),Im.CONTENT_ITEM_TYPE)[EditContactActivity.indexOfValue(im.getProtocol(), EditContactActivity.imTypes)];
							cards.append(label_type).append(":").append(im_str).append(";");							
							
						}
					}while(dataCursor.moveToNext());
				}
			}
			if(dataCursor != null){
				dataCursor.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Each id in rawIdsOrigin that returned no row in this batch's query gets an empty
		// VCardContact, carrying only that id, appended to contactList.
		for(int i = 0; i < rawIdsOrigin.size(); i++){
			if(!tableContacts.containsKey(rawIdsOrigin.get(i).longValue())){
				VCardContact contact = new VCardContact();
				contact.setContactId(rawIdsOrigin.get(i));
				contactList.add(contact);
			}
		}
		tableContacts.clear();
		ids.setLength(0);
		return cards;
	}
	
	/**
	 * Returns the ids of idList that are not in rawList, in idList order, keeping duplicates from
	 * idList. Example: idList [1, 2, 3, 2] and rawList [2] give [1, 3].
	 */
	public static ArrayList<Integer> filterListId(List<Integer> idList,List<Integer> rawList){
		
		Set<Integer> idSet = new HashSet<Integer>();
		ArrayList<Integer> filterIdList = new ArrayList<Integer>();
		
		for(int i = 0; i < rawList.size(); i++){
			idSet.add(rawList.get(i));
		}
		
		for(int i = 0; i < idList.size(); i++){
			if(!idSet.contains(idList.get(i))){
				filterIdList.add(idList.get(i));
			}
		}
		
		return filterIdList;
	}
	
	/**
	 * Returns the contacts of filterContacts whose raw id does not appear in original, in
	 * filterContacts order. Raw ids are compared after a cast to int, so ids that differ only
	 * above the low 32 bits count as equal.
	 */
	public static ContactList filterContactList(ContactList filterContacts, ContactList original) {
		Map<Integer, SimpleContact> filterMap = new HashMap<Integer, SimpleContact>();
		
		ContactList newContactList = new ContactList();
		for (int i = 0; i < original.size(); i++) {
			filterMap.put((int)original.get(i).getRawId(), original.get(i));
		}
		
		for (int i = 0; i < filterContacts.size(); i++) {
			if (!filterMap.containsKey((int)filterContacts.get(i).getRawId())) {
				newContactList.add(filterContacts.get(i));
			}
		}
		return newContactList;
	}

	/**
	 * Maps a call-show style id to a drawable. Ids outside 0..4 keep the default background.
	 */
	public static int getCallshowBg(int styleId) {
		int bgRid = R.drawable.cloudserver_bg;
		switch(styleId) {
		case CALL_SHOW_BG_DEFAULT:
			bgRid = R.drawable.cloudserver_bg;
			break;
		case CALL_SHOW_BG_KEJI:
			bgRid = R.drawable.call_show_bg_keji;
			break;
		case CALL_SHOW_BG_SHANGWU:
			bgRid = R.drawable.call_show_bg_shangwu;
			break;
		case CALL_SHOW_BG_XIAOKEAI:
			bgRid = R.drawable.call_show_bg_xiaokeai;
			break;
		case CALL_SHOW_BG_XIAOQINGXIN:
			bgRid = R.drawable.call_show_bg_xiaoqingxin;
			break;
		default:
			break;
		}
		return bgRid;
	}
    
    //返回当前的id，对于错误id，过滤掉。
    public static int filterCallshowId(int id) {
		// Valid ids run from CALL_SHOW_BG_DEFAULT to CALL_SHOW_BG_XIAOQINGXIN, that is 0..4. For
		// example, 7 and -1 become 0, and 3 stays 3.
		if (id > CALL_SHOW_BG_XIAOQINGXIN || id < 0) {
			id = CALL_SHOW_BG_DEFAULT;
		}
    	return id;
    }
    
	/**
	 * Loads the full contact list from the provider, converts it to SimpleContacts, and runs
	 * setMainPhone for each contact. Each sort can issue call-log queries on every comparison.
	 */
	public static void setContactMainPhone() {
		Hashtable<Integer, SimpleContact> contacts = com.chinamobile.contacts.im.contacts.data.ContactsCache.toSimpleContacts(com.chinamobile.contacts.im.data.ContactAccessor
				.getInstance().loadContactList());
		ContactList cl = new ContactList();
		cl.addAll(contacts.values());
		for (int i = 0; i < cl.size(); i++) {
			SimpleContact contact = cl.get(i);
			int rawId = (int) contact.getRawId();
			List<ActivatableItem> address = contact.getAddressList();
			setMainPhone(rawId, address);
		}
	}
	
	/**
	 * Orders phones by call-log count, higher first, then by last call time, more recent first.
	 * Example: left count 3 and right count 5 give 5 - 3 = 2, so the right phone sorts first. An
	 * exact tie in both count and time at any comparison sets noMainPhone, which stays set for the
	 * rest of the sort.
	 */
	private final static class MainPhoneComparator implements Comparator<ActivatableItem> {
		
		/**
		 * Read by setMainPhone after sorting. A new comparator is created per call, so the flag
		 * starts false.
		 */
		private boolean noMainPhone;
		
		@Override
		public int compare(ActivatableItem lefrPhone, ActivatableItem rightPhone) {
			int result;
			int leftCount = com.chinamobile.contacts.im.data.ContactAccessor.getInstance().getCallLogCount(lefrPhone.getNumber());
			int rightCount = com.chinamobile.contacts.im.data.ContactAccessor.getInstance().getCallLogCount(rightPhone.getNumber());
			result = rightCount - leftCount;
			if (result == 0) {
				long leftTime = com.chinamobile.contacts.im.data.ContactAccessor.getInstance().getCallLogLastTime(lefrPhone.getNumber());
				long rightTime = com.chinamobile.contacts.im.data.ContactAccessor.getInstance().getCallLogLastTime(rightPhone.getNumber());
				if (rightTime - leftTime > 0) {
					return 1;
				} else if (rightTime - leftTime < 0) {
					result = -1;
				} else {
					noMainPhone = true;
				}
				
			}
			return result;
		}
		
	}

	/**
	 * Picks a main phone for a contact that has two or more phones and none already major. The
	 * list is sorted in place by MainPhoneComparator. If no tie was met, the first phone is marked
	 * major, the loaded cache entry for rawId gets the reordered list, and the change is written
	 * through updateContactMainPhone.
	 */
	private static void setMainPhone(int rawId, List<ActivatableItem> origin) {
		if (origin.isEmpty() || origin.size() == 1) {
			return;
		}
		
		for (int i = 0; i < origin.size(); i++) {
			if (origin.get(i).isMajor()) {
				return;
			}
		}
		
		MainPhoneComparator mainPhoneComparator = new MainPhoneComparator();
		
		Collections.sort(origin, mainPhoneComparator);
		
		// The sort has already reordered origin at this point, so a tie leaves the list reordered
		// with no phone marked.
		if (mainPhoneComparator.noMainPhone) {
			return;
		}
		
		origin.get(0).setMajor(true);
		
		// The cache is updated only when it is loaded, and a missing entry is skipped; the
		// provider update runs in both cases.
		if (!ContactsCache.getInstance().isUnLoaded()) {
			SimpleContact contact = ContactsCache.getInstance().getContactList().getByRawId(rawId);
			if (contact != null) {
				contact.setAddressList(origin);
			}
		}
		
		com.chinamobile.contacts.im.data.ContactAccessor.getInstance().updateContactMainPhone(rawId, origin);
	}
	
    /**
     * 联系人排序算法
     */
    public final static class ContactComparator implements Comparator<SearchedContact>, Serializable {

        private static final long serialVersionUID = 1L;
        
        private static final int SMALLER = -1;
        
        private static final int BIGGER = 1;
        
        private static final int EQUALS = 0;
        
        @Override
        public int compare(SearchedContact left, SearchedContact right) {
            // Contacts indexed "#" sort after all others and tie with each other. Others compare
            // by first-letter string, then by group index with the lower index first, then with
            // no-syllable contacts first, then by first syllable, then by the difference of the
            // names' first characters, then with fewer than two syllables first, then by full
            // name. Example: same letter, group, first syllable and first character, with left
            // having one syllable and right two, gives SMALLER.
            int result = 0;
            // 首先判断是不是#.
            if (left.getPinyin().getFirstLetter().equals(INDEX_OTHER_KEY_WORD)
                    && right.getPinyin().getFirstLetter().equals(INDEX_OTHER_KEY_WORD)) {
                result = EQUALS;
            } else if (left.getPinyin().getFirstLetter().equals(INDEX_OTHER_KEY_WORD)
                    && !right.getPinyin().getFirstLetter().equals(INDEX_OTHER_KEY_WORD)) {
                result = BIGGER;
            } else if (!left.getPinyin().getFirstLetter().equals(INDEX_OTHER_KEY_WORD)
                    && right.getPinyin().getFirstLetter().equals(INDEX_OTHER_KEY_WORD)) {
                result = SMALLER;
            } else {
                result = left.getPinyin().getFirstLetter().compareTo(right.getPinyin().getFirstLetter());
                // 相同就比较姓名.
                if (result == EQUALS) {
                    // 先比较 典型的中英文的情况.
                    if (left.getPinyin().getGroupIndex() > right.getPinyin().getGroupIndex()) {
                        result = BIGGER;
                    } else if (left.getPinyin().getGroupIndex() == right.getPinyin().getGroupIndex()) {
                        int leftLength = left.getPinyin().getSyllables().length;
                        int rightLength = right.getPinyin().getSyllables().length;
                        if (leftLength == 0 && rightLength > 0) {
                            result = SMALLER;
                        } else if (leftLength > 0 && rightLength == 0) {
                            result = BIGGER;
                        } else if (leftLength > 0 && rightLength > 0) {
                            result = left.getPinyin().getSyllables()[0]
                                    .compareTo(right.getPinyin().getSyllables()[0]);
                        }
                        if (result == EQUALS) {
                            // 添加英文、汉字混合的比较.
                            int lengthLeft = left.getName().length();
                            int lengthRight = right.getName().length();
                            if (lengthLeft == 0 && lengthRight > 0) {
                                result = SMALLER;
                            } else if (lengthLeft > 0 && lengthRight == 0) {
                                result = BIGGER;
                            } else if (lengthLeft > 0 && lengthRight > 0) {
                                // The raw char difference is returned, not just its sign; for
                                // example, 'B' - 'A' gives 1.
                                result = left.getName().charAt(0) - right.getName().charAt(0);
                            }
                            if (result == EQUALS) {
                                if (left.getPinyin().getSyllables().length < 2
                                        && right.getPinyin().getSyllables().length >= 2) {
                                    result = SMALLER;
                                } else if (left.getPinyin().getSyllables().length >= 2
                                        && right.getPinyin().getSyllables().length < 2) {
                                    result = BIGGER;
                                } else if (left.getPinyin().getSyllables().length >= 2
                                        || right.getPinyin().getSyllables().length >= 2) {
                                    // The whole names are compared only when both have two or more
                                    // syllables. When both have fewer than two, the result stays
                                    // 0.
                                    result = left.getName().compareTo(right.getName());
                                }
                            }
                        }
                    } else {
                        result = SMALLER;
                    }
                }
            }
            return result;
        }
    }

	/**
	 * Shortcut that passes requestCode -1, so the chosen screen opens with startActivity.
	 */
	public static void ShowAddContactDialog(final Context context,final String number) {
		ShowAddContactDialog(context, number, -1);
	}
	
	/**
	 * Shows a two-item list dialog with a negative button. Item 0 opens EditContactActivity to
	 * insert a new contact, with the number as the "phone" extra when it is non-empty. Item 1
	 * opens AddToContactActivity with the number. Any requestCode other than -1 uses
	 * startActivityForResult, which needs context to be an Activity.
	 */
	public static void ShowAddContactDialog(final Context context,final String number,final int requestCode) {
		String items[] = new String[] { context.getResources().getString(R.string.add_to_contacts_dialog_new_contact), context.getResources().getString(R.string.add_to_contacts_dialog_renew_contact) };
		
		ContextAdapter adapter = new ContextAdapter(context, items);

		adapter.setNoIcon(true);

		ListDialog listDialog = new ListDialog(context, adapter, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent ;
				switch (position) {
				case 0:
					intent = EditContactActivity.createIntent(context);
					intent.setAction(Intent.ACTION_INSERT);
					if(!TextUtils.isEmpty(number))
						intent.putExtra("phone", number);
					if( requestCode == -1){
						context.startActivity(intent);
					}else{
						((Activity)context).startActivityForResult(intent, requestCode);
					}
					break;
				case 1:
					intent = AddToContactActivity.createIntent(context, number);
					if( requestCode == -1){
						context.startActivity(intent);
					}else{
						((Activity)context).startActivityForResult(intent, requestCode);
					}
					
					break;
				default:
					break;
				}
			}
		}, context.getResources().getString(R.string.add_to_contacts_dialog_title));
		listDialog.showNegativeBtn();
		listDialog.show();
	}
}
