/*
 * Holds one entry of a sync list: an optional VCardContact, an id, a display name, the contact's
 * raw JSON, and for history views an operation type with its times. Only itemId, itemName and json
 * are written to and read from a Parcel, in that order. account, opType, createTime and
 * lastModifiedTime come back null from an unparcelled copy.
 */
package com.chinamobile.contacts.im.sync.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinamobile.icloud.im.sync.model.VCardContact;

/**
 * 同步列表
 *
 */
public class SyncItem implements Parcelable {

	private VCardContact account;
	private String itemId;
	private String itemName;
	private String json;
	/** For one contact's history: the change ("1" added, "2" changed, "3" deleted) and its times. */
	private String opType;
	private String createTime;
	private String lastModifiedTime;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public VCardContact getAccount() {
		return account;
	}

	public void setAccount(VCardContact account) {
		this.account = account;
	}

	/**
	 * itemId can only be set; no getter reads it back, and it is used only when parcelling.
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/** The contact's JSON as the server sent it. */
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		// The write order must match the read order in createFromParcel, or the three strings
		// arrive in the wrong fields.
		arg0.writeString(itemId);
		arg0.writeString(itemName);
		arg0.writeString(json);
	}

	/**
	 * Reads the three strings in write order into a new item. The fields that are not parcelled
	 * stay null.
	 */
	public static final Parcelable.Creator<SyncItem> CREATOR = new Parcelable.Creator<SyncItem>() {
		@Override
		public SyncItem createFromParcel(Parcel source) {
			SyncItem item = new SyncItem();
			item.itemId = source.readString();
			item.itemName = source.readString();
			item.json = source.readString();
			return item;
		}

		@Override
		public SyncItem[] newArray(int size) {
			return new SyncItem[size];
		}
	};
}
