package com.dorvonor.mmeeting.sdk.entity;

import android.provider.BaseColumns;

import com.dorvonor.mmeeting.sdk.serialization.PxmPropertyInfo;
import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

import java.io.Serializable;

/** How an attendee is reached: an address (phone number, e-mail ...) and its kind. */
public class AddressEntry implements PxmSerializable, Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /** Columns of the address table; BaseColumns adds _id. */
    public static class AddressEntryColumns implements BaseColumns {
        public static final String ADDRESS = "address";
        public static final String TYPE = "type";
        public static final String ATTENDEE_ID = "attendeeId";
    }

    private int id;
    private String address;
    private AddressType type = AddressType.phone;
    private int attendee_id;

    @Override
    public AddressEntry clone() {
        AddressEntry entry = new AddressEntry();
        entry.setId(id);
        entry.setAddress(address);
        entry.setType(type);
        entry.setAttendee_id(attendee_id);
        return entry;
    }

    /** Index 0 address, 1 type, as the server's addressEntry node has them. */
    @Override
    public PxmPropertyInfo getProperty(int index) {
        PxmPropertyInfo info = new PxmPropertyInfo();
        switch (index) {
        case 0:
            info.setName("address");
            info.setValue(address);
            info.setType(1);
            break;
        case 1:
            info.setName("type");
            info.setValue(type == null ? null : type.toString());
            info.setType(1);
            break;
        default:
            break;
        }
        return info;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
        case 0:
            address = value == null ? null : value.toString();
            break;
        case 1:
            type = value == null ? null : AddressType.fromValue(value.toString());
            break;
        default:
            break;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public AddressType getType() {
        return type;
    }

    public void setType(AddressType type) {
        this.type = type;
    }

    public int getAttendee_id() {
        return attendee_id;
    }

    public void setAttendee_id(int attendee_id) {
        this.attendee_id = attendee_id;
    }
}
