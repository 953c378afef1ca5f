/*
 * A ContactAdapter variant for search results that only swaps the row layout for
 * contact_search_item. Binding, ids and recycling are inherited unchanged. The inherited recycler
 * casts each row to ContactListItem, so this layout's root must be one.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

public class SearchAdapter extends ContactAdapter {
    public SearchAdapter(Context context, ContactListView parentView) {
        super(context, parentView);
    }

    @Override
    public View inflateItem(int position, ViewGroup parent) {
        View view = inflater.inflate(R.layout.contact_search_item, parent,
                false);
        return view;
    }

}
