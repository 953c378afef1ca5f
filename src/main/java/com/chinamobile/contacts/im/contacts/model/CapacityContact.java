/*
 * Adds a label and a set of ContactItem entries to RawContact, and includes both in equality,
 * hashing and parceling after the parent's own handling. The parcel gets the parent's fields
 * first, then the label as a string, then the entries as one Serializable, so anything that reads
 * it back must use that same order.
 */
package com.chinamobile.contacts.im.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

public class CapacityContact extends RawContact {
	
	private String label;
	private HashSet<ContactItem> entries;
	public static final Parcelable.Creator<CapacityContact> CREATOR = new CapacityContactCreator();
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public void setEntries(HashSet<ContactItem> entries){
		this.entries = entries;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
        if (!super.equals(o)) return false;
        // Comparing exact runtime classes means a subclass instance never equals a
        // CapacityContact, even when every field matches; this check comes after super.equals, so
        // that method decides first.
        if (getClass() != o.getClass()) return false;

        CapacityContact other = (CapacityContact) o;
        if (label == null) {
            if (other.label != null) return false;
        } else if (!label.equals(other.label)) return false;

        if (entries == null) {
            if (other.entries != null) return false;
        } else if (!entries.equals(other.entries)) return false;

        return true;
	}
	
	@Override
	public int hashCode() {
		 int result = super.hashCode();
	     // Uses the same fields as equals, each folded in with the usual multiplier 31 and 0 for
	     // null, so equal objects get equal hashes.
	     result = 31 * result + ((label == null) ? 0 : label.hashCode());
	     result = 31 * result + ((entries == null) ? 0 : entries.hashCode());
	     return result;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label);
        dest.writeSerializable(entries);
    }
}
