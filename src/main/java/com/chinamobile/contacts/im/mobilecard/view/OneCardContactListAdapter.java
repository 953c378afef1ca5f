/*
 * Adapts a ContactList2 to a list of rows inflated from onecard_contact_list_item. changeDataSet
 * swaps the list and forces a rebind. getView reuses convert views and calls bindView, which
 * passes each row its contact, the previous contact and the owning list view. Rows leaving the
 * screen are unbound through the recycler callback. Two flags fixed per adapter adjust the
 * checkbox and its layout during binding.
 */
package com.chinamobile.contacts.im.mobilecard.view;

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

public class OneCardContactListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {

	protected ContactList2 mContactList;
	protected final LayoutInflater mFactory;
	protected Context mContext;
	protected OneCardContactListView mContactListView;
	private boolean isFromRecentContactListFragment;
	/**
	 * When true, bindView makes each row's checkbox clickable; it is never set back to false.
	 */
	protected boolean mClickCheckBox = false;

	/**
	 * Overwritten on every bind, so it holds the checkbox of the most recently bound row.
	 */
	protected CheckBox cb;
	
	 public OneCardContactListAdapter(Context context, OneCardContactListView contactListView) {
	        mContext = context;
	        mContactListView = contactListView;
	        mFactory = LayoutInflater.from(context);
	 }
	 
	 public OneCardContactListAdapter(Context context, OneCardContactListView contactListView, boolean clickCheckBox) {
	        mContext = context;
	        mContactListView = contactListView;
	        mFactory = LayoutInflater.from(context);
	        
	        mClickCheckBox = clickCheckBox;
	 }
	
    public void setFromRecentContactListFragment(boolean isFromRecentContactListFragment) {
    	this.isFromRecentContactListFragment = isFromRecentContactListFragment;
    }
    
	public void changeDataSet(ContactList2  contactList) {
        initListData(contactList);
        // Force a rebind of all shown views
        notifyDataSetChanged();
    }
	
	private void initListData(ContactList2  contactList) {
	        mContactList = contactList;
	}

	/**
	 * A null list counts as empty, so the list shows no rows until changeDataSet is called.
	 */
	public int getCount() {
		if(mContactList != null) {
			return mContactList.size();
		}
		return 0;
	}

	/**
	 * Positions at or past the end give null here and 0 in getItemId.
	 */
	public Object getItem(int position) {
		if(mContactList != null && position < mContactList.size()) {
			return mContactList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		if(mContactList != null && position < mContactList.size()) {
			return mContactList.get(position).getId();
		}
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
        if (convertView == null) {
            v = newView(position, parent);
         } else {
             v = convertView;
        }
        bindView(v, position);
        return v;
	}

	 /**
	  * Acts only on OneCardContactListItem rows. The previous contact is null at position 0.
	  * mContactListView must be set, since its disable value is read first.
	  */
	 public void bindView(View itemView, int position) {
		 if (itemView instanceof OneCardContactListItem) {
            final OneCardContactListItem view = (OneCardContactListItem) itemView;
            view.setMDisableReg(mContactListView.getmDisableReg());
            view.bind(mContactList.get(position), position, position > 0 ? mContactList.get(position - 1) : null,
            		mContactListView);
            
            cb = (CheckBox)view.findViewById(R.id.contact_check);
            if(mClickCheckBox) {
            	cb.setClickable(true);
            }
            
            // For the recent-contacts case, replaces the checkbox container's params with
            // wrap-content and a right margin of 0.
            if(isFromRecentContactListFragment) {
            	LinearLayout linLay=(LinearLayout)view.findViewById(R.id.contact_item_checkbox_layout);
            	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);  
            	lp.rightMargin = 0;  
            	linLay.setLayoutParams(lp);  
            }
            
        }
	 }
	 
	public View newView(int position, ViewGroup parent) {
		 View v = mFactory.inflate(R.layout.onecard_contact_list_item, parent, false);
		 return v;
	}
	
	/**
	 * Casts without a check, so every scrapped view must be a OneCardContactListItem.
	 */
	public void onMovedToScrapHeap(View view) {
		OneCardContactListItem oneCardContactListItem = (OneCardContactListItem) view;
        oneCardContactListItem.unbind();
	}
	
	public void setContactListView(OneCardContactListView contactListView) {
		mContactListView = contactListView;
	}

}
