/*
 * Reuses the inherited contact adapter, but inflateItem builds each row from the
 * contact_search_item layout through the inherited inflater, without attaching it to the parent.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

public class ContactSearchAdapter extends ContactAdapter {

    public ContactSearchAdapter(Context context, ContactListView listView) {
        super(context, listView);
    }

    public View inflateItem(int position, ViewGroup parent) {
        return inflater.inflate(R.layout.contact_search_item, parent, false);

    }
}
