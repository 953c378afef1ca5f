package com.chinamobile.contacts.im.sim;

/** What {@link CardEventManager} tells its listeners. */
public final class CardEvents {

	/** The SIM cards changed (inserted, removed, ready): the screens re-read their SIM state. */
	public static final int CARD_STATE_CHANGED = 4;

	private CardEvents() {
	}

	public interface OnCardChangeListener {
		/** {@code type} is one of the CardEvents constants. Called on the main thread. */
		default void onCardChanged(int type) {
		}
	}
}
