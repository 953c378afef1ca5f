package com.chinamobile.contacts.im.contacts.model;

import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact as the lists and pickers show it: name, numbers (ActivatableItem values), account,
 * starred mark and the selection state of a picker. ContactRecord2, the cached record, extends it.
 */
public class ContactItem2 extends ContactState {

	public static final String ACCOUNT_SIM_CONTACT = "ACCOUNT_SIM_CONTACT";
	public static final String ACCOUNT_MOBILE_CONTACT = "ACCOUNT_MOBILE_CONTACT";

	private final List<ActivatableItem> phones = new ArrayList<ActivatableItem>();
	private final List<String> selectedPhones = new ArrayList<String>();
	private String accountType;
	private String accountName;
	private int contactType;
	private int simSlot;
	private boolean starred = false;
	private int selectState;
	private int checkState;
	private int type;
	private Object enterpriseMember;
	private ContactIdentity identity;
	private boolean sectionStart;
	private boolean merged;

	public List<ActivatableItem> getPhones() {
		return phones;
	}

	public void setPhones(List<ActivatableItem> list) {
		phones.clear();
		if (list != null) {
			phones.addAll(list);
		}
	}

	public void addPhone(ActivatableItem phone) {
		phones.add(phone);
	}

	public ActivatableItem getPhone(int index) {
		return index < phones.size() ? phones.get(index) : null;
	}

	public ActivatableItem getPhoneItem(int index) {
		return getPhone(index);
	}

	public List<ActivatableItem> getPhoneItems() {
		return phones;
	}

	public int getPhoneCount() {
		return phones.size();
	}

	/** The contact's main number: the set number, else the first phone. */
	public String getPhone() {
		String number = getNumber();
		if ((number == null || number.length() == 0) && !phones.isEmpty()) {
			return phones.get(0).getValue();
		}
		return number;
	}

	public void setPhone(String number) {
		setNumber(number);
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public boolean isSimContact() {
		return ACCOUNT_SIM_CONTACT.equals(accountType);
	}

	public int getContactType() {
		return contactType;
	}

	public void setContactType(int contactType) {
		this.contactType = contactType;
	}

	public int getSimSlot() {
		return simSlot;
	}

	public void setSimSlot(int simSlot) {
		this.simSlot = simSlot;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public void setStarred(int starred) {
		this.starred = starred != 0;
	}

	public boolean isStarred() {
		return starred;
	}

	/** True for the first contact of an index letter's section in a sorted list. */
	public boolean isSectionStart() {
		return sectionStart;
	}

	public void setSectionStart(boolean sectionStart) {
		this.sectionStart = sectionStart;
	}

	public int getSelectState() {
		return selectState;
	}

	public void setSelectState(int selectState) {
		this.selectState = selectState;
	}

	public List<String> getSelectedPhones() {
		return selectedPhones;
	}

	public void addSelectedPhone(String phone) {
		selectedPhones.add(phone);
	}

	public void clearSelectedPhones() {
		selectedPhones.clear();
	}

	public int getCheckState() {
		return checkState;
	}

	public int getCheckedState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	/** -1 marks an enterprise member shown among local contacts. */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getEnterpriseMember() {
		return enterpriseMember;
	}

	public void setEnterpriseMember(Object enterpriseMember) {
		this.enterpriseMember = enterpriseMember;
	}

	public ContactIdentity getIdentity() {
		return identity;
	}

	public void setIdentity(ContactIdentity identity) {
		this.identity = identity;
	}

	/** True for the record kept for a set of same contacts when smart merge folds them. */
	public boolean isMerged() {
		return merged;
	}

	public void setMerged(boolean merged) {
		this.merged = merged;
	}
}
