/*
 * Shows one text row for each number returned by CallPrefs.getVoipPhoneNumbers. The list is read
 * once in the constructor, so later preference changes appear only in a newly built adapter.
 */
package com.chinamobile.contacts.im.call.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.CallPrefs;

import java.util.List;

public class VoipListAdapter extends BaseAdapter {
    private List<String> numbers;
    private LayoutInflater inflater;
    private Context context;

    public VoipListAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        this.numbers = CallPrefs.getVoipPhoneNumbers(this.context);
    }

    public int getCount() {
        return this.numbers.size();
    }

    public Object getItem(int position) {
        return this.numbers.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when given and otherwise inflates without a parent; only the add_text
     * view is updated.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.voip_call_list_item, null);
        }

        TextView textView = (TextView)convertView.findViewById(R.id.add_text);
        textView.setText(this.numbers.get(position));
        return convertView;
    }
}
