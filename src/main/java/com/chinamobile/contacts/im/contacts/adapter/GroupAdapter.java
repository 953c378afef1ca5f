/*
 * Lists contact groups from a ContactGroupList given to setData, inflating group_list_item rows
 * and letting each GroupListItem bind its own group, position and list view. Until setData is
 * called the adapter is empty. removeItem and insertItem change that same list object in place and
 * then redraw.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.view.GroupListItem;
import com.chinamobile.contacts.im.contacts.view.GroupListView;

public class GroupAdapter extends BaseAdapter {

    private GroupListView listView;
    private ContactGroupList groupData;
    private final LayoutInflater inflater;

    public GroupAdapter(Context context, GroupListView listView) {
        super();
		this.listView = listView;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(ContactGroupList groupData) {
		this.groupData = groupData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (groupData != null) {
			return groupData.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (groupData != null) {
			return groupData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the groups themselves; positions out of range and null entries both get id
		// 0.
		if (groupData == null || position >= groupData.size()) {
			return 0;
		}
		if (groupData.get(position) == null) {
			return 0;
		}
		return groupData.get(position).getGroupId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root of group_list_item to be a GroupListItem; bindItem checks
		// again with instanceof before binding.
		GroupListItem result = (GroupListItem) ((convertView == null) ? newItemView(
				position, parent) : convertView);
		bindItem(result, position);

		return result;
	}

	private View newItemView(int position, ViewGroup parent) {
		final View view = this.inflater.inflate(R.layout.group_list_item,
				parent, false);
		return view;
	}

	private void bindItem(View view, int position) {
		if (view instanceof GroupListItem) {
			((GroupListItem) view).bind(groupData.get(position), position,
					listView);
		}
	}

	public void removeItem(ContactGroupInfo groupInfo) {
		// Changes the list given to setData, so the caller's object sees the removal; a call
		// before setData fails on the null list.
		groupData.remove(groupInfo);
		notifyDataSetChanged();
	}

	public void insertItem(ContactGroupInfo groupInfo, int pos) {
		// Inserts at pos in the shared list and redraws; like removeItem, it needs setData to have
		// been called first.
		groupData.add(pos, groupInfo);
		notifyDataSetChanged();
	}
}
