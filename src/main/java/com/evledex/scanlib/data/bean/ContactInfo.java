package com.evledex.scanlib.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A scanned or edited business card: name, phone numbers, e-mails, company, department, title, address. */
public class ContactInfo implements Parcelable {
    private String name;
    private ArrayList<String> phones = new ArrayList<String>();
    private ArrayList<String> emails = new ArrayList<String>();
    private String company;
    private String department;
    private String title;
    private String address;

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
        name = in.readString();
        in.readStringList(phones);
        in.readStringList(emails);
        company = in.readString();
        department = in.readString();
        title = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(phones);
        dest.writeStringList(emails);
        dest.writeString(company);
        dest.writeString(department);
        dest.writeString(title);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getPhones() {
        return phones;
    }

    public ArrayList<String> getEmails() {
        return emails;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
