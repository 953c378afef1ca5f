/*
 * Feeds a list of ringtone entries to a list view, inflating a ringtone_item layout whose root
 * must be a RingToneItem and binding each row to its entry and the isMy flag. The list starts out
 * null and is set through changeDataSource, which marks it valid and either refreshes or
 * invalidates the view. Rows are unbound when the list moves them to the scrap heap. stopPlay
 * clears the playing flag on the entry whose name matches MediaManager.indexName.
 */
package com.chinamobile.contacts.im.ringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ringtone.model.MediaManager;
import com.chinamobile.contacts.im.ringtone.model.RingToneInfo;

import java.util.List;

public class RingToneAdapter extends BaseAdapter implements
		AbsListView.RecyclerListener {
	// 数据
	protected boolean mDataValid;
	private boolean isMy = true;

	private Context mContext;

	private List<RingToneInfo> mData;

	public RingToneAdapter(Context context,boolean isMy) {
		super();

		this.mContext = context;
		this.isMy = isMy;

		// mData is still null here, so mDataValid starts false and getCount reports 0 until
		// changeDataSource supplies a list.
		mDataValid = mData != null;
	}

	@Override
	public int getCount() {
		return mDataValid&&mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null && mData.size() > 0 ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id, or 0 when there is no data or the entry at that
		// position is null.
		return mDataValid && mData != null && mData.size() != 0 ? (mData.get(position) != null ? position
				: 0)
				: 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = newView(mContext, parent);
		}

		bindView(convertView, position);

		return convertView;
	}

	public View newView(Context context, ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(context);
		// Inflated without a parent; bindView's cast needs the layout root to be a RingToneItem.
		return li.inflate(R.layout.ringtone_item, null, false);
	}

	private void bindView(View view, int position) {
		RingToneItem item = (RingToneItem) view;
		// Gives the row a reference back to this adapter before it is bound.
		item.setAdapter(this);

		item.bind(mData.get(position), position,isMy);
	}

	/**
	 * Called when ListView recycler puts view in cache
	 * 
	 * @param view
	 */
	@Override
	public void onMovedToScrapHeap(View view) {
		((RingToneItem) view).unbind();
	}

	/** 得到数据列表 */
	public List<RingToneInfo> getDataSource() {
		return mData;
	}

	/** 改变数据源 */
	public void changeDataSource(List<RingToneInfo> list) {
		if (mData != null) {
			mData = null;
		}

		mData = list;

		// A null list marks the data invalid and invalidates the view instead of only reporting a
		// change.
		mDataValid = mData != null;

		if (mDataValid) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}
	
	public void stopPlay(){
		if(mData!=null){
			int count = mData.size();
			for(int i=0;i<count;i++){
				RingToneInfo ringToneInfo = mData.get(i);
				if(ringToneInfo!=null){
					// Only the first entry whose name matches is changed, and the loop stops after
					// one refresh.
					if (ringToneInfo.getName() != null
							&& ringToneInfo.getName().equals(
									MediaManager.indexName)) {
						ringToneInfo.setPlaying(false);
						this.notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

}
