/*
 * Shows the group names from CommonTools.getMmsGroups as text rows in a popup list. getView
 * inflates a row and stores a holder with its TextView in the row's tag, and a recycled row reuses
 * that holder, so only the text is set again.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;

/**
 * Adapter  for the group mms pop windown layout
 *
 */
public class MmsGroupAdapter extends BaseAdapter {

    private String[] groups;

    private LayoutInflater inflater;

    public MmsGroupAdapter(Context context) {
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once here; later changes to the group list are not seen by this adapter.
        this.groups = CommonTools.getInstance().getMmsGroups();
    }

    @Override
    public int getCount() {
        return groups.length;
    }

    @Override
    public Object getItem(int position) {
        return groups[position];
    }

    @Override
    public long getItemId(int position) {
        // The array position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       GroupViewHolder  groupViewHolder = null;
       View retView = null;

        // A recycled view is assumed to have come from this adapter, since its tag is cast to
        // GroupViewHolder.
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            // Inflated with no parent, so the row's layout parameters come from the list when it
            // is attached.
            retView = this.inflater.inflate(R.layout.mms_pop,null);
            groupViewHolder.nameView = (TextView)retView.findViewById(R.id.group_name);
            retView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder)convertView.getTag();
            retView = convertView;
        }

        groupViewHolder.nameView.setText(groups[position]);

        return retView;
    }

    /**
     * Caches the name TextView so recycled rows skip findViewById.
     */
    private class  GroupViewHolder {
        TextView nameView;
    }
}
