/*
 * Holds one entry of a user block list reply; FeiliaoContactHandler builds one per reply body for
 * getUserBlockListOk.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class DialogInfo {
	
	public static final byte Type_Feiliao=(byte)1;
	public static final byte Type_Fetion=(byte)2;

	long userId;
	byte type;
	boolean blocked;
	
	/**
	 * Headers 1, 2 and 3 set userId, type and blocked; other types are ignored and a missing
	 * header leaves 0 or false. blocked is true only when the first byte is 1.
	 */
	public DialogInfo(CinMessage body) {
		for(CinHeader header: body.getHeaders())
		{
			switch(header.getType())
			{
			case 1:
				userId=header.getInt64();
				break;
			case 2:
				type=header.getValue()[0];
				break;
			case 3:
				blocked=header.getValue()[0]==1;
				break;
			}
		}
	}
	
	public byte getType() {
		return type;
	}
	public long getUserId() {
		return userId;
	}
	public boolean isBlocked() {
		return blocked;
	}
	
	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
	public void setType(byte type) {
		this.type = type;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	
}
