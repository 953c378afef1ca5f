/*
 * Lists featured message texts from a list supplied through changeDataSource, and shows no rows
 * until a non-null list arrives. getView reuses a recycled row or inflates featured_message. It
 * caches that row's views in a ViewHolder tag, then bindView fills in the text and alternates the
 * background by row parity.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.model.FeaturedMessageInfo;

import java.util.List;

public class FeaturedMessageDetailAdapter extends BaseAdapter {
	private List<FeaturedMessageInfo> mData;
	/**
	 * Tracks whether mData is non-null; getCount, getItem and getItemId also check mData directly.
	 */
	protected boolean mDataValid;
	protected Context mContext;
	public FeaturedMessageDetailAdapter(Context context) {
        mContext = context;
        // mData is still null at this point, so the adapter starts out invalid with zero rows.
        mDataValid = mData != null;
    }
    public int getCount() {
        if (mDataValid && mData != null) {
            return mData.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if (mDataValid && mData != null) {
        	return mData.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        if (mDataValid && mData != null) {
            if (mData.get(position) != null) {
                return position;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid) {
            // While the data is invalid getCount returns zero, so a list view would not request
            // rows.
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        View v;
        if (convertView == null) {
            v = newView(mContext,parent);
        } else {
            v = convertView;
        }
        // Binding runs on every call because a recycled row still shows its previous message.
        bindView(mContext,v,parent, position);
        return v;
    }
    
    public View newView(Context context,ViewGroup group) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.featured_message, null, false);
        findAndCacheViews(v);
        return v;
    }
    public void bindView(Context context, final View view,ViewGroup parent, final int position) {
    	FeaturedMessageInfo info = mData.get(position);
        // The tag is the ViewHolder set by findAndCacheViews, so any row passed here must come
        // from newView.
        final ViewHolder holder = (ViewHolder) view.getTag();
        // Odd positions use holidaymmsbg2 and even ones use holidaymmsbg1, so rows 0, 2 and 4
        // share one background.
        if (position%2==1){
        	holder.mdetailmessage.setBackgroundResource(R.drawable.holidaymmsbg2);
        }
        else {
        	holder.mdetailmessage.setBackgroundResource(R.drawable.holidaymmsbg1);
        }
        holder.text.setText(info.sms);
    }
	public void changeDataSource(List<FeaturedMessageInfo> mData) {
		// The previous list is cleared in place, unless the same list is passed back in.
		if (this.mData != null && this.mData != mData) {
            this.mData.clear();
            this.mData = null;
		}
		this.mData = mData;
		// A null list invalidates the adapter so attached views drop their rows; a non-null list
		// only triggers a refresh.
		mDataValid = this.mData != null;
        if (mDataValid) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
	}
	private void findAndCacheViews(View view) {
		final ViewHolder holder = new ViewHolder();
		holder.text=(TextView)view.findViewById(R.id.text);
		holder.mdetailmessage=(LinearLayout) view.findViewById(R.id.detailmessage);
		// Stored on the row so later binds skip repeated findViewById lookups.
		view.setTag(holder);
    }
	
	static class ViewHolder {
		TextView text;
		LinearLayout mdetailmessage;
	}
}
