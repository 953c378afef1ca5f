/*
 * Region kind enum, open or secret, serialized as one property whose value is the constant name.
 */
package com.dorvonor.mmeeting.sdk.entity;

import com.dorvonor.mmeeting.sdk.serialization.PxmSerializable;

public enum RegionType implements PxmSerializable{
	openRegion,secretRegion;
	/**
	 * Matching is case-sensitive: "openRegion" works, "OpenRegion" throws.
	 */
	public static RegionType fromValue(String v){
		return RegionType.valueOf(v);
	}
	public String value(){
		return name();
	}
	@Override
	public Object getProperty(int index) {
		return this.value();
	}

	@Override
	public int getPropertyCount() {
		return 1;
	}

	@Override
	public void setProperty(int index, Object value) {
	}
	
}
