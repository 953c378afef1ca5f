/*
 * Screen for creating a schedule entry or editing an existing one, chosen by the intent extra
 * "flag": "1" starts a new entry running from now to one hour later, and "2" fills the form from a
 * serialized IActivity passed as "ia". Date and time pickers write into shared int fields and into
 * the start and end TextViews, and the text of those TextViews is what gets parsed and saved. A
 * bottom-bar save goes through selectIsCmcc, which splits the invitees by a phone-number check and
 * may show SelectFromPhoneDialog before calling addSchedlues or updateSchedule. Those calls run
 * the DataOperationManager request on a worker thread and post a result code to handler, which
 * toasts, sets SettingPowerNotesMainActivity.isUpdateData on success and finishes the screen.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.evledex.iclear.api.activity.Attendee;
import cn.evledex.iclear.api.activity.IActivity;
import cn.evledex.iclear.api.activity.RespActivityData;
import cn.evledex.iclear.api.utils.DebugLog;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.contacts.data.ContactList;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DataOperationManager;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.mms2.ui.SelectFromPhoneDialog;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditAndAddScheduleActivity extends Activity implements View.OnClickListener, BottomBarView.OnBottomBarClickListener{
	private Context mContext;
	private static final String TAG = "EditAndAddScheduleActivity";
	private EditText tv_title_edit;
	private EditText tv_update_place_edit;
	private Button btnClock;
	private TextView btnStartDate;
	private TextView btnStartDay;
	private TextView btnEndDate;
	private TextView btnEndDay;
	/**
	 * Scratch values shared by all four picker callbacks and by updateDateDisplay and
	 * updateTimeDispaly, so they hold whichever date or time was set last, start or end.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * End date and time as last picked, with months 0-based as DatePicker uses them; -1 means not
	 * yet known, and onClick then seeds the field from the current time before opening a picker.
	 */
	private int mYearSelectEnd=-1;
	private int mMonthSelectEnd=-1;
	private int mDaySelectEnd=-1;
	private int mHourSelectEnd=-1;
	private int mMinuteSelectEnd=-1;
	/**
	 * Start date and time as last picked, with the same -1 rule as the end fields.
	 */
	private int mYearSelect=-1;
	private int mMonthSelect=-1;
	private int mDaySelect=-1;
	private int mHourSelect=-1;
	private int mMinuteSelect=-1;
	private BottomBarView mBottomBarView;
	/**
	 * Index of the reminder choice last picked in the btn_clock dialog, reused as the preselected
	 * item when the dialog is reopened.
	 */
	private int index = 0;
	private ProgressDialog progressDialog;
	private IActivity iActivity;
	/**
	 * Mode from the intent, "1" for new and "2" for edit; it is dereferenced in onCreate and
	 * initView, so the extra must be present.
	 */
	private String flag = "";
	/**
	 * Filled only by setSystemTime in new mode as "yyyy-MM-dd HH:mm", and addSchedlues requires
	 * the start to be no earlier than this.
	 */
	private String strTimeNow = "";//系统当前时间
	private Handler handler;
	private TextView tv_title;
	private TextView add_invite;
	private LinearLayout liner_add;
	/**
	 * Set to 1 by addSchedlues when the start or end check fails, then reset to 0 after the
	 * matching toast so the next save is checked again.
	 */
	private int startIndex = 0,endIndex=0;//标记开始时间大于结束时间
	/**
	 * Raw contact ids marked as already chosen, handed to AddInvitePeopleActivity and replaced by
	 * its result.
	 */
	private HashMap<Long, Boolean> mpsFromED = new HashMap<Long, Boolean>();
	/**
	 * Current invitees; their names and numbers are written into the entry's invite text.
	 */
	private List<Contact> list = new  ArrayList<Contact>();
	private SelectFromPhoneDialog mSelectPhoneDialog;//弹出框
	private boolean flagIsCmcc = false;
	/**
	 * Invitees whose number fails the length and isCMCCPhone check in selectIsCmcc; these are
	 * offered in the SelectFromPhoneDialog.
	 */
	ContactList contactList = new ContactList();
	/**
	 * Invitees that pass the check, plus any the dialog returns; list is rebuilt from this after
	 * the dialog.
	 */
	ContactList contactLists = new ContactList();
	/**
	 * Collects every number picked in the dialog across calls and is never cleared here.
	 */
	ContactList contactListSendMms = new ContactList();
	/**
	 * Holds the last IActivity built by addSchedlues.
	 */
	private IActivity iaMms;
	
	/**
	 * Parses dateString with the 24-hour or 12-hour pattern, adds addHour hours through Calendar
	 * and formats the result with the same pattern. The Calendar carries over days, so "…-05
	 * 23:30" plus 1 gives "…-06 00:30". A string that does not parse returns "".
	 */
	public static String addDate(String dateString,int addHour,boolean is24H){
		String time="";
		SimpleDateFormat sdf=null;
		if(is24H){
			sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		}else{
			sdf=new SimpleDateFormat("yyyy-MM-dd hh:mm");
		}
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (date == null) {
			return "";
		}
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		ca.add(Calendar.HOUR_OF_DAY,addHour);
		Date date_temp = ca.getTime();
		time = sdf.format(date_temp);
		return time;
	}
 
	/**比较时间大小，如果timeNow不晚于timeEnd，则返回true，否则，返回false
     *
     * @param timeNow
     * @param timeEnd
     * @return boolean
     */
    public static boolean compareTime(String timeNow, String timeEnd) {

        boolean flag = false;
        
        // Both strings become epoch millis through paseDateTomillise, and equal times count as
        // "not later", so a start equal to its end passes.
        if(paseDateTomillise(timeNow) <= paseDateTomillise(timeEnd)){
        	flag = true;
        }else if(paseDateTomillise(timeNow) > paseDateTomillise(timeEnd)){
        	flag = false;
        }
        
        LogUtils.i(TAG, "flag:" + flag + "--------------");
        return flag;
    }
	
    /**
     * Rebuilds a "yyyy-M-d[ HH:mm]" string as "d-MON-yy time" and hands it to the deprecated
     * Date(String) parser, which reads it in the default time zone. For example "yyyy-03-05 09:30"
     * becomes "05-MAR-yy 09:30", keeping the third and fourth year digits. The time part is kept
     * only when a space is present and is not the last character; otherwise it is empty and the
     * date parses as midnight.
     */
    public static long paseDateTomillise(String timeStr){
    	String time="";
    	if(timeStr.contains(" ")&&!timeStr.endsWith(" ")){
    		time=timeStr.split(" ")[1];
    	}
    	// Splitting on "-" leaves the time attached to the day, as in "05 09:30", which the space
    	// check below strips off.
    	String[] arrDate=timeStr.split("-");
    	String year=arrDate[0].substring(2,4);
    	String month=arrDate[1];
    	String day = arrDate[2];
    	if(day.contains(" ")){
    		day = day.split(" ")[0];
    	}
    	// Months with or without a leading zero map to English month abbreviations, and any other
    	// text is passed through unchanged.
    	if("1".equalsIgnoreCase(month)||"01".equalsIgnoreCase(month)){
    		month="JAN";
    	}else if("2".equalsIgnoreCase(month)||"02".equalsIgnoreCase(month)){
    		month="FEB";
    	}else if("3".equalsIgnoreCase(month)||"03".equalsIgnoreCase(month)){
    		month="MAR";
    	}else if("4".equalsIgnoreCase(month)||"04".equalsIgnoreCase(month)){
    		month="APR";
    	}else if("5".equalsIgnoreCase(month)||"05".equalsIgnoreCase(month)){
    		month="MAY";
    	}else if("6".equalsIgnoreCase(month)||"06".equalsIgnoreCase(month)){
    		month="JUN";
    	}else if("7".equalsIgnoreCase(month)||"07".equalsIgnoreCase(month)){
    		month="JUL";
    	}else if("8".equalsIgnoreCase(month)||"08".equalsIgnoreCase(month)){
    		month="AUG";
    	}else if("9".equalsIgnoreCase(month)||"09".equalsIgnoreCase(month)){
    		month="SEPT";
    	}else if("10".equalsIgnoreCase(month)){
    		month="OCT";
    	}else if("11".equalsIgnoreCase(month)){
    		month="NOV";
    	}else if("12".equalsIgnoreCase(month)){
    		month="DEC";
    	}
    	
    	StringBuilder sb=new StringBuilder();
    	sb.append(day).append("-").append(month).append("-").append(year).append(" ").append(time);
    	
    	long paseLong=new Date(sb.toString()).getTime();
    	
    	return paseLong;
    	
    }
    
    /**比较两个时间大小，time1大 返回1，time2大 返回-1*/
	public static int compare_date(String time1, String time2) {
		int back = 0;
		DateFormat df = new SimpleDateFormat("hh:mm");
		try {
			Date dt1 = df.parse(time1);
			Date dt2 = df.parse(time2);
			if (dt1.getTime() > dt2.getTime()) {
				back = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				back = -1;
			}
			} catch (Exception exception) {
			exception.printStackTrace();
			}
		return back;
	}
	
	/**
	 * Reads the first address of each contact, in list order, and parses it as an Integer.
	 */
	private List<Integer> getListPhone(ContactList list){
		List<Integer> listPhone = new ArrayList<Integer>();
		for (int i=0;i<list.size();i++) {
			listPhone.add(Integer.valueOf(list.get(i).getAddress(0).getValue()));
		}
		return listPhone;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DebugLog.setDebugLogging(true);
		setContentView(R.layout.edit_schedule);
		iaMms = new IActivity();
		// The flag is read before initView, because initView checks it to decide whether to
		// prefill the new-entry times.
		flag = getIntent().getStringExtra("flag");
		initView();
		mContext = this;
		// The progress dialog is created before setSingle runs, because setSingle calls dismiss on
		// it.
		initDeleteWaittingDialog("");
		if (flag.equals("2")) {
			tv_title.setText("编辑日程");
			iActivity = (IActivity) getIntent().getExtras().getSerializable("ia");
			setSingle(iActivity);
		}
		// The bottom bar layout is picked only after flag is known: 36 for edit and 35 otherwise.
		initLayoutState();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		// The handler is built on the UI thread, so results posted from the worker threads are
		// handled there. Codes 1 and 2 come from adding and 3 and 4 from updating.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The request is finished at this point, so the non-cancelable spinner shown by
				// addSchedlues or updateSchedule is taken down.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (msg!=null) {
					if (msg.what == 1) {
						//标记查询，返回列表刷新
						SettingPowerNotesMainActivity.isUpdateData = true;
						LogUtils.i(TAG, "添加成功"+SettingPowerNotesMainActivity.isUpdateData+"---------");
						Toast.makeText(EditAndAddScheduleActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
						
					}else if(msg.what == 2){
						Toast.makeText(EditAndAddScheduleActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
						
					}else if(msg.what == 3){
						SettingPowerNotesMainActivity.isUpdateData = true;
						Toast.makeText(EditAndAddScheduleActivity.this, "修改成功", Toast.LENGTH_SHORT)
							.show();
					} else if (msg.what == 4) {
						Toast.makeText(EditAndAddScheduleActivity.this, "修改失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// Every result, success or failure, closes the screen.
				finish();
			}

		};
	}

	// 初始化View
	private void initView() {
		// Views are bound before listeners are attached, because setOnClick uses the fields that
		// init fills.
		init();
		setOnClick();
		// Seeds the shared scratch fields with the current moment; setSystemTime formats the start
		// display from these.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		if (flag.equals("1")) {
			setSystemTime();//设置开始结束时间
		}
	}

	@Override
	public void onBarButtonClick(int id) {
        // Button ids are read against the current layout. Under 35, id 23 saves a new entry and id
        // 11 closes. Under 36, id 11 closes and id 24 saves changes.
        int layoutType = mBottomBarView.getLayoutType();
        if (layoutType == 35) {
	        switch (id) {
	            case 23:
	            	SharedPreferences uid_value = ApplicationUtils.getSharedPreferences(this, GlobalConfig.SETTING_LONGIN_UID_NAME, 0);
	    			String value = uid_value.getString("login_uid_value", null);
	    			// Without a stored login uid the save tap does nothing.
	    			if (!TextUtils.isEmpty(value)) {
	    				addSchedlue(value);
					}
	                break;
	            case 11:
	            	finish();
	                break;
	        }
        }else if(layoutType == 36){
        	switch(id){
        		case 11:
        			finish();
        			break;
        		case 24:
        			// An empty uid is passed here because the update branch reads the uid from
        			// preferences itself.
        			selectIsCmcc("", false);//false 表示编辑
        			break;
        	}
        }
    }
	
	// 编辑日程(flag为"2")用36，其余用35
	private int selectLayout(){
		if (!flag.equals("1")) {
			if (flag.equals("2")) {
				return 36;
			}
			return 35;
		}else {
			return 35;
		}
	}
	
	/** 初始化底部按钮状态*/
    public void initLayoutState() {
        // selectLayout returns only 35 or 36, so one of these branches always applies.
        if (this.selectLayout() == 35) {
        	mBottomBarView.changeLayout(this.selectLayout()); 
        } else if (this.selectLayout() == 36) {
            mBottomBarView.changeLayout(this.selectLayout()); 
        }
    }
	/**
	 * Binds the views and sets the new-entry title; in edit mode onCreate then overwrites the
	 * title.
	 */
	private void init() {
		liner_add = (LinearLayout) findViewById(R.id.liner_add);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("新建日程");
		tv_update_place_edit = (EditText) findViewById(R.id.tv_update_place_edit);
		tv_title_edit = (EditText) findViewById(R.id.tv_title_edit);
		btnStartDay = (TextView) findViewById(R.id.btn_start_day);
		btnStartDate = (TextView) findViewById(R.id.btn_start_date);
		btnEndDay = (TextView) findViewById(R.id.btn_end_day);
		btnEndDate = (TextView) findViewById(R.id.btn_end_date);
		btnClock = (Button) findViewById(R.id.btn_clock);
        mBottomBarView = (BottomBarView) findViewById(R.id.contact_bottom_bar);
        mBottomBarView.setOnBottomBarClickListener(this);
        
        add_invite = (TextView) findViewById(R.id.add_invite);
	}

	/** 执行编辑日程begin 时间end时间*/
	private void setSingle(IActivity activity) {
		progressDialog.dismiss();
		if (activity!=null) {
			tv_title_edit.setText(activity.getSummary());
			tv_title_edit.setSelection(tv_title_edit.length());
			String[] stStartDate = activity.getStart().split(" ");
			String[] stEndDate = activity.getEnd().split(" ");
			btnStartDate.setText("" + stStartDate[0]);
			btnStartDay.setText("" + stStartDate[1].substring(0, 5));
			btnEndDate.setText(stEndDate[0]);
			btnEndDay.setText(stEndDate[1].substring(0, 5));
			setTime(stStartDate, stEndDate);
			tv_update_place_edit.setText(activity.getPlace());
			tv_update_place_edit.setSelection(tv_update_place_edit.length());
			StringBuffer sbStringBuffer = new StringBuffer();
			Map<String, String> map = new HashMap<String, String>();
			if (activity.getAttendeesList().size()>0) {
			for (int i = 0; i < activity.getAttendeesList().size(); i++) {
					// Attendees whose id matches the entry's uid are left out of both the invite
					// text and the map.
					if (activity.getUid() != activity.getAttendeesList().get(i).getAttendee_id()) {
						// The map is keyed by attendee name, so two attendees with the same name
						// keep only the later number.
						map.put(activity.getAttendeesList().get(i).getAttendee_name(), activity.getAttendeesList().get(i).getAttendee());
						if (i == activity.getAttendeesList().size()-1) {
							sbStringBuffer.append(activity.getAttendeesList().get(i).getAttendee_name());
						}else {
							sbStringBuffer.append(activity.getAttendeesList().get(i).getAttendee_name() + ", ");
						}
					}
				}
			add_invite.setTextColor(Color.BLACK);
			add_invite.setText(sbStringBuffer.toString());
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
			String strName = it.next();
			// A Contact is looked up for each number and given that number, so it can be matched
			// to the contact picker's selections.
			Contact contact = Contact.get(map.get(strName));
			contact.setNumber(map.get(strName));
			list.add(contact);
			}
			if (list.size()>0) {
				for (int j = 0; j < list.size(); j++) {
					// Only contacts with a positive raw id are marked as preselected for
					// AddInvitePeopleActivity.
					if (list.get(j).getRawId()>0) {
						mpsFromED.put(Long.valueOf(list.get(j).getRawId()), true);
					}
				}
			}
			}
		}else{
			Toast.makeText(EditAndAddScheduleActivity.this, "查询数据失败" , Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code is not checked; the only request this screen starts is the invitee
		// picker.
		if (resultCode == RESULT_OK) {
			add_invite.setText("");
			// The picker's map and list replace the current selection entirely, rather than being
			// merged with it.
			mpsFromED = (HashMap<Long, Boolean>) data.getSerializableExtra("mps");
			list = (List<Contact>) data.getSerializableExtra("list");
			StringBuilder sBuilder = new StringBuilder();
			if (list.size() >0) {
				for (int i = 0; i < list.size(); i++) {
					if (i==list.size()-1) {
						sBuilder.append(list.get(i).getName());
					}else {
						sBuilder.append(list.get(i).getName() + ",");
					}
				}
				add_invite.setTextColor(Color.BLACK);
				add_invite.setText(sBuilder);
			}else {
				// An empty result puts the prompt text back.
				add_invite.setText("通过免费短信发送邀请");
			}
		}
	}

	private void setOnClick() {
		btnClock.setOnClickListener(this);
		btnStartDay.setOnClickListener(this);
		btnStartDate.setOnClickListener(this);
		btnEndDay.setOnClickListener(this);
		btnEndDate.setOnClickListener(this);
		liner_add.setOnClickListener(this);
	}

	// 提示显示框
	private void initDeleteWaittingDialog(String titleName) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(titleName);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the spinner stays up until handler dismisses it when the request
		// returns.
		progressDialog.setCancelable(false);

	}

	@Override
	public void onClick(View v) {
		// Fresh calendars are used only to seed the -1 picker fields on first use; later taps
		// reopen a picker at the last picked value.
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		final Calendar cEnd = Calendar.getInstance(Locale.CHINA);

		switch (v.getId()) {
		case R.id.btn_start_date: {

			if (mYearSelect == -1) {
				mYearSelect = c.get(Calendar.YEAR);
				mMonthSelect = c.get(Calendar.MONTH);
				mDaySelect = c.get(Calendar.DAY_OF_MONTH);
			}
			new DatePickerDialog(EditAndAddScheduleActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							mYear = year;
							mMonth = month;
							mDay = dayOfMonth;
							mYearSelect = mYear;
							mMonthSelect = mMonth;
							mDaySelect = mDay;
							updateDateDisplay(btnStartDate);
						}
					}, mYearSelect, mMonthSelect, mDaySelect).show();
		}
			break;
		case R.id.btn_start_day: {

			// The start-time seed keys off the minute field, while the end-time seed keys off the
			// hour field; both pairs are always set together.
			if (mMinuteSelect == -1) {
				mHourSelect = c.get(Calendar.HOUR_OF_DAY);
				mMinuteSelect = c.get(Calendar.MINUTE);
			}
			new TimePickerDialog(EditAndAddScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							mHour = hourOfDay;
							mMinute = minute;
							mHourSelect = mHour;
							mMinuteSelect = mMinute;
							updateTimeDispaly(btnStartDay);
						}
					}, mHourSelect, mMinuteSelect, true).show();

		}
			break;
		case R.id.btn_end_date: {

			if (mYearSelectEnd == -1) {
				mYearSelectEnd = cEnd.get(Calendar.YEAR);
				mMonthSelectEnd = cEnd.get(Calendar.MONTH);
				mDaySelectEnd = cEnd.get(Calendar.DAY_OF_MONTH);
			}
			new DatePickerDialog(EditAndAddScheduleActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker dp, int year, int month,
								int dayOfMonth) {
							mYear = year;
							mMonth = month;
							mDay = dayOfMonth;
							mYearSelectEnd = mYear;
							mMonthSelectEnd = mMonth;
							mDaySelectEnd = mDay;
							updateDateDisplay(btnEndDate);
						}
					}, mYearSelectEnd, mMonthSelectEnd, mDaySelectEnd).show();
		}
			break;
		case R.id.btn_end_day: {

			if (mHourSelectEnd == -1) {
				mHourSelectEnd = cEnd.get(Calendar.HOUR_OF_DAY);
				mMinuteSelectEnd = cEnd.get(Calendar.MINUTE);
			}
			new TimePickerDialog(EditAndAddScheduleActivity.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							mHour = hourOfDay;
							mMinute = minute;
							mHourSelectEnd = mHour;
							mMinuteSelectEnd = mMinute;
							updateTimeDispaly(btnEndDay);
						}
					}, mHourSelectEnd, mMinuteSelectEnd, true).show();

		}
			break;
		case R.id.btn_clock: {
			// The chosen label becomes the button text, and the save methods later parse the
			// minutes out of that text.
			final String[] items = new String[] { "5分钟", "10分钟", "15分钟" };
			// 创建对话框构建器
			AlertDialog.Builder builder = new AlertDialog.Builder(EditAndAddScheduleActivity.this);
			// 设置参数
			builder.setTitle("选择时间列表")
					.setSingleChoiceItems(items, index,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// For example, picking "10分钟" shows that text, and saving
									// strips its last two characters to get 10, which becomes
									// 600000 ms.
									btnClock.setText("" + items[which]);
									index = which;
									dialog.dismiss();// 关闭对话框。"dialog"是传过来的参数。
								}
							}).create().show();
		}
			break;
		case R.id.liner_add:
			// Uses request code 1 and passes every raw id in ContactsCache plus the current
			// selections, so the picker can show what is already chosen.
			startActivityForResult(AddInvitePeopleActivity.createIntent(getBaseContext(),
					1,
					ContactsCache.getInstance().getContactList().getAllRawId(), "选择邀请人", mpsFromED, list), 1);

			break;
		}
	}


	// 更新日期显示
	private void updateDateDisplay(TextView tv) {
		// Calendar months are 0-based, so 1 is added, and single digits get a leading zero; mMonth
		// 2 and mDay 5 give "-03-05".
		tv.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	// 显示时间
	private void updateTimeDispaly(TextView tv) {
		// Pads both parts to two digits, so hour 9 and minute 5 show as "09:05".
		String hHour = (mHour < 10) ? "0" + mHour : mHour + "";
		tv.setText(new StringBuilder().append(hHour).append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute));
	}

	/**
	 * Reads fixed character positions, so the date part must be "yyyy-MM-dd" and the time part
	 * must start with "HH:mm". Both branches of each zero check produce the same number, because
	 * Integer.valueOf("05") is also 5. Months get 1 subtracted to match DatePicker, so "03"
	 * becomes 2.
	 */
	private void setTime(String[] begin, String[] end) {
		mYearSelect = Integer.valueOf(begin[0].substring(0, 4));
		mYearSelectEnd = Integer.valueOf(end[0].substring(0, 4));
		if (begin[0].subSequence(5, 6).equals("0")) {
			mMonthSelect = Integer.valueOf(begin[0].subSequence(6, 7)
					.toString()) - 1;
		} else {
			mMonthSelect = Integer.valueOf(begin[0].subSequence(5, 7)
					.toString()) - 1;// 少一个月

		}

		if (begin[0].subSequence(8, 9).equals("0")) {
			mDaySelect = Integer.valueOf(begin[0].subSequence(9, 10).toString());
		} else {
			mDaySelect = Integer
					.valueOf(begin[0].subSequence(8, 10).toString());
		}
		if (begin[1].subSequence(0, 1).equals("0")) {
			mHourSelect = Integer.valueOf(begin[1].subSequence(1, 2).toString());
		} else {
			mHourSelect = Integer.valueOf(begin[1].subSequence(0, 2).toString());
		}

		if (begin[1].subSequence(3, 4).equals("0")) {
			mMinuteSelect = Integer.valueOf(begin[1].subSequence(4, 5)
					.toString());
		} else {
			mMinuteSelect = Integer.valueOf(begin[1].subSequence(3, 5)
					.toString());
		}
		if (end[0].subSequence(5, 6).equals("0")) {
			mMonthSelectEnd = Integer.valueOf(end[0].subSequence(6, 7)
					.toString()) - 1;
		} else {
			mMonthSelectEnd = Integer
					.valueOf(end[0].subSequence(5, 7).toString()) - 1;// 少一个月

		}

		if (end[0].subSequence(8, 9).equals("0")) {
			mDaySelectEnd = Integer.valueOf(end[0].subSequence(9, 10)
					.toString());
		} else {
			mDaySelectEnd = Integer.valueOf(end[0].subSequence(8, 10)
					.toString());
		}
		if (end[1].subSequence(0, 1).equals("0")) {
			mHourSelectEnd = Integer.valueOf(end[1].subSequence(1, 2)
					.toString());
		} else {
			mHourSelectEnd = Integer.valueOf(end[1].subSequence(0, 2)
					.toString());
		}

		if (end[1].subSequence(3, 4).equals("0")) {
			mMinuteSelectEnd = Integer.valueOf(end[1].subSequence(4, 5)
					.toString());
		} else {
			mMinuteSelectEnd = Integer.valueOf(end[1].subSequence(3, 5)
					.toString());
		}
	}

	/**
	 * isBack true selects the add path in selectIsCmcc, and the uid is passed through to
	 * addSchedlues.
	 */
	private void addSchedlue(String uid) {
		selectIsCmcc(uid, true);
	}
	
	/**
	 * Checks that the start is not before strTimeNow and that the end is not before the start,
	 * then builds a new IActivity from the form and sends it on a worker thread.
	 */
	private void addSchedlues(final String uid) {
		String startTime = btnStartDate.getText().toString() + " " + btnStartDay.getText().toString();
		String endTime = btnEndDate.getText().toString() + " " + btnEndDay.getText().toString();//获取开始时间结束时间
		
		if(!compareTime(strTimeNow, startTime)){
			startIndex = 1;
		}
		if(!compareTime(startTime, endTime)){
			endIndex = 1;
		}
		// The two flags pick the message. A sum of 2 means both checks failed. Otherwise the
		// larger flag tells which one failed: with start ok and end too early, startIndex 0 and
		// endIndex 1 give the end-time toast. Only the flag that was reported is reset.
		if (startIndex+endIndex>0) {
			if (startIndex+endIndex==2) {
				startIndex = 0;endIndex = 0;
				Toast.makeText(EditAndAddScheduleActivity.this, "请设置有效的开始时间和结束时间", Toast.LENGTH_SHORT).show();
			}else if (startIndex>endIndex) {
				startIndex = 0;
				Toast.makeText(EditAndAddScheduleActivity.this, "请设置有效的开始时间", Toast.LENGTH_SHORT).show();
			}else if (startIndex<endIndex) {
				endIndex = 0;
				Toast.makeText(EditAndAddScheduleActivity.this, "请设置有效的结束时间", Toast.LENGTH_SHORT).show();
			}
		}else{		
			final IActivity ia = new IActivity();
			// A blank or whitespace-only title is saved as "无主题" for both summary and description.
			if (tv_title_edit.getText().toString().trim().equals("")) {
				ia.setSummary("无主题");
				ia.setDescription("无主题");
			}else {
				ia.setSummary(tv_title_edit.getText().toString());
				ia.setDescription(tv_title_edit.getText().toString());
			}
			// Seconds ":00" are appended so start and end are sent as "yyyy-MM-dd HH:mm:ss".
			ia.setStart(btnStartDate.getText().toString() + " " + btnStartDay.getText().toString()+":00");
			ia.setEnd(btnEndDate.getText().toString() + " " + btnEndDay.getText().toString()+":00");
			StringBuffer invitePeople = new StringBuffer();
			ia.setPlace(tv_update_place_edit.getText().toString());
			// Fixed values sent with every new entry; updateSchedule sends the same set except
			// alarm, which it sets to 2.
			ia.setAlarm(1);
			ia.setAttachment("1");
			ia.setClazz(2);
			ia.setRrule("0");
			ia.setFullDay(0);
			ia.setImportent(0);
			ia.setEditTime(System.currentTimeMillis());
			ia.setClienttype(2);
			String strTime = btnClock.getText().toString();
			int length = strTime.length();
			// The button text always ends in the two characters "分钟", so cutting those off leaves
			// the minute count, which is then converted to milliseconds.
			ia.setNoticeAdvance(Integer.valueOf(strTime.substring(0, length-2))*60*1000);//5分钟  10分钟  15分钟
			ia.setLocalId(0);
			if (list.size()>0) {
				for (int i = 0; i < list.size(); i++) {
					if (i==list.size()-1) {
						// The invite text is "name<number>" for each invitee, joined by ";" with
						// no trailing separator.
						invitePeople.append(list.get(i).getName() + "<" + list.get(i).getNumber() + ">");
					}else {
						invitePeople.append(list.get(i).getName() + "<" + list.get(i).getNumber() + ">" + ";");
					}
				}
			}
			ia.setInvite(invitePeople.toString());
			iaMms = ia;
			progressDialog.setMessage("添加日程中...");
			progressDialog.show();
			// The network call runs off the UI thread. A response code of 0 posts 1 and anything
			// else posts 2; handler then finishes the screen either way.
			new Thread(new Runnable() {
				@Override
				public void run() {
					RespActivityData data = DataOperationManager.getInstance()
							.addData_IActivity(Long.valueOf(uid), ia);
					Message msg = new Message();
					if (data.getCode() == 0) {
						msg.what = 1;
						msg.obj = data.getQueryIActivity();
					}else {
						msg.what = 2;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	/**
	 * Compares the day parts alone and returns true when str2 is the same day as str1 or later. A
	 * parse failure returns false.
	 */
	private boolean compareDate(String str1, String str2) {
		boolean flag = false;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		Date date1;
		try {
			date1 = sdf1.parse(str1);

			Date date2 = sdf2.parse(str2);
			Calendar calendar1 = Calendar.getInstance();
			Calendar calendar2 = Calendar.getInstance();
			calendar1.setTime(date1);
			calendar2.setTime(date2);
			Date getDate1 = new Date(calendar1.getTimeInMillis());
			Date getDate2 = new Date(calendar2.getTimeInMillis());
			if (getDate2.after(getDate1) || getDate2.equals(getDate1)) {
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return flag;
	}
	
	/**
	 * value is the uid for the add path. isBack true adds, and false updates the entry being
	 * edited using the uid stored in preferences. The invitees are sorted by number: numbers of at
	 * least 11 digits that pass isCMCCPhone go to contactLists, and the rest go to contactList. If
	 * any land in contactList, the dialog is shown and the save waits for its callback; otherwise
	 * the save runs at once. The method returns flagIsCmcc, which nothing in this class assigns,
	 * so it stays false.
	 */
	private boolean selectIsCmcc(final String value, final boolean isBack){
		SelectFromPhoneDialog.OnSelectPhoneFinishedListener1 listener = new SelectFromPhoneDialog.OnSelectPhoneFinishedListener1() {
			
			@Override
			public void onSelectPhoneFinished(ArrayList<ActivatableItem> selPhones) {
				// contactLists is cleared when selectIsCmcc sorts the invitees, so each save starts
				// from the current list.
				if (selPhones!=null && selPhones.size()>0) {
					for (int i = 0; i < selPhones.size(); i++) {
						for (int j=0;j<contactList.size();j++) {
							// Picked numbers are matched against contactList by first address
							// value, and each match is added to both contactLists and
							// contactListSendMms.
							if (selPhones.get(i).getValue().equals(contactList.get(j).getAddress(0).getValue())) {
								contactLists.add(contactList.get(j));
								contactListSendMms.add(contactList.get(j));
							}
						}
					}
					// list is rebuilt from contactLists alone, so any number not picked in the
					// dialog is dropped from the invitees saved with the entry.
					list.clear();
					for (int j = 0; j < contactLists.size(); j++) {
						Contact con = Contact.get(contactLists.get(j).getAddress(0).getValue());
						list.add(con);
					}
					if (isBack) {
						addSchedlues(value);
					}else{
						SharedPreferences uid_value = ApplicationUtils.getSharedPreferences(EditAndAddScheduleActivity.this, GlobalConfig.SETTING_LONGIN_UID_NAME, 0);
						String value = uid_value.getString("login_uid_value", null);	
						if (!TextUtils.isEmpty(value)) {
							updateSchedule(value, iActivity.getCiid(), iActivity);
						}
					}
				}else{
					// With nothing picked, only the numbers that passed the check stay invitees.
					list.clear();
					for (int j = 0; j < contactLists.size(); j++) {
						Contact con = Contact.get(contactLists.get(j).getAddress(0).getValue());
						list.add(con);
					}
					if (isBack) {
						addSchedlues(value);
					}else{
						SharedPreferences uid_value = ApplicationUtils.getSharedPreferences(EditAndAddScheduleActivity.this, GlobalConfig.SETTING_LONGIN_UID_NAME, 0);
						String value = uid_value.getString("login_uid_value", null);	
						if (!TextUtils.isEmpty(value)) {
							updateSchedule(value, iActivity.getCiid(), iActivity);
						}
					}
				}
			}
		};
		if (list.size()>0) {
				contactList.clear();
				contactLists.clear();
			for (int i = 0; i < list.size(); i++) {
				SimpleContact simpleContact = new SimpleContact();
				if (list.get(i).getNumber().length()>=11 &&ApplicationUtils.isCMCCPhone(list.get(i).getNumber())) {
					simpleContact.setName(list.get(i).getName());
					List<ActivatableItem> listPhone = new ArrayList<ActivatableItem>();
					ActivatableItem phone = new ActivatableItem();
					phone.setValue(list.get(i).getNumber());
					listPhone.add(phone);
					simpleContact.setAddressList(listPhone);
					contactLists.add(simpleContact);
				}else{
					simpleContact.setName(list.get(i).getName());
					List<ActivatableItem> listPhone = new ArrayList<ActivatableItem>();
					ActivatableItem phone = new ActivatableItem();
					phone.setValue(list.get(i).getNumber());
					listPhone.add(phone);
					simpleContact.setAddressList(listPhone);
					contactList.add(simpleContact);
				}
				LogUtils.i(TAG, "contactList.size()"+contactList.size()+"-------");
				}
			if (contactList.size()>0) {
				// The dialog is created once and reused with new data on later saves, so the
				// listener from the first call stays attached and keeps the first call's value and
				// isBack.
				if (mSelectPhoneDialog == null) {
					mSelectPhoneDialog = new SelectFromPhoneDialog(
							mContext, contactList, listener);
				}else {
					mSelectPhoneDialog.setDataList(contactList);
				}
				if (!mSelectPhoneDialog.isShowing()) {
					mSelectPhoneDialog.show();
					// Every offered number starts out checked, so confirming without changes keeps
					// them all.
					mSelectPhoneDialog.selectAll();
				}
			}else{
				if (isBack) {
					addSchedlues(value);
				}else{
					SharedPreferences uid_value = ApplicationUtils.getSharedPreferences(EditAndAddScheduleActivity.this, GlobalConfig.SETTING_LONGIN_UID_NAME, 0);
					updateSchedule(uid_value.getString("login_uid_value", null), iActivity.getCiid(), iActivity);
				}
					
				
			}
		}else {
			if (isBack) {
				addSchedlues(value);
			}else{
				SharedPreferences uid_value = ApplicationUtils.getSharedPreferences(EditAndAddScheduleActivity.this, GlobalConfig.SETTING_LONGIN_UID_NAME, 0);
				updateSchedule(uid_value.getString("login_uid_value", null), iActivity.getCiid(), iActivity);
			}
			
		}
		
		return flagIsCmcc;
	}
	
	/**
	 * Builds an invitation text from the entry's summary, start and place, the logged-in username
	 * and all current invitees joined by ",". divideMessage splits it into SMS-sized parts, and
	 * each part is sent as a separate text to the first address of every contact in
	 * contactListSends.
	 */
	private void sendMms(IActivity ia,ContactList contactListSends){
		SmsManager sms = SmsManager.getDefault();
		StringBuffer invitePeoples = new StringBuffer();
		if (list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				if (i==list.size()-1) {
					invitePeoples.append(list.get(i).getName() + "<" + list.get(i).getNumber() + ">" );
				}else {
					invitePeoples.append(list.get(i).getName() + "<" + list.get(i).getNumber() + ">" + ",");
				}
			}
		}
		StringBuilder sb = new StringBuilder();
        sb.append("您的好友邀请您参加活动").append("\n");
        sb.append("[邀请人").append(":")
                .append(ContactAccessor.getAuth(this).getUsername())
                .append("]").append(";").append("主题:").append(ia.getSummary())
                .append(";").append("\n");
        sb.append("时间:").append(ia.getStart()).append(";").append("\n");
        sb.append("地点:").append(ia.getPlace()).append(";").append("\n");
        sb.append("参与人:").append(invitePeoples.toString()).append(";").append("\n");
        sb.append("--------彩云通讯录");
        ArrayList<String> texts = sms.divideMessage(sb.toString());
		if (contactListSends!=null && contactListSends.size()>0) {
			for (int i = 0; i < contactListSends.size(); i++) {
				for (String s : texts) {
					sms.sendTextMessage(contactListSends.get(i).getAddress(0).getValue(), null, s, null, null);
				}
			}
		}
	}
	
	/**
	 * Shows the moment from initView as the start, remembers it as strTimeNow, and sets the end
	 * one hour later using addDate with the 24-hour pattern. Only the end hour and minute are
	 * copied into the picker fields, so the date pickers still open on today when first tapped.
	 */
	private void setSystemTime(){
		updateDateDisplay(btnStartDate);
		updateTimeDispaly(btnStartDay);
		strTimeNow = btnStartDate.getText().toString() + " " + btnStartDay.getText().toString();//保存系统时间start
		String time = addDate(strTimeNow, 1, true);
		String data[] =  time.split(" ");
		btnEndDate.setText(data[0]);
		btnEndDay.setText(data[1]);
		setTimeEnd(data);
	}
	
	/**
	 * Same fixed-position "HH:mm" parsing as setTime, applied only to the end time.
	 */
	private void setTimeEnd(String end[]){
		if (end[1].subSequence(0, 1).equals("0")) {
			mHourSelectEnd = Integer.valueOf(end[1].subSequence(1, 2)
					.toString());
		} else {
			mHourSelectEnd = Integer.valueOf(end[1].subSequence(0, 2)
					.toString());
		}

		if (end[1].subSequence(3, 4).equals("0")) {
			mMinuteSelectEnd = Integer.valueOf(end[1].subSequence(4, 5)
					.toString());
		} else {
			mMinuteSelectEnd = Integer.valueOf(end[1].subSequence(3, 5)
					.toString());
		}
	}
	
	/**
	 * Checks only that the end is not before the start; unlike adding, there is no check against
	 * the current time. The IActivity passed in is changed in place. Start and end are written
	 * without the ":00" seconds suffix that addSchedlues adds. A response code of 0 posts 3 and
	 * anything else posts 4.
	 */
	private void updateSchedule(final String uids,final String idString,final IActivity iActivity){
			String startTime = btnStartDate.getText().toString() + " " + btnStartDay.getText().toString();
			String endTime = btnEndDate.getText().toString() + " " + btnEndDay.getText().toString();//获取开始时间结束时间
			if(!compareTime(startTime, endTime)){
				Toast.makeText(EditAndAddScheduleActivity.this, "请设置有效的结束时间", Toast.LENGTH_SHORT).show();
			} else{
			progressDialog.setMessage("更新日程中");
			progressDialog.show();
			iActivity.setSummary(tv_title_edit.getText().toString());
			iActivity.setDescription(tv_title_edit.getText().toString());
			iActivity.setStart(btnStartDate.getText().toString() + " "
					+ btnStartDay.getText().toString());
			iActivity.setEnd(btnEndDate.getText().toString() + " "
					+ btnEndDay.getText().toString());
			iActivity.setPlace(tv_update_place_edit.getText().toString());
			// Same fixed values as in addSchedlues, except that the alarm is 2 here.
			iActivity.setAlarm(2);
			iActivity.setAttachment("1");
			iActivity.setClazz(2);
			iActivity.setRrule("0");
			iActivity.setFullDay(0);
			iActivity.setImportent(0);
			iActivity.setClienttype(2);
			iActivity.setEditTime(System.currentTimeMillis());
			String strTime = btnClock.getText().toString();
			int length = strTime.length();
			iActivity.setNoticeAdvance(Integer.valueOf(strTime.substring(0,
					length - 2)) * 60 * 1000);// 5分钟 10分钟 15分钟
			StringBuffer invitePeople = new StringBuffer();
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1) {
						invitePeople.append(list.get(i).getName() + "<" + list.get(i).getNumber() + ">");
					} else {
						invitePeople.append(list.get(i).getName() + "<" + list.get(i).getNumber() + ">" + ";");
					}
				}
			}
			iActivity.setInvite(invitePeople.toString());
			new Thread(new Runnable() {
				@Override
				public void run() {
					RespActivityData data = DataOperationManager.getInstance().updateData_IActivity(Long.valueOf(uids),
							iActivity);
					Message msg = new Message();
					LogUtils.i(TAG, iActivity.getInvite()+"-----------------------");
					LogUtils.i(TAG, data.getCode() +"-----------------------");
					if (data.getCode() == 0 ) {
						msg.what = 3;
					} else {
						msg.what = 4;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	 @Override
	protected void onResume() {
		 super.onResume();
		 // Contact loading is kept in step with visibility, and the invitee picker reads its raw
		 // ids from ContactsCache.
		 ContactsCache.getInstance().startLoading();
	}
	 
	 @Override
	protected void onPause() {
		super.onPause();
		ContactsCache.getInstance().stopLoading();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = event.getKeyCode();    
		// Back closes the screen, and the key event still goes on to the default handling.
		if (key == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
