/*
 * Backs a list view with voice mail items. changeDataSource installs the list and sets the
 * validity flag that getCount, getItem, getItemId and getView all check, then notifies the view.
 * getView reuses or inflates a row and hands it the item at that position through the row's own
 * bindItem. Until changeDataSource receives a non-null list, the adapter reports no rows.
 */
package com.chinamobile.contacts.im.voicemail.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailItem;

import java.util.List;

public class ComposeAdapter extends BaseAdapter implements DialogInterface.OnClickListener{

	protected boolean mDataValid;
	
	private Context mContext;
	
	private List<VoiceMailItem> mData;
	
	public ComposeAdapter(Context context){
		mContext =context;
		// mData is still null here, so the flag starts false.
		mDataValid = mData!=null;
	}
	
	@Override
	public int getCount() {
		if (mDataValid && mData!=null) {
			return mData.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (mDataValid && mData!=null && mData.size()!=0) {
			return mData.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		if (mDataValid && mData!=null && mData.size()!=0 && mData.get(position)!=null) {
			// The id is the position itself, so ids change when the list is replaced.
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (convertView == null) {
            convertView = newView(mContext, parent);
        }
        bindView(mContext, convertView, parent, position);
        return convertView;
	}

	public void bindView(Context context, View view, ViewGroup parent, int position) {
		// A row whose inflated root is not a ComposeListItem is returned without any data bound to
		// it.
		if (view instanceof ComposeListItem) {
			((ComposeListItem) view).bindItem(context, mData.get(position), position);
		}
	}
	
	public View newView(Context context, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(
				R.layout.voicemail_comporse_item, null, false);
	}
	
	public void changeDataSource(List<VoiceMailItem> data) {
		if (mData!=null) {
			mData = null;
		}
		mData = data;
		// A null list clears the adapter and invalidates the view instead of refreshing it.
		mDataValid = mData!=null;
		if (mDataValid) {
			notifyDataSetChanged();
		}else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
