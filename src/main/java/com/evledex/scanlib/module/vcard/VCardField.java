package com.evledex.scanlib.module.vcard;

import android.os.Parcel;
import android.os.Parcelable;

/** One line of a business card being edited: its kind (KIND_*), its label as shown, and its value. */
public class VCardField implements Parcelable {
    public static final String KIND_TEL = "tel";
    public static final String KIND_EMAIL = "email";
    public static final String KIND_COMPANY = "company";
    public static final String KIND_DEPARTMENT = "department";
    public static final String KIND_TITLE = "title";
    public static final String KIND_ADDRESS = "address";

    private final String kind;
    private final String label;
    private String value;

    public VCardField(String kind, String label, String value) {
        this.kind = kind;
        this.label = label;
        this.value = value;
    }

    protected VCardField(Parcel in) {
        kind = in.readString();
        label = in.readString();
        value = in.readString();
    }

    public String getKind() {
        return kind;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(kind);
        dest.writeString(label);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VCardField> CREATOR = new Creator<VCardField>() {
        @Override
        public VCardField createFromParcel(Parcel in) {
            return new VCardField(in);
        }

        @Override
        public VCardField[] newArray(int size) {
            return new VCardField[size];
        }
    };
}
