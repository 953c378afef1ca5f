/*
 * Shows the recent-contacts list in multi-select mode and keeps the host selection screen's add
 * button and select-all icon in step with what is checked. Between onResume and onPause the
 * fragment listens to RecentContactCache and keeps it running. Each cache callback passes through
 * onCacheUpdated to onCacheLoaded, which moves to the UI thread and reloads the list only when
 * forced or when the list is still empty. Selection changes from the list view end in
 * updateContactCount, which reports the count and whether every row is checked. setSelectionStates
 * must be called before onCreateView for the shared array to reach the list view.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.adapter.ContactAdapter;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.cache.RecentContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.Logger2;

import java.util.ArrayList;

public class ContactListFragment2 extends ICloudFragment implements
		AbsListView.OnScrollListener, BaseCache.CacheListener,
		ContactListView.ItemEventListener {

	private View rootView;
	private ContactListView contactListView;
	private ListView listView;
	private View emptyView;


	private ContactAdapter adapter;

	private ContactList2 contactList;
	/**
	 * Selection array handed in through setSelectionStates; it is passed to the list view only in
	 * initViews, so assigning it after the view is built does not change the list.
	 */
	private SparseBooleanArray selectionStates;

	@Override
	public void onCacheUpdated(Object data, boolean deleted) {
		// The cache's deleted flag becomes onCacheLoaded's force flag; the rows shown are re-read
		// from RecentContactCache in refreshData rather than taken from data.
		onCacheLoaded((ArrayList<?>) data, deleted);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.contact_list_activity, container, false);
		initViews();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (DoubleClickHelper.defaultCount == 0) {
			DoubleClickHelper.getInstance().init(contactListView.getListView(),
					getActivity(), 1, 7);
		}

		// Paired with onPause, which removes the listener and stops the cache, so cache updates
		// reach this fragment only while it is resumed.
		RecentContactCache.doUpdate().addListener(this);
		RecentContactCache.doUpdate().start();
	}

	@Override
	public void onPause() {
		super.onPause();
		RecentContactCache.doUpdate().removeListener(this);
		RecentContactCache.doUpdate().stop();
	}

	private void initViews() {

		// The shared layout carries a search bar that this list hides.
		rootView.findViewById(R.id.search_bar_layout).setVisibility(View.GONE);

		contactListView = (ContactListView) rootView
				.findViewById(R.id.contact_list_view);
		listView = (ListView) rootView.findViewById(R.id.contact_list);
		listView.setVisibility(View.VISIBLE);
		emptyView = rootView.findViewById(R.id.contact_empty_view);
		emptyView.setVisibility(View.GONE);
		// The adapter survives view re-creation with check boxes on; only its list view is
		// re-bound below.
		if (adapter == null) {
			adapter = new ContactAdapter(getActivity(), contactListView);
			adapter.setShowCheckBox(true);
		}
		adapter.setContactListView(contactListView);
		contactListView.setAdapter(adapter);
		contactListView.setMutipleSelectMode(true);
		contactListView.setItemEventListener(this);
		contactListView.setOnScrollListener(this);
		contactListView.setSelectionState(selectionStates);
		contactListView.registerListeners();
	}

	public void setSelectionStates(SparseBooleanArray states) {
		selectionStates = states;
	}

	/**
	 * Replaces the shown rows with the cache's current recent contacts; onCacheLoaded clears the
	 * selections before calling this.
	 */
	public void refreshData() {
		contactList = RecentContactCache.doUpdate().getRecentContactList();
		Logger2.info("gyptest", "refreshData mContactList.size=" + contactList.size());
		contactListView.setContacts(contactList, false);
	}

	/**
	 * Single-row toggles and mass selection changes both end in updateContactCount, so the host's
	 * counters follow either path.
	 */
	@Override
	public void onItemSelected(int position, SparseBooleanArray selectedItems,
			View view) {
		Logger2.info("gyptest", "RecentContactListFragment onContactItemSelected");
		updateContactCount();
	}

	@Override
	public void onItemClicked(ContactRecord2 contact, int position,
			boolean adjustSelection, View view) {
	}

	/**
	 * Returning false leaves the long press unconsumed.
	 */
	@Override
	public boolean onItemLongClicked(ContactRecord2 contact, int position,
			boolean adjustSelection, View view) {
		return false;
	}

	@Override
	public void onSelectionStatesChanged(SparseBooleanArray selectedItems) {
		Logger2.info("gyptest", "RecentContactListFragment onContactsMassSelection");
		updateContactCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public ContactListView getContactListView() {
		return contactListView;
	}

	/**
	 * The check runs through runOnUiThread so list changes happen on the UI thread, and it is
	 * skipped when the fragment has no activity. A reload happens only when force is true or the
	 * view's list is empty, so an ordinary update keeps the user's current checks; a reload clears
	 * them first.
	 */
	public void onCacheLoaded(final ArrayList<?> data, final boolean force) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (force
							|| contactListView.getContactList().isEmpty()) {
						Logger2.info("gyptest", "RecentContactListFragment onCacheUpdated refreshdata");
						contactListView.clearSelectionStates();
						refreshData();
					}
				}
			});
		}
	}

	 /**
	  * Does nothing unless hosted by ContactSelectionActivity. The add button gets size() of the
	  * selection array, the number of keys it holds, including any stored as false. The
	  * multi-select icon gets false when every row is checked and true otherwise.
	  */
	 public void updateContactCount(){
		 if (getActivity() instanceof ContactSelectionActivity){
				ContactSelectionActivity activity = (ContactSelectionActivity)getActivity();
				Logger2.info("gyptest", "RecentContactListFragment updateContactCount");
				activity.updateAddButton(contactListView.getSelectionStates().size());
				if (allSelected()) {
					activity.updateMultiSelectIcon(false);
				} else {
					activity.updateMultiSelectIcon(true);
				}
		 }
	 }

	/**
	 * Looks up each shown contact's raw contact id, cast to int, in the selection array, with a
	 * missing key counting as unchecked; an empty list returns true. Example: ids 5, 8 and 9 with
	 * selections {5:true, 8:true} give false because 9 is absent.
	 */
	private boolean allSelected() {
		ContactList2 allcontact = contactListView.getContactList();
		boolean allSelected = true;
		for (int i = 0; i < allcontact.size(); i++) {
			if (!contactListView.getSelectionStates().get(
					(int) allcontact.get(i).getRawContactId(), false)) {
				allSelected = false;
			}
		}
		return allSelected;
	}
}
