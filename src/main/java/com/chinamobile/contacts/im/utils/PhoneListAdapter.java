/*
 * Binds a list of string maps to dialog rows. The columns array names the map keys for the phone
 * number, location and remark, in that order, and a shorter array leaves the later views
 * untouched. setHighlight stores a keyword and a flag that together show a mark beside a number
 * equal to the keyword. getView fills the shared holder field, and bindRow then writes into it.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.HashMap;
import java.util.List;

public class PhoneListAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> items;
    private String[] columns;
    private String keyword;
    private boolean matchHint;
    /**
     * Set by getView just before bindRow reads it, so the two must run in that order for the same
     * row.
     */
    private ViewHolder holder;

    private class ViewHolder {
        TextView phoneNumber;
        TextView location;
        TextView remark;
        ImageView phoneMark;
    }

    public PhoneListAdapter(Context context,
            List<HashMap<String, String>> items, String[] columns) {
        this.context = context;
        this.items = items;
        // Copies the column names so that later changes to the caller's array do not affect which
        // keys are read.
        this.columns = new String[columns.length];
        System.arraycopy(columns, 0, this.columns, 0, columns.length);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getRow(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 1;
    }
    
    public HashMap<String, String> getRow(int position) {
        return items.get(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given; a recycled row carries its holder in
        // the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.dialog_list_item, null);
            holder.phoneNumber = (TextView) convertView.findViewById(R.id.phonenumber);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            holder.phoneMark = (ImageView) convertView.findViewById(R.id.phone_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindRow(position);
        return convertView;
    }
    
    /**
     * Takes effect on the next bind only, because the adapter is not notified of the change here.
     */
    public void setHighlight(String keyword, boolean reminder) {
        this.keyword = keyword;
        this.matchHint = reminder;
    }
    
    private void bindRow(int position) {
        HashMap<String, String> row = items.get(position);
        if (columns.length >= 1) {
            String phoneNumber = row.get(columns[0]);
            holder.phoneNumber.setText(phoneNumber);
            // The mark is shown only when the number equals the keyword and the reminder flag is
            // set; otherwise it is hidden again so a recycled row drops a stale mark.
            if (phoneNumber.equals(keyword) && matchHint) {
                holder.phoneMark.setVisibility(View.VISIBLE);
            } else {
                holder.phoneMark.setVisibility(View.GONE);
            }
        }
        
        if (columns.length >= 2) {
            String location = row.get(columns[1]);
            holder.location.setText(location);
        }
        
        if (columns.length >= 3) {
            String remark = row.get(columns[2]);
            // A null or empty remark hides the view, so rows without a remark take no space for
            // it.
            if (!TextUtils.isEmpty(remark)) {
                holder.remark.setText(remark);
                holder.remark.setVisibility(View.VISIBLE);
            } else {
                holder.remark.setVisibility(View.GONE);
            }
        }
    }
}
