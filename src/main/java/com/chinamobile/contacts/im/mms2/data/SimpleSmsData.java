/*
 * Carries summary fields of one SMS entry and lets Android pass it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order.
 * CREATOR is what the framework calls to rebuild instances and arrays.
 */
package com.chinamobile.contacts.im.mms2.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleSmsData implements Parcelable {
    public String mAddress;
    public String mName;

    public int mType;
    public int mBoxType;
    public int seletedCount;
    public long time;
    public boolean isRead;
    public String mSubject;
    public String mDate;
    public long mID;
    public long mThreadID;
    public boolean isSelected;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mAddress);
        dest.writeString(this.mName);
        dest.writeInt(this.mType);
        dest.writeInt(this.mBoxType);
        dest.writeInt(this.seletedCount);
        dest.writeLong(this.time);
        // Booleans travel as one byte each, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.mSubject);
        dest.writeString(this.mDate);
        dest.writeLong(this.mID);
        dest.writeLong(this.mThreadID);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public SimpleSmsData() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go in at the same position
     * in both methods, or every later field reads the wrong bytes.
     */
    protected SimpleSmsData(Parcel in) {
        this.mAddress = in.readString();
        this.mName = in.readString();
        this.mType = in.readInt();
        this.mBoxType = in.readInt();
        this.seletedCount = in.readInt();
        this.time = in.readLong();
        this.isRead = in.readByte() != 0;
        this.mSubject = in.readString();
        this.mDate = in.readString();
        this.mID = in.readLong();
        this.mThreadID = in.readLong();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SimpleSmsData> CREATOR = new Parcelable.Creator<SimpleSmsData>() {
        @Override
        public SimpleSmsData createFromParcel(Parcel source) {
            return new SimpleSmsData(source);
        }

        @Override
        public SimpleSmsData[] newArray(int size) {
            return new SimpleSmsData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 tells the framework the parcel holds no file descriptors.
        return 0;
    }
}
