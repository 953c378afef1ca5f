/*
 * Carries an enterprise contact's id, timestamp and text fields between components as a
 * Parcelable. writeToParcel writes seven strings and then two longs, and DetailsCreator builds a
 * new object by reading them back in that order. The sync info is held only in memory and is never
 * written to the parcel, so an object rebuilt from a parcel has no sync info.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinamobile.icloud.im.sync.model.SyncInfo;

public class EnterpriseContactDetailsForIntent implements Parcelable{
	long id;
	long timestamp;
	String name;
	String phone;
	String email;
	String address;
	String company;
	String title;
	String department;
	
	private SyncInfo syncInfo;
	
	public static final Parcelable.Creator<EnterpriseContactDetailsForIntent> CREATOR = new DetailsCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 必须实现Parcelable的writeToParcel方法
	 * */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format. A field added, removed or moved here
		// must change createFromParcel at the same position, or every value after it is read into
		// the wrong field.
		dest.writeString(this.phone);
		dest.writeString(this.email);
		dest.writeString(this.company);
		dest.writeString(this.address);
		dest.writeString(this.department);
		dest.writeString(this.name);
		dest.writeString(this.title);
		// The two longs follow all the strings, so createFromParcel must also read them last,
		// timestamp before id.
		dest.writeLong(this.timestamp);
		dest.writeLong(this.id);
	}

	public SyncInfo getSyncInfo() {
		return syncInfo;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setSyncInfo(SyncInfo syncInfo) {
		this.syncInfo = syncInfo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getId() {
		return id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	} 

	/** Reads the fields back in the order writeToParcel wrote them. */
	static class DetailsCreator implements Parcelable.Creator<EnterpriseContactDetailsForIntent> {
		@Override
		public EnterpriseContactDetailsForIntent createFromParcel(Parcel in) {
			// Fields are assigned directly because they are package-private and the class has only
			// its implicit no-argument constructor.
			EnterpriseContactDetailsForIntent details = new EnterpriseContactDetailsForIntent();
			details.phone = in.readString();
			details.email = in.readString();
			details.company = in.readString();
			details.address = in.readString();
			details.department = in.readString();
			details.name = in.readString();
			details.title = in.readString();
			details.timestamp = in.readLong();
			details.id = in.readLong();
			return details;
		}

		@Override
		public EnterpriseContactDetailsForIntent[] newArray(int size) {
			return new EnterpriseContactDetailsForIntent[size];
		}
	}
}
