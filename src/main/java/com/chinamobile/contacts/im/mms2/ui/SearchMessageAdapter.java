/*
 * Renders search hits as list rows that show the sender, the formatted date and the body with the
 * keyword highlighted. getView first points the shared holder field at a new or recycled row, and
 * only then do initControls and setItemBackgroudColor write into that holder. The keyword comes
 * from setConstraint, which the activity calls before each refresh. Rows alternate between white
 * and light gray by position.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.data.MessageList;
import com.chinamobile.contacts.im.mms2.model.SmsMessage;
import com.chinamobile.contacts.im.contacts.model.Contact;

import java.util.HashMap;
import java.util.Map;

public class SearchMessageAdapter extends BaseAdapter {
	private MessageList mData = null;
	private Context mContext = null;
	/**
	 * Holds the views of the row currently being bound; getView overwrites it on every call, so it
	 * is valid only during that call.
	 */
	ViewHolder holder = null;

	private String constraint;
	private Map<Integer, Integer> itemBackgroudColorMap;

	private class ViewHolder {
		TextView smsComeFrom, time, content;
		LinearLayout lineLayout;
	}

	public SearchMessageAdapter(Context context, MessageList data) {
		mContext = context;
		mData = data;
		LayoutInflater.from(mContext);
		getItemColorMap();
	}
	/**
	 * Key 0 holds the even-row color and key 1 the odd-row color read by setItemBackgroudColor.
	 */
	private void getItemColorMap() {
		itemBackgroudColorMap = new HashMap<Integer, Integer>();
		itemBackgroudColorMap.put(1, Color.argb(0xFF, 0xF5, 0xF5, 0xF5));
		itemBackgroudColorMap.put(0, Color.WHITE);
	}
	private void initControls(int position) {
		String name = null;
		String smsFrom;
		String body;
		if (mData.size() > 0) {
			SmsMessage smsMessage = (SmsMessage) mData.get(position);
			smsFrom = smsMessage.getFrom();
			if(!TextUtils.isEmpty(smsFrom)){
				Contact contact = Contact.get(smsFrom);
				name = contact.getName();
			}
			
			// A contact name is shown when the lookup finds one; otherwise the raw sender address
			// is shown with the same " : " suffix.
			if (!TextUtils.isEmpty(name)) {
				holder.smsComeFrom.setText(name + " : ");
			} else {
				holder.smsComeFrom.setText(smsFrom + " : ");
			}
			holder.time.setText(MessageUtils.getFormatMmsDate(smsMessage.getDate().getTime()));
			body = smsMessage.getBody();
			// With an empty body the index stays -1 and the body is not passed to lightOfBody.
			int indexOfConstraint = -1;
			if(!TextUtils.isEmpty(body)){
				 // Both sides are upper-cased so the match ignores case: body "Hello World" with
				 // keyword "wor" gives index 6.
				 indexOfConstraint = body.toUpperCase().indexOf(this.constraint.toUpperCase());
			}
			if (indexOfConstraint != -1) {
				lightOfBody(holder, body, indexOfConstraint);
			}
		}
	}

	private void lightOfBody(ViewHolder holder, String body, int indexOfConstraint) {
		int highlightColor = Color.rgb(102, 153, 204);
		Spannable highlightedBody = new SpannableString(body);
		// The span starts at the match and covers the keyword's length, so index 6 with a
		// three-letter keyword colors characters 6 to 8.
		highlightedBody.setSpan(new ForegroundColorSpan(highlightColor), indexOfConstraint,
				indexOfConstraint + this.constraint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.content.setText(highlightedBody);
	}
	
	private void setItemBackgroudColor(int position) {
		int color;
		// Position 0 gets white, 1 light gray, 2 white again, and so on.
		if(position%2==0) {
			color = itemBackgroudColorMap.get(0);
		}else {
			color = itemBackgroudColorMap.get(1);
		}
		holder.lineLayout.setBackgroundColor(color);
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are thread ids, so two hits from the same conversation share an id.
		return mData.get(arg0).getThreadId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle: a new one is inflated and its
		// holder is stored as the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.sms_searchword_list_item, null);
			holder.lineLayout = (LinearLayout) convertView.findViewById(R.id.sms_search);
			holder.smsComeFrom = (TextView) convertView.findViewById(R.id.sms_from_number);
			holder.time = (TextView) convertView.findViewById(R.id.sms_time);
			holder.content = (TextView) convertView.findViewById(R.id.sms_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initControls(position);
		setItemBackgroudColor(position);
		return convertView;
	}
	
	public void setConstraint(String constraint) {
		// Stored upper-cased so initControls only has to upper-case the body; the argument must
		// not be null.
		this.constraint = constraint.toUpperCase();
	}

	public void setData(MessageList data) {
		// The old list is emptied in place before it is replaced, so anything else holding that
		// list object sees it cleared.
		if (mData != null) {
			mData.clear();
		}
		mData = data;
	}

}
