package com.chinamobile.contacts.im.contacts.adapter.entry;

import android.net.Uri;
import android.os.Parcel;

/**
 * One data row of a contact as the editor shows it: its label, value, MIME type, the content URI
 * and row id it came from, and how many lines its field may grow to. Subclasses parcel their own
 * fields, then these through writeEntryToParcel / readEntryFromParcel in the same order.
 */
public class BaseEntry {

	public String label;
	public String data;
	public String mimeType;
	public Uri uri;
	public long id;
	public int maxLines = 1;

	public void writeEntryToParcel(Parcel dest) {
		dest.writeString(label);
		dest.writeString(data);
		dest.writeString(mimeType);
		dest.writeParcelable(uri, 0);
		dest.writeLong(id);
		dest.writeInt(maxLines);
	}

	public void readEntryFromParcel(Parcel p) {
		label = p.readString();
		data = p.readString();
		mimeType = p.readString();
		uri = p.readParcelable(Uri.class.getClassLoader());
		id = p.readLong();
		maxLines = p.readInt();
	}
}
