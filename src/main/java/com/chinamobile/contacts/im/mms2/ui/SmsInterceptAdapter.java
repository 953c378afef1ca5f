/*
 * Draws intercepted SMS rows as chat bubbles over the activity's list, reading each row's
 * SmsMessage at draw time. Rows are recycled through a Holder stored as the view tag. The box type
 * decides the side, the bubble drawable and the status markers: type 1 sits on the left and any
 * other type on the right, where 6 shows the pending label and 5 the error icon.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.util.ApplicationUtils;

import java.util.List;

public class SmsInterceptAdapter extends BaseAdapter {
	/**
	 * Caches a row's child views so that recycled rows skip findViewById; it is stored with setTag
	 * and read back with getTag.
	 */
	private class Holder {
		public TextView body;
		public ImageView error;
		public TextView sent;
		public LinearLayout sms_bg;
		public TextView time;
	}

	private Context mContext;
	/**
	 * Same list object the activity clears and refills, so getCount and getView see its new
	 * contents after notifyDataSetChanged.
	 */
	private List<SmsMessage> list;
	/**
	 * A new params object is made on each getView call, so no two rows share one; each row's bubble
	 * gets its gravity and margins set before use.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	public SmsInterceptAdapter(Context mContext, List<SmsMessage> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the ID, so IDs do not follow a message across reloads.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sms_intercept_adapter, null);

            holder.time = (TextView)convertView
                   .findViewById(R.id.msg_list_item_time);
            holder.body = (TextView)convertView.findViewById(R.id.body);
            holder.sms_bg = (LinearLayout)convertView.findViewById(R.id.body_bg);
            holder.sent = (TextView)convertView.findViewById(R.id.sent);
            holder.error = (ImageView) convertView.findViewById(R.id.error);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SmsMessage message = list.get(position);
		// The time text comes from the message date in milliseconds, so every row needs a non-null
		// date.
		holder.time.setText(MessageUtils.getFormatMmsDate(message
				.getDate().getTime()));

		int type = message.getBoxType();
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// 1: 收件箱
		if (type == 1) {
			//如果是来信
			params.gravity = Gravity.LEFT;
			params.leftMargin = ApplicationUtils.dip2px(mContext, 0);
			// Incoming bubble: the 30dp right margin keeps it clear of the right edge.
			params.rightMargin = ApplicationUtils.dip2px(mContext, 30);
			holder.sms_bg.setLayoutParams(params);
			holder.body.setBackgroundResource(R.drawable.msgbox_left_pop);
			
            holder.time.setVisibility(View.VISIBLE);
            // The time view's existing params are changed in place, which assumes its parent is a
            // LinearLayout.
            LinearLayout.LayoutParams timelp =(LinearLayout.LayoutParams)holder.time.getLayoutParams();
            timelp.gravity = Gravity.LEFT;
            holder.time.setLayoutParams(timelp);
            
            holder.sent.setVisibility(View.GONE);
            holder.error.setVisibility(View.GONE);
		} else {
			//如果来自自己
			params.gravity = Gravity.LEFT;
			params.leftMargin = ApplicationUtils.dip2px(mContext, 30);
			params.rightMargin = ApplicationUtils.dip2px(mContext, 0);
			// This later RIGHT assignment is the one that takes effect, so outgoing bubbles align
			// right with a 30dp left margin.
			params.gravity = Gravity.RIGHT;
			holder.sms_bg.setLayoutParams(params);
			holder.body.setBackgroundResource(R.drawable.msgbox_right_pop);	
			
            holder.time.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams timelp =(LinearLayout.LayoutParams)holder.time.getLayoutParams();
            timelp.gravity = Gravity.RIGHT;
            holder.time.setLayoutParams(timelp);
			
			// 6: 待发送, 5: 发送失败
			if (type == 6) {
	            holder.sent.setVisibility(View.VISIBLE);
	            holder.error.setVisibility(View.GONE);
			}
			else if (type == 5) {
	            holder.sent.setVisibility(View.GONE);
	            holder.error.setVisibility(View.VISIBLE);
			} else {
	            holder.sent.setVisibility(View.GONE);
	            holder.error.setVisibility(View.GONE);
			}
		}
		holder.body.setText(message.getBody());
        return convertView;
	}

}
