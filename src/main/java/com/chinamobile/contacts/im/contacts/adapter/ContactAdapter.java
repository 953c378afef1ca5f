/*
 * Adapts a ContactList2 into ContactListItem rows for a ContactListView. getView inflates a row
 * through inflateItem only when no recycled view is given. bindView hands the item its contact,
 * the previous and next contacts, and the parent list view, then adjusts the row's check box. As a
 * RecyclerListener, the adapter calls onRecycle on each row the list moves to its scrap heap.
 * Subclasses change the row layout by overriding inflateItem.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.view.ContactListItem;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

public class ContactAdapter extends BaseAdapter implements
        AbsListView.RecyclerListener {

    protected Context context;
    protected final LayoutInflater inflater;
    protected ContactList2 contacts;
    protected ContactListView contactListView;
    private boolean showCheckBox;
    /**
     * Holds the check box of the most recently bound row only, because bindView overwrites it on
     * each call.
     */
    protected CheckBox checkBox;
    /**
     * When true, bindView makes each row's check box clickable; when false, the box keeps whatever
     * clickability its layout gives it.
     */
    protected boolean checkBoxClickable = false;

    public ContactAdapter(Context context, ContactListView oParent) {
        super();
        this.context = context;
        contactListView = oParent;
        inflater = LayoutInflater.from(context);
    }

    public ContactAdapter(Context context, ContactListView oParent,
                          boolean checkBoxClickable) {
        super();
        this.context = context;
        contactListView = oParent;
        inflater = LayoutInflater.from(context);
        this.checkBoxClickable = checkBoxClickable;
    }

    /**
     * The flag is only read in bindView, so a change takes effect for rows bound after this call
     * unless the caller also notifies the list.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setContacts(ContactList2 contacts) {
        assignContacts(contacts);
        notifyDataSetChanged();
    }

    private void assignContacts(ContactList2 contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        if (contacts != null) {
            return contacts.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked; a position at or past size() returns null instead of
        // throwing.
        if (contacts != null && (position < contacts.size())) {
            return contacts.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the contact's own id, and returns 0 when there is no list or the position is past
        // the end.
        if (contacts != null && (position < contacts.size()))
            return contacts.get(position).getId();
        else
            return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflateItem(position, parent);
        }
        bindView(convertView, position);
        return convertView;
    }

    public void bindView(View convertView, int position) {
        if (convertView instanceof ContactListItem) {
            ContactListItem view=(ContactListItem)convertView;
            // bindView reads the disable setting from contactListView, so that field must be
            // non-null before any row is bound.
            view.setMDisableReg(contactListView.getmDisableReg());
            // The neighbours let the item compare itself with the rows around it. For a list of 3
            // at position 2, the previous contact is get(1); the next is null because 2 < 2 is
            // false. At position 0 the previous contact is null.
            view.bind(contacts.get(position),position,
                    position > 0 ? contacts.get(position - 1) : null,
                    (position >= 0 && position < contacts.size() - 1) ? contacts
                            .get(position + 1) : null, contactListView);
            checkBox =(CheckBox) view.findViewById(R.id.contact_check);
            if(checkBoxClickable)
            {
                // This only ever turns clickability on; nothing here turns it off for a recycled
                // row.
                checkBox.setClickable(true);
            }
            if(showCheckBox){
                // Replaces the container's layout params with wrap_content and a zero right
                // margin, dropping any other params set in the item XML.
                LinearLayout layout=(LinearLayout)view.findViewById(R.id.contact_item_checkbox_layout);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin=0;
                layout.setLayoutParams(params);
            }
        }
    }

    public View inflateItem(int position, ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the XML's layout params apply
        // while the list still adds the row itself.
        View view = inflater.inflate(R.layout.contact_list_item, parent, false);
        return view;
    }

    /**
     * Casts without a check, so every row this adapter or a subclass inflates must be a
     * ContactListItem.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ((ContactListItem) view).onRecycle();
    }

    /**
     * Constructors also set this view, and bindView reads from it on every row.
     */
    public void setContactListView(ContactListView contactListView) {
        this.contactListView = contactListView;
    }
}
