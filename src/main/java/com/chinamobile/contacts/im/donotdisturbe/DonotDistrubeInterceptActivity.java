/*
 * Screen for the do-not-disturb intercept mode. It lets the user accept either all contacts (type
 * 5) or only white-list contacts (type 6), switch a white-list time window on or off, and pick
 * that window's start and end times. Settings are read and written through the
 * DonotDisturbeSetting instance obtained in initVar, and the white-list size comes from
 * BlackWhiteListDBManager. Times are stored as seconds since midnight, with -1 meaning unset; an
 * unset start shows as 0:00 and an unset end as 7:00. onResume registers with DataObserver and
 * resyncs the mode and notice text, and onPause unregisters, so list-change notifications only
 * refresh the screen while it is in the foreground.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.view.TopBarView;

/**
 * 免打扰的拦截模式
 */
public class DonotDistrubeInterceptActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener, DataObserver.DataObserverInterface {
	/**
	 * The activity itself, set in initVar and used as the context for dialogs, toasts and intents.
	 */
	private Context mContext;
	private TopBarView mTopBarView;
	private Button mStart;
	private Button mEnd;
	/**
	 * Scratch separator from getDivision, shared by setButtonText and both time listeners and
	 * overwritten before each use.
	 */
	private String mDivision;
	private RelativeLayout all_contacts_layout;
	private RelativeLayout assign_contacts_layout;

	private CheckBox all_contacts_check;
	private CheckBox assign_contacts_check;

	private LinearLayout all_contacts_setting;
	private LinearLayout assign_contacts_setting;
	private TextView assign_contacts_notice;
	private TextView mWhiteCount;
	private ImageView mOpen;
	private ImageView mClose;
	private TextView frome_to_text;
	private RelativeLayout choose_time_layout;

	/**
	 * Must be set by initVar before any other init method runs, since they all read it.
	 */
	private DonotDisturbeSetting donotDisturbe;

	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, DonotDistrubeInterceptActivity.class);
		return i;
	}

	/**
	 * Pads single-digit minutes only: minute 5 gives ":0", so hour 7 shows "7:05", while minute 30
	 * gives ":" and shows "7:30". Hours are never padded.
	 */
	private String getDivision(int minute) {
		if (minute < 10) {
			return ":0";
		}
		return ":";
	}
	/**
	 * Shows the white-list size in parentheses and picks the notice text. It depends on the
	 * current state of assign_contacts_check, so initType must run first, as onResume does.
	 */
	private void initText(){
		// 1 = white list
		int count=BlackWhiteListDBManager.getBlackWhiteListSize(1);
		mWhiteCount.setText("("+count+")");
		if(assign_contacts_check.isChecked()){
			if(count==0){
				assign_contacts_notice.setText(R.string.receive_white_phone_and_message_count);
			}else{
				assign_contacts_notice.setText(getString(
						R.string.only_assign_contacts_text,count));
			}
		}else{
			assign_contacts_notice.setText(R.string.receive_white_phone_and_message);
		}
	}

	/**
	 * When the time window is on, the start and end buttons get active styling and become
	 * clickable. Otherwise they are greyed out and set not clickable, so taps on them do not reach
	 * onClick.
	 */
	private void initTimeChooseBackground(){
		if(donotDisturbe.getIfOpenWhiteTime()){
			choose_time_layout.setBackgroundResource(R.color.white);
			mEnd.setBackgroundResource(R.drawable.selector_dialog_btn);
			mStart.setBackgroundResource(R.drawable.selector_dialog_btn);
			mStart.setTextColor(getResources().getColor(R.color.contact_detail_normal_blue));
			mEnd.setTextColor(getResources().getColor(R.color.contact_detail_normal_blue));
			frome_to_text.setTextColor(getResources().getColor(R.color.contact_detail_normal));
			mStart.setClickable(true);
			mEnd.setClickable(true);
		}else{
			choose_time_layout.setBackgroundResource(R.drawable.time_layout_bg_normal);
			mEnd.setBackgroundResource(R.drawable.donot_disturbe_white_time_btn);
			mStart.setBackgroundResource(R.drawable.donot_disturbe_white_time_btn);
			mStart.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
			mEnd.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
			frome_to_text.setTextColor(getResources().getColor(R.color.contact_detail_remark_normal));
			mStart.setClickable(false);
			mEnd.setClickable(false);
		}
	}
	
	private void initTopbar() {
		// 设置标题
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.white_model));
	}

	/**
	 * Any stored type other than 5 or 6 leaves both check boxes as they are. mOpen is shown when
	 * the window is enabled and mClose when it is not.
	 */
	private void initType() {
		int currenttype = donotDisturbe.getCurrentType();
		// 5 = all contacts, 6 = white list contacts only
		if (currenttype == 5) {
			all_contacts_check.setChecked(true);
			assign_contacts_check.setChecked(false);
			mWhiteCount.setVisibility(View.GONE);
		} else if (currenttype == 6) {
			all_contacts_check.setChecked(false);
			assign_contacts_check.setChecked(true);
			mWhiteCount.setVisibility(View.VISIBLE);
		}
		
		if(donotDisturbe.getIfOpenWhiteTime()){
			mOpen.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.GONE);
		}else{
			mOpen.setVisibility(View.GONE);
			mClose.setVisibility(View.VISIBLE);
		}
	}

	private void initVar() {
		mContext = this;
		donotDisturbe = DonotDisturbeSetting.getInstance(mContext);
	}

	/**
	 * Must run after setContentView, because every lookup searches the inflated layout. All click
	 * listeners route to onClick, which dispatches on the view id.
	 */
	private void initView() {
		initTopbar();
		mStart = (Button) findViewById(R.id.start);
		mEnd = (Button) findViewById(R.id.end);
		all_contacts_layout = (RelativeLayout) findViewById(R.id.all_contacts_layout);
		assign_contacts_layout = (RelativeLayout) findViewById(R.id.assign_contacts_layout);
		all_contacts_check = (CheckBox) findViewById(R.id.all_contacts_check);
		assign_contacts_check = (CheckBox) findViewById(R.id.assign_contacts_check);

		mStart.setOnClickListener(this);
		mEnd.setOnClickListener(this);
		all_contacts_layout.setOnClickListener(this);
		assign_contacts_layout.setOnClickListener(this);
		all_contacts_setting = (LinearLayout) findViewById(R.id.all_contacts_setting);
		assign_contacts_setting = (LinearLayout) findViewById(R.id.assign_contacts_setting);

		all_contacts_setting.setOnClickListener(this);
		assign_contacts_setting.setOnClickListener(this);

		assign_contacts_notice = (TextView) findViewById(R.id.assign_contacts_notice);
		mWhiteCount = (TextView) findViewById(R.id.count);
		frome_to_text = (TextView) findViewById(R.id.frome_to_text);
		mOpen = (ImageView) findViewById(R.id.intercept_time_open);
		mClose = (ImageView) findViewById(R.id.intercept_time_close);
		mOpen.setOnClickListener(this);
		mClose.setOnClickListener(this);
		choose_time_layout = (RelativeLayout) findViewById(R.id.choose_time_layout);
	}

	/**
	 * Converts stored seconds to hour and minute. For example, 27000 gives 27000/3600 = 7 and
	 * 27000%3600/60 = 30, shown as "7:30".
	 */
	private void setButtonText() {
		int startmoment = donotDisturbe.getStartMoment();
		int hour = 0;
		int minute = 0;
		if (startmoment != -1) {
			hour = startmoment / 3600;
			minute = startmoment % 3600 / 60;
		}
		mDivision = getDivision(minute);
		mStart.setText(hour + mDivision + minute);
		int endmoment = donotDisturbe.getEndMoment();
		// Resets to the end-time default of 7:00 before reading the stored end moment.
		hour = 7;
		minute = 0;
		if (endmoment != -1) {
			hour = endmoment / 3600;
			minute = endmoment % 3600 / 60;
		}
		mDivision = getDivision(minute);
		mEnd.setText(hour + mDivision + minute);
	}

	@Override
	public void notifyobserver(Object value) {
		// type stays -1 when value is null or does not parse as an integer, so the switch then
		// matches nothing.
		int type = -1;
		if (value != null) {
			try {
				type = Integer.parseInt(value.toString());
			} catch (Exception e) {

			}
			switch (type) {
			// black/white list changed
			case 8226:
				initText();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			DonotDistrubeInterceptActivity.this.onBackPressed();
			break;
		case R.id.start:
			// The picker opens at the stored start, or at 0:00 when unset; the last argument
			// selects 24-hour mode.
			int startmoment = donotDisturbe.getStartMoment();
			if (startmoment != -1) {
				int hour = startmoment / 3600;
				int minute = startmoment % 3600 / 60;
				new TimePickerDialog(mContext, startTimeSetListener, hour,
						minute, true).show();
			} else {
				new TimePickerDialog(mContext, startTimeSetListener, 0, 0, true)
						.show();
			}
			break;
		case R.id.end:
			// Same as the start case, but the unset default is 7:00.
			int endmoment = donotDisturbe.getEndMoment();
			if (endmoment != -1) {
				int hour = endmoment / 3600;
				int minute = endmoment % 3600 / 60;
				new TimePickerDialog(mContext, endTimeSetListener, hour, minute,
						true).show();
			} else {
				new TimePickerDialog(mContext, endTimeSetListener, 7, 0, true)
						.show();
			}
			break;
		// Saves type 5 immediately and hides the white-list count.
		case R.id.all_contacts_layout:
			all_contacts_check.setChecked(true);
			assign_contacts_check.setChecked(false);
			donotDisturbe.setCurrenttype(5);
			mWhiteCount.setVisibility(View.GONE);
			assign_contacts_notice.setText(R.string.receive_white_phone_and_message);
			break;
		case R.id.assign_contacts_layout:
			all_contacts_check.setChecked(false);
			assign_contacts_check.setChecked(true);
			// Saves type 6. If the white list is empty, it opens the manager screen so entries can
			// be added. If the list is still empty on return, onResume falls back to type 5.
			donotDisturbe.setCurrenttype(6);
			mWhiteCount.setVisibility(View.VISIBLE);
			int count=BlackWhiteListDBManager.getBlackWhiteListSize(1);
			if(count==0){
				assign_contacts_notice.setText(R.string.receive_white_phone_and_message_count);
				startActivity(ManageWhiteListActivity.createIntent(mContext));
			}else{
				assign_contacts_notice.setText(getString(
						R.string.only_assign_contacts_text,count));
			}
			break;
		case R.id.assign_contacts_setting:
			startActivity(ManageWhiteListActivity.createIntent(mContext));
			break;
		// Tapping the visible "open" icon disables the window and tapping "close" enables it. The
		// new state is saved before initTimeChooseBackground reads it to restyle the buttons.
		case R.id.intercept_time_open:
			mOpen.setVisibility(View.GONE);
			mClose.setVisibility(View.VISIBLE);
			donotDisturbe.setIfOpenWhiteTime(false);
			initTimeChooseBackground();
			break;
		case R.id.intercept_time_close:
			mOpen.setVisibility(View.VISIBLE);
			mClose.setVisibility(View.GONE);
			donotDisturbe.setIfOpenWhiteTime(true);
			initTimeChooseBackground();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be inflated before initView calls findViewById.
		setContentView(R.layout.donot_disturbe_model);
		initVar();
		initView();
		// Both calls need the setting and the views, so they come after initVar and initView.
		setButtonText();
		initTimeChooseBackground();
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Paired with the registration in onResume, so notifyobserver is not called on a paused
		// screen.
		DataObserver.getInstance().removeObserver(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		DataObserver.getInstance().addOberser(this);
		// Whenever the white list is empty, mode 5 is saved before the UI is synced, so the screen
		// never shows white-list mode with no entries.
		int count=BlackWhiteListDBManager.getBlackWhiteListSize(1);
		if(count==0){
			donotDisturbe.setCurrenttype(5);
		}
		initType();
		initText();
	}


	/**
	 * Rejects a start equal to the current end, toasts, and reopens the picker at the previous
	 * start. Otherwise it shows the new time and saves it in seconds; for example, 22:15 gives
	 * 22*3600 + 15*60 = 80100.
	 */
	TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int startmoment = donotDisturbe.getStartMoment();
			int endmoment = donotDisturbe.getEndMoment();
			int startHour = 0;
			int startMinute = 0;
			int endHour = 7;
			int endMinute = 0;
			if (startmoment != -1) {
				startHour = startmoment / 3600;
				startMinute = startmoment % 3600 / 60;
			}
			if (endmoment != -1) {
				endHour = endmoment / 3600;
				endMinute = endmoment % 3600 / 60;
			}

			// The end used here includes the default, so an unset end counts as 7:00.
			if (endHour == hourOfDay && endMinute == minute) {
				Toast.makeText(mContext,
						getString(R.string.setting_time_again),
						Toast.LENGTH_SHORT).show();
				if (startmoment != -1) {
					new TimePickerDialog(mContext, startTimeSetListener,
							startHour, startMinute, true).show();
				} else {
					new TimePickerDialog(mContext, startTimeSetListener, 0, 0,
							true).show();
				}
			} else {
				mDivision = getDivision(minute);
				mStart.setText(hourOfDay + mDivision + minute);
				donotDisturbe.setStartMoment(hourOfDay * 3600 + minute * 60);
			}
		}
	};
	/**
	 * Mirrors startTimeSetListener: it rejects an end equal to the current start, where an unset
	 * start counts as 0:00, and reopens the picker at the previous end or at 7:00.
	 */
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			int startmoment = donotDisturbe.getStartMoment();
			int endmoment = donotDisturbe.getEndMoment();
			int startHour = 0;
			int startMinute = 0;
			int endHour = 7;
			int endMinute = 0;
			if (startmoment != -1) {
				startHour = startmoment / 3600;
				startMinute = startmoment % 3600 / 60;
			}
			if (endmoment != -1) {
				endHour = endmoment / 3600;
				endMinute = endmoment % 3600 / 60;
			}
			// Only the exact same hour and minute is rejected; an end earlier than the start is
			// accepted as chosen.
			if (startHour == hourOfDay && startMinute == minute) {
				Toast.makeText(mContext,
						getString(R.string.setting_time_again),
						Toast.LENGTH_SHORT).show();
				if (endmoment != -1) {
					new TimePickerDialog(mContext, endTimeSetListener, endHour,
							endMinute, true).show();
				} else {
					new TimePickerDialog(mContext, endTimeSetListener, 7, 0,
							true).show();
				}
			} else {
				mDivision = getDivision(minute);
				mEnd.setText(hourOfDay + mDivision + minute);
				// The value is saved as seconds since midnight, the same form getEndMoment returns
				// and setButtonText decodes.
				donotDisturbe.setEndMoment(hourOfDay * 3600 + minute * 60);
			}
		}
	};

	/**
	 * Always returns false, so the touch is not consumed and normal click handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_DOWN
				&& event.getAction() == MotionEvent.ACTION_UP) {
			v.getId();
		}
		return false;
	}
}
