/*
 * Carries a contact's group, name, email, department, tag, mobile number and two timestamps
 * between Android components as a Parcelable. writeToParcel and CREATOR.readFromParcel must handle
 * the fields in the same order: seven strings, then two longs. The structured contactData is not
 * written, so an instance rebuilt from a parcel has it null.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinamobile.icloud.im.sync.model.VCardContact;

public class ContactParcel implements Parcelable {

	// 企业Id
	private String groupId;
	// 企业名称
	private String groupName;
	// 联系人姓名
	private String contactName;
	// 联系人邮箱
	private String email;
	// 联系人部门
	private String department;
	// 标识
	String tag;
	// 联系人移动电话
	private String mobile;
	// 联系人创建时间
	private long createTime;
	// 联系人更新时间
	private long updateTime;

	// 联系人结构化数据
	private VCardContact contactData;

	public VCardContact getContactData() {
		return contactData;
	}

	public void setContactData(VCardContact contactData) {
		this.contactData = contactData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String s) {
		tag = s;
	}

	public void setCreateTime(long s) {
		createTime = s;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getContactName() {
		return contactName;
	}

	public String getGroupId() {

		return groupId;
	}

	public void setGroupId(String key) {

		groupId = key;
	}

	public String getGroupName() {

		return groupName;
	}

	public void setGroupName(String key) {

		groupName = key;
	}

	/**
	 * Returns 0 because none of the written values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// Any field added here must be read at the same point in readFromParcel, or every later
		// field is read into the wrong member.
		out.writeString(groupId);
		out.writeString(groupName);
		out.writeString(contactName);
		out.writeString(email);
		out.writeString(department);
		out.writeString(tag);
		out.writeString(mobile);
		out.writeLong(createTime);
		out.writeLong(updateTime);
	}

	public static final Parcelable.Creator<ContactParcel> CREATOR = new Parcelable.Creator() {
		public ContactParcel createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		// Delegates to createArray, which returns an array of the requested length filled with
		// nulls.
		public ContactParcel[] newArray(int size) {
			return createArray(size);
		}

		// Reads the values back in exactly writeToParcel's order, assigning the fields directly.
		public ContactParcel readFromParcel(Parcel in) {
			ContactParcel Contactparcel = new ContactParcel();
			Contactparcel.groupId = in.readString();
			Contactparcel.groupName = in.readString();
			Contactparcel.contactName = in.readString();
			Contactparcel.email = in.readString();
			Contactparcel.department = in.readString();
			Contactparcel.tag = in.readString();
			Contactparcel.mobile = in.readString();
			Contactparcel.createTime=in.readLong();
			Contactparcel.updateTime=in.readLong();
			return Contactparcel;
		}

		public ContactParcel[] createArray(int length) {
			return new ContactParcel[length];
		}

	};

}
