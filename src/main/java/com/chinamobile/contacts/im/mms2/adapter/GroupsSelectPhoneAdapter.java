/*
 * Supplies rows for GroupsSelectPhoneDialog, one GroupsSelectPhoneDialogItem per contact in a
 * ContactList. The adapter keeps its own ContactList and copies the caller's entries into it, so
 * later changes to the caller's list do not reach the rows. Each row is bound with its contact,
 * its position and the dialog, and row ids are the contacts' raw contact ids.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.mms2.data.ContactList;
import com.chinamobile.contacts.im.mms2.view.GroupsSelectPhoneDialog;
import com.chinamobile.contacts.im.mms2.view.GroupsSelectPhoneDialogItem;

public class GroupsSelectPhoneAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter and never replaced; setContacts only refills it.
     */
    private final ContactList contacts = new ContactList();
    private GroupsSelectPhoneDialog dialog;

    public GroupsSelectPhoneAdapter(Context context, ContactList content, GroupsSelectPhoneDialog dialog2) {
        super();
        this.context = context;
        // setContacts runs before dialog is assigned; no row is bound during construction, so
        // bindItem always sees the dialog.
        setContacts(content);
        this.dialog = dialog2;
    }

    @Override
    public int getCount() {
        if (contacts != null) {
            return contacts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (contacts != null) {
            return contacts.get(position);
        }
        return null;
    }

    public void setContacts(ContactList content) {
        // Clearing first makes this a replacement, not an append. Nothing is notified here, so a
        // caller changing the data after the list is shown must call notifyDataSetChanged itself.
        contacts.clear();
        contacts.addAll(content);
    }

    @Override
    public long getItemId(int position) {
        if (contacts != null) {
            // Two rows for numbers of the same raw contact share one id.
            return contacts.get(position).getRawContactId();
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(position, parent);
        }
        bindItem(convertView, position);
        return convertView;
    }

    private void bindItem(View view, int position) {
        // The cast relies on every convertView having come from createItemView, because this
        // adapter creates only this one row type.
        GroupsSelectPhoneDialogItem item = (GroupsSelectPhoneDialogItem) view;
        item.bind(contacts.get(position), position, dialog);
    }

    private View createItemView(int position, ViewGroup parent) {
        GroupsSelectPhoneDialogItem item = new GroupsSelectPhoneDialogItem(context);
        return item;
    }
}
