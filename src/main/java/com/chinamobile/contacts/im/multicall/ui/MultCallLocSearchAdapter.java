/*
 * Feeds a list with contact search results for a multi-party call, one row per ContactRecord2 in
 * the held ContactList2, all inflated from one layout. setContacts swaps the list and redraws.
 * getView inflates a row only when none is recycled, then bindView fills it with the record, its
 * neighbours and the keyword, and sets its checkbox. The checkbox is disabled for single-address
 * contacts whose id is a key in the number map given at construction.
 */
package com.chinamobile.contacts.im.multicall.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.multicall.view.MultCallLocContactListItem;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多方通话---搜索列表
 */
public class MultCallLocSearchAdapter extends BaseAdapter implements
        AbsListView.RecyclerListener {
    protected final LayoutInflater inflater;
    protected Context context;

    protected ContactList2 contacts;
    protected boolean multiSelect = false;

    private List<Integer> viewTypes;
    private List<Integer> layoutIds;

    private String keyword;

    private Map<Long, List<String>> contactNumbers;// 会议中联系人手机号信息

    /**
     * Constructor.
     */
    public MultCallLocSearchAdapter(Context context, String keyword,
                                    Map<Long, List<String>> contactNumbers) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.keyword = keyword;
        viewTypes = new ArrayList<Integer>();
        layoutIds = new ArrayList<Integer>();
        viewTypes.add(Integer.valueOf(0)); // 只有一种视图类型
        layoutIds.add(R.layout.multcallloc_contact_list_item);
        this.contactNumbers = contactNumbers;
    }

    /**
     * Sets the contact list.
     */
    public void setContacts(ContactList2 contacts) {
        // Passing null empties the list, since getCount then returns 0.
        this.assignContacts(contacts);
        this.notifyDataSetChanged();
    }

    private void assignContacts(ContactList2 contacts) {
        this.contacts = contacts;
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        if (this.contacts != null) {
            return this.contacts.size();
        } else {
            return 0;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        // Positions at or past the end give null.
        if (this.contacts != null && position < this.contacts.size()) {
            return this.contacts.get(position);
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = newView(position, parent);
        }
        // Binding runs for both fresh and recycled rows, so every row is refilled from its current
        // position.
        bindView(convertView, position);

        return convertView;
    }

    public void bindView(View view, int position) {
        try {
            if (view instanceof MultCallLocContactListItem) {
                MultCallLocContactListItem elv = (MultCallLocContactListItem) view;
                elv.setCheckMode(true);
                ContactRecord2 elr = this.contacts.get(position);
                // Neighbours are null at the ends: with 3 contacts nSize is 2, so position 0 gets
                // no previous and position 2 gets no next.
                ContactRecord2 previous = position > 0 ? this.contacts
                        .get(position - 1) : null;
                int nSize = this.contacts.size() - 1;
                ContactRecord2 next = position >= 0
                        && position < nSize ? this.contacts.get(position + 1)
                        : null;
                elv.bind(elr, position, previous, next, keyword);

                elv.setClickCheckBox(false);
                // The enable flag is set on both branches so a recycled row does not keep the
                // state of its last contact.
                if (isCheckDisabled(contacts.get(position))) {
                    elv.setEnableCheckBox(false);
                } else {
                    elv.setEnableCheckBox(true);
                }
            }
        } catch (Exception e) {
            // A failure while binding is logged and swallowed rather than passed to the list.
            e.printStackTrace();
            Logger2.info("gyptest",
                    "MultCallSearchAdapter bindView e:" + e.getMessage());
        }
    }

    public View newView(int position, ViewGroup parent) {
        // Only one layout is registered, so every row uses index 0 whatever its position.
        int nLayoutId = layoutIds.get(0);
        View view = inflater.inflate(nLayoutId, parent, false);
        return view;
    }

    public void onMovedToScrapHeap(View view) {
        // Runs when the list recycles a row, resetting it before it is bound to another contact.
        MultCallLocContactListItem item = (MultCallLocContactListItem) view;
        item.reset();
    }

    private boolean isCheckDisabled(ContactRecord2 contact) {
        // With no number map, no checkbox is disabled.
        if (contactNumbers == null)
            return false;
        // A contact with more than one address stays selectable even when its id is in the map; a
        // contact with 2 addresses and a mapped id returns false here.
        if (contact.getAddressCount() > 1)
            return false;
        if (contactNumbers.containsKey(contact.getContactId())) {
            return true;
        }
        return false;
    }
}
