package com.chinamobile.contacts.im.call.adapter;

/**
 * Exposes the filter used to narrow this component's data.
 */
public interface Filterable {
    Filter getFilter();
}
