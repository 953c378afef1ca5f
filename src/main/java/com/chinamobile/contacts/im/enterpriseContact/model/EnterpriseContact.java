/*
 * Holds one enterprise directory member together with its link to a row in the device's contacts
 * provider, and can add the member's long number to that raw contact as a mobile phone row. The
 * state field records whether that write has happened. insertToDb skips the provider when state is
 * already 1, sets it to 1 after a successful batch or when there is no long number, and resets it
 * to 0 when the batch throws. equals and hashCode look only at contactId, name, shortNumber and
 * longNumber. The photo is transient, so it is not kept when the object is serialized.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;

/**
 * 联系人信息实体类
 */
public class EnterpriseContact implements java.io.Serializable {

    /**
     * Key strings that pair with the _id, contactId, rawContactId, state, name, shortNumber and
     * longNumber fields below.
     */
    public static final String _ID = "_id";
    public static final String CONTACT_ID = "contact_id";
    public static final String RAWCONTACT_ID = "rawcontact_id";
    public static final String STATE = "state";
    public static final String NAME = "name";
    public static final String SHORT_NUMBER = "short_number";
    public static final String LONG_NUMBER = "long_number";

    private int _id;

    public String name;
    /**
     * A member of the enterprise directory as EnterpriseDBManager stores it: session token, user,
     * company and department ids, pinyin, mobile, company, department and duty names, etag, the
     * member's JSON record (data, column "jsonpath"), source type ("A" synced, "C" ...) and time.
     */
    public String token;
    public String username;
    public String companyId;
    public String orgId;
    public String namePinyin;
    public String mobile;
    public String company;
    public String org;
    public String duty;
    public String etag;
    public String data;
    public String getType;
    public String getTime;
    /**
     * Both start at -1 until a setter assigns them. insertToDb puts rawContactId into the new
     * phone row as it is, so it must hold a real raw contact id before that call.
     */
    private int contactId = -1;
    private int rawContactId = -1;
    /**
     * Marked transient, so a deserialized copy has a null photo until setPhoto is called again.
     */
    private transient Bitmap photo;
    // 1 表示长号码已写入本地通讯录
    private int state;
    private String shortNumber;
    private String longNumber;

    public Bitmap getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return mobile;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return org;
    }

    public String getPosition() {
        return duty;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getRawContactId() {
        return rawContactId;
    }

    public void setRawContactId(int rawContactId) {
        this.rawContactId = rawContactId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public void setShortNumber(String shortNumber) {
        this.shortNumber = shortNumber;
    }

    public String getLongNumber() {
        return longNumber;
    }

    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    /**
     * Returns 1 when the long number counts as written to the local contacts (already marked, just
     * inserted, or nothing to insert) and 0 when the batch fails. For example, with state 0 and an
     * empty longNumber, no insert runs, state becomes 1 and the method returns 1.
     */
    public int insertToDb(Context context) {
        // Returning early here keeps a repeated call from adding a second identical phone row.
        if (this.state == 1) return 1;
        else if (!TextUtils.isEmpty(this.longNumber)) {
            try {
                // Builds a one-item batch that inserts a Data row of phone MIME type, type mobile,
                // with a fixed custom label, under this object's rawContactId.
                ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                operationList.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, this.rawContactId)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, this.longNumber)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL,
                                "free directory assistance")
                        .build());
                ContentResolver resolver = context.getContentResolver();
                // applyBatch can throw RemoteException or OperationApplicationException; those and
                // any other exception go to the catch below.
                resolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("====Vnet====", "***  update longNumber error  ***");
                // Leaving state at 0 lets a later call try the insert again.
                this.state = 0;
                return 0;
            }
        }
        // This is reached after a successful insert and also when longNumber is empty, so an empty
        // number is treated as done.
        this.state = 1;
        return 1;
    }

    /**
     * Uses only the fields that equals() compares, so two objects that equal() each other hash
     * the same.
     */
    public int hashCode() {
        // For example, with longNumber, shortNumber and name all empty and contactId -1, the
        // result is 32 + 33 + 34 - 1 = 98. Large string hashes make the sum overflow int and wrap
        // around, which still gives a consistent value.
        return (TextUtils.isEmpty(this.longNumber) ? 32 : this.longNumber.hashCode() * 32)
                + (TextUtils.isEmpty(this.shortNumber) ? 33 : this.shortNumber.hashCode() * 33) +
                (TextUtils.isEmpty(this.name) ? 34 : this.name.hashCode() * 34)
                + this.contactId;
    }

    /**
     * Equal only to another EnterpriseContact with the same contactId and the same shortNumber,
     * longNumber and name, where null matches only null. The _id, rawContactId, state and
     * directory fields are ignored.
     */
    public boolean equals(Object object) {
        if (object instanceof EnterpriseContact) {
            EnterpriseContact contact = (EnterpriseContact) object;
            if (this.contactId == contact.contactId)
                if (this.shortNumber != null ? this.shortNumber.equals(contact.getShortNumber()) : contact.getShortNumber() == null)
                    if (this.longNumber != null ? this.longNumber.equals(contact.getLongNumber()) : contact.getLongNumber() == null)
                        if (this.name != null ? this.name.equals(contact.getName()) : contact.getName() == null)
                            return true;
        }
        return false;
    }

    /**
     * Debug text of the local ids, name, numbers and state; the directory fields are left out.
     */
    public String toString() {
        return "_id:" + this._id + "\n contactId:" + this.contactId + "\n rawContactId:" + this.rawContactId +
                "\n name:" + this.name + "\n shortNumber:" + this.shortNumber + "\n longNumber" + this.longNumber +
                "\n state:" + this.state;
    }
}
