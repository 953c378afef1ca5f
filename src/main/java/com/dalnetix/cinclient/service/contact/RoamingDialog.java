/*
 * Plain record pairing a user id with a blocked flag, which default to 0 and false.
 */
package com.dalnetix.cinclient.service.contact;

public class RoamingDialog {
	
	long userId;
	boolean blocked;
	
	public long getUserId() {
		return userId;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}	

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
