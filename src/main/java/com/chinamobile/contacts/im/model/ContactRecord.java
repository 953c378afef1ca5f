/*
 * Extends the base record with a label and a set of Contact members, both appended after the base
 * fields when parceled. Its CREATOR reads the base fields itself, in the order the base
 * writeToParcel writes them, and then reads label and members. Any change to the base layout must
 * therefore be repeated here. Equality adds label and members to the base names-and-phones check
 * and requires the exact same class.
 */
package com.chinamobile.contacts.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chinamobile.contacts.im.contacts.model.Contact;

import java.util.HashSet;

public class ContactRecord extends BaseRecord {
	public static final Parcelable.Creator<ContactRecord> CREATOR = 
		new Parcelable.Creator<ContactRecord>() {    
		@Override
		public ContactRecord createFromParcel(Parcel in) {        
			return readFromParcel(in);
		}

		// Uses setters because the base fields are private. The read order mirrors
		// super.writeToParcel followed by this class's two extra fields.
		public ContactRecord readFromParcel(Parcel in) {            
			final ContactRecord record = new ContactRecord();
			record.setType(in.readInt());
			record.setTime(in.readLong());
			record.setId(in.readLong());
			record.setTitle(in.readString());
			record.setNames((HashSet) in.readSerializable());
			record.setPhones((HashSet) in.readSerializable());
			record.setEmails((HashSet) in.readSerializable());
			
			// read data
			int dataLen = in.readInt();
			// -1 marks a null byte payload, as in the base layout.
			if (dataLen == -1) {
				record.setData(null);
			} else {
				byte[] data = new byte[dataLen];
				in.readByteArray(data);
				record.setData(data);
			}
			// Label and members come last, in the same order writeToParcel appends them after the
			// base fields.
			record.setLabel(in.readString());
			record.setMembers((HashSet) in.readSerializable());
			return record;
		}

		@Override
		public ContactRecord[] newArray(int size) {
			return new ContactRecord[size];
		}
	};      
	
	private boolean isEnabled = false;
	
	private boolean isVisible = false;

	private String label;
    /**
     * Members go through Java serialization when parceled, so every Contact in the set must be
     * Serializable for writeToParcel to succeed.
     */
    private HashSet<Contact> members;

    public boolean isEnabled() {
		return isVisible;
	}

	public boolean isVisible() {
		return isEnabled;
	}
	
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public HashSet<Contact> getMembers() {
    	return members;
    }
    
    public void setMembers(HashSet<Contact> members) {
    	this.members = members;
    }
    
	@Override
	public int hashCode() {
		 final int prime = 31;
	     // Starts from the base hash of names and phones and folds in label and members, so
	     // records that are equal also hash equally.
	     int result = super.hashCode();
	        result = prime * result + ((label == null) ? 0 : label.hashCode());
	        result = prime * result + ((members == null) ? 0 : members.hashCode());
	        return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
            return true;
        // The base check already rejects null, any non-BaseRecord and differing names or phones.
        // The class check then rejects a plain BaseRecord or any other subclass.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ContactRecord other = (ContactRecord) obj;
        if (label == null) {
            if (other.label != null)
                return false;
        } else if (!label.equals(other.label))
                return false;

        if (members == null) {
            if (other.members != null)
                return false;
        } else if (!members.equals(other.members))
                return false;

        return true;
    }
    
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base fields must go first, because the CREATOR reads them in that position.
		super.writeToParcel(dest, flags);
		dest.writeString(label);
		
		dest.writeSerializable(members);
		
	}
}
