/*
 * Supplies contact rows to a ContactListView from a ContactList that callers swap in with
 * changeDataSet. getView reuses a recycled row or inflates contact_list_item, then bindView hands
 * the ContactListItem its contact, its position, the preceding contact and the list view. Until a
 * list is set, the count is zero and item lookups return null or 0. Registered as a recycler
 * listener, it unbinds each row sent to the scrap heap.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.view.ContactListItem;
import com.chinamobile.contacts.im.contacts.view.ContactListView;

/**
 * 联系人好友列表适配器类
 */
public class ContactListAdapter extends BaseAdapter implements
        AbsListView.RecyclerListener {
    /**
     * Holds the checkbox of the most recently bound row only, because each bindView call
     * overwrites it.
     */
    protected CheckBox cb;
    /**
     * When true, every bound row's checkbox is made clickable; when false, the clickable state is
     * left as the layout set it.
     */
    protected boolean mClickCheckBox = false;
    protected Context mContext;

    protected final LayoutInflater mFactory;
    protected ContactList mContactList;
    /**
     * 主列表视图
     */
    protected ContactListView mContactListView;

    public ContactListAdapter(Context context, ContactListView listView) {
        this.mContext = context;
        this.mContactListView = listView;
        mFactory = LayoutInflater.from(context);
    }

    public ContactListAdapter(Context context, ContactListView listView,
            boolean clickCheckBox) {
        this.mContext = context;
        this.mContactListView = listView;
        mFactory = LayoutInflater.from(context);
        this.mClickCheckBox = clickCheckBox;
    }

    /**
     * Replaces the backing list and notifies observers so the list view asks again for count and
     * rows; passing null empties the list.
     */
    public void changeDataSet(ContactList list) {
        initListData(list);
        notifyDataSetChanged();
    }

    private void initListData(ContactList list) {
        mContactList = list;
    }

    @Override
    public int getCount() {
        return mContactList != null ? mContactList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mContactList != null && position < mContactList.size() ? mContactList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the contact's raw id, so an id follows its contact rather than its position;
        // a missing list or an out-of-range position gives 0.
        return mContactList != null && position < mContactList.size() ? mContactList
                .get(position).getRawId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = newView(position, parent);
        } else {
            view = convertView;
        }
        // Binding runs for new and recycled rows alike, so a recycled row always shows the contact
        // at its new position.
        bindView(view, position);
        return view;
    }

    public void bindView(View itemView, int position) {
        final View view = itemView;
        if (view instanceof ContactListItem) {
            final ContactListItem headerViewBase = (ContactListItem) view;
            // 这里获取到的是相应位置的联系人
            // bind的作用为，内部完成联系人基本信息的显示
            // 第三个参数：前一个联系人
            headerViewBase
                    .bind(mContactList.get(position), position, position > 0 ? mContactList
                            .get(position - 1) : null, mContactListView);

            cb = (CheckBox) headerViewBase.findViewById(R.id.contact_check);
            if (mClickCheckBox) {
                cb.setClickable(true);
            }
        }
    }

    public View newView(int position, ViewGroup parent) {
        return mFactory.inflate(R.layout.contact_list_item, parent, false);
    }

    /**
     * Casts without checking, so every row that reaches the scrap heap must be a ContactListItem;
     * the row is unbound as it leaves the screen.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        ((ContactListItem) view).unbind();
    }

    /**
     * Only later binds pass the new list view to rows; rows already bound keep the old one until
     * they are rebound.
     */
    public void setContactListView(ContactListView contactListView) {
        this.mContactListView = contactListView;
    }
}
