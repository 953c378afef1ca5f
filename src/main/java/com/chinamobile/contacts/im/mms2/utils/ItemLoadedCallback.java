/*
 * Receives an asynchronously loaded item, or the exception that stopped it.
 */
package com.chinamobile.contacts.im.mms2.utils;

public interface ItemLoadedCallback<T> {
    public void onItemLoaded(T item, Throwable exception);
}
