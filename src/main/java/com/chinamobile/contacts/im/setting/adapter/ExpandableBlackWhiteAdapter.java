package com.chinamobile.contacts.im.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.setting.view.BlackListItemView;
import com.chinamobile.contacts.im.setting.view.BlackWhiteGroupListItemView;

import java.util.List;

/**
 * The black list and the white list as the two groups of one expandable list; the lists are
 * the activity's own, so a refill shows after notifyDataSetChanged.
 */
public class ExpandableBlackWhiteAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<String> mGroup;
	private List<List<InterceptNumberList>> mChild;

	public ExpandableBlackWhiteAdapter(Context context, List<String> group, List<List<InterceptNumberList>> child) {
		mContext = context;
		mGroup = group;
		mChild = child;
	}

	@Override
	public int getGroupCount() {
		return mGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		BlackWhiteGroupListItemView view = convertView instanceof BlackWhiteGroupListItemView
				? (BlackWhiteGroupListItemView) convertView : new BlackWhiteGroupListItemView(mContext, parent);
		view.bindView(mGroup.get(groupPosition), groupPosition, mChild.get(groupPosition));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		BlackListItemView view = convertView instanceof BlackListItemView
				? (BlackListItemView) convertView : new BlackListItemView(mContext, parent);
		view.bindView(mChild.get(groupPosition).get(childPosition), groupPosition, childPosition);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
