/*
 * Expandable contact list grouped by contact groups, used as a selection view. initializeData
 * fills two parallel lists from the shared caches, pairing group i with the contacts whose raw ids
 * that group lists, and hands both lists to the adapter along with this view. Selection is a
 * SparseBooleanArray keyed by contact raw id. The mass-selection methods change it across the
 * whole cached contact list, notify the item event listener and refresh the adapter. The group
 * helpers add or remove one group's members without a refresh. initializeData has to run before
 * the mass-selection methods and initSelectionData, because they read the cache and adapter fields
 * it sets.
 */
package com.chinamobile.contacts.im.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactsSelectionActivity;
import com.chinamobile.contacts.im.contacts.adapter.ExpandableContactListAdapter;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;

import java.util.ArrayList;
import java.util.List;

public class ExpandableContactsView extends LinearLayout implements ContactsSelectionActivity.OnSelectionViewChanged, ContactsMassSelection {
	private ExpandableListView mExpandableListView;
	private ExpandableContactListAdapter mAdapter;
	private List<GroupKind> group;
	/**
	 * Parallel to group: child.get(i) holds the members of group.get(i).
	 */
	private List<ContactList> child;
	private GroupList groupList;
	/**
	 * Selected contacts keyed by raw id. selectInverse counts an entry as selected because it is
	 * present, whatever its value.
	 */
	private SparseBooleanArray mSelectionContactsId = new SparseBooleanArray();
	/**
	 * Exposed only through getSelectionGroup; nothing in this class writes to it.
	 */
	private SparseBooleanArray mSelectionGroupId = new SparseBooleanArray();
	private ContactListView.ItemEventListener mEventListener;
	private ContactsCache mShareData;
	
	public ExpandableContactsView(Context context) {
		super(context);
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.exp_contact_list_view, this);
		
		initVar();
	}

	public ExpandableContactsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate = LayoutInflater.from(context);
		inflate.inflate(R.layout.exp_contact_list_view, this);
		
		initVar();
	}
	
	private void initVar() {
	}

	private ContactList getContactList() {
		return mShareData.getContactList();
	}
		
	public void initializeData() {
		mShareData = ContactsCache.getInstance();
		groupList = GroupsCache.getInstance().getGroupList().toNormalList();
		if (group == null) {
			group = new ArrayList<GroupKind>();
		} else {
			group.clear();
		}
		if (child == null) {
			child = new ArrayList<ContactList>();
		} else {
			child.clear();
		}
		// With no groups, both lists stay empty and the adapter shows nothing.
		if (groupList != null && groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				GroupKind kind = groupList.get(i);
				group.add(kind);
				List<Integer> rawIdList = kind.getContactRawIdList();
				child.add(mShareData.getContactList().searchContactByRawId(rawIdList));
			}
		}
		
		// The adapter is created only once and keeps the list objects from the first call; later
		// calls refill those same lists and reset it on the view.
		if (mAdapter == null) {
			mAdapter = new ExpandableContactListAdapter(getContext(), group, child, this);
		}
		mExpandableListView.setAdapter(mAdapter);
	}
	
	public ExpandableListView getExpandableListView() {
		return mExpandableListView;
	}
	
	public ExpandableContactListAdapter getExpandableAdapter() {
		return mAdapter;
	}
	
	@Override
	public SparseBooleanArray getSelectionStates() {
		return mSelectionContactsId;
	}
	
	private void clearSelectionStates() {
		mSelectionContactsId.clear();
	}

	public SparseBooleanArray getSelectionGroup() {
		return mSelectionGroupId;
	}
	
	
	@Override
	public void selectAll() {
		// Covers every contact in the cache, including contacts in no group, not just the rows
		// shown.
		for( SimpleContact contact: getContactList() ){
			mSelectionContactsId.put( contact.getRawId(), true);
		}
		if (mEventListener != null) {
			mEventListener.onContactsMassSelection(mSelectionContactsId);
		}
		notifyDataSetChanged();
	}

	@Override
	public void selectNone() {
		clearSelectionStates();
		if (mEventListener != null) {
			mEventListener.onContactsMassSelection(mSelectionContactsId);
		}
		notifyDataSetChanged();
	}

	@Override
	public void selectInverse() {
		for( SimpleContact contact: getContactList() ){
			// Toggles on whether the key is present: a contact stored as true or false is deleted,
			// and an absent one is added as true. For example, {5:true, 7:false} with contacts 5,
			// 7 and 9 becomes {9:true}.
			if( mSelectionContactsId.indexOfKey(contact.getRawId()) >= 0  )
				mSelectionContactsId.delete(contact.getRawId());
			else
				mSelectionContactsId.put( contact.getRawId(),true);				
		}
		if (mEventListener != null) {
			mEventListener.onContactsMassSelection(mSelectionContactsId);
		}
		notifyDataSetChanged();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// initializeData sets the adapter on this list, so it relies on this lookup having run
		// after inflation.
		mExpandableListView = (ExpandableListView)findViewById(R.id.exp_list_view);
		// Passing null removes the default expand/collapse arrow from group rows.
		mExpandableListView.setGroupIndicator(null);
	}
	
	public void setItemEventListener(ContactListView.ItemEventListener listener) {
		mEventListener = listener;
	}
	
	public ContactListView.ItemEventListener getContactItemEventListener() {
		return mEventListener;
	}
	
	private void notifyDataSetChanged() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initSelectionData(SparseBooleanArray data) {
		// Replaces the current selection with a copy of data, false entries included. mAdapter
		// must already exist, so initializeData comes first.
		clearSelectionStates();
		for (int i = 0; i < data.size(); i++) {
			int key = data.keyAt(i);
			boolean select = data.get(key);
			getSelectionStates().put(key, select);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	// 选中联系人中组中选中该组成员的状态
	public void loadGroupChildSelection(int groupId) {
		// Looks the group up in the cache's group list rather than the toNormalList copy used for
		// display. getById must find groupId for the chained call to work.
		GroupList groups = GroupsCache.getInstance().getGroupList();
		List<Integer> rawIds = groups.getById(groupId).getContactRawIdList();
		ContactList groupList = ContactsCache.getInstance().getContactList().searchContactByRawId(rawIds);
		int length = groupList.size();
		for (int i = 0; i < length; i++) {
			int key = groupList.get(i).getRawId();
			// Marks members only; no listener call or adapter refresh follows, so the caller has
			// to refresh the display.
			getSelectionStates().put(key, true);
		}
	}
	
	// 将在联系人中被取消选择的某个组包含的成员都设成未选择状态
	public void deleteGroupChildSelection(int groupId) {
		GroupList groups = GroupsCache.getInstance().getGroupList();
		List<Integer> rawIds = groups.getById(groupId).getContactRawIdList();
		ContactList groupList = ContactsCache.getInstance().getContactList().searchContactByRawId(rawIds);
		int length = groupList.size();
		for (int i = 0; i < length; i++) {
			int key = groupList.get(i).getRawId();
			// Removes the keys rather than setting them to false, so selectInverse treats these
			// contacts as unselected.
			getSelectionStates().delete(key);
		}
	}

}
