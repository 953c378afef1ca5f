/*
 * Carries one SMS record: message text, several address and number strings, id, time, a hash and
 * an optional LacModel location. It is Parcelable so it can be passed between components.
 * writeToParcel and the Parcel constructor use the same order: two longs, six strings, then the
 * nested LacModel. Adding a field means adding it at the same position on both sides.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsModel implements Parcelable {

    public String msgContent,numberPort,islocalAnd139,adress,smsCenterNumber,msgHash;
    public long msgId,time;
    public LacModel lacModel;

    public SmsModel() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(time);
        dest.writeString(msgContent);
        dest.writeString(numberPort);
        dest.writeString(islocalAnd139);
        dest.writeString(adress);
        dest.writeString(smsCenterNumber);
        dest.writeString(msgHash);
        // writeParcelable stores the nested model's class name before its fields and also accepts
        // a null lacModel.
        dest.writeParcelable(lacModel, flags);
    }

    protected SmsModel(Parcel in) {
        msgId = in.readLong();
        time = in.readLong();
        msgContent = in.readString();
        numberPort = in.readString();
        islocalAnd139 = in.readString();
        adress = in.readString();
        smsCenterNumber = in.readString();
        msgHash = in.readString();
        // LacModel's class loader is passed so the nested class name written by writeParcelable
        // can be resolved; a null written there comes back as null.
        lacModel = in.readParcelable(LacModel.class.getClassLoader());
    }

    public static final Creator<SmsModel> CREATOR = new Creator<SmsModel>() {
        public SmsModel createFromParcel(Parcel source) {
            return new SmsModel(source);
        }

        public SmsModel[] newArray(int size) {
            return new SmsModel[size];
        }
    };
}
