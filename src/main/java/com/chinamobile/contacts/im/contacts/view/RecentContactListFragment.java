/*
 * Shows recent contacts in a ContactListView with selection enabled and the search bar hidden, for
 * use in contact selection. While resumed, it listens to RecentContactsCache and reloads the list
 * on the UI thread. Reloads happen when loading finishes, or on a partial update if the list is
 * still empty. Every selection change reports the selected count and the all-selected state to a
 * hosting ContactSelectionActivity.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.adapter.ContactListAdapter;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.RecentContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.ui.ICloudFragment;

import java.util.ArrayList;

public class RecentContactListFragment extends ICloudFragment implements ContactListView.ContactItemEventListener, AbsListView.OnScrollListener, CacheLoader.OnCacheUpdatedListener<ArrayList<?>> {
    private ContactListView mContactListView;

    private View mView;

    private ContactList mContactList;

    private ContactListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.contact_list_activity, container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RecentContactsCache.getInstance().addOnCacheUpdatedListener(this);
        RecentContactsCache.getInstance().startLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        RecentContactsCache.getInstance().removeOnCacheUpdatedListener(this);
        RecentContactsCache.getInstance().stopLoading();
    }

    private void initView() {
    	// Reuses the shared contact list layout but hides its search bar.
    	mView.findViewById(R.id.search_bar_layout).setVisibility(View.GONE);
        mContactListView = (ContactListView) mView.findViewById(R.id.contact_list_view);
        // The adapter is kept across view recreation. It is re-bound to the newly inflated list
        // view on every call.
        if (mAdapter == null) {
        	mAdapter = new ContactListAdapter(getActivity() , mContactListView);
        }
        mAdapter.setContactListView(mContactListView);
        mContactListView.setAdapter(mAdapter);
        // Selection is enabled on the list view. Selection events come back through the
        // ContactItemEventListener methods below.
        mContactListView.setSelectionState(true);
        mContactListView.setItemEventListener(this);
        
        mContactListView.setOnScrollListener(this);
        mContactListView.addListener();
    }
    
    /**
     * Replaces the list with the cache's current recent contacts. It is called on the UI thread
     * from onCacheUpdated.
     */
    public void refreshData(){
        mContactList = RecentContactsCache.getInstance().getRecentContactList();	
        mContactListView.setDataList(mContactList,false);
    }

	@Override
	public void onContactItemClick(SimpleContact contact, int position, boolean customHeader, View v) {
	}

	@Override
	public boolean onContactItemLongClick(SimpleContact contact, int position, boolean customHeader, View v) {
		return false;
	}

	@Override
	public void onContactItemSelected(int position, SparseBooleanArray selectionStates, View v) {
		refreshSelectionState();
	}

	@Override
	public void onContactsMassSelection(SparseBooleanArray selectionStates) {
		refreshSelectionState();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public ContactListView getContactListView() {
        return mContactListView;
    }
	
	@Override
	public void onCacheUpdated(ArrayList<?> cache, final boolean finished) {
        // Updates that arrive after the fragment is detached are dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Partial updates refresh the list only while it is still empty. This shows
                    // the first results quickly without redrawing on every later partial update;
                    // the final update always refreshes.
                    if (finished || mContactListView.getContactList().isEmpty()) {
                        refreshData();
                    }
                }
            });
        }
	}

	
	/**
	 * The selected count comes from the size of the selection array. The button state is false
	 * only when every listed contact is selected.
	 */
	public void refreshSelectionState(){
		if(getActivity() instanceof ContactSelectionActivity){
			ContactSelectionActivity contactSelectionActivity = (ContactSelectionActivity)getActivity();
			contactSelectionActivity.updateContactCount(mContactListView.getSelectionStates().size());

            if(isAllSelected()){
                contactSelectionActivity.setSelectBtnState(false);
            }else{
                contactSelectionActivity.setSelectBtnState(true);
            }
		}
	}
	
	/**
	 * Checks every listed contact's raw id against the selection states; a missing entry counts as
	 * unselected. The loop has no early exit. An empty list returns true, so the select button
	 * state is set to false.
	 */
	private boolean isAllSelected(){
        boolean isAllSelect = true;
        ContactList contacts = mContactListView.getContactList(); 
        for(int i=0; i<contacts.size(); i++){
            if(!mContactListView.getSelectionStates().get((int)contacts.get(i).getRawId(), false)){
                isAllSelect = false;
            }
        }
        
        return isAllSelect;
    }
}
