/*
 * Shows quick group-send sessions as rows of time, title, content and a failure marker. setData
 * keeps the given list by reference, so delete removes entries from the caller's own list. For
 * each row, getView reformats the stored time through MessageUtils, builds the title once per
 * session id from contact names and caches it in titles, and getTitleBuffer styles a draft marker
 * onto it.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class QuickGroupSessionsAdapter extends BaseAdapter{
	private List<QuickSendSessionData> data;
	private LayoutInflater mInflater;
	/**
	 * Built titles keyed by session id; an entry is reused on every later bind of that id, so
	 * contact names are resolved only the first time.
	 */
	private HashMap<String, String> titles;
	private SimpleDateFormat dateFormat;
	private Context mContext ;
	public QuickGroupSessionsAdapter(Context context){
		this.mInflater = LayoutInflater.from(context);
		titles = new HashMap<String, String>();
		this.dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
		this.dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
		mContext = context;
	}
	public void setData(List<QuickSendSessionData> data){
		this.data = data;
		this.notifyDataSetChanged();
	}
	public void delete(int index){
		if(this.data!=null){
			this.data.remove(index);
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return this.data==null? 0:data.size();
	}
	@Override
	public Object getItem(int position) {
		return this.data==null? null:data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	class ViewHolder{
		public TextView time;
		public TextView title;
		public TextView content;
		public View smsError;
	}
	
	/**
	 * Returns the title unstyled when hasDraft is zero or less; otherwise appends a space and the
	 * draft text, with both spans running from the old end to the new end, e.g. "Ann" (length 3)
	 * is styled from index 3 on and the name stays plain.
	 */
	private SpannableStringBuilder getTitleBuffer(String title,int hasDraft){
		SpannableStringBuilder titleBuffer = new SpannableStringBuilder(title);
		int startIndex = titleBuffer.length();
		int endIndex;
		if(hasDraft > 0){
			startIndex = titleBuffer.length();
			titleBuffer.append(" ");
			titleBuffer.append(mContext.getResources().getString(R.string.has_draft));
			endIndex = titleBuffer.length();		
			// Smaller font and red color for the draft marker.
			TextAppearanceSpan span = new TextAppearanceSpan(mContext,
					android.R.style.TextAppearance_Small, 0xff444444);
			titleBuffer.setSpan(span, startIndex,
					endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			titleBuffer.setSpan(
					new ForegroundColorSpan(mContext.getResources().getColor(R.drawable.text_color_red)),
					startIndex, endIndex,
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return titleBuffer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView = mInflater.inflate( R.layout.quick_group_sessions_item, null);
			holder  =new ViewHolder();
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.smsError = convertView.findViewById(R.id.smsError);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// getCount is zero while data is null, so this is reached only with a list set.
		QuickSendSessionData temp = this.data.get(position);
		// On a parse failure only the stack trace is printed and the time view keeps its previous
		// text, which on a recycled view belongs to another row.
		try {
			holder.time.setText( MessageUtils.getFormatMmsDate(dateFormat.parse(temp.time).getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.content.setText(temp.content);
		if(titles.get(temp.sid)!=null){
			holder.title.setText(getTitleBuffer(titles.get(temp.sid),temp.has_draft));
		}else{
			StringBuffer titleBuffer = new StringBuffer();
			// E.g. "111,222" where 111 matches a cached contact named Ann becomes "Ann,222";
			// numbers with no contact stay as digits.
			String []contactNumbers = temp.title.split(",");
			for(int i=0;i<contactNumbers.length;i++){
				if(i!=0){
					titleBuffer.append(",");
				}
				SimpleContact con = ContactsCache.getInstance().searchContactByNumber(contactNumbers[i]);
				if(con!=null){
					titleBuffer.append(con.getName());
				}else{
					titleBuffer.append(contactNumbers[i]);
				}
			}
			// The count suffix is added only above two contacts, e.g. contactNumber 5 appends it
			// with 5, while 2 adds nothing.
			if(temp.contactNumber >2 ){
				titleBuffer.append("等" + temp.contactNumber + "人");
			}
			titles.put(temp.sid, titleBuffer.toString());
			
			holder.title.setText(getTitleBuffer(titleBuffer.toString(),temp.has_draft));
		}
		//有失败的短信
		if(QuickSendSessionRowData.hasAnyFailueSession(temp.sid)){
			holder.smsError.setVisibility(View.VISIBLE);
		}else{
			holder.smsError.setVisibility(View.GONE);
		}
		return convertView;
	}
}
