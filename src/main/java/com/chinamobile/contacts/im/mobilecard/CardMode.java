package com.chinamobile.contacts.im.mobilecard;

/**
 * Which card a call, message or contact belongs to: the main number is mode 0, a sub-number is
 * its order (1 to 3).
 */
public enum CardMode {
	MAIN_CARD(0);

	private final int mode;

	CardMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
