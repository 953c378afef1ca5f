/*
 * Shows one conference log entry: the names of all its attendees on one line, then its start time.
 * bindConference stores the record and rebuilds both texts. Names are resolved through
 * ConferenceActivity.cache and ContactManager, falling back to the raw number.
 */
package com.chinamobile.contacts.im.conference.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.conference.ConferenceActivity;
import com.chinamobile.contacts.im.conference.model.ConferenceDetail;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ConferenceLogItem extends LinearLayout {

	private TextView nameOrNumberText;
	private TextView dateText;

	private ConferenceDetail conferenceRecord;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Neither constructor inflates, and the text views are found only in onFinishInflate, so the
	 * row must come from an XML layout that contains them.
	 */
	public ConferenceLogItem(Context context) {
		super(context);
	}

	public ConferenceLogItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void bindViews() {
		nameOrNumberText = (TextView) findViewById(R.id.multi_contact_name_or_number);
		dateText = (TextView) findViewById(R.id.multi_calllog_date);
	}
	

	private void refreshContent() {
		// Clearing first matters because a reused row is rebound to another record and names are
		// appended. Example: one attendee cached as Li and an unknown number N give the text "Li N
		// ", with a trailing space.
		nameOrNumberText.setText(null);
		List<Attendee> attendantlist = conferenceRecord.getAttendeeList();
		for(int i=0;i<attendantlist.size();i++){
			Attendee item = attendantlist.get(i);
			String phone = item.getAddressEntry().getAddress();
			String name = ConferenceActivity.cache.get(phone);
			if(TextUtils.isEmpty(name)){
				ContactItem2 c = ContactManager.getInstance().getContactByNumber(phone);
				if(c != null){
					ConferenceActivity.cache.put(phone, c.getDisplayName());
					nameOrNumberText.append(c.getDisplayName());
				}else{
					nameOrNumberText.append(phone);
				}
			}else{
				nameOrNumberText.append(name);
			}
			nameOrNumberText.append(" ");
		}
		// getStartTime is taken as epoch milliseconds and formatted in the device's default time
		// zone.
		dateText.setText(dateFormat.format(new Date(conferenceRecord.getStartTime())));
	}
	
	public void bindConference(ConferenceInfo info, int position) {
		// The cast throws ClassCastException for any ConferenceInfo that is not a
		// ConferenceDetail.
		conferenceRecord = (ConferenceDetail)info;
		refreshContent();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
}
