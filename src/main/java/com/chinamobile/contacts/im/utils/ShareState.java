package com.chinamobile.contacts.im.utils;

/** Process-wide state of the share prompt: a call was made since the prompt last looked. */
public final class ShareState {

	/** Set by {@link ApplicationUtils#saveCall} on every call. */
	public static volatile boolean hasNewCall = false;

	private ShareState() {
	}
}
