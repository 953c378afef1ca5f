/*
 * Keeps one process-wide loader that builds a searchable contact list on an AsyncTask. It loads
 * the contacts, then appends an unnamed entry for each call-log number that matches no contact, so
 * numbers found only in the call log can be searched too. An observer on the contacts URI marks
 * the loader changed. onStartLoading returns the cached list first and reloads when the content
 * changed or nothing is cached. Each finished task replaces the cache, and results after onReset
 * are dropped.
 */
package com.chinamobile.contacts.im.recent;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.chinamobile.contacts.im.contacts.util.PinyinUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.model.CallerInfoQuery;
import com.chinamobile.contacts.im.model.ContactInfo;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsLoader extends Loader<ArrayList<?>> {
	
	private ArrayList<?> mData;
	private boolean mDestroyed;
	private Loader<ArrayList<?>>.ForceLoadContentObserver mObserver;
	private Uri mLookupUri;
	private static ContactsLoader sInstance;
	
	/**
	 * The observer is registered on the contacts URI with notifyForDescendants false.
	 * ForceLoadContentObserver forces a load while the loader is started and otherwise marks the
	 * content changed for takeContentChanged.
	 */
	public ContactsLoader(Context context, Uri lookupUri) {
		super(context);
		mLookupUri = lookupUri;
		
		unregisterObserver();
		if (mObserver == null) {
			mObserver = new ForceLoadContentObserver();
		}
		getContext().getContentResolver().registerContentObserver(
				mLookupUri, false, mObserver);
	}
	
	public static ContactsLoader getInstance() {
		if (sInstance == null) {
			init(AutoSyncNotifier.getInstance().getContext());
		}
		return sInstance;
	}
	
	public static void init(Context context) {
		if (sInstance == null) {
			sInstance = new ContactsLoader(context, ContactsContract.Contacts.CONTENT_URI);
		}
	}
	
	private void unregisterObserver() {
		if (mObserver != null) {
			getContext().getContentResolver().unregisterContentObserver(
					mObserver);
			mObserver = null;
		}
	}
	
	public Uri getLookupUri() {
		return mLookupUri;
	}
	
	@Override
	protected void onForceLoad() {
		new LoadContactTask().execute((Void[]) null);
	}
	
	@Override
	protected void onReset() {
		unregisterObserver();
		mData = null;
		mDestroyed = true;
	}
	
	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}
		if (takeContentChanged() || mData == null) {
			forceLoad();	
		}
	}
	
	private final class LoadContactTask extends AsyncTask<Void, Void, ArrayList<?>> {
		
		/**
		 * Matching uses numbers passed through MessageUtils.numberFilter. If two contacts share a
		 * filtered number, the later one replaces the earlier as the map value, but both stay in
		 * the list. The map is not updated as entries are appended, so a number seen in several
		 * call-log rows yields one appended entry per row.
		 */
		private void mergeData(ArrayList<ContactInfo> contactList,
				ArrayList<CallerInfoQuery> callerList) {
			
			HashMap<String, ContactInfo> map = new HashMap<String, ContactInfo>();
			for (int i = 0; i < contactList.size(); i++) {
				map.put(MessageUtils.numberFilter(contactList.get(i).getNumber()), contactList.get(i));
			}
			char[][] initT9Map = ContactAccessor.initT9Map();
			for (int i = 0; i < callerList.size(); i++) {
				CallerInfoQuery infoQuery = callerList.get(i);
				if (!map.containsKey(MessageUtils.numberFilter(infoQuery.getNumber()))) {
					ContactInfo contactInfo = new ContactInfo();
					String number = infoQuery.getNumber();
					String name = "";
					contactInfo.setName(name);
					contactInfo.setId(infoQuery.getContactId());
					// The display number is the platform-formatted form, while normalNumber keeps
					// digits only for matching.
					contactInfo.setNumber(PhoneNumberUtils.formatNumber(number));
					contactInfo.setNormalNumber(ContactAccessor.removeNonDigits(number));
					contactInfo.setDate(infoQuery.getDate());

					// Pinyin and T9 match data for the unnamed entry
					{
						ArrayList<String> pinyins = PinyinUtils.getInstance().getPinyins(name);
						StringBuffer simplePinyin = new StringBuffer();
						StringBuffer buffer = new StringBuffer();
						List<Integer> firstMatchId = new ArrayList<Integer>();
						int matchId = 0;
						int size = pinyins.size();
						// Builds the space-joined pinyin, its initials, and the start offset of
						// each word in the joined text. For pinyins zhang and san this gives zhang
						// san, initials zs and offsets 0 and 6; the +1 covers the space.
						for (int i1 = 0; i1 < size; i1++) {
							String pinyin = pinyins.get(i1);
							if (!TextUtils.isEmpty(pinyin)) {
								if (i1 > 0) {
									buffer.append(" ");
								}
								simplePinyin.append(pinyin.charAt(0));
								firstMatchId.add(matchId);
								matchId += pinyin.length() + 1;
								buffer.append(pinyin);
							}
						}
						contactInfo.setFirstMatchId(firstMatchId);
						contactInfo.setSimplePinyin(ContactAccessor.nameToNumber(simplePinyin.toString(),
								initT9Map));
						contactInfo.setNormalPinyin(buffer.toString().toLowerCase());
						contactInfo.setNormalName(ContactAccessor.nameToNumber(buffer.toString(), initT9Map));

					}
					contactInfo.setTimesContacted(0);
					contactInfo.setSuperPrimary(false);
					contactInfo.setNumberType(-3);
					contactList.add(contactInfo);
				}
			}
			
		}

		@Override
		protected ArrayList<?> doInBackground(Void... params) {
			ContentResolver cr = getContext().getContentResolver();
			ArrayList<ContactInfo> contactList = ContactAccessor.getInstance().loadContacts(cr);
			ArrayList<CallerInfoQuery> callerList = ContactAccessor.getInstance().loadCallLogs(getContext());
			// mergeData appends to contactList in place, so the returned list holds the contacts
			// first, followed by the call-log-only entries.
			mergeData(contactList, callerList);
			return contactList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<?> data) {
			// mDestroyed is only ever set, so after a reset this instance ignores every later
			// result.
			if (mDestroyed) {
				return;
			}
			if (data != null) {
	    		if (mData != null) {
	    			// Clearing empties any list delivered earlier; a null result leaves the cache
	    			// as it was.
	    			mData.clear();
	    			mData = null;
	    		}
	    		mData = data;
	    		deliverResult(mData);
	    	}
		}
	}
}
