/*
 * Lists bulk-send sessions. setSessions replaces the whole list and refreshes it. For each row,
 * getView parses the stored time string with a fixed pattern and formats it for display. It builds
 * the title from the recipient numbers, swapping in contact names from ContactCache, and caches
 * that result by session id. A draft marker is appended when needed, and an error icon shows when
 * the session has any failed message.
 */
package com.chinamobile.contacts.im.mms2.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cache.ContactCache;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 群发页面，群发SMS、MMS列表
 */
public class QuickSendSessionAdapter extends BaseAdapter {

    private Context context;
    private List<QuickSendSessionData> sessions;

    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;
    /**
     * Titles built from contact names, keyed by session id. Entries stay across setSessions calls,
     * so a title is resolved only once per id.
     */
    private HashMap<String, String> titleCache;
    
    public QuickSendSessionAdapter(Context context) {
	inflater = LayoutInflater.from(context);
	titleCache = new HashMap<String, String>();
	dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
	// data.time has to match this pattern. If parsing fails, the time text is not set, so a
	// recycled row keeps its old time.
	dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
	this.context = context;
    }
    
    public void setSessions(List<QuickSendSessionData> sessions) {
	this.sessions = sessions;
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	if (sessions == null)
	    return 0;
	return sessions.size();
    }

    @Override
    public Object getItem(int position) {
	if (sessions == null)
	    return null;
	return sessions.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Every row reports id 0.
	return 0;
    }

    private SpannableStringBuilder buildTitleSpan(String title, int has_draft) {
	SpannableStringBuilder titleSpan = new SpannableStringBuilder(title);
	titleSpan.length();
	// The draft text is added with a leading space. The styling span starts at the old length, so
	// the space is styled too. For example, the title "abc" gets spans from index 3 to the end.
	if (has_draft > 0) {
	    int start = titleSpan.length();
	    titleSpan.append(" ");
	    titleSpan.append(context.getResources().getString(R.string.has_draft));
	    titleSpan.setSpan(new TextAppearanceSpan(context, android.R.style.TextAppearance_Small, 0xFF444444), start,
		    titleSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    titleSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_red)), start,
		    titleSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	}
	return titleSpan;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.quick_group_sessions_item, null);
	    holder = new ViewHolder();
	    holder.timeView = (TextView) convertView.findViewById(R.id.time);
	    holder.titleView = (TextView) convertView.findViewById(R.id.title);
	    holder.contentView = (TextView) convertView.findViewById(R.id.content);
	    holder.errorView = convertView.findViewById(R.id.smsError);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	// A null list gives a count of 0, so getView only runs once sessions is set.
	QuickSendSessionData data = sessions.get(position);
	try {
	    holder.timeView.setText(MessageUtils.getFormatMmsDate(dateFormat.parse(data.time).getTime()));
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	holder.contentView.setText(data.content);
	if (titleCache.get(data.sid) != null) {
	    holder.titleView.setText(buildTitleSpan(titleCache.get(data.sid), data.has_draft));
	} else {
	    // 收件人
	    StringBuffer sb = new StringBuffer();
	    // Each comma-separated number is replaced by the name from ContactCache when one is found,
	    // and kept as is otherwise. The commas are put back between entries.
	    String[] titles = data.title.split(",");
	    for (int i = 0; i < titles.length; i++) {
		if (i != 0) {
		    sb.append(",");
		}
		ContactRecord2 contact = ContactCache.getInstance().findContact(titles[i]);
		if (contact != null) {
		    sb.append(contact.getName());
		} else {
		    sb.append(titles[i]);
		}
	    }
	    // More than two recipients adds an "等N人" (N people in total) suffix. For example,
	    // contactNumber 5 gives "...等5人".
	    if (data.contactNumber > 2) {
		sb.append("等" + data.contactNumber + "人");
	    }
	    titleCache.put(data.sid, sb.toString());
	    holder.titleView.setText(buildTitleSpan(sb.toString(), data.has_draft));
	}

	// Show error icon if there are any failure sms/mms.
	if (QuickSendSessionRowData.hasAnyFailueSession(data.sid)) {
	    holder.errorView.setVisibility(View.VISIBLE);
	} else {
	    holder.errorView.setVisibility(View.GONE);
	}

	return convertView;
    }

    class ViewHolder {
	TextView timeView;
	TextView titleView;
	TextView contentView;
	View errorView;
    }
}
