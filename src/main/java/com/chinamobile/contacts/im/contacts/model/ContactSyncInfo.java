/*
 * Parcelable holder of one sync entry: type, timestamp, version, name, three id sets and an
 * optional byte payload. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order. The payload is written as a length followed by the bytes, with -1 standing for null.
 * Equality and hashing look only at groupIds and excludedIds.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

public class ContactSyncInfo implements Parcelable{
	private byte[] data;
	private int type;
	private long timestamp;
	private long version;
	private String name;
	private HashSet<String> groupIds;
	private HashSet<String> excludedIds;
	private HashSet<String> deletedIds;
	
	public static final Creator<ContactSyncInfo> CREATOR = new Parcelable.Creator<ContactSyncInfo>() {

		@Override
		public ContactSyncInfo[] newArray(int len) {
			return new ContactSyncInfo[len];
		}

		@Override
		public ContactSyncInfo createFromParcel(Parcel source) {
			ContactSyncInfo info = new ContactSyncInfo();
			info.type = source.readInt();
			info.timestamp = source.readLong();
			info.version = source.readLong();
			info.name = source.readString();
			// The three sets are read back in the order they were written, and each
			// readSerializable result is cast back to HashSet.
			info.groupIds = (HashSet<String>)source.readSerializable();
			info.excludedIds = (HashSet<String>)source.readSerializable();
			info.deletedIds = (HashSet<String>)source.readSerializable();
			// The length prefix decides the payload: -1 restores null, and any other value
			// allocates that many bytes. A 5-byte payload is written as 5 followed by its bytes
			// and is read back the same way.
			int len = source.readInt();
			if (len == -1)
				info.data = null;
			else {
				info.data = new byte[len];
				source.readByteArray(info.data);
			}
			return info;
		}
	};
	public void setType(int type) {
		this.type = type;
	}
	public void setVersion(long version) {
		this.version = version;
	}
	public void setName(String name) {
		this.name = name;
	}
	public HashSet<String> getGroupIds() {
		return groupIds;
	}
	public void setGroupIds(HashSet<String> groupIds) {
		this.groupIds = groupIds;
	}
	public HashSet<String> getExcludedIds() {
		return excludedIds;
	}
	public void setExcludedIds(HashSet<String> excludedIds) {
		this.excludedIds = excludedIds;
	}
	public void setDeletedIds(HashSet<String> deletedIds) {
		this.deletedIds = deletedIds;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	/**
	 * Uses the same two fields as equals, so equal objects hash alike; the other fields, data
	 * included, do not count.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((groupIds == null) ? 0 : groupIds.hashCode());
		result = prime * result + ((excludedIds == null) ? 0 : excludedIds.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if(obj instanceof ContactSyncInfo){
			ContactSyncInfo info = (ContactSyncInfo)obj;
			HashSet<String> groups = info.getGroupIds();
			if((groupIds == null ? groups == null : groupIds.equals(groups))
					&& (groups == null ? groupIds == null : groups.equals(groupIds))) {
				HashSet<String> exIds = info.getExcludedIds();
				return (excludedIds == null ? exIds == null : excludedIds.equals(exIds))
						&& (exIds == null ? excludedIds == null : exIds.equals(excludedIds));
			}
			return false;
		}
		return false;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeLong(this.timestamp);
		dest.writeLong(this.version);
		dest.writeString(this.name);
		// The sets go through Java serialization, in the order the reading side expects.
		dest.writeSerializable(this.groupIds);
		dest.writeSerializable(this.excludedIds);
		dest.writeSerializable(this.deletedIds);
		if (data == null)
			dest.writeInt(-1);
		else {
			dest.writeInt(data.length);
			dest.writeByteArray(data);
		}			
	}
}
