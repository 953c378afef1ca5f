/*
 * Decodes theme sizes from a CinMessage. The message constructor stores header types 1, 2 and 3 as
 * the id, theme size and package size, and the getters read them back.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class CinThemeInfo {

    public CinThemeInfo() {
    }

    public CinThemeInfo(CinMessage message) {
	for (CinHeader header : message.getHeaders()) {
	    // Other header types are skipped, absent ones leave 0, and a repeated type overwrites the
	    // earlier value.
	    switch (header.getType()) {
	    case 0x1:
		this.themeId = header.getInt64();
		break;
	    case 0x2:
		this.themeSize = header.getInt64();
		break;
	    case 0x3:
		this.packageSize = header.getInt64();
		break;
	    }
	}
    }

    public long getPackageSize() {
	return this.packageSize;
    }

    public long getThemeId() {
	return this.themeId;
    }

    public long getThemeSize() {
	return this.themeSize;
    }

    long themeId;
    long themeSize;
    long packageSize;
}
