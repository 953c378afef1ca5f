/*
 * Holds one record's type, timestamp, id, title, name, phone and email sets and a raw byte
 * payload, and moves it between components as a Parcelable. writeToParcel and the CREATOR's
 * readFromParcel must keep the same field order: int type, long time, long id, title string, three
 * serialized sets, then a length-prefixed byte array. Equality and hashing look only at the names
 * and phones sets, so records with different ids, titles or emails can still be equal.
 */
package com.chinamobile.contacts.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

public class BaseRecord implements Parcelable {
    private int type;

    private long time;

    private long id;

    private String title;

    private HashSet<String> names;

    private HashSet<String> phones;

    private HashSet<String> emails;

    /**
     * An opaque payload. A null value is written to the parcel as length -1, so it comes back as
     * null rather than as an empty array.
     */
    private byte[] data;

    public void setType(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HashSet<String> getNames() {
        return names;
    }

    public void setNames(HashSet<String> names) {
        this.names = names;
    }

    public HashSet<String> getPhones() {
        return phones;
    }

    public void setPhones(HashSet<String> phones) {
        this.phones = phones;
    }

    public HashSet<String> getEmails() {
        return emails;
    }

    public void setEmails(HashSet<String> emails) {
        this.emails = emails;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // The hash combines only names and phones, which matches what equals compares. A null set
        // contributes 0.
        final int prime = 31;
        int result = 1;

        result = prime * result
                + ((names == null) ? 0 : names.hashCode());
        result = prime * result
                + ((phones == null) ? 0 : phones.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Any BaseRecord subclass passes this check, so a plain BaseRecord compares equal to a
        // ContactRecord that has the same names and phones.
        if (obj instanceof BaseRecord) {
            BaseRecord rec = (BaseRecord) obj;
            HashSet<String> rnames = rec.getNames();
            // Compares the name sets in both directions. Both null counts as equal, and exactly
            // one null counts as unequal.
            boolean nameFlag = (names == null ? rnames == null : names.equals(rnames))
                    && (rnames == null ? names == null : rnames.equals(names));
            if (!nameFlag)return false;


            HashSet<String> rphones = rec.getPhones();
            return (phones == null ? rphones == null : phones.equals(rphones))
                    && (rphones == null ? phones == null : rphones
                    .equals(phones));
        }
        return false;
    }

    /**
     * Rebuilds a plain BaseRecord. Parcel fields carry no names, so the reads must follow
     * writeToParcel's order exactly.
     */
    public static final Parcelable.Creator<BaseRecord> CREATOR = new Parcelable.Creator() {
        @Override
        public BaseRecord createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        public BaseRecord readFromParcel(Parcel in) {
            BaseRecord record = new BaseRecord();
            record.type = in.readInt();
            record.time = in.readLong();
            record.id = in.readLong();
            record.title = in.readString();
            record.names = (HashSet) in.readSerializable();
            record.phones = (HashSet) in.readSerializable();
            record.emails = (HashSet) in.readSerializable();
            // read data
            int dataLen = in.readInt();

            // -1 is the null marker written by writeToParcel. Any other value sizes the array
            // before readByteArray fills it; for example, a 3-byte payload arrives as the int 3
            // followed by three bytes.
            if (dataLen == -1) {
                record.data = null;
            } else {
                record.data = new byte[dataLen];
                in.readByteArray(record.data);
            }
            return record;
        }

        @Override
        public BaseRecord[] newArray(int size) {
            return new BaseRecord[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeLong(id);
        dest.writeString(title);
        // The sets go through Java serialization, so a null set also comes back as null.
        dest.writeSerializable(names);
        dest.writeSerializable(phones);
        dest.writeSerializable(emails);
        // The length is written before the bytes so the reader can allocate the array first.
        if (data == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        }
    }
}
