/*
 * Shows one calendar entry passed in the intent extras, and lets the user delete it, cancel it or
 * open it for editing. onCreate fills the views from the entry. It then compares the displayed end
 * time with the current minute to decide whether the button and dialogs speak of deleting or
 * cancelling. It also marks the entry as not the user's own when the stored login uid differs from
 * the entry's uid. Confirming the dialog runs a server call on a worker thread, which reports
 * success or failure to a main-thread Handler; the Handler shows a toast and closes the screen.
 * The bottom bar either closes the screen or opens the edit screen, but only for the entry's
 * initiator.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.iclear.api.activity.Attendee;
import cn.evledex.iclear.api.activity.IActivity;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.contacts.model.ContactSummary;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DataOperationManager;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.HintsDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SingleScheduleActivity extends Activity implements
		View.OnClickListener, BottomBarView.OnBottomBarClickListener {
	private ProgressDialog progressDialog;
	private Handler handler;
	private Context context;
	private CloudDialog cloudDialog;
	private TextView tv_title, tv_start_day, tv_start_date, tv_end_date,
			tv_end_day, tv_place, tv_clock, tv_invite,tv_invite_people;
	private Button btn_delete;
	private BottomBarView mBottomBarView;
	private static final String TAG = "SingleScheduleActivity";
	private IActivity ia;
	/**
	 * True when the entry's end time is before now. It picks "delete" wording and, in onClick, the
	 * deleteInvite call over cancelData_IActivity.
	 */
	private Boolean flag = false;
	private boolean isFlag = false; //当前日程是否不是自己发起的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_schedule);
		context = SingleScheduleActivity.this;
		initView();
		// The caller must put the entry into the extras as a Serializable under "ia".
		ia = (IActivity) getIntent().getExtras().getSerializable("ia");
		setSingle(ia);
		// Built from the text setSingle just wrote, so it gives "yyyy-MM-dd HH:mm", the same shape
		// as getSystemTime's result. setSingle must run first.
		String tempTime = tv_end_date.getText().toString() + " "
				+ tv_end_day.getText().toString();
		String systemTime = getSystemTime();
		flag = compareTime(tempTime, systemTime);
		String loginUid = ApplicationUtils.getSharedPreferences(this,
				GlobalConfig.SETTING_LONGIN_UID_NAME,
				Activity.MODE_PRIVATE).getString(
				"login_uid_value", null);
		// The numeric uid is turned into a string so it can be compared with the stored login uid
		// string.
		if(!loginUid.equals(String.valueOf(ia.getUid()))){   //当前日程不是自己发起的
			isFlag = true;
		}
		
		// Created before initDeleteWaittingDialog, which only configures it.
		progressDialog = new ProgressDialog(this);
		
		if (flag) {
			initDeleteWaittingDialog("删除日程中...");
			btn_delete.setText("删除日程");
			cloudDialog = new CloudDialog(this, "提示", "确定删除日程？");
		} else {
			initDeleteWaittingDialog("取消日程中...");
			btn_delete.setText("取消日程");
			cloudDialog = new CloudDialog(this, "提示", "确定取消日程？");
		}

		LogUtils.i(
				TAG,
				"--------ia.getAccount():" + ia.getAccount() + "---ia.getAlarm():" 
						+ ia.getAlarm() + "---ia.getAttachment():" 
						+ ia.getAttachment() + "----ia.getCiid():" 
						+ ia.getCiid() + "-----ia.getClazz():" 
						+ ia.getClazz() + "---ia.getDescription():" 
						+ ia.getDescription() + "ia.getEditTime():" 
						+ ia.getEditTime() + "----ia.getFullDay():" 
						+ ia.getFullDay() + "----ia.getId():" 
						+ ia.getId() + "-----ia.getImportent():" 
						+ ia.getImportent() + "----ia.getInvite():" 
						+ ia.getInvite() + "----ia.getLocalId():" 
						+ ia.getLocalId() + "---ia.getLocalStatus():" 
						+ ia.getLocalStatus() + "------ia.getNoticeAdvance():" 
						+ ia.getNoticeAdvance() + "----ia.getNoticeTime():" 
						+ ia.getNoticeTime() + "----ia.getPlace():" 
						+ ia.getPlace() + "----ia.getRrule():" 
						+ ia.getRrule() + "-----ia.getStart():" 
						+ ia.getStart() + "-----ia.getStatus():" 
						+ ia.getStatus() + "------ia.getSummary():" 
						+ ia.getSummary() + "-----ia.getUid():" 
						+ ia.getUid() + "----ia.getAttendeesList():" 
						+ ia.getAttendeesList());

		// Created on the main thread, so messages from the worker thread in onClick are handled
		// here. what 1 means result code 0 and also sets the notes list screen's update flag. what
		// 2 means any other code. Both dismiss the progress dialog and finish the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg != null) {
					if (msg.what == 1) {
						SettingPowerNotesMainActivity.isUpdateData = true;
						if (flag) {
							Toast.makeText(SingleScheduleActivity.this, "删除成功",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SingleScheduleActivity.this, "取消成功",
									Toast.LENGTH_SHORT).show();
						}
					} else if (msg.what == 2) {
						if (flag) {
							Toast.makeText(SingleScheduleActivity.this, "删除失败",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SingleScheduleActivity.this, "取消失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					finish();
				}
			};
		};
	}

	// 设置界面
	public void setSingle(IActivity iActivity) {
		if (iActivity != null) {
			tv_title.setText(iActivity.getSummary().trim());
			// Start and end are expected as "date time" with a time of at least five characters.
			// For example, "09:30:00" is shown as "09:30". A value without a space fails on index
			// 1.
			String[] sbegb = iActivity.getStart().split(" ");
			String[] send = iActivity.getEnd().split(" ");
			tv_start_date.setText(sbegb[0]);
			tv_start_day.setText(sbegb[1].substring(0, 5));
			tv_end_date.setText(send[0]);
			tv_end_day.setText(send[1].substring(0, 5));
			tv_place.setText(iActivity.getPlace().trim());
			tv_clock.setText(iActivity.getNoticeAdvance() + "分钟");

			StringBuffer sb = new StringBuffer();
			// The attendee whose id equals the entry's uid is shown as the inviter. All other
			// attendees are joined into the invitee text.
			if (iActivity.getAttendeesList().size() > 0) {

				for (int i = 0; i < iActivity.getAttendeesList().size(); i++) {
					if (iActivity.getUid() == ((Attendee) iActivity.getAttendeesList()
							.get(i)).getAttendee_id()) {

						String nameString = ((Attendee) iActivity.getAttendeesList()
								.get(i)).getAttendee_name();
						// A name containing "@139" is cut at its first "@", so only the part
						// before it is used as a phone number or user name.
						if (nameString.contains("@139")) {
							nameString = nameString.substring(0,
									nameString.indexOf("@"));
						}
						// If the inviter is the logged-in account it is shown as "我". Otherwise
						// the contact name looked up for that number is shown, falling back to the
						// raw name when the lookup gives null or empty.
						if (ContactAccessor.getAuth(context).getUsername()
								.equals(nameString)) {
							tv_invite_people.setText("我");
						} else {
						ContactSummary contact = ContactAccessor.getInstance()
								.getContactInfoForPhoneNumber(nameString);

							if (contact.getName() == null
              						|| contact.getName().equals("")) {
								tv_invite_people.setText(nameString);
              				} else {
              					tv_invite_people.setText(contact.getName());
              				}
						}

					} else {
						// Every invitee except the one at the last list index gets ", " appended
						// after its name.
						if (i == iActivity.getAttendeesList().size() - 1) {
							sb.append(((Attendee) iActivity.getAttendeesList().get(i))
									.getAttendee_name());
						} else {
							sb.append(((Attendee) iActivity.getAttendeesList().get(i))
									.getAttendee_name() + ", ");
						}
					}
				}

				// Full-width letters and spaces in the names are turned into ASCII before display.
				tv_invite.setText(SingleScheduleActivity.ToDBC(sb.toString()
						.trim()));
			}
		} else {
			Toast.makeText(SingleScheduleActivity.this, "查询详情信息失败",
					Toast.LENGTH_SHORT).show();
		}

	}

	private void initDeleteWaittingDialog(String message) {
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so only the Handler's dismiss closes it.
		progressDialog.setCancelable(false);
	}

	private void initView() {
		tv_invite_people = (TextView) findViewById(R.id.tv_invite_people);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_start_day = (TextView) findViewById(R.id.tv_start_day);
		tv_start_date = (TextView) findViewById(R.id.tv_start_date);
		tv_end_day = (TextView) findViewById(R.id.tv_end_day);
		tv_end_date = (TextView) findViewById(R.id.tv_end_date);
		tv_place = (TextView) findViewById(R.id.tv_place);
		tv_clock = (TextView) findViewById(R.id.tv_clock);
		tv_invite = (TextView) findViewById(R.id.tv_invite);

		btn_delete.setOnClickListener(this);

		mBottomBarView = (BottomBarView) findViewById(R.id.contact_bottom_bar);
		mBottomBarView.setOnBottomBarClickListener(this);
		// Layout type 37 is the case that onBarButtonClick handles.
		mBottomBarView
				.changeLayout(37);
	}

	/**
	 * Returns true only when the end time is strictly earlier than the system time. Equal times
	 * return false.
	 */
	public static boolean compareTime(String endTime, String systemTime) {
		boolean flag = false;
		long enTime = paseDateTomillise(endTime);
		long sysTime = paseDateTomillise(systemTime);
		if (enTime < sysTime) {
			flag = true;
		} else if (enTime > sysTime) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Rebuilds a "yyyy-M[M]-dd HH:mm" string into "dd-MON-yy HH:mm" and parses it with the
	 * Date(String) constructor, which uses the default time zone. For example, month "05" becomes
	 * "MAY" and year "yyyy" keeps only its last two digits.
	 */
	public static long paseDateTomillise(String datatime) {
		String hour = "";
		long mi = 0;
		// The time part is taken only when a space exists and the string does not end in one.
		// Otherwise hour stays empty and only the date is parsed.
		if (datatime.contains(" ")
				&& !datatime.endsWith(" ")) {
			hour = datatime.split(" ")[1];
		}
		String[] sfirst = datatime.split("-");
		// sfirst[0] must have at least four characters; characters 2 and 3 give the two-digit
		// year.
		String yeart = sfirst[0].substring(2, 4);
		if ("1".equalsIgnoreCase(sfirst[1])
				|| "01".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "JAN";
		} else if ("2".equalsIgnoreCase(sfirst[1])
				|| "02".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "FEB";
		} else if ("3".equalsIgnoreCase(sfirst[1])
				|| "03".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "MAR";
		} else if ("4".equalsIgnoreCase(sfirst[1])
				|| "04".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "APR";
		} else if ("5".equalsIgnoreCase(sfirst[1])
				|| "05".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "MAY";
		} else if ("6".equalsIgnoreCase(sfirst[1])
				|| "06".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "JUN";
		} else if ("7".equalsIgnoreCase(sfirst[1])
				|| "07".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "JUL";
		} else if ("8".equalsIgnoreCase(sfirst[1])
				|| "08".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "AUG";
		} else if ("9".equalsIgnoreCase(sfirst[1])
				|| "09".equalsIgnoreCase(sfirst[1])) {
			// Month 9 becomes "SEPT", not the three-letter form used for the other months.
			sfirst[1] = "SEPT";
		} else if ("10".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "OCT";
		} else if ("11".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "NOV";
		} else if ("12".equalsIgnoreCase(sfirst[1])) {
			sfirst[1] = "DEC";
		}
		// After splitting on "-", the last piece still holds " HH:mm", so the day is the text
		// before the space.
		String day = sfirst[2];
		if (day.contains(" ")) {
			day = day.split(" ")[0];
		}
		String datatime2 = day + "-" + sfirst[1] + "-" + yeart + " " + hour;
		Date date;

		date = new Date(datatime2);
		mi = date.getTime();

		return mi;
	}

	/**
	 * Minute precision, matching the end-time text built in onCreate, so compareTime sees two
	 * strings of the same shape.
	 */
	private String getSystemTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}

	/**
	 * Does nothing when clicked; it is given to the "not the initiator" hint dialog's single
	 * button.
	 */
	private BaseDialog.ButtonListener contactDeleteOkListener = new BaseDialog.ButtonListener() {
		@Override
		public void OnPositiveButtonClickListener(String content) {

		}
	};

	/**
	 * Maps the ideographic space U+3000 to an ASCII space, and the full-width forms U+FF01 to
	 * U+FF5E to ASCII by subtracting 65248. For example, 'Ａ' (65313) becomes 65, 'A'. All other
	 * characters are kept.
	 */
	public static String ToDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {
				c[i] = (char) (c[i] - 65248);

			}
		}
		String returnString = new String(c);
		return returnString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_delete:
			// The positive listener is set again on every click on the same dialog instance.
			cloudDialog.setPositiveButton(new BaseDialog.ButtonListener() {
				@Override
				public void OnPositiveButtonClickListener(String content) {
					progressDialog.show();
					// The server call runs off the main thread; its result comes back only through
					// handler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							SharedPreferences preferences = ApplicationUtils
									.getSharedPreferences(
											SingleScheduleActivity.this,
											GlobalConfig.SETTING_LONGIN_UID_NAME,
											Activity.MODE_PRIVATE);
							String loginUid = preferences.getString(
									"login_uid_value", null);
							// When no login uid is stored, no message is sent to the handler.
							if (!TextUtils.isEmpty(loginUid)) {
								int result = -1;
								// Entries the user did not start, and entries whose end time has
								// passed, both use deleteInvite. Only the user's own unfinished
								// entries use cancelData_IActivity. Each branch sets client type 2
								// first.
								if(isFlag){
									ia.setClienttype(2); 
									result = DataOperationManager.getInstance()
											.deleteInvite(Long.valueOf(loginUid),ia.getCiid()).getCode();
								}else if (flag) {
									ia.setClienttype(2);
									result = DataOperationManager.getInstance()
											.deleteInvite(Long.valueOf(loginUid),ia.getCiid()).getCode();
								} else {
									ia.setClienttype(2);
									result = DataOperationManager.getInstance()
											.cancelData_IActivity(Long.valueOf(loginUid),
													ia.getCiid()).getCode();
								}
								
								Message msg = new Message();
								// A code of 0 is treated as success; any other code is treated as
								// failure.
								if (result == 0) {
									msg.what = 1;
									
								} else {
									msg.what = 2;
								}
								handler.sendMessage(msg);
							}
						}

					}).start();
				}
			}, "确定");

			cloudDialog.setNegtiveButtonText("取消");
			cloudDialog.show();
			break;
		}

	}

	@Override
	public void onBarButtonClick(int buttonId) {
		// Only layout type 37, set in initView, is handled. Button 11 closes the screen and button
		// 25 edits the entry.
		switch (mBottomBarView.getLayoutType()) {
		case 37:
			switch (buttonId) {
			case 11:
				finish();
				break;
			case 25:
				// Editing is refused with a one-button hint when the logged-in user did not start
				// the entry.
				if (isFlag) {
					HintsDialog dialog = new HintsDialog(this, "提示",
							"您不是日程发起人，不能对该日程进行编辑操作");
					dialog.setStyle(HintsDialog.STYLE_SINGLE_BUTTON);
					dialog.setButton(contactDeleteOkListener,
							R.string.contact_delete_ok, 0);
					dialog.show();
					return;
				} 
				// Passes the same entry under "ia" and "2" as the "flag" extra. This screen
				// finishes so the edit screen replaces it.
				Intent intent = new Intent(this,
						EditAndAddScheduleActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ia", ia);
				intent.putExtra("flag", "2");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
				break;
			}

			break;
		}
	}

}
