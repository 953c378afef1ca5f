/*
 * Supplies the rows of a special-contact list view from a list of SpecialContact records that
 * callers swap in with changeDataSet. getView reuses or inflates a row, fills it through the row's
 * own bind method, and wires the row's delete button back to the owning SpecialContactActivity,
 * which does the removal. A null list counts as empty for the count, item and id methods.
 */
package com.chinamobile.contacts.im.specialcontact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.specialcontact.SpecialContactActivity;
import com.chinamobile.contacts.im.specialcontact.model.SpecialContact;
import com.chinamobile.contacts.im.specialcontact.view.SpecialContactListItem;

import java.util.List;

public class SpecialContactListAdapter extends BaseAdapter {
    private final LayoutInflater mFactory;
    private List<SpecialContact> mSpecialContactList;
    /**
     * Kept so the delete button can call back into the activity; it is set by casting the
     * constructor's context.
     */
    SpecialContactActivity specialContext;//删除时用

    /**
     * The context must be a SpecialContactActivity, or the cast throws ClassCastException.
     */
    public SpecialContactListAdapter(Context context) {
        mFactory = LayoutInflater.from(context);
        specialContext = (SpecialContactActivity) context;
    }

    /**
     * Binding is skipped when the row is not a SpecialContactListItem, leaving it as inflated.
     */
    private void bindView(View view, int position) {
        if (view instanceof SpecialContactListItem) {
            SpecialContactListItem item = (SpecialContactListItem) view;
            SpecialContact privacyContact = mSpecialContactList.get(position);
            item.bind(privacyContact, position);
        }
    }

    private View newView(int position, ViewGroup parent) {
        return mFactory.inflate(R.layout.special_contact_list_item, parent, false);
    }

    /**
     * Holds the caller's list object itself, then asks the list view to redraw from it.
     */
    public void changeDataSet(List<SpecialContact> list){
        mSpecialContactList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSpecialContactList != null ? mSpecialContactList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSpecialContactList != null ? mSpecialContactList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Falls back to 0 when there is no list or the entry at that position is null.
        return (mSpecialContactList != null && mSpecialContactList.get(position) != null) ? mSpecialContactList.get(position).getRawId() : 0;
    }

    @Override
    public View getView(final int pos, View convertview, ViewGroup arg2) {
        View view = convertview;
        if (view == null) {
            view = newView(pos, arg2);
        }
        bindView(view, pos);

        //处理删除
        view.findViewById(R.id.special_contact_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                specialContext.deleteSpecialContactOption(mSpecialContactList.get(pos));
            }
        });

        return view;
    }

}
