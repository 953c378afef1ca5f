/*
 * Holds a pair of long coordinates and an address string, and lets them pass between Android
 * components as a Parcelable. writeToParcel flattens the three fields in a fixed order, and
 * CREATOR rebuilds a fresh instance by reading them back in that same order.
 */
package com.chinamobile.contacts.im.mms2.lbs;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable{
	public long getLatitude() {
		return latitude;
	}
	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}
	public long getLongitude() {
		return longitude;
	}
	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	private long latitude;
	private long longitude;
	private String address;
	
	/**
	 * The write order (latitude, longitude, address) is the parcel format, so it must match
	 * readFromParcel exactly or the restored values are scrambled.
	 */
	public void writeToParcel(Parcel out, int flag){
		out.writeLong(latitude);
		out.writeLong(longitude);
		out.writeString(address);
	}
	
	public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator(){
		@Override
		public Object[] newArray(int size) {
			 return new LocationInfo[size];  
		}
		@Override
		public Object createFromParcel(Parcel in) {
			return readFromParcel(in);
		}
	
		
		// Reads straight into the private fields, in the same order writeToParcel used; a null
		// address round-trips as null.
		public LocationInfo readFromParcel(Parcel in) { 
	        LocationInfo item = new LocationInfo();
	        item.latitude = in.readLong();
	        item.longitude = in.readLong();
	        item.address = in.readString();
	        return item; 
	    }
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public String toString() {
		return "latitude:"+latitude+" ;longitude:"+longitude+" ;address:"+address;
	}
}
