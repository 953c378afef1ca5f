/*
 * Finds likely duplicate contacts in two ways and hands the results to a HandleDuplicateContacts
 * callback. processRepeat runs the name pass and then the number pass. In the name pass,
 * getDirtyContacts reads Data rows for the raw contacts that ContactAccessor's SIM selection
 * accepts. It builds one CapacityContact per raw contact and groups them by display name, ignoring
 * spaces; processDuplicateContacts then splits each group into distinct contacts and repeats. In
 * the number pass, processPhoneNumberDuplicate groups the cached contact list by min-match number
 * key. Results live in shared static maps that each run clears or replaces, and the entry points
 * are synchronized on the class.
 */
package com.chinamobile.contacts.im.contacts.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.model.PrefixPhoneNumber;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.interfaces.HandleDuplicateContacts;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MergerContactsUtil {
    public static final String account_type1 = "com.anddroid.contacts.sim";
    public static final String account_type2 = "DeviceOnly";
    public static final String account_type3 = "com.card.contacts";
    public static final String account_type4 = " vnd.sec.contact.sim";
    
	public static final String TAG = MergerContactsUtil.class.getSimpleName();
    public static final int COLUMN_RAW_CONTACT_ID = 0;
    public static final int COLUMN_SERVER_ID = 1;
    public static final int COLUMN_DIRTY = 2;
    public static final int COLUMN_DELETED = 3;
    public static final int COLUMN_VERSION = 4;
    
    /**
     * Result of processPhoneNumberDuplicate, keyed by min-match number; it is replaced only when
     * that pass finishes without an exception.
     */
    public static HashMap<String, List<CapacityContact>> phoneData = new HashMap<String, List<CapacityContact>>();
	/**
	 * Per canonical display name, the distinct contacts of that name; names left with fewer than
	 * two are pruned before the callback.
	 */
	public static HashMap<String, List<CapacityContact>> mData1 = new HashMap<String, List<CapacityContact>>();
	/**
	 * Repeated contacts keyed by display name plus their index in the sorted group, e.g. name "Li"
	 * at index 2 gives key "Li2".
	 */
	public static HashMap<String, CapacityContact> mData2 = new HashMap<String, CapacityContact>();
	/**
	 * Per display name, the raw contact ids of repeats, adjusted so the contact carrying photo
	 * data is left out.
	 */
	public static HashMap<String, List<Long>> mData3 = new HashMap<String, List<Long>>();
	/**
	 * Raw ids collected by the number pass: non-SIM contacts without numbers, and contacts whose
	 * name matches a number key but have no structured name row.
	 */
	public static List<Integer> rawContactIds =  new ArrayList<Integer>();
	public static  HashMap<String,Integer> mkeys=new HashMap<String,Integer>();
	/**
	 * Runs the name pass first, then the number pass, so handle receives two onPostExecute calls:
	 * the three name maps first, then phoneData.
	 */
	public static synchronized void processRepeat(Context context,
			ContentResolver resolver, HandleDuplicateContacts handle) {
		processDuplicateContacts(context, resolver, handle);
		processPhoneNumberDuplicate(handle);
	}
	
    /**
     * Turns the name groups from getDirtyContacts into mData1, mData2 and mData3 and passes them
     * to handle. Contacts count as repeats through CapacityContact's equality.
     */
    public static synchronized void processDuplicateContacts(Context context, ContentResolver resolver,HandleDuplicateContacts handle){
    	long startTime = System.currentTimeMillis();
		// Shared results are cleared first so entries from an earlier run do not leak into this
		// one.
		mData1.clear();
		mData2.clear();
		mData3.clear();
		mkeys.clear();
    	HashMap<String, List<CapacityContact>> map = MergerContactsUtil.getDirtyContacts(context);
        Iterator<String> iterator =map.keySet().iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
      	
            HashMap<CapacityContact,Long>  rawmap=new HashMap<CapacityContact,Long>();
            HashSet<CapacityContact> mSet=new HashSet<CapacityContact>();
            List<CapacityContact> mList=new ArrayList<CapacityContact>();
            List<Long>    lmList=new ArrayList<Long>();
            List<CapacityContact> value = map.get(key);	
            //是否有重复的联系人
            if(value.size() >= 2){
            	// Each contact without numbers borrows the number set of the first contact in its
            	// group that has one. It is flagged realPhoneEmpty so that CaSortComparator places
            	// it after contacts with real numbers.
            	int olistsize=value.size();
            	for(int j=0;j<olistsize;j++){
            		CapacityContact capcon = value.get(j);
            		if(capcon.getMobile() == null || capcon.getMobile().size() < 1){
	                	Iterator<CapacityContact> mit = value.iterator();
						while(mit.hasNext()){
	                		CapacityContact cc = mit.next();
	                		if(cc.getMobile() != null && cc.getMobile().size() > 0){
	                			capcon.setMobile(cc.getMobile());
	                			capcon.setRealPhonneEmpty(true);
	                			break;
	                		}
	                	}						
					}
            	}
            	// Collections.sort is stable, so contacts that tie on both flags keep their query
            	// order.
            	Collections.sort(value, new CaSortComparator());
            	CapacityContact realcapcon=null;
            	CapacityContact lastDuplicate=null;
            	int listsize=value.size();
            	// realcapcon ends as the last contact in sorted order with photo data. rawmap
            	// keeps the raw id of the first equal contact seen. A failed mSet.add marks a
            	// repeat, which goes to mData2 and lmList; first occurrences go to mList.
            	for(int i=0;i<listsize;i++){
            		CapacityContact cc = value.get(i);
            		if(cc.getData() != null){
            			realcapcon=cc;
            		}
            		if(!mSet.contains(cc)){
            			rawmap.put(cc,cc.getRawContactId());
            		}
            		if (!mSet.add(cc)) {
                    	mData2.put(key+i, cc);
                		lmList.add(cc.getRawContactId());
                		lastDuplicate=cc;
                    } else {
                    	mList.add(cc);
                    }
            	}
            	
            	//增加相同联系人一个数据里面排在首位的联系人，因为其他相同联系人的数据还是要放入其中合并
            	if(realcapcon!=null&&lmList.size()>0){
            		// Adds the raw id of the first kept contact equal to the last repeat, so the
            		// group member that repeats are merged into is also listed.
            		lmList.add(rawmap.get(lastDuplicate));
            		// The raw id is boxed, so this removes the first matching element, if present,
            		// rather than an index.
            		lmList.remove(realcapcon.getRawContactId());
                	
                }
                if(!mList.isEmpty()){
                	mData1.put(key, mList);
                }
                
                if(!lmList.isEmpty()){mData3.put(key, lmList);}
                lmList=null;
                mList=null;
                rawmap=null;
            }
        }
        // Names are collected first and removed afterwards, because removing entries while
        // iterating the entry set would fail. mData2 and mData3 keep their entries for those
        // names.
        List<String> keylist=new ArrayList<String>();
        Iterator<Map.Entry<String, List<CapacityContact>>> iter1 = mData1.entrySet().iterator();
        
        while (iter1.hasNext()) {
        	Map.Entry<String, List<CapacityContact>> e = iter1.next();
			List<CapacityContact> list = e.getValue();
	        if(list.size()<=1){
	        	keylist.add(e.getKey());
	        }
        }
        
        for(int i=0;i<keylist.size();i++){
        	mData1.remove(keylist.get(i));
        }
		long endTime = System.currentTimeMillis();
		long diffTime = endTime - startTime;
        // handle may be null; the results then remain only in the static maps.
        if (handle != null) {
            handle.onPostExecute(mData1, mData2,mData3);
        }
	}

    /**
     * Reads Data rows and builds one CapacityContact per raw contact, holding its name, normalized
     * numbers, emails, group ids and photo. Nameless contacts take a name from contacts with the
     * same number set. Contacts are grouped by canonical display name, with the canonical spelling
     * placed first.
     */
    public static HashMap<String, List<CapacityContact>> getDirtyContacts(Context context)  {
    	long startTime = System.currentTimeMillis();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        HashMap<Long,CapacityContact> map = new HashMap<Long,CapacityContact>();
        // Keys are whole number sets, so contacts share a list only when their sets are equal, in
        // any order.
        HashMap<HashSet<String>,List<CapacityContact>> mobileMap=new HashMap<HashSet<String>,List<CapacityContact>>();
        HashMap<String,List<CapacityContact>> mData=new HashMap<String,List<CapacityContact>>();
        String projection[] = { Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE,
                 Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA15,
                Data.SYNC1 };

        String[] simSelectionArgs = ContactAccessor.getSimSelectionArgs();
        // The inner subquery lists every distinct primary display name, and a raw contact whose
        // display name is NULL cannot satisfy IN.
        String selection = Data.RAW_CONTACT_ID
                + " in("
                + "SELECT "
                + ContactsContract.RawContacts._ID
                + "  FROM raw_contacts WHERE ("
                + ContactAccessor.getSelectionSIM(false, simSelectionArgs)
                + " AND "
                + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
                + " in (SELECT "
                + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY
                + " from  " + "raw_contacts" + " GROUP BY " + ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY + ")))";
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        
        // Maps a name with spaces removed to its canonical spelling. A spelling without spaces
        // always overwrites the entry, while a spaced spelling is stored only if the key is free;
        // so "Li Lei" and "LiLei" both resolve to "LiLei".
        HashMap<String,String>     cmap=new HashMap<String,String>();
        try {
            cursor = resolver.query(uri, projection, selection,
                    simSelectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long rawContactId = cursor.getLong(cursor.getColumnIndex(Data.RAW_CONTACT_ID));
                    CapacityContact capacity = null;
                    // Several Data rows belong to one raw contact, so later rows add to the object
                    // created for the first row.
                    if(map.containsKey(rawContactId)) {
                        capacity = map.get(rawContactId);
                    } else {
                        capacity = new CapacityContact();
                        HashSet<String> mobile = new HashSet<String>();
                        HashSet<String> email = new HashSet<String>();
                        HashSet<String> group = new HashSet<String>();
                        capacity.setMobile(mobile);
                        capacity.setEmail(email);
                        capacity.setGroups(group);
                        map.put(rawContactId, capacity);
                    }
                    capacity.setRawContactId(rawContactId);
                    int nameIdx = cursor.getColumnIndex(Data.DATA1);
                    String type = cursor.getString(cursor.getColumnIndex(Data.MIMETYPE));
                    if (type.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                    	if(cursor.getString(nameIdx)!=null){
                    		if(!cursor.getString(nameIdx).contains(" ")){
	                         	if(cmap.get(cursor.getString(nameIdx))==null||!cmap.get(cursor.getString(nameIdx)).equals(cursor.getString(nameIdx))){
	                          		cmap.put(cursor.getString(nameIdx), cursor.getString(nameIdx));
	                         	}
                        	}else{
                        		if(cmap.get(cursor.getString(nameIdx).replace(" ", ""))==null){
	                          		cmap.put(cursor.getString(nameIdx).replace(" ", ""), cursor.getString(nameIdx));
                            	}
                        	}
                        	// The display name is set only for a non-null name, but the name field
                        	// is set even when it is null.
                        	capacity.setDisplayName(cursor.getString(nameIdx));
                    	}
                        capacity.setName(cursor.getString(nameIdx));
                    } else if (type.equals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                    	if(cursor.getString(nameIdx)!=null){
	                         // Dashes and spaces are removed, then one known prefix is removed:
	                         // "+86 138-0000-0000" becomes "+8613800000000", the prefix length is
	                         // 3, and "13800000000" is stored.
	                         String num = cursor.getString(nameIdx).replace("-","").replace(" ","");
	                         int len = getExsitsPrefixPhoneLength(num);
	                         capacity.getMobile().add(num.substring(len,num.length()));
                    	}
                    } else if (type.equals(CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                    	if(cursor.getString(nameIdx)!=null){
                    		capacity.getEmail().add(cursor.getString(nameIdx));
                    	}
                    } else if (type.equals(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)) {
                    	if(cursor.getString(nameIdx)!=null){
                    		capacity.getGroups().add(cursor.getString(nameIdx));
                    	}
                    }else if(type.equals(CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                        
                        // The photo blob becomes the contact's data, which
                        // processDuplicateContacts uses to choose realcapcon.
                        capacity.setHasPhoto(1);
                        capacity.setData(cursor.getBlob(cursor.getColumnIndex(Data.DATA15)));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            // Any query or parsing exception is swallowed, so the grouping below works on whatever
            // rows were read.
            ApplicationUtils.closeCursor(cursor);
        }
        // First pass: indexes the contacts that have numbers by their number set, for the name
        // borrowing below.
        Iterator<Long> iter = map.keySet().iterator();
        while(iter.hasNext()) {
        	   Long key =  iter.next();
        	   CapacityContact capacity  = map.get(key);
        	   HashSet<String> mobile = capacity.getMobile();
        	   if(mobile != null && mobile.size() > 0){
        		   List<CapacityContact> listCa=mobileMap.get(mobile);
       			if(listCa==null){
       				listCa=new ArrayList<CapacityContact>();
       				listCa.add(capacity);
       				mobileMap.put(capacity.getMobile(), listCa);
       			}else{
       				listCa.add(capacity);
       			}
           	}
        }
        Iterator<Long>  iter1 = map.keySet().iterator();
        while(iter1.hasNext()) {
       	   Long key =  iter1.next();
       	   CapacityContact capacity  = map.get(key);
       	   
       	   String name=capacity.getDisplayName();
       	   
       	  // A nameless contact takes the display name of the first named contact in its number-set
       	  // list and is flagged realNameEmpty. If there is no such contact, it is skipped and
       	  // appears in no group.
       	  if(TextUtils.isEmpty(name)) {
       			  HashSet<String> mobile = capacity.getMobile(); 
               	  boolean isAdd=true;
               	  if(mobile != null && mobile.size() > 0){
               		  List<CapacityContact> listCa=mobileMap.get(mobile);
           			  if(listCa!=null&&listCa.size()>1){
           				  for(CapacityContact ca:listCa){
           					if(!TextUtils.isEmpty(ca.getDisplayName())){
           						name = ca.getDisplayName();
           						capacity.setDisplayName(name);
           						capacity.setRealNameEmpty(true);
                  				isAdd=false;
                  				break;
           					}
           				  }
           				  
           			  }
               	  }if(isAdd){
               		continue;
               	  }
       	  }
       	   // flag is true when the name already is the canonical spelling; such contacts go to the
       	   // front of their list, and other spellings are renamed and appended.
       	   boolean flag=false;
       	   if(cmap.get(name.replace(" ", ""))!=null){
           	   if(name.equals(cmap.get(name.replace(" ", "")))){
                  	flag=true;
           	   }else{
           		   flag=false;
           		   name = cmap.get(name.replace(" ", ""));
           	   }
           	   capacity.setDisplayName(name);
           	   capacity.setName(name);
           	   
           	   
   	   		}
           if(mData.containsKey(name)) {
               List<CapacityContact> list = mData.get(name);
               if(flag){
            	   list.add(0, capacity);
               }else{
            	   list.add(capacity);
               }
               
           } else {
               List<CapacityContact> list = new ArrayList<CapacityContact>();
               list.add(capacity);
               mData.put(name, list);
           }
        }
		long endTime = System.currentTimeMillis();
		long diffTime = endTime - startTime;
        return mData;
    }
    
    /**
     * Reads the first structured-name row of one raw contact and reports whether its DATA1 is
     * non-empty; a query exception counts as no name.
     */
    private static boolean hasName(long rawContactId){
    	Cursor cursor = null;
    	String mName = null;
    	try {
			cursor = App.getAppContext().getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { Data.RAW_CONTACT_ID, Data.DATA1 },
					Data.RAW_CONTACT_ID + "=?" + " AND " + Data.MIMETYPE + "=?",
					new String[] { String.valueOf(rawContactId),
							StructuredName.CONTENT_ITEM_TYPE }, null);
			if (cursor != null && cursor.moveToFirst()) {
				mName = cursor.getString(cursor.getColumnIndex(Data.DATA1));
			}
		} catch (Exception e) {
			mName = null;
		}
		ApplicationUtils.closeCursor(cursor);

		return !TextUtils.isEmpty(mName) ? true : false;
    }
    
    /**
     * Groups non-SIM contacts from ContactsCache by the min-match key of each number. It keeps
     * groups of 2 to 10 distinct raw contacts, sorts them with RawContactSortComparator and
     * publishes them in phoneData before calling handle.
     */
    public static synchronized void processPhoneNumberDuplicate(HandleDuplicateContacts handle) {
    	LogUtils.e("============","start"+handle);
    	HashMap<String, List<CapacityContact>> map = new HashMap<String, List<CapacityContact>>();
    	rawContactIds.clear();
    	try {
	        ContactList list = ContactsCache.getInstance().getContactList();
	        LogUtils.e("22222222222",list.size()+"");
	        if(list != null ){
	            Iterator<SimpleContact> iterator = list.iterator();
	            while(iterator.hasNext()) {
	            	SimpleContact sc = iterator.next();
	            	//跳过SIM卡联系人
	            	if("ACCOUNT_SIM_CONTACT".equals(sc.getAccountType())){
	            		continue;
	            	}
	            	List<ActivatableItem> pks = sc.getAddressList();
	            	// Contacts with no numbers are recorded in rawContactIds and contribute no
	            	// keys.
	            	if(pks.size()==0){
	            		rawContactIds.add((int)(sc.getRawId()));
	            	}
	                for(ActivatableItem kind : pks) {            
	                    if(!TextUtils.isEmpty(kind.getNumber())) {
	                        // A contact is added once per number, so one with two numbers appears
	                        // under two keys, or twice under one key if both numbers share it.
	                        String key = CallLogQueryUtil.getMinMatchNumber(kind.getNumber());
		                    // The name's min-match form equals the number key, meaning the name
		                    // looks like the number; the contact is recorded only if it has no
		                    // structured name row.
		                    if(CallLogQueryUtil.getMinMatchNumber(sc.getName()).equals(key)){
		                    	int rawContactId = (int)(sc.getRawId());
		                    	//显示名与号码相同且没有真实姓名的联系人
		                		if(!hasName(rawContactId)){
		                			rawContactIds.add(rawContactId);
		                		}
		                    }
	                        if(map.containsKey(key)) {
	                            List<CapacityContact> contacts = map.get(key);
	                            contacts.add(getCapacityFromSimple(sc));
	                        } else {
	                            List<CapacityContact> contacts = new ArrayList<CapacityContact>();
	                            contacts.add(getCapacityFromSimple(sc));
	                            map.put(key, contacts);
	                        }
	                    }
	                }
	            }
	        }
	        // seRawId is shared by all keys, so a raw contact kept in one group is removed from
	        // every group visited later, in HashMap key order.
	        Set<Long> seRawId = new HashSet<Long>();	//存放RawId，用于去除数据时候的RawId相同情况
	        List<String> keyList = new ArrayList<String>(map.keySet());
	        for(int i = 0; i < keyList.size(); i++ ) {
	        	String key = keyList.get(i);
	            List<CapacityContact> clist = map.get(key);
	            // Groups larger than 10 or with a single entry are dropped outright.
	            if(clist.size() <= 10 && clist.size() > 1) {
	            	for(int j = 0; j < clist.size(); j++){
	            		if (!seRawId.add(((clist.get(j))).getRawContactId())) {
	            			// Removal shifts later elements left, so j is stepped back to examine
	            			// the element now at j.
	            			clist.remove(j);
	            			j--;
	            		}
	            	}
	            		// Removing repeated raw ids can shrink a group below two, which is then
	            		// dropped.
	            		if(map.get(key).size() <= 1){
	            			map.remove(key);
	            		} else {
	            			Collections.sort(map.get(key), new RawContactSortComparator());
	            		}	            		
	            }else {
	            	map.remove(key);
	            }
	        }
	        
	        // phoneData is replaced only after the loop finishes; if an exception occurs earlier,
	        // it keeps its previous content.
	        phoneData.clear();
	        phoneData.putAll(map);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("============","mid"+e);
		}
        
        LogUtils.e("============","end");
    	// handle is notified even after an exception, with whatever phoneData holds.
    	if(handle != null) {
            handle.onPostExecute(phoneData);
        }
    	LogUtils.e("============111","start"+map.size());
    }
    /**
     * Builds a CapacityContact for the number pass: ids and the name, used as both name and
     * display name, plus every address number wrapped as a PrefixPhoneNumber with an empty prefix.
     */
    public static CapacityContact getCapacityFromSimple(SimpleContact sc) {
        CapacityContact cc = new CapacityContact();
        cc.setContactId(sc.getId());
        cc.setRawContactId(sc.getRawId());
    	cc.setName(sc.getName());
    	cc.setDisplayName(sc.getName());
    	List<ActivatableItem> set = sc.getAddressList();
    	HashSet<PrefixPhoneNumber> mobile = new HashSet<PrefixPhoneNumber>();
    	for(ActivatableItem kind : set) {
    		mobile.add(new PrefixPhoneNumber("", kind.getNumber()));
    	}
    	cc.setPhoneSet(mobile);
    	return cc;
    }
    
    /**
     * Returns the length of the first prefix matched, checked in the order "+86" (3), "12593" (5),
     * "17951" (5), or 0; only one prefix is counted, so "+8617951…" yields 3.
     */
    public static int getExsitsPrefixPhoneLength(String str) {
        int length = 0;
        if (str.startsWith(PHONE_PREFIX1)) {
            length = PHONE_PREFIX1.length();
        } else if (str.startsWith(PHONE_PREFIX2)) {
            length = PHONE_PREFIX2.length();
        } else if (str.startsWith(PHONE_PREFIX3)) {
            length = PHONE_PREFIX3.length();
        } else {
            length = 0;
        }
        return length;
    }
    public static final String PHONE_PREFIX1 = "+86";
    public static final String PHONE_PREFIX2 = "12593";
    public static final String PHONE_PREFIX3 = "17951";
    
    /**
     * Orders contacts with a real name before those with a borrowed one, then those with real
     * numbers before borrowed ones; all other pairs compare equal.
     */
    public static class CaSortComparator implements Comparator<CapacityContact> {
		@Override
		public int compare(CapacityContact lhs, CapacityContact rhs) {
			int flag = 0;
			if(lhs.isRealNameEmpty() && !rhs.isRealNameEmpty()) {
				flag = 1;
			} else if(!lhs.isRealNameEmpty() && rhs.isRealNameEmpty()) {
				flag = -1;
			}
			if(flag == 0) {
				if(lhs.isRealPhoneEmpty() && !rhs.isRealPhoneEmpty()) {
					flag = 1;
				} else if(!lhs.isRealPhoneEmpty() && rhs.isRealPhoneEmpty()) {
					flag = -1;
				}
			}
			return flag;
		} 
		
	}

}
