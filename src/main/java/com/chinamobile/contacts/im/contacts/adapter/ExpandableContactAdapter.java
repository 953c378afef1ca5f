/*
 * Feeds an expandable list of contact groups from two parallel structures given to setData: group
 * i in the group list pairs with child list i. Every child row is bound with its group's id, its
 * own position and the list view. Until setData is called both structures are null, and the
 * adapter reports zero groups and no children. Row views are inflated only when none is offered
 * for reuse; each row binds itself through its own bind method. Binding errors are caught and
 * printed instead of being thrown into the list view.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactGroupList;
import com.chinamobile.contacts.im.contacts.cache.ContactList2;
import com.chinamobile.contacts.im.contacts.view.ExpChildContactListItem;
import com.chinamobile.contacts.im.contacts.view.ExpGroupContactListItem;
import com.chinamobile.contacts.im.contacts.view.ExpandableContactListView;

import java.util.List;

public class ExpandableContactAdapter extends BaseExpandableListAdapter {

    /**
     * Must follow the same order as childLists, since bindChildView reads the group id at the same
     * index.
     */
    private ContactGroupList groupList;
    private List<ContactList2> childLists;
    /**
     * Passed through to every group and child row's bind; the adapter does not use it in any other
     * way.
     */
    private ExpandableContactListView listView;
    private final LayoutInflater inflater;

    private String tag = ExpandableContactAdapter.class.getSimpleName();

    public ExpandableContactAdapter(Context context,
			ExpandableContactListView listView) {
		super();
		this.listView = listView;
		this.inflater = LayoutInflater.from(context);
	}

    public void setData(ContactGroupList groups, List<ContactList2> listList) {

		this.groupList = groups;
		this.childLists = listList;
		// Replaces both references together and then redraws, so the group list and the child
		// lists are swapped as one pair.
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
        // Returns null when no data is set or the group has no child list at that index.
        if (childLists != null && groupPosition < childLists.size()) {
			return childLists.get(groupPosition).get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positional ids; because hasStableIds returns false, the list view does not expect them
		// to survive a data change.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
        // A group index beyond the child lists reports zero children, so if the child lists are
        // shorter, the trailing groups show as empty.
        if (childLists != null && groupPosition < childLists.size()) {
			return childLists.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
			convertView = newChildView(parent, childPosition);
		}
        // Reused views are bound in full again, so no state from the previous row is kept.
        bindChildView(convertView, groupPosition, childPosition);
		return convertView;
	}

	private View newChildView(ViewGroup parent, int childPosition) {
		final View view = this.inflater.inflate(
				R.layout.exp_child_contact_list_item, parent, false);
		return view;
	}

	private void bindChildView(View view, int groupPosition, int childPosition) {
		try {
			// The cast requires the root of exp_child_contact_list_item to be an
			// ExpChildContactListItem; if the cast or the bind fails, the error is printed and the
			// view is returned as it was.
			final ExpChildContactListItem item = (ExpChildContactListItem) view;
            ContactList2 list = childLists.get(groupPosition);

            // The group's id is narrowed from long to int for the row's bind.
            item.bind(list.get(childPosition),
                    (int) groupList.get(groupPosition).getGroupId(),
                    childPosition, listView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	private View newGroupView(ViewGroup parent, int groupPosition) {
		final View view = this.inflater.inflate(
				R.layout.exp_group_contact_list_item, parent, false);
		return view;
	}

	private void bindGroupView(View view, int groupPosition) {
		try {
			// Same pattern as bindChildView: a failed cast or bind is printed, and the group view
			// keeps its previous content.
			final ExpGroupContactListItem item = (ExpGroupContactListItem) view;
            item.bind(groupList.get(groupPosition),
                    groupPosition, listView);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
        if (groupList != null) {
			return groupList.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
        if (groupList == null) {
			return 0;
		}
		return groupList.size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
			convertView = newGroupView(parent, groupPosition);
		}
        bindGroupView(convertView, groupPosition);
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
