/*
 * Main do-not-disturb screen: picks one of two models stored in DonotDisturbeSetting, shows unread
 * counts for intercepted calls and SMS, and opens the related screens. onResume registers with
 * DataObserver and rebuilds the badges, the model checkboxes and the time label from stored
 * settings; onPause unregisters. Observer callbacks are posted to mHandler so badge updates run on
 * the thread that built the activity. Mode clicks store the new model first and then call
 * initModel, which re-derives all texts from storage.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.KeyWordListDBManager;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.view.TopBarView;

public class SettingDoNotDisturbeActivity extends Activity implements
                           View.OnClickListener,DataObserver.DataObserverInterface{
	private RelativeLayout capacity_intercept_layout;
	private RelativeLayout donot_disturbe_intercept_layout;
	/**
	 * Act like a radio pair: every path that checks one unchecks the other.
	 */
	private CheckBox capacity_intercept_check,donot_disturbe_intercept_check;
	private ImageView phoneInterceptImage,smsInterceptImage;
	private TextView unreadPhoneCount,unreadSmsCount;
	private LinearLayout capacity_intercept_setting,donot_disturbe_intercept_setting;
	private Context mContext;
	private TopBarView mTopBarView;
	private DonotDisturbeSetting donotDisturbe;
	private TextView show_message,white_list_model_txt;
	private TextView white_list_model_notice;
	
	public static Intent createIntent(Context context){
		Intent intent = new Intent(context,SettingDoNotDisturbeActivity.class);
		return intent;
	}
	
	private void initTopbar(){
    	mTopBarView = (TopBarView)findViewById(R.id.top_bar);
    	mTopBarView.setButtonLeft("返回", this);
    	mTopBarView.setTitle(getString(R.string.setting_do_not_disturbe));
    }
	
	private void initVar(){
		mContext = this;
		donotDisturbe = DonotDisturbeSetting.getInstance(mContext);
	}
	
	private void initView(){
		initTopbar();
		show_message = (TextView)findViewById(R.id.show_message);
		white_list_model_txt = (TextView) findViewById(R.id.white_list_model_txt);
				
		capacity_intercept_layout = (RelativeLayout)findViewById(R.id.capacity_intercept_layout);
		capacity_intercept_layout.setOnClickListener(this);
		donot_disturbe_intercept_layout = (RelativeLayout)findViewById(R.id.donot_disturbe_intercept_layout);
		donot_disturbe_intercept_layout.setOnClickListener(this);
		
		capacity_intercept_check = (CheckBox)findViewById(R.id.capacity_intercept_check);
		donot_disturbe_intercept_check = (CheckBox)findViewById(R.id.donot_disturbe_intercept_check);
		phoneInterceptImage = (ImageView)findViewById(R.id.phone_intercept_image);
		smsInterceptImage = (ImageView)findViewById(R.id.sms_intercept_image);
		unreadPhoneCount = (TextView)findViewById(R.id.phone_intercept_count);
		unreadSmsCount = (TextView)findViewById(R.id.sms_intercept_count);
		phoneInterceptImage.setOnClickListener(this);
		smsInterceptImage.setOnClickListener(this);
		
		capacity_intercept_setting = (LinearLayout)findViewById(R.id.capacity_intercept_setting);
		capacity_intercept_setting.setOnClickListener(this);
		donot_disturbe_intercept_setting = (LinearLayout)findViewById(R.id.donot_disturbe_intercept_setting);
		donot_disturbe_intercept_setting.setOnClickListener(this);
		
		white_list_model_notice = (TextView)findViewById(R.id.white_list_model_notice);
	}
	/**
	 * Pads single-digit minutes: 5 gives ":05" and 30 gives ":30".
	 */
	private String getDivision(int minKey){
		return minKey < 10 ? ":0" : ":";

	}
	
	/**
	 * Builds an "H:MM-H:MM" range from moments treated as seconds. Example: 81000 gives 81000 %
	 * 3600 / 60 = 30 minutes and 81000 / 3600 = 22 hours, so "22:30". Hours are never zero-padded.
	 */
	private String getCurrentWhiteTime(){
		int startMinKey = 0;
		int endMinKey = 0 ;
		int startMoment = donotDisturbe.getStartMoment();
		int endMoment = donotDisturbe.getEndMoment();
		// -1 means unset; unset moments default to 0:00 start and 7:00 end, so both unset yield
		// "0:00-7:00".
		if (startMoment != -1) {
			startMinKey = startMoment % 3600 / 60;
			startMoment = startMoment / 3600;
		} else {
			// 未设置时默认 0:00
			startMoment = 0;
		}
		if (endMoment != -1) {
			endMinKey = endMoment % 3600 / 60;
			endMoment = endMoment / 3600;
		} else {
			// 未设置时默认 7:00
			endMoment = 7;
		}
		String startMomentStr = startMoment+getDivision(startMinKey)+startMinKey;
		String endMomentStr = endMoment+getDivision(endMinKey)+endMinKey;
		return startMomentStr + "-" + endMomentStr;
	}
	
	/**
	 * 根据当前模式设置选中状态和提示文字
	 */
	private void initModel(){
		//当前模式 1：智能拦截  2：白名单模式
		int currentModel = donotDisturbe.getCurrentModel();
		//白名单内容设置（5：只接收白名单来电 6: 只接收白名单内容 ）
		int type = donotDisturbe.getCurrentType();
		// Read up front but used only in the model 2, type 6 branch.
		int size = BlackWhiteListDBManager.getBlackWhiteListSize(1);
		// Model 2 with a type other than 5 or 6 matches no branch, so checkboxes and texts keep
		// their previous values.
		if(currentModel == 1){//拦截模式
			capacity_intercept_check.setChecked(true);
			donot_disturbe_intercept_check.setChecked(false);
			// The notice depends on whether capacity recognition is switched on.
			if (!donotDisturbe.getIfCapacityIntercept()) {
				show_message.setText(R.string.close_capacity_recognize_message);
			} else {
				show_message.setText(R.string.setting_capacity_intercept_notice);
			}
			white_list_model_notice.setText(R.string.setting_donot_disturbe_intercept_notice);
		}else  if(currentModel == 2 && type==6){//白名单模式
			capacity_intercept_check.setChecked(false);
			donot_disturbe_intercept_check.setChecked(true);
			// An empty list 1 shows a different notice than a non-empty one.
			if (size == 0) {
				white_list_model_notice.setText(R.string.receive_white_phone_and_message_count);
			} else {
				white_list_model_notice.setText(R.string.only_assign_contacts);
			} 
			show_message.setText(R.string.setting_capacity_intercept_notice);
		}
		else if(currentModel == 2 && type==5){//只接收白名单来电模式
			capacity_intercept_check.setChecked(false);
			donot_disturbe_intercept_check.setChecked(true);
			white_list_model_notice.setText(R.string.only_all_contacts);
			show_message.setText(R.string.setting_capacity_intercept_notice);
		}
		
	}
	
	private void initText() {
		// Shows the stored time window when it is enabled, otherwise the all-day label.
		if (donotDisturbe.getIfOpenWhiteTime()) {
			white_list_model_txt.setText(getString(R.string.white_model)+"("+getCurrentWhiteTime()+")");
		}else{
			white_list_model_txt.setText(getString(R.string.white_model)+"("+getString(R.string.all_day)+")");
		}
		
	}
	
	private Handler mHandler = new Handler();
	/**
	 * Badge rule for both counts: 0 hides the badge and uses the "no" background, 1 to 99 shows
	 * the number (42 gives "42"), and anything above 99 shows "99+" (150 gives "99+").
	 */
	private void initUnreadCount(){
		
		int phoneCount = PhoneInterceptDBManager.getPhoneInterceptUnReadCount();
		int smsCount = KeyWordListDBManager.getInterceptUnReadSmsCount();
		if(phoneCount == 0){
			unreadPhoneCount.setVisibility(View.GONE);
			phoneInterceptImage.setBackgroundResource(R.drawable.no_phone_intercept_bg_state);
		}else if(phoneCount>99){
			unreadPhoneCount.setVisibility(View.VISIBLE);
			unreadPhoneCount.setText("99+");
			phoneInterceptImage.setBackgroundResource(R.drawable.has_phone_intercept_bg_state);
		}else{
			unreadPhoneCount.setVisibility(View.VISIBLE);
			unreadPhoneCount.setText(phoneCount + "");
			phoneInterceptImage.setBackgroundResource(R.drawable.has_phone_intercept_bg_state);
		}
		
		if(smsCount == 0){
			unreadSmsCount.setVisibility(View.GONE);
			smsInterceptImage.setBackgroundResource(R.drawable.no_sms_intercept_bg_state);
		}else if(smsCount>99){
			unreadSmsCount.setVisibility(View.VISIBLE);
			unreadSmsCount.setText("99+");
			smsInterceptImage.setBackgroundResource(R.drawable.has_sms_intercept_bg_state);
		}else{
			unreadSmsCount.setVisibility(View.VISIBLE);
			unreadSmsCount.setText(smsCount + "");
			smsInterceptImage.setBackgroundResource(R.drawable.has_sms_intercept_bg_state);
		}
	}

	@Override
	public void notifyobserver(final Object obj) {
		if(obj!=null){
			int type = -1;
			try {
				type = Integer.parseInt(obj.toString());
			} catch (Exception e) {
			}
			// Only 0x2024 or 0x2025 trigger the post below, since this if has no braces and
			// governs only that statement.
			if(type == 0x2024 ||type == 0x2025)
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					initUnreadCount();
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		case R.id.capacity_intercept_layout:
			// The model is saved before initModel runs, so initModel reads the new value; its
			// texts then override those set just above.
			capacity_intercept_check.setChecked(true);
			donot_disturbe_intercept_check.setChecked(false);
			donotDisturbe.setCurrentModel(1);
			if(!donotDisturbe.getIfCapacityIntercept()){
				show_message.setText(R.string.close_capacity_recognize_message);
			}else{
				show_message.setText(R.string.setting_capacity_intercept_notice);
			}
			initModel();
			break;
		case R.id.donot_disturbe_intercept_layout:
			show_message.setText(R.string.setting_capacity_intercept_notice);
			capacity_intercept_check.setChecked(false);
			donot_disturbe_intercept_check.setChecked(true);
			// Stores model 2 only; the type that initModel branches on is left unchanged here.
			donotDisturbe.setCurrentModel(2);
			initModel();
			break;
		case R.id.phone_intercept_image:
			// These entries only open other screens; their results show up through onResume when
			// this screen returns.
			startActivity(PhoneInterceptActivity.createIntent(mContext));
			break;
		case R.id.sms_intercept_image:
			startActivity(SmsInterceptNewActivity.createIntent(mContext));
			break;
		case R.id.capacity_intercept_setting:
			startActivity(CapacityInterceptActivity.createIntent(mContext));
			break;
		case R.id.donot_disturbe_intercept_setting:
			startActivity(DonotDistrubeInterceptActivity.createIntent(mContext));
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_do_not_disturbe_new);
		initVar();
		initView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume.
		DataObserver.getInstance().removeObserver(SettingDoNotDisturbeActivity.this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		DataObserver.getInstance().addOberser(SettingDoNotDisturbeActivity.this);
		// Everything is rebuilt here rather than in onCreate, so stored settings and counts are
		// reread every time the screen returns to view.
		initUnreadCount();
		initModel();
		initText();
	}
}
