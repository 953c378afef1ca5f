/*
 * A ListView adapter that lists saved phrase strings, each row showing an optional delete button.
 * Rows reuse inflated views through a Holder stored in the view tag. A delete removes the entry
 * from the list the caller passed in, which is held by reference. It then rewrites the indexed
 * entries persisted in MessagePrefs so they stay aligned with the list, updates the stored count,
 * refreshes the list and shows a toast.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.view.BaseToast;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UsefulSmsAdapter extends BaseAdapter {
	
	private List<String> mList;
	private Context mContext;
	/**
	 * When false, the delete button stays invisible but still occupies its layout space.
	 */
	private boolean mShowDeleteBtn;
	
	public UsefulSmsAdapter(Context context, List<String> list, boolean showDeleteBtn) {
		mContext = context;
		mList = list;
		mShowDeleteBtn = showDeleteBtn;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are plain positions, so they are not stable across deletions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflate and look up child views only for new rows; recycled rows reuse the Holder kept
		// in the tag.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(
					R.layout.mms_buttom_useful_sms_list_item, null);
			holder.txt = (TextView) convertView.findViewById(R.id.list_item_txt);
			holder.btn = (Button) convertView.findViewById(R.id.list_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.txt.setText(mList.get(position));
		// A fresh listener is bound on every call because a recycled row may now show a different
		// position.
		holder.btn.setOnClickListener(new OnBtnClickListenner(position));
		if(mShowDeleteBtn){
			holder.btn.setVisibility(View.VISIBLE);
		}else{
			holder.btn.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class Holder{
		public TextView txt;
		public Button btn;
	}
	
	private class OnBtnClickListenner implements View.OnClickListener{
		/**
		 * Fixed at bind time; it stays correct because notifyDataSetChanged rebinds every row
		 * after a delete.
		 */
		private int position;
		
		public OnBtnClickListenner(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(mContext, "smsTalkScreen_delete_UsefulMsg");
			mList.remove(position);
			// Example: for stored entries [a, b, c], deleting position 0 leaves count 2. The loop
			// copies slot 1 to slot 0 and slot 2 to slot 1, giving [b, c].
			int count = mList.size();
			// shift the stored entries after the removed one down by one slot
			for(int i=position; i<count; i++){
				MessagePrefs.setUsefulSms(mContext, i, MessagePrefs.getUsefulSms(mContext, i+1));
			}
			// The count is saved last so that only the shifted slots below it count as valid. The
			// stale last slot lies beyond the count.
			MessagePrefs.setUsefulSmsCount(mContext, count);
			notifyDataSetChanged();
			BaseToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
		}
		
	}

}
