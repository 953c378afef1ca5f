/*
 * Contact model used for merged contacts and search rows, holding a contact's addresses, ids and
 * sync data on top of ContactItem2. The addresses live in one final list that starts from
 * getPhones() and is only ever changed in place, so references handed out by getAddresses stay in
 * step with the record. toJson and fromJson share the keys rawid, name, type and address, and each
 * address value passes through CryptoUtil on the way. copyFrom copies a chosen subset of another
 * record's fields. The merge code builds one record per new raw contact and stores it in
 * ContactCache and in the merge-result cache.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.chinamobile.contacts.im.call.model.MarkNumberInfo;
import com.chinamobile.contacts.im.utils.CryptoUtil;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

	@NBSInstrumented
	public class ContactRecord2 extends ContactItem2 {

	    private List<String> subjects;
	    /**
	     * Row ids of this record; copyFrom and reset change this list in place rather than
	     * replacing it.
	     */
	    private List<Integer> idList = new ArrayList<Integer>();
	    /**
	     * Holds -1 until it is set; copyFrom takes the source's value.
	     */
	    private int primaryIndex = -1;
	    private String note;
	    private Object extra;
	    private int kind;
	    private int subKind;
	    private int groupId;
	    private int rank;
	    private int syncState;
	    /**
	     * modifiedTime and dataVersion are plain holders, and toJson writes neither of them.
	     */
	    private long modifiedTime;
	    private int dataVersion;

	    private String accountKey;
	    private int accountIndex = 0;
	    private int sortOrder;
	    private int state;
	    /**
	     * Final and refilled in place by setAddresses, so this reference never changes.
	     */
	    private final List<ActivatableItem> addresses = getPhones();
	    private boolean dirty = false;
	    private boolean deleted = false;
	    private boolean commonUse;
	    private String sortKey;
	    private long date;
	    private String description;
	    private PinyinIndex descriptionPinyin;
	    private int descriptionMatchIndex = -1;
	    private MarkNumberInfo numberMark;

		public String getNote() {
	        return note;
	    }

	    public void setNote(String note) {
	        this.note = note;
	    }

	    public Object getExtra() {
	        return extra;
	    }

	    public void setExtra(Object extra) {
	        this.extra = extra;
	    }

	    public int getKind() {
	        return kind;
	    }

	    public int getSubKind() {
	        return subKind;
	    }

	    public void setSubKind(int subKind) {
	        this.subKind = subKind;
	    }

	    public void setKind(int kind) {
	        this.kind = kind;
	    }

	    public int getGroupId() {
	        return groupId;
	    }

	    public void setGroupId(int groupId) {
	        this.groupId = groupId;
	    }

	    public int getRank() {
	        return rank;
	    }

	    public void setRank(int rank) {
	        this.rank = rank;
	    }

	    public void setAccountKey(String accountKey) {
	        this.accountKey = accountKey;
	    }

	    public String getAccountKey() {
	        return accountKey;
	    }

	    public void addAddress(ActivatableItem t) {
	        addresses.add(t);
	    }

	    public void addAddress(int index, ActivatableItem t) {
	        addresses.add(index, t);
	    }

	    /**
	     * Returns the first address whose isActive() is true, scanning from index 0. Returns null
	     * when no address is active or the list is empty.
	     */
	    public ActivatableItem getPrimaryAddress() {
	        for(int i=0;i < getAddressCount(); i++) {
	            if(getAddress(i).isActive())
	                return getAddress(i);
	        }
	        return null;
	    }

	    /**
	     * An index at or past the end yields null instead of throwing, but a negative index is
	     * still passed to the list.
	     */
	    public ActivatableItem getAddress(int index) {
	        if(index < addresses.size())
	            return addresses.get(index);
	        else
	            return null;
	    }

	    public int getAddressCount() {
	        return addresses.size();
	    }

	    /**
	     * The list is cleared before the copy, so passing this record's own getAddresses() list
	     * leaves it empty.
	     */
	    public void setAddresses(List<ActivatableItem> addresses) {
	        this.addresses.clear();
	        this.addresses.addAll(addresses);
	    }

	    public List<ActivatableItem> getAddresses() {
	        return this.addresses;
	    }

	    public boolean hasAddress() {
	        return getAddressCount() > 0;
	    }

	    /**
	     * Copies only the fields named below; note, kind, rank, times, subjects and the search-row
	     * fields keep their current values. Addresses and idList are copied into this record's own
	     * lists, so later changes to the source's lists do not show here, although the address
	     * items themselves are shared.
	     */
	    public void copyFrom(ContactRecord2 contactRecord) {
	        setIndex(contactRecord.getIndex());
	        setEnabled(contactRecord.isEnabled());
	        setSourceId(contactRecord.getSourceId());
	        setTargetId(contactRecord.getTargetId());
	        setCount(contactRecord.getCount());
	        

	        setContactId(contactRecord.getContactId());
	        setRawId(contactRecord.getRawId());
	        setDisplayName(contactRecord.getDisplayName());
	        setIndex(contactRecord.getIndex());
	        setAddresses(contactRecord.getAddresses());
	        setStarred(contactRecord.isStarred());
	        setAccountKey(contactRecord.getAccountKey());
	        setIds(contactRecord.getIds());
	        setNumber(contactRecord.getNumber());
	        setSortOrder(contactRecord.getSortOrder());
	        idList.clear();
	        idList.addAll(contactRecord.getIdList());
	        setPrimaryIndex(contactRecord.getPrimaryIndex());
	        flag = contactRecord.flag;
	        setSyncState(contactRecord.getSyncState());
	        
	    }

	    public void addId(int id) {
	        idList.add(new Integer(id));
	    }

	    public void clearIds() {
	        idList.clear();
	    }

	    public List<Integer> getIdList() {
	        return idList;
	    }

	    public int getPrimaryIndex() {
	        return primaryIndex;
	    }

	    public void setPrimaryIndex(int primaryIndex) {
	        this.primaryIndex = primaryIndex;
	    }

	    /**
	     * Clears the row ids in addition to the parent's reset.
	     */
	    @Override
	    public void reset() {
	        super.reset();
	        clearIds();
	    }
	    
	    public void setSyncState(int syncState) {
	    	this.syncState = syncState;
	    }
	    
	    public int getSyncState() {
	    	return syncState;
	    }

		public long getModifiedTime() {
			return modifiedTime;
		}

		public void setModifiedTime(long modifiedTime) {
			this.modifiedTime = modifiedTime;
		}

		public int getDataVersion() {
			return dataVersion;
		}

		public void setDataVersion(int dataVersion) {
			this.dataVersion = dataVersion;
		}
		
		/**
		 * Serialises only the raw id, name, kind and addresses, and each address value is
		 * encrypted with CryptoUtil before it is stored. Any exception is printed and the object
		 * built so far is returned, so a caller may get a partial object.
		 */
		public JSONObject toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("rawid", getRawId()); 
				json.put("name", getName());
				json.put("type", getKind());
				JSONArray array = new JSONArray();
				for (int i=0; i<getAddressCount(); i++) {
					JSONObject jsonAddress = new JSONObject();
					jsonAddress.put("type", getAddress(i).getType());
					jsonAddress.put("value", CryptoUtil.encrypt(getAddress(i).getValue(), ""));
					array.put(jsonAddress);
				}
				json.put("address", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e){
				e.printStackTrace();
			}
			return json;
		}
		
		@SuppressWarnings("deprecation")
		public static ContactRecord2 fromJson(JSONObject json) {
			ContactRecord2 record = new ContactRecord2();
			try {
				Iterator<String> iterator = json.keys();
			    while (iterator.hasNext()) {
			        String key = iterator.next();
			        if(key.equals("rawid")){
			        	record.setRawId((long)json.optInt(key));
			        }else if(key.equals("name")){
			        	record.setName(json.optString(key));
			        	// The pinyin index is not part of the JSON, so it is rebuilt from the
			        	// name.
			        	record.setIndex(PinyinIndex.build(record.getName()));
			        }else if(key.equals("type")){
			        	record.setKind(json.optInt(key));
			        }else if(key.equals("address")){
			        	List<ActivatableItem> list = new ArrayList<ActivatableItem>();
			        	// The address array is parsed again from its string form, and null entries
			        	// are skipped without producing an item.
			        	JSONArray array = NBSJSONArrayInstrumentation.init(json.optString(key));
			        	for (int i=0; i<array.length(); i++) {
			        		ActivatableItem item = new ActivatableItem();
			        		if (!array.isNull(i)) {
			        			JSONObject object = array.getJSONObject(i);
			        			item.setType(object.optInt("type"));
			        			item.setValue(CryptoUtil.decrypt(object.optString("value"),""));
			        			list.add(item);
			        			// the first non-empty address value becomes the number
			        			if(!TextUtils.isEmpty(item.getValue())&&TextUtils.isEmpty(record.getNumber())){
									record.setNumber(item.getValue());
			        			}
			        		}
			        	}
	        			// The parsed items replace the address list in one step, after the loop.
	        			record.setAddresses(list);
			        }
			    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			return record;
		}

		public void setSortOrder(int sortOrder) {
	        this.sortOrder = sortOrder;
	    }

	    public int getSortOrder() {
	        return sortOrder;
	    }

		public void setAccountIndex(int accountIndex) {
			this.accountIndex = accountIndex;
		}

		public int getAccountIndex() {
			return accountIndex;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

		public void setState(int state) {
			this.state = state;
		}

		public int getState() {
			return state;
		}

		/**
		 * subjects is created on the first add or get, and clearSubjects does nothing while it has
		 * never been created.
		 */
		public void addSubject(String subject) {
	        if(subjects == null) {
	            subjects = new ArrayList<String>();
	        }
	        subjects.add(subject);
	    }

	    public List<String> getSubjects() {
	        if(subjects == null) {
	            subjects = new ArrayList<String>();
	        }
	        return subjects;
	    }

	    public void clearSubjects() {
	        if(subjects != null) {
	            subjects.clear();
	        }
	    }

	    /** Before a search row is shown: the number to show is the set one, else the first phone. */
	    public void prepare() {
	        if (TextUtils.isEmpty(getPhoneNumber())) {
	            setPhoneNumber(getPhone());
	        }
	    }

	    /** The row's number is the contact's common-use (primary) number. */
	    public boolean isCommonUse() {
	        return commonUse;
	    }

	    public void setCommonUse(boolean commonUse) {
	        this.commonUse = commonUse;
	    }

	    /**
	     * getPhoneCount comes from the parent class; this returns true as soon as one phone
	     * exists.
	     */
	    public boolean hasPhone() {
	        return getPhoneCount() > 0;
	    }

	    public void setSortKey(String sortKey) {
	        this.sortKey = sortKey;
	    }

	    /** Time of the call for a call-log row merged into the dialer search. */
	    public long getDate() {
	        return date;
	    }

	    public void setDate(long date) {
	        this.date = date;
	    }

	    /** Company / department line of an enterprise row in the dialer search. */
	    public String getDescription() {
	        return description;
	    }

	    public void setDescription(String description) {
	        this.description = description;
	    }

	    public void setDescriptionPinyin(PinyinIndex descriptionPinyin) {
	        this.descriptionPinyin = descriptionPinyin;
	    }

	    public void setDescriptionMatchIndex(int descriptionMatchIndex) {
	        this.descriptionMatchIndex = descriptionMatchIndex;
	    }

	    public MarkNumberInfo getNumberMark() {
	        return numberMark;
	    }
	}
