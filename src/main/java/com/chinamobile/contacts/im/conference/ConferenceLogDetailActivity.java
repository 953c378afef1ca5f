/*
 * Shows one stored conference, chosen by the "id" extra: its start time, its attendees without
 * remove buttons, and a button that starts a new conference with the same attendees. onCreate
 * reads the id, registers as a contact cache listener and builds the views. Then initData loads
 * the record and fills the views; when the record has a chair password, it asks MmeetingControl to
 * update the conference's actual length, with this activity as listener. Contact cache updates
 * redraw the attendee rows through RefreshDetailRunnable, and the listener is removed in
 * onDestroy.
 */
package com.chinamobile.contacts.im.conference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.conference.model.ConferenceDetail;
import com.chinamobile.contacts.im.conference.data.ConferenceDBManager;
import com.chinamobile.contacts.im.conference.view.AttendeeItem;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.dorvonor.mmeeting.sdk.ConferenceCommander.ConferenceCommandListener;
import com.dorvonor.mmeeting.sdk.MmeetingControl;
import com.dorvonor.mmeeting.sdk.entity.AddressEntry;
import com.dorvonor.mmeeting.sdk.entity.Attendee;
import com.dorvonor.mmeeting.sdk.entity.ConferenceRole;
import com.dorvonor.mmeeting.sdk.entity.PasswordEntry;
import com.dorvonor.mmeeting.sdk.soap.Response;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConferenceLogDetailActivity extends ICloudActivity implements OnClickListener, BaseCache.CacheListener<ArrayList<?>>, ConferenceCommandListener {
	private IcloudActionBar actionBar;
	/**
	 * Formats in the device's default locale and time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private LinearLayout attendeeLayout;
	private TextView startTimeView, durationView;
	private Button callAgainButton;
	private Context context;
	private int conferenceId;
	private ConferenceDetail conferenceRecord;
	
	 /**
	  * ConferenceLogActivity passes the id of the tapped stored conference.
	  */
	 public static Intent createIntent(Context context, int id) {
	        Intent intent = new Intent(context, ConferenceLogDetailActivity.class);
	        intent.putExtra("id", id);
	        return intent;
	    }

	@Override
	public void onCacheUpdated(ArrayList<?> list, boolean changed) {
		// refreshAttendees rebuilds views, so it runs on the UI thread.
		runOnUiThread(new RefreshDetailRunnable(this));
	}
	
	private void initData() {
		// init comes before the getInstance call at the end of this method.
		MmeetingControl.init(this);
		conferenceRecord = (ConferenceDetail) ConferenceDBManager.getConference(conferenceId);
		// append keeps any text the view already holds and adds the formatted time after it.
		startTimeView.append(dateFormat.format(new Date(conferenceRecord.getStartTime())));
		// The length is in milliseconds. For example, 125000 gives 125 seconds, shown as "2分5秒".
		// The view is then hidden.
		durationView.append(String.format("%d分%d秒", Long.valueOf(conferenceRecord.getLength() / 1000L / 60L), Long.valueOf((conferenceRecord.getLength() / 1000L) % 60L)));
		durationView.setVisibility(View.GONE);
		refreshAttendees();
		String creatorPassword = null;
		List<PasswordEntry> passwordEntries = new ArrayList<PasswordEntry>(conferenceRecord.getPasswords());
		// The last chair entry wins; without one, creatorPassword stays null and no length update
		// is requested.
		for(PasswordEntry entry : passwordEntries){
			creatorPassword = entry.getConferenceRole() == ConferenceRole.chair ? entry.getPassword() : creatorPassword;
		}
		if(creatorPassword != null){
			MmeetingControl.getInstance().updateConferenceActualLength(conferenceId, this);
		}
	}
	
	private void addAttendeeView(Attendee attendee) {
		AttendeeItem attendeeItem = (AttendeeItem) View.inflate(context,
				R.layout.conference_attendee_item, null);
		// Hides the row's button, and no event listener is set, so stored attendees cannot be
		// removed here.
		attendeeItem.button.setVisibility(View.GONE);
		attendeeItem.setAttendee(attendee);
		attendeeLayout.addView(attendeeItem);
	}
	
	final void refreshAttendees() {
		// Clears old rows first so a refresh does not duplicate them.
		attendeeLayout.removeAllViews();
		List<Attendee> attendees = conferenceRecord.getAttendeeList();
		for(int i=0; i<attendees.size(); i++){
			addAttendeeView(attendees.get(i));
		}
	}
	
	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle("通话详情");
		actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void initViews() {
		callAgainButton = (Button) findViewById(R.id.multi_call_create_btn);
		callAgainButton.setOnClickListener(this);
		attendeeLayout = (LinearLayout) findViewById(R.id.multi_call_attendee_layout);
		startTimeView = (TextView) findViewById(R.id.start_time);
		durationView = (TextView) findViewById(R.id.duration);
		setupActionBar();
	}

	private void callAgain() {
		// ConferenceCreateActivity keeps only the first seven addresses; this screen closes behind
		// it.
		startActivity(ConferenceCreateActivity.createIntent(context, getAttendeeAddresses()));
		finish();
	}
	
	private ArrayList<String> getAttendeeAddresses() {
		ArrayList<String> addressList = new ArrayList<String>();
		List<Attendee> attendees = conferenceRecord.getAttendeeList();
		for(int i=0; i<attendees.size(); i++){
			AddressEntry e = attendees.get(i).getAddressEntry();
			addressList.add(e.getAddress());
		}
		return addressList;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.multi_call_create_btn:
			MobclickAgent.onEvent(this, "Conference_call_oncemore");
			callAgain();
			break;
		case R.id.iab_back_area:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conference_log_detail_activity);
		context = this;
		// Defaults to 0 when the extra is missing.
		conferenceId = getIntent().getIntExtra("id", 0);
		ContactManager.getInstance().addListener((BaseCache.CacheListener) this);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContactManager.getInstance().removeListener(this);
	}

	@Override
	public void onRequestFailed(Response response) {
		
	}

	@Override
	public void onRequestSucceeded() {
		
	}

	

	/** Redraws the attendees, whose names may have changed with the contacts. */
	static final class RefreshDetailRunnable implements Runnable {
		private final ConferenceLogDetailActivity activity;

		RefreshDetailRunnable(ConferenceLogDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Rebuilds the rows from the record already loaded, without reading the database
			// again.
			activity.refreshAttendees();
		}
	}
}
