package com.evledex.scanlib.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A business card to turn into a vCard QR code: name, company, phones, e-mails and address. */
public class VCardInfo implements Parcelable {
    private String name;
    private String company;
    private String org;
    private String title;
    private String telPhone;
    private String telWork;
    private String telHome;
    private String emailPref;
    private String emailWork;
    private String emailHome;
    private String address;

    public VCardInfo() {
    }

    protected VCardInfo(Parcel in) {
        name = in.readString();
        company = in.readString();
        org = in.readString();
        title = in.readString();
        telPhone = in.readString();
        telWork = in.readString();
        telHome = in.readString();
        emailPref = in.readString();
        emailWork = in.readString();
        emailHome = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(company);
        dest.writeString(org);
        dest.writeString(title);
        dest.writeString(telPhone);
        dest.writeString(telWork);
        dest.writeString(telHome);
        dest.writeString(emailPref);
        dest.writeString(emailWork);
        dest.writeString(emailHome);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VCardInfo> CREATOR = new Creator<VCardInfo>() {
        @Override
        public VCardInfo createFromParcel(Parcel in) {
            return new VCardInfo(in);
        }

        @Override
        public VCardInfo[] newArray(int size) {
            return new VCardInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getTelWork() {
        return telWork;
    }

    public void setTelWork(String telWork) {
        this.telWork = telWork;
    }

    public String getTelHome() {
        return telHome;
    }

    public void setTelHome(String telHome) {
        this.telHome = telHome;
    }

    public String getEmailPref() {
        return emailPref;
    }

    public void setEmailPref(String emailPref) {
        this.emailPref = emailPref;
    }

    public String getEmailWork() {
        return emailWork;
    }

    public void setEmailWork(String emailWork) {
        this.emailWork = emailWork;
    }

    public String getEmailHome() {
        return emailHome;
    }

    public void setEmailHome(String emailHome) {
        this.emailHome = emailHome;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
