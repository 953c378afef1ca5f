package com.chinamobile.contacts.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashSet;

/**
 * One raw contact as the duplicate-contacts tools compare it: ids, name, the phone numbers (plain
 * and split into IP prefix + number), e-mails, the photo bytes, and whether the name or the
 * numbers were really empty before defaults were filled in.
 */
public class RawContact implements Parcelable {

	private long rawContactId;
	private long contactId;
	private String name;
	private HashSet<String> mobile = new HashSet<String>();
	private HashSet<String> email = new HashSet<String>();
	private HashSet<PrefixPhoneNumber> phoneSet = new HashSet<PrefixPhoneNumber>();
	private byte[] data;
	private int hasPhoto;
	private boolean realNameEmpty;
	private boolean realPhoneEmpty;

	public RawContact() {
	}

	/** Copies every field of {@code other}; the sets are shared, not copied. */
	public void copyRawContact(RawContact other) {
		rawContactId = other.rawContactId;
		contactId = other.contactId;
		name = other.name;
		mobile = other.mobile;
		email = other.email;
		phoneSet = other.phoneSet;
		data = other.data;
		hasPhoto = other.hasPhoto;
		realNameEmpty = other.realNameEmpty;
		realPhoneEmpty = other.realPhoneEmpty;
	}

	public long getRawContactId() {
		return rawContactId;
	}

	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HashSet<String> getMobile() {
		return mobile;
	}

	public void setMobile(HashSet<String> mobile) {
		this.mobile = mobile;
	}

	public HashSet<String> getEmail() {
		return email;
	}

	public void setEmail(HashSet<String> email) {
		this.email = email;
	}

	public HashSet<PrefixPhoneNumber> getPhoneSet() {
		return phoneSet;
	}

	public void setPhoneSet(HashSet<PrefixPhoneNumber> phoneSet) {
		this.phoneSet = phoneSet;
	}

	/** The photo bytes, null without a photo. */
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/** 1 when the contact has a photo, 0 otherwise. */
	public int getHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(int hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public boolean isRealNameEmpty() {
		return realNameEmpty;
	}

	public void setRealNameEmpty(boolean realNameEmpty) {
		this.realNameEmpty = realNameEmpty;
	}

	public boolean isRealPhoneEmpty() {
		return realPhoneEmpty;
	}

	/** (The name keeps the callers' spelling.) */
	public void setRealPhonneEmpty(boolean realPhoneEmpty) {
		this.realPhoneEmpty = realPhoneEmpty;
	}

	/** Two raw contacts are equal when name, numbers, e-mails and photo are (the ids do not count). */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RawContact)) {
			return false;
		}
		RawContact that = (RawContact) o;
		return eq(name, that.name) && eq(mobile, that.mobile) && eq(email, that.email)
				&& Arrays.equals(data, that.data);
	}

	@Override
	public int hashCode() {
		int result = name == null ? 0 : name.hashCode();
		result = 31 * result + (mobile == null ? 0 : mobile.hashCode());
		result = 31 * result + (email == null ? 0 : email.hashCode());
		result = 31 * result + Arrays.hashCode(data);
		return result;
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(rawContactId);
		dest.writeLong(contactId);
		dest.writeString(name);
		dest.writeSerializable(mobile);
		dest.writeSerializable(email);
		dest.writeSerializable(phoneSet);
		dest.writeByteArray(data);
		dest.writeInt(hasPhoto);
		dest.writeInt(realNameEmpty ? 1 : 0);
		dest.writeInt(realPhoneEmpty ? 1 : 0);
	}

	/** Reads back what {@link #writeToParcel} wrote, in the same order. */
	@SuppressWarnings("unchecked")
	protected void readRawContact(Parcel in) {
		rawContactId = in.readLong();
		contactId = in.readLong();
		name = in.readString();
		mobile = (HashSet<String>) in.readSerializable();
		email = (HashSet<String>) in.readSerializable();
		phoneSet = (HashSet<PrefixPhoneNumber>) in.readSerializable();
		data = in.createByteArray();
		hasPhoto = in.readInt();
		realNameEmpty = in.readInt() != 0;
		realPhoneEmpty = in.readInt() != 0;
	}

	public static final Parcelable.Creator<RawContact> CREATOR = new Parcelable.Creator<RawContact>() {
		@Override
		public RawContact createFromParcel(Parcel in) {
			RawContact contact = new RawContact();
			contact.readRawContact(in);
			return contact;
		}

		@Override
		public RawContact[] newArray(int size) {
			return new RawContact[size];
		}
	};
}
