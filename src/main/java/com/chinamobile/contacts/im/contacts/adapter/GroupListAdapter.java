/*
 * Feeds group rows to a GroupListView from a GroupList held in memory. changeDataSet swaps the
 * whole list, while remove and insert edit it in place. Each of the three then calls
 * notifyDataSetChanged so the view redraws. getView reuses or inflates a group_list_item row and
 * binds it with the entry converted by GroupsCache.toContactGroupInfo, its position and the list
 * view. With no list set, the count is zero.
 */
package com.chinamobile.contacts.im.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.GroupKind;
import com.chinamobile.contacts.im.contacts.view.GroupListItem;
import com.chinamobile.contacts.im.contacts.view.GroupListView;

/**
 * 
 * 联系人分组列表适配器 class
 * 
 */
public class GroupListAdapter extends BaseAdapter {

    /**
     * 分组列表
     */
    private GroupList mGroupList;

    /**
     * 布局加载器:实例化器
     */
    private final LayoutInflater mInflater;

    private GroupListView  mGroupListView;
    /**
     * 构造器
     * 
     * @param context
     */
    public GroupListAdapter(Context context,GroupListView groupListView) {
        mGroupListView = groupListView;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list held here, so edits made through it are not shown until changeDataSet,
     * remove or insert triggers a refresh.
     */
    public GroupList getGroupList() {
        return mGroupList;
    }

    public void changeDataSet(GroupList list) {
        mGroupList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroupList != null ? mGroupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return mGroupList != null ? mGroupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are group ids; 0 covers a missing list, an out-of-range position or a null entry.
        return mGroupList != null && position < mGroupList.size()
                && mGroupList.get(position) != null ? mGroupList.get(position)
                .getGroupId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null) {
            view = newView(position, parent);
        } else {
            view = convertView;
        }
        bindView((GroupListItem) view, position);
        return view;
    }

    private void bindView(View view, int position) {
        if (view instanceof GroupListItem) {
            ((GroupListItem) view).bind(GroupsCache.toContactGroupInfo(mGroupList.get(position)), position,mGroupListView);
        }
    }

    private View newView(int position, ViewGroup parent) {
        return mInflater.inflate(R.layout.group_list_item, parent, false);
    }
    
    /**
     * Uses mGroupList directly, so a list must first have been set by changeDataSet.
     */
    public void remove(GroupKind groupKind){
        mGroupList.remove(groupKind);
        notifyDataSetChanged();
    }
    
    /**
     * Inserts the kind at pos and refreshes; like remove, it needs a list set first.
     */
    public void insert(GroupKind groupKind,int pos){
        mGroupList.add(pos, groupKind);
        notifyDataSetChanged();
    }

}
