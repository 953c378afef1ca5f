/*
 * Holds one cell location reading: a timestamp, lac and cellId integers, and a network type
 * string. It is Parcelable so it can travel in Intents or Bundles, either alone or nested inside
 * SmsModel. writeToParcel and the Parcel constructor must agree on field order: long, int, int,
 * then String.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LacModel implements Parcelable {

    public long lacTime;
    public int lac, cellId;
    public String networkType;


    public LacModel() {
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LacModel{");
        sb.append("lacTime=").append(lacTime);
        sb.append(", lac=").append(lac);
        sb.append(", cellId=").append(cellId);
        sb.append(", networkType='").append(networkType).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(lacTime);
        dest.writeInt(lac);
        dest.writeInt(cellId);
        dest.writeString(networkType);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other makes every later field read wrong.
     */
    protected LacModel(Parcel in) {
        lacTime = in.readLong();
        lac = in.readInt();
        cellId = in.readInt();
        networkType = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays when unparcelling.
     */
    public static final Creator<LacModel> CREATOR = new Creator<LacModel>() {
        public LacModel createFromParcel(Parcel source) {
            return new LacModel(source);
        }

        public LacModel[] newArray(int size) {
            return new LacModel[size];
        }
    };
}
