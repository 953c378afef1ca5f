/*
 * Abstract adapter base whose item type E must extend Item. Item is a plain record of key, label,
 * uri, id, type and extra that can write itself to a Parcel and read itself back from one.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.net.Uri;
import android.os.Parcel;
import android.widget.BaseAdapter;

public abstract class ParcelableAdapter<E extends ParcelableAdapter.Item>
		extends BaseAdapter {

	public static class Item {
		public String key;
		public String label;
		public Uri uri;
		public long id = 0l;
		public int type = 1;
		public String extra;

		/**
		 * The order and types here define the parcel layout, and readFrom must follow it field for
		 * field.
		 */
		protected void writeTo(final Parcel out) {
			out.writeString(key);
			out.writeString(label);
			out.writeParcelable(uri, 0);
			out.writeLong(id);
			out.writeInt(type);
			out.writeString(extra);
		}

		protected void readFrom(final Parcel in) {
			key = in.readString();
			label = in.readString();
			// Passing null uses the default class loader to rebuild the Uri.
			uri = in.readParcelable(null);
			id = in.readLong();
			type = in.readInt();
			extra = in.readString();
		}
	}
}
