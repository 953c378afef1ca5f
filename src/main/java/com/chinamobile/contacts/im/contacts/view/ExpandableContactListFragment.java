/*
 * Hosts an ExpandableContactListView for picking contacts grouped by group. It receives the group
 * ids to show and the initial selection through setters before its view is created. While resumed,
 * it listens to both ContactsCache and GroupsCache and reloads the list whenever either reports an
 * update. Child clicks toggle a contact's check, and every selection change is reported to a
 * hosting ContactSelectionActivity.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

import java.util.ArrayList;

public class ExpandableContactListFragment extends Fragment implements ExpandableListView.OnChildClickListener, CacheLoader.OnCacheUpdatedListener<ArrayList<?>>, ContactListView.ItemEventListener{
    private ExpandableContactListView mExpandableContactListView;
    private View mView;

    private ArrayList<Integer> mGroupIds;
    
    /**
     * Passed in by setSelectionState and handed to the list view once, in onCreateView.
     */
    private SparseBooleanArray sparseBooleanArray;		// 选择状态

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.exp_contact_list_view_fragment, container, false);
        mExpandableContactListView = (ExpandableContactListView) mView.findViewById(R.id.exp_contact_list_view);        
        mExpandableContactListView.getExpandableListView().setOnChildClickListener(this);
        // mGroupIds and sparseBooleanArray are read only here, so setDisplayGroupIds and
        // setSelectionState must be called before the view is created to take effect.
        mExpandableContactListView.setDisplayGroupIds(mGroupIds);
        mExpandableContactListView.setItemEventListener(this);
         // 初始化所有的选择状态位
        mExpandableContactListView.initSelectionData(sparseBooleanArray);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers before loading starts, so updates produced by this load reach the fragment.
        // Both caches share the same onCacheUpdated callback.
        ContactsCache.getInstance().addOnCacheUpdatedListener(this);
        ContactsCache.getInstance().startLoading();
        
        GroupsCache.getInstance().addOnCacheUpdatedListener(this);
        GroupsCache.getInstance().startLoading();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: both listeners are removed and both loads stopped, so no callbacks
        // arrive while paused.
        ContactsCache.getInstance().removeOnCacheUpdatedListener(this);
        GroupsCache.getInstance().removeOnCacheUpdatedListener(this);
        GroupsCache.getInstance().stopLoading();        
        ContactsCache.getInstance().stopLoading();
        super.onPause();
    }

    public ExpandableContactListView getExpandableContactListView() {
        return mExpandableContactListView;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Each child row is expected to be an ExpChildContactListItem. Returning false leaves the
        // click unconsumed by this listener.
        ExpChildContactListItem item = (ExpChildContactListItem)v;
        item.toggleCheck();
        return false;
    }

    @Override
    public void onCacheUpdated(ArrayList<?> cache, final boolean finished) {
        final ExpandableContactListFragment fragment = this;
        // Both caches, and both partial and finished updates, end up in the same full refreshData.
        // That call runs on Main.executor rather than the thread that delivered the update.
        Main.executor.execute(new Runnable() {
            @Override
            public void run() {
                fragment.getExpandableContactListView().refreshData();                
            }
        });
    }

    public void setDisplayGroupIds(ArrayList<Integer> groupIds) {
        mGroupIds = groupIds;
    }

	@Override
	public void onItemClicked(ContactRecord2 contact, int position, boolean customHeader, View v) {
		
	}

	@Override
	public boolean onItemLongClicked(ContactRecord2 contact, int position, boolean customHeader, View v) {
		return false;
	}

	@Override
	public void onItemSelected(int position, SparseBooleanArray selectionStates, View v) {
		refreshSelectionState();
	}

	@Override
	public void onSelectionStatesChanged(SparseBooleanArray selectionStates) {
		refreshSelectionState();
	}
	
	public void refreshSelectionState(){
		if(getActivity() instanceof ContactSelectionActivity){
			ContactSelectionActivity contactSelectionActivity = (ContactSelectionActivity)getActivity();
			contactSelectionActivity.updateAddButton(mExpandableContactListView.getSelectionStates().size());

            // The icon flag is false only when the selected count equals the contact count. For
            // example, 3 of 3 selected gives false, and 2 of 3 gives true.
            if(mExpandableContactListView.getSelectionStates().size()== mExpandableContactListView.getContactList().size()){
                contactSelectionActivity.updateMultiSelectIcon(false);
            }else{
                contactSelectionActivity.updateMultiSelectIcon(true);
            }
		}
	}
	
	/**
	 * Takes effect only if called before onCreateView, which is where the array is handed to the
	 * list view.
	 */
	public void setSelectionState(SparseBooleanArray sparseBooleanArray){
	    this.sparseBooleanArray = sparseBooleanArray;
	}

}
