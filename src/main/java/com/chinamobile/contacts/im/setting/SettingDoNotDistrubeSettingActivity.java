/*
 * Shows and edits the do-not-disturb preferences held in the shared DonotDisturbeSetting instance:
 * two SMS toggles, a reply text, four mutually exclusive intercept modes and a start/end time
 * window. loadData reads donotDisturbe, so initVar must run before it in onCreate. A touch on a
 * row writes the new value into the setting object and then calls loadData, so the checkboxes are
 * redrawn from the stored values instead of being toggled by hand. Times are stored as seconds
 * since midnight. The time-picker listeners save the chosen value and format the button text
 * through getDivision.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.setting.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.view.TouchToChangeLayout;

import java.util.Calendar;
import java.util.Locale;

public class SettingDoNotDistrubeSettingActivity extends Activity implements BottomBarView.OnBottomBarClickListener, View.OnTouchListener, View.OnClickListener {

	private Context mContext;
	
	private TopBarView mTopBarView;

	// 短信拦截与回复设置
	private TouchToChangeLayout interceptMessageLayout;
	private TouchToChangeLayout interceptAndReplyLayout;
	private TouchToChangeLayout replyMessageLayout;
	private TextView replyMessageContent;
	private CheckBox interceptMessageCheck;
	private CheckBox interceptAndReplyCheck;

	// 四种拦截模式
	private TouchToChangeLayout interceptBlackLayout;
	private TouchToChangeLayout acceptWhiteLayout;
	private TouchToChangeLayout interceptAllLayout;
	private TouchToChangeLayout openSomeTimeLayout;
	private CheckBox interceptBlackCheck;
	private CheckBox acceptWhiteCheck;
	private CheckBox interceptAllCheck;
	private CheckBox openSomeTimeCheck;

	private Button mStart;
	private Button mEnd;
	
	/**
	 * Scratch separator shared by the two listeners and setButtonText; it only holds a meaningful
	 * value right after getDivision has set it for the minute about to be printed.
	 */
	private String mDivision;

	private DonotDisturbeSetting donotDisturbe;
	
	public static Intent createIntent(Context context){
		return new Intent(context,SettingDoNotDistrubeSettingActivity.class);
	}
	
	
	/**
	 * Stores the chosen start as seconds since midnight and shows it on the button, e.g. 22:05 is
	 * saved as 22*3600 + 5*60 = 79500 and shown as 22 + ":0" + 5 = "22:05".
	 */
	TimePickerDialog.OnTimeSetListener startTimeListener = new TimePickerDialog.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mDivision = getDivision(minute);
			mStart.setText(hourOfDay + mDivision + minute);
			donotDisturbe.setStartMoment(hourOfDay*3600 + minute*60);
		}
		
	};
	
	/**
	 * Same conversion for the end time, e.g. 7:30 is saved as 7*3600 + 30*60 = 27000 and shown as
	 * "7:30".
	 */
	TimePickerDialog.OnTimeSetListener endTimeListener = new TimePickerDialog.OnTimeSetListener(){

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mDivision = getDivision(minute);
			mEnd.setText(hourOfDay + mDivision + minute);
			donotDisturbe.setEndMoment(hourOfDay*3600 + minute*60);
		}
		
	};
	

	/**
	 * Zero-pads single-digit minutes by putting the zero in the separator: minute 5 gives ":0" and
	 * "8:05", minute 15 gives ":" and "8:15". Hours are never padded.
	 */
	private String getDivision(int minute){
		if(minute < 10){
			return ":0";
		}else{
			return ":";	
		}
	}
	
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.setting_do_not_disturbe_setting));
	}
	

	/**
	 * Must run before loadData, which reads every value through donotDisturbe.
	 */
	private void initVar() {
		mContext = this;
		donotDisturbe = DonotDisturbeSetting.getInstance(mContext);
	}

	private void initView() {
		BottomBarView bottomBarView = (BottomBarView) findViewById(R.id.setting_bottom_bar);
		bottomBarView.setOnBottomBarClickListener(this);
		
		interceptMessageLayout = (TouchToChangeLayout) findViewById(R.id.intercept_message_layout);
		interceptAndReplyLayout = (TouchToChangeLayout) findViewById(R.id.intercept_reply_message_layout);
		replyMessageLayout = (TouchToChangeLayout) findViewById(R.id.reply_message_layout);
		interceptBlackLayout = (TouchToChangeLayout) findViewById(R.id.only_intercept_black_layout);
		acceptWhiteLayout = (TouchToChangeLayout) findViewById(R.id.only_accept_white_layout);
		interceptAllLayout = (TouchToChangeLayout) findViewById(R.id.intercept_all_layout);
		openSomeTimeLayout = (TouchToChangeLayout) findViewById(R.id.not_disturbe_time_layout);

		replyMessageContent = (TextView) findViewById(R.id.reply_content);

		interceptMessageCheck = (CheckBox) findViewById(R.id.intercept_message_check);
		interceptAndReplyCheck = (CheckBox) findViewById(R.id.intercept_reply_message_check);
		interceptBlackCheck = (CheckBox) findViewById(R.id.only_intercept_black_check);
		acceptWhiteCheck = (CheckBox) findViewById(R.id.only_accept_white_check);
		interceptAllCheck = (CheckBox) findViewById(R.id.intercept_all_check);
		openSomeTimeCheck = (CheckBox) findViewById(R.id.not_disturbe_time_check);
		
		mStart = (Button) findViewById(R.id.start);
		mEnd = (Button) findViewById(R.id.end);

		interceptMessageLayout.setOnTouchListener(this);
		interceptAndReplyLayout.setOnTouchListener(this);
		replyMessageLayout.setOnTouchListener(this);
		interceptBlackLayout.setOnTouchListener(this);
		acceptWhiteLayout.setOnTouchListener(this);
		interceptAllLayout.setOnTouchListener(this);
		openSomeTimeLayout.setOnTouchListener(this);
		
		mStart.setOnClickListener(this);
		mEnd.setOnClickListener(this);

		initTopbar();
	}

	/**
	 * Rebuilds the controls from the stored settings; it runs at startup and after every touch-up,
	 * so the screen mirrors what was saved. An empty or null stored reply shows the default string
	 * resource instead.
	 */
	private void loadData() {
		interceptMessageCheck.setChecked(donotDisturbe.getInterceptSms());
		interceptAndReplyCheck.setChecked(donotDisturbe.getInterceptAndReply());
		replyMessageLayout.setClickable(false);
		
		setInterceptModel();
		
		String reply = donotDisturbe.getReplySmsContent();
		if(TextUtils.isEmpty(reply)){
			replyMessageContent.setText(getString(R.string.setting_reply_message_content));
		}else{
			replyMessageContent.setText(donotDisturbe.getReplySmsContent());
		}
		
		setButtonText();
		
	}
	
	/**
	 * Turns stored seconds back into h:mm text, e.g. 79500 gives 79500/3600 = 22 hours and (79500
	 * % 3600)/60 = 5 minutes, so "22:05". A stored 0 counts as unset, so the start falls back to
	 * 23:00 and the end to 6:00.
	 */
	private void setButtonText(){
		
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		
		int start = donotDisturbe.getStartMoment();
		int startHour;
		int startMinute;
		if(start != 0){
			startHour = start/3600;
			startMinute = (start%3600)/60;	
		}else{
			startHour = 23;
			startMinute = 0;
		}
		mDivision = getDivision(startMinute);
		mStart.setText(startHour + mDivision + startMinute);
		
		int end = donotDisturbe.getEndMoment();
		int endHour;
		// Preset to 0 because only the stored-value branch assigns it, and the default end of 6
		// needs minute 0.
		int endMinute = 0;
		if(end != 0){
			endHour = end/3600;
			endMinute = (end%3600)/60;	
		}else{
			endHour = 6;			
		}
		mDivision = getDivision(endMinute);
		mEnd.setText(endHour + mDivision + endMinute);

	}

	/**
	 * Clears all four mode boxes first so that only the box for the stored mode ends up checked; a
	 * stored value outside 1 to 4 leaves all four unchecked.
	 */
	private void setInterceptModel() {
		int model = donotDisturbe.getCurrentModel();
		
		interceptBlackCheck.setChecked(false);
		acceptWhiteCheck.setChecked(false);
		interceptAllCheck.setChecked(false);
		openSomeTimeCheck.setChecked(false);
		
		// 1: 只拦截黑名单 2: 只接受白名单 3: 全部拦截 4: 定时免打扰
		switch (model) {
		case 1:
			interceptBlackCheck.setChecked(true);
			break;
		case 2:
			acceptWhiteCheck.setChecked(true);
			break;
		case 3:
			interceptAllCheck.setChecked(true);
			break;
		case 4:
			openSomeTimeCheck.setChecked(true);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Every bottom-bar button goes back, because the button id is not inspected.
	 */
	@Override
	public void onBarButtonClick(int buttonId) {
		onBackPressed();
	}


	/**
	 * Opens a 24-hour time picker seeded with the stored time. When the stored value is 0 it uses
	 * the same 23:00 and 6:00 defaults as setButtonText. The matching listener saves the result.
	 */
	@Override
	public void onClick(View v) {
		
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		
		switch (v.getId()) {
		case R.id.start:
			
			int start = donotDisturbe.getStartMoment();
			
			if(start != 0){
				int hour = start/3600;
				int minute = (start%3600)/60;	
				new TimePickerDialog(mContext, startTimeListener,  hour , minute, true).show();			
			}else{
				new TimePickerDialog(mContext, startTimeListener,  23 , 0, true).show();
			}
			
			break;
			
		case R.id.end:
			
			int end = donotDisturbe.getEndMoment();
			
			if(end != 0){
				int hour = end/3600;
				int minute = (end%3600)/60;
				new TimePickerDialog(mContext, endTimeListener,  hour , minute, true).show();			
			}else{
				new TimePickerDialog(mContext, endTimeListener,  6 , 0, true).show();
			}
			
			break;
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_do_not_disturbe_setting);

		initVar();
		initView();
		
		loadData();

	}

	/**
	 * Acts only on ACTION_UP. The first two rows flip a boolean, the reply row opens an edit
	 * dialog, and the four mode rows store 1 to 4, which setInterceptModel maps back to
	 * checkboxes. Returning false leaves the event unconsumed, so the view's own touch handling
	 * still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.intercept_message_layout:

				if (donotDisturbe.getInterceptSms()) {
					donotDisturbe.setInterceptSms(false);
				}else{
					donotDisturbe.setInterceptSms(true);
				}

				break;
			case R.id.intercept_reply_message_layout:
				
				if(donotDisturbe.getInterceptAndReply()){
					donotDisturbe.setInterceptAndReply(false);
				}else{
					donotDisturbe.setInterceptAndReply(true);
				}
				
				break;
			case R.id.reply_message_layout:
				
				String replyContent =  donotDisturbe.getReplySmsContent();
				
				showAddKeywordsDialog("编辑回复短信的内容", "", TextUtils.isEmpty(replyContent) ? getString(R.string.setting_reply_message_content) : replyContent);
				
				break;
			case R.id.only_intercept_black_layout:
				donotDisturbe.setCurrentModel(1);
				break;
			case R.id.only_accept_white_layout:
				donotDisturbe.setCurrentModel(2);			
				break;
			case R.id.intercept_all_layout:
				donotDisturbe.setCurrentModel(3);
				break;
			case R.id.not_disturbe_time_layout:
				donotDisturbe.setCurrentModel(4);
				break;
			default:
				break;
			}
			
			// Re-reads everything so the change shows on screen. For the reply row this runs
			// before the dialog is confirmed, so the new text is shown by the dialog callback
			// instead.
			loadData();
			
		}
		
		return false;
	}
	
	/**
	 * Shows an input dialog prefilled with content. On confirm, empty input is refused with a
	 * toast and nothing is saved. Otherwise the text is stored in the setting and copied into the
	 * reply row directly, without calling loadData.
	 */
	public void showAddKeywordsDialog(String title, String hint, String content) {
		InputDialog dialog = new InputDialog(mContext, title, hint);
		
		dialog.setEditContent(content);
		
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String content) {
				if (TextUtils.isEmpty(content)) {
    				BaseToast.makeText(mContext, "不能输入空内容", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			
    			donotDisturbe.setReplySmsContent(content);
				
    			replyMessageContent.setText(content);
			}
		}, R.string.ok, R.string.setting_cancel);
		dialog.show();
	}
}
