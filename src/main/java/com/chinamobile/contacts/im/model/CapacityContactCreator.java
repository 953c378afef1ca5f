package com.chinamobile.contacts.im.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a {@link CapacityContact} from a parcel (the duplicate screens pass them in intents). */
public class CapacityContactCreator implements Parcelable.Creator<CapacityContact> {

	@Override
	public CapacityContact createFromParcel(Parcel in) {
		CapacityContact contact = new CapacityContact();
		contact.readCapacityContact(in);
		return contact;
	}

	@Override
	public CapacityContact[] newArray(int size) {
		return new CapacityContact[size];
	}
}
