package com.chinamobile.contacts.im.callback;

/**
 * What the duplicate-contacts check and merge report to the screens that started them: progress
 * of the check (ContactsCheckActivity) and the end of a merge (ContactsDuplicationActivity). Each
 * screen takes the call it needs.
 */
public interface ContactsCheckCallback {

	/** The check advanced; the arguments are the checker's progress values. */
	default void onCheckProgress(Object... params) {
	}

	/** A merge finished; the arguments are the merger's results. */
	default void onMergeFinished(Object... args) {
	}
}
