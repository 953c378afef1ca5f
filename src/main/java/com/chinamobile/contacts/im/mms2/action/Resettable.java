package com.chinamobile.contacts.im.mms2.action;

/**
 * For resetting to the initial state
 *
 */
public interface Resettable {
    /**
     * Returns the object to its initial state.
     */
    void reset();
}
