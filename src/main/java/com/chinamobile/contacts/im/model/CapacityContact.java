/*
 * Extends the parent contact with a display name and a set of group names, which join the parent's
 * state in equals, hashCode and the parcel. The selected and favorite flags stay out of all three.
 * Two contacts that differ only in those flags compare equal, and the parcel does not carry the
 * flags.
 */
package com.chinamobile.contacts.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

/**
 * RawContact with a display name, the names of its groups and UI selection and favorite flags.
 */
public class CapacityContact extends RawContact{
    private String displayName;
    private HashSet<String> groups;
    private boolean selected = false;
    private boolean favorite = false;

    /**
     * Copies the parent fields through copyRawContact and then takes the other contact's groups
     * set by reference, so later changes to that set through either contact show in both.
     */
    public void copyFrom(CapacityContact contact) {
        super.copyRawContact(contact);
        displayName = contact.displayName;
        groups = contact.groups;
        selected = contact.selected;
        favorite = contact.favorite;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGroups(HashSet<String> groups) {
        this.groups = groups;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public HashSet<String> getGroups() {
        return groups;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!super.equals(o)) return false;
        // The class check is exact, so an instance of a subclass never equals a plain
        // CapacityContact, even when every compared field matches.
        if (getClass() != o.getClass()) return false;
        
        CapacityContact that = (CapacityContact)o;

        // Two null names match, but a null and a non-null name do not. Groups are compared the
        // same way, as sets, so the order in which names were added does not matter.
        if (displayName == null) {
            if (that.displayName != null) return false;
        } else if (!displayName.equals(that.displayName)) return false;
        
        if (groups == null) {
            if (that.groups != null) return false;
        } else if (!groups.equals(that.groups)) return false;
        
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes in the same two fields that equals compares, using the usual 31 multiplier, so
        // equal contacts get equal hashes. A null field adds 0.
        int result = super.hashCode();
        result = 31 * result + (displayName == null ? 0 : displayName.hashCode());
        result = 31 * result + (groups == null ? 0 : groups.hashCode());
        
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields go first, then the name, then the groups set as a Serializable.
        // readCapacityContact must read them back in this same order.
        super.writeToParcel(dest, flags);
        dest.writeString(displayName);
        dest.writeSerializable(groups);
    }
    
    /** Reads back what {@link #writeToParcel} wrote. */
    @SuppressWarnings("unchecked")
    void readCapacityContact(Parcel in) {
        readRawContact(in);
        displayName = in.readString();
        // The cast is unchecked because readSerializable returns a plain Serializable, and only
        // writeToParcel decides what type is actually stored here.
        groups = (HashSet<String>) in.readSerializable();
    }

    public static final Parcelable.Creator<CapacityContact> CREATOR = new CapacityContactCreator();

}
