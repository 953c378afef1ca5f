/*
 * Turns a GroupList into rows of the group pop-up layout. changeDataSet swaps in a new list and
 * redraws; until one is set, the count is 0 and item lookups give null or 0. getView reuses the
 * recycled view or inflates a new one. It then binds the group at that position, converted by
 * GroupsCache.toContactGroupInfo.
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
import com.chinamobile.contacts.im.contacts.view.GroupPopWindowItem;

/**
 * 
 * 联系人分组列表适配器 class
 * 
 */
public class GroupPopWindowAdapter extends BaseAdapter {

    /**
     * 分组列表
     */
    private GroupList groupList;

    /**
     * 布局加载器:实例化器
     */
    private final LayoutInflater mInflater;

    /**
     * 构造器
     * @param context
     */
    public GroupPopWindowAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public GroupList getGroupList() {
        return groupList;
    }

    /**
     * Stores the caller's list reference; notifyDataSetChanged makes the list re-query getCount
     * and redraw.
     */
    public void changeDataSet(GroupList list) {
        groupList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 until changeDataSet supplies a list.
        return groupList != null ? groupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // A null list gives null, while the position goes to GroupList.get unchecked.
        return groupList != null ? groupList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // There is no bounds check, unlike GroupListAdapter; only a null list or a null entry
        // gives the 0 fallback.
        return groupList != null
                && groupList.get(position) != null ? groupList.get(position)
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
        // Fresh and recycled views are both rebound, so a reused row shows this position's group.
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {
        // Views that are not GroupPopWindowItem are left unbound.
        if (view instanceof GroupPopWindowItem) {
            ((GroupPopWindowItem) view).bind(GroupsCache.toContactGroupInfo(groupList.get(position)), position);
        }
    }

    private View newView(int position, ViewGroup parent) {
        // Passing parent with false applies its layout params without attaching the view.
        return mInflater.inflate(R.layout.groups_contacts_pop, parent, false);
    }
}
