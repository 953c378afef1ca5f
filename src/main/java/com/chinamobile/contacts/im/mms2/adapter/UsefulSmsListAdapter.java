/*
 * Lists strings in rows of text, each with a delete button that is shown or left invisible
 * according to the constructor flag; invisible buttons keep their space. Deleting removes the
 * string from the shared list, then rewrites the useful-SMS slots and count in MessagePrefs so
 * storage follows the list. The rows are then redrawn.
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
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.view.BaseToast;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class UsefulSmsListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference from the caller and changed in place when a row is deleted.
	 */
	private List<String> mItems;
	private boolean mShowButtons;
	
	private class ViewHolder {
		public TextView mTextView;
		public Button mButton;
	}
	
	public UsefulSmsListAdapter(Context context, List<String> items, boolean showButtons){
		mContext = context;
		mItems = items;
		mShowButtons = showButtons;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override  
    public View getView(final int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;
        if (convertView == null) { 
            holder = new ViewHolder();
        	LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            convertView = mInflater.inflate(R.layout.mms_buttom_useful_sms_list_item, null);  
            holder.mTextView = (TextView) convertView.findViewById(R.id.list_item_txt);  
            holder.mButton = (Button) convertView.findViewById(R.id.list_item_btn);  
            convertView.setTag(holder);  
        }else{  
            holder = (ViewHolder) convertView.getTag();  
        }  
        holder.mTextView.setText(mItems.get(position));
        // A new listener on every bind, so a recycled row deletes its current position and not the
        // one it was first inflated for.
        holder.mButton.setOnClickListener(new DeleteClickListener(position));
        if (mShowButtons){
        	holder.mButton.setVisibility(View.VISIBLE);
    	}else{
    		holder.mButton.setVisibility(View.INVISIBLE);
    	}
        return convertView;  
    }
	
	@NBSInstrumented
	private class DeleteClickListener implements View.OnClickListener{
		public DeleteClickListener(int position){
			mPosition = position;
		}
		
		private int mPosition;

		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			ClickStatistics.onEvent(mContext,"smsTalkScreen_delete_UsefulMsg");
			// Example: with four stored entries and position 1 deleted, the list drops to three,
			// the loop copies slot 2 into 1 and slot 3 into 2, and the count becomes 3; slot 3
			// stays in prefs beyond the count.
			mItems.remove(mPosition);
			int len = mItems.size();
			// Shift the stored entries after the removed one down by one slot.
			for(int i = mPosition; i < len; i++){
				MessagePrefs.setUsefulSms(mContext, i, MessagePrefs.getUsefulSms(mContext, i + 1));
			}
			MessagePrefs.setUsefulSmsCount(mContext, len);
			// Redrawing gives every row a listener that holds its new position.
			notifyDataSetChanged();
			Toast t = BaseToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT);
			t.show();
			NBSEventTraceEngine.onClickEventExit();
		}
		
	}

}
