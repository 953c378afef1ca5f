/*
 * Adapts a list of TextPair objects to two-line dialog rows, with a view holder kept in each row's
 * tag. A single switch, set through setSecondaryHidden, hides the second line on every row.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;

import java.util.List;

public class TextPairAdapter extends BaseAdapter {
    private Context context;
    private List<TextPair> items;
    private boolean secondaryHidden = false;
    
	public TextPairAdapter(Context mContext, List<TextPair> list) {
	    this.context = mContext;
	    this.items = list;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		// Row ids are simply the positions.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder;
	    // A new row is inflated only when no view is recycled; otherwise the holder is taken back
	    // from the tag.
	    if (convertView == null) {
	        holder = new ViewHolder();
    	    convertView = View.inflate(context, R.layout.dialog_list2_item, null);
    	    holder.primaryText = (TextView) convertView.findViewById(R.id.txt1_tv);
    		holder.secondaryText = (TextView) convertView.findViewById(R.id.txt2_tv);
    		convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    holder.primaryText.setText(items.get(position).getPrimary());
	    // The second line is shown or hidden on every bind, so a recycled view never keeps
	    // the visibility it had for a previous item.
	    if (secondaryHidden == false) {
	        holder.secondaryText.setVisibility(View.VISIBLE);
	        holder.secondaryText.setText(items.get(position).getSecondary());
	    } else {
	        holder.secondaryText.setVisibility(View.GONE);
	    }
		return convertView;
	}
	
	private class ViewHolder {
	    TextView primaryText;
	    TextView secondaryText;
	}
	
	/**
	 * Applies to all rows from their next bind on; the adapter is not notified here.
	 */
	public void setSecondaryHidden(boolean flag) {
	    this.secondaryHidden = flag;
	}
}
