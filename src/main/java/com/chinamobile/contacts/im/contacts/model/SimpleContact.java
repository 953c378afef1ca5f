/*
 * Contact record that adds an ordered address list, display flags, highlight weights, star state,
 * date and contact type on top of the search match state. It goes to and from JSON: toJsonObject
 * writes rawid, name, type and an address array, and parser reads the same keys back, rebuilding
 * the pinyin from the name and taking the first non-empty address value as the number. fill
 * overwrites this contact with another contact's identity, match state and lists. Both list-taking
 * methods copy elements into this object's own lists rather than keeping the caller's list.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.text.TextUtils;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原始数据
 * 
 */
public class SimpleContact extends SearchedContact {

	public static final String DEFAULT_NAME = "未命名";

	/**
	 * 用于带本地自定义的接听短信的收藏
	 */
	public static final int TYPE_COM = 1;
	/**
	 * 用于带本地自定义的接听短信的通话记录
	 */
	public static final int TYPE_CALL_LOG = -2;
	/**
	 * 用于带本地自定义的接听短信的通话记录(移植过来的收藏)
	 */
	public static final int TYPE_CALL_FAV = -1;	
	
	public static final int TYPE_STARRED = 2;// 是否标记星型的联系人

    public static final String ACCOUNT_SIM_CONTACT = "ACCOUNT_SIM_CONTACT";
    public static final String ACCOUNT_MOBILE_CONTACT = "ACCOUNT_MOBILE_CONTACT";


	/**
	 * TYPE_DEFAULT (0) is a compile-time constant, so using it above its declaration is legal.
	 */
	private int contactType = TYPE_DEFAULT;

	public static final int SEARCH_TYPE_NUMBER = 3;
	public static final int SEARCH_TYPE_PINYIN = 2;
	public static final int SEARCH_TYPE_NAME = 1;

	private int counts;

	private int simSlot;

	private boolean isShowIndexKey = false;

	/**
	 * Highlight weights added by appendWeightLight; fill replaces the contents and
	 * resetMatchedIndex empties it.
	 */
	private List<Integer> hightLighter = new ArrayList<Integer>();

	private int nameMatchId = -1;

	private int isStarred;
	private long date;
	private int numberType;

	private String mAccountType;

	private int searchType;

	private boolean isShowTop = false;// 是否置顶

	public static final int TYPE_DEFAULT = 0;

	private int sortAdvanced = 0;

	/**
	 * The list object never changes: setAddressList and resetAddress replace its contents, and
	 * getAddressList hands out this live list, so callers who change it change the contact.
	 */
	private final List<ActivatableItem> mAddressList = new ArrayList<ActivatableItem>();

	public int getContactType() {
		return contactType;
	}

	public int getSimSlot() {
		return simSlot;
	}

	public void setSimSlot(int simSlot) {
		this.simSlot = simSlot;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	/**
	 * 界面显示的时候是不是显示索引字母
	 */
	public void setShowIndexKey(boolean isShowIndexKey) {
		this.isShowIndexKey = isShowIndexKey;
	}

	public boolean isShowIndexKey() {
		return this.isShowIndexKey;
	}

	/**
	 * 账户区分
	 */
	public void setAccountType(String type) {
		this.mAccountType = type;
	}

	public String getAccountType() {
		return this.mAccountType;
	}

	public void addAddress(ActivatableItem phone) {
		mAddressList.add(phone);
	}

	/**
	 * Inserts at position count and shifts later entries back; ArrayList throws
	 * IndexOutOfBoundsException when count is greater than the current size.
	 */
	public void addAddress(int count, ActivatableItem phone) {
		mAddressList.add(count, phone);
	}

	public void resetAddress(ActivatableItem phone) {
		mAddressList.clear();
		mAddressList.add(phone);
	}

	/**
	 * Scans in list order and returns the first address whose isMajor() is true, or null when none
	 * is major or the list is empty.
	 */
	public ActivatableItem getMainAddress() {
		ActivatableItem phone = null;
		for (int i = 0; i < getAddressCount(); i++) {
			if (getAddress(i).isMajor()) {
				phone = getAddress(i);
				break;
			}
		}
		return phone;
	}

	/**
	 * An index at or past the end gives null instead of an exception; a negative index still
	 * reaches ArrayList.get and throws.
	 */
	public ActivatableItem getAddress(int index) {
		if (index < mAddressList.size())
			return mAddressList.get(index);
		else
			return null;
	}

	public int getAddressCount() {
		return mAddressList.size();
	}

	public void setAddressList(List<ActivatableItem> list) {
		mAddressList.clear();
		mAddressList.addAll(list);
	}

	public List<ActivatableItem> getAddressList() {
		return mAddressList;
	}

	public boolean isHasAddress() {
		return getAddressCount() > 0;
	}

	/**
	 * Copies pinyin, match indexes, ids, name, addresses, display and search fields, highlights,
	 * name match id, first-character count and star state from clone; contactType, simSlot,
	 * counts, date, numberType, showTop and sortAdvanced keep this object's values.
	 */
	public void fill(SimpleContact clone) {
		setPinyin(clone.getPinyin());
		setFirstMatch(clone.isFirstMatch());
		setNumberMatchId(clone.getNumberMatchId());
		setSimplePinyinMatchIndex(clone.getSimplePinyinMatchIndex());
		setStartIndex(clone.getStartIndex());
		setId(clone.getId());
		setRawId(clone.getRawId());
		setName(clone.getName());
		setPinyin(clone.getPinyin());
		setAddressList(clone.getAddressList());
		setShowIndexKey(clone.isShowIndexKey());
		setAccountType(clone.getAccountType());
		setPinyinMatchId(clone.getPinyinMatchId());
		setNumber(clone.getNumber());
		setSearchType(clone.getSearchType());

		// Clearing and then adding copies the weights into this contact's own list, so later
		// changes to clone's highlights do not show up here.
		hightLighter.clear();
		hightLighter.addAll(clone.getWeightLight());
		setNameMatchId(clone.getNameMatchId());
		this.firstCharactorCounts = clone.firstCharactorCounts;
		setStarred(clone.getStarred());
	}

	public void appendWeightLight(int weight) {
		hightLighter.add(new Integer(weight));
	}

	public void cleanWeightLight() {
		hightLighter.clear();
	}

	public List<Integer> getWeightLight() {
		return hightLighter;
	}

	public int getNameMatchId() {
		return nameMatchId;
	}

	public void setNameMatchId(int nameMatchId) {
		this.nameMatchId = nameMatchId;
	}

	/**
	 * Also empties the highlight weights, which the base class does not hold.
	 */
	@Override
	public void resetMatchedIndex() {
		super.resetMatchedIndex();
		cleanWeightLight();
	}

	public void setStarred(int isStarred) {
		this.isStarred = isStarred;
	}

	public int getStarred() {
		return this.isStarred;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getNumberType() {
		return numberType;
	}

	public void setNumberType(int numberType) {
		this.numberType = numberType;
	}

	/**
	 * Example output: {"rawid":5,"name":"A","type":0,"address":[{"type":2,"value":"100"}]}. A
	 * JSONException is only printed, so the object can come back with only some of its keys.
	 */
	public JSONObject toJsonObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("rawid", this.getRawId());
			object.put("name", this.getName());
			object.put("type", this.getContactType());
			JSONArray array = new JSONArray();
			for (int i = 0; i < this.getAddressCount(); i++) {
				JSONObject object2 = new JSONObject();
				object2.put("type", this.getAddress(i).getType());
				object2.put("value", this.getAddress(i).getValue());
				array.put(object2);
			}
			object.put("address", array);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Keys are handled in whatever order the JSON object gives them, and unknown keys are ignored.
	 * Any exception is caught and printed, so a contact filled only up to the failing key is still
	 * returned.
	 */
	public static SimpleContact parser(JSONObject obj) {
		SimpleContact contact = new SimpleContact();
		try {
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String string = iterator.next();
				if (string.equals("rawid")) {
					contact.setRawId(obj.optInt(string));
				} else if (string.equals("name")) {
					contact.setName(obj.optString(string));
					// The pinyin index is built from the name, not read from the JSON.
					contact.setPinyin(PinyinIndex.build(contact.getName()));
				} else if (string.equals("type")) {
					contact.setContactType(obj.optInt(string));
				} else if (string.equals("address")) {
					ArrayList<ActivatableItem> arrayList = new ArrayList<ActivatableItem>();
					// The value is read as a string and parsed again, which works both for a
					// nested array and for a string that holds an array.
					JSONArray jsonArray = new JSONArray(obj.optString(string));
					for (int i = 0; i < jsonArray.length(); i++) {
						ActivatableItem kind = new ActivatableItem();
						// Null entries are skipped and do not go into the address list.
						if (!jsonArray.isNull(i)) {
							JSONObject object2 = jsonArray.getJSONObject(i);
							kind.setType(object2.optInt("type"));
							kind.setValue(object2.optString("value"));
							arrayList.add(kind);
							// The number is set only from the first non-empty value, and only if
							// the contact has no number yet. For values "", "100", "200" the
							// number becomes "100".
							if (!TextUtils.isEmpty(kind.getValue())) {
								if (TextUtils.isEmpty(contact.getNumber()))
									contact.setNumber(kind.getValue());
							}
						}
					}
					contact.setAddressList(arrayList);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return contact;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setShowTop(boolean isShowTop) {
		this.isShowTop = isShowTop;

	}

	public boolean isShowTop() {
		return isShowTop;
	}

	public void setSortAdvanced(int sortAdvanced) {
		this.sortAdvanced = sortAdvanced;
	}

	public int getSortAdvanced() {
		return sortAdvanced;
	}

	public static final int SORT_ADVANCED_NAME = 0;
	public static final int SORT_ADVANCED_NUMBER = 1;
	public static final int SORT_ADVANCED_NOTE = 2;
	public static final int SORT_ADVANCED_NICK_NAME = 4;
	public static final int SORT_ADVANCED_COMPANY = 3;

}
