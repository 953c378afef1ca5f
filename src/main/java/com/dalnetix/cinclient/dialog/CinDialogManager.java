package com.dalnetix.cinclient.dialog;

/**
 * Finds (or makes) the dialog of a peer id; the host app supplies it to CinClient.
 */
public abstract class CinDialogManager<T> {
	public abstract T get(Long id);
}
