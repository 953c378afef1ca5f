package com.chinamobile.contacts.im.contacts.model;

/**
 * The name a saved contact is known by: trimmed, with an empty name as null.
 */
public final class ContactIdentity {

	private final String name;

	private ContactIdentity(String name) {
		this.name = name;
	}

	public static ContactIdentity of(String name) {
		String trimmed = name == null ? null : name.trim();
		return new ContactIdentity(trimmed == null || trimmed.length() == 0 ? null : trimmed);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ContactIdentity
				&& (name == null ? ((ContactIdentity) o).name == null : name.equals(((ContactIdentity) o).name));
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
