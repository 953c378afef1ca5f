/*
 * Shows the signed-in user's schedule entries grouped by day. On create, GetSDKDataTask works out
 * the user id, either from preferences or by logging in and saving the id. It then fetches up to
 * 1000 activities and keeps those the user owns or has accepted. changeMapData files them into
 * newDataMap (days on or after the date from mOperation.getStartTime()) or overDataMap (earlier
 * days), and the post-execute step shows either the list or an empty panel with today's date. A
 * touch on that panel or a downward drag on the list runs GetOverDataTask, which merges the
 * earlier days in; the tab host triggers reloads through onViewShow.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.iclear.api.activity.Attendee;
import cn.evledex.iclear.api.activity.IActivity;
import cn.evledex.iclear.api.activity.RespActivityData;
import cn.evledex.iclear.api.user.RespUserData;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.GlobalConfig;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.DataOperationManager;
import com.chinamobile.contacts.im.data.InvitedNewsListDBManager;
import com.chinamobile.contacts.im.interfaces.ViewLifeCycle;
import com.chinamobile.contacts.im.setting.adapter.PowerNotesListAdapter;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingPowerNotesListActivity extends Activity implements View.OnClickListener, ViewLifeCycle,
		View.OnTouchListener {

	// 数据
	private DataOperationManager mOperation;

	// 上下文
	private Context mContext;

	// 权限便签list
	private ListView mListView;

	// 新建权限便签
	private Button mButtonNewAdd;

	// 无权限便签时的布局
	private LinearLayout mNoPowerNotes;

	/**
	 * Server message from the last activity search, shown in the error toast when the load fails.
	 */
	private String msgText = null;

	// 从sdk拿回来的数据
	private ArrayList<IActivity> miaList = new ArrayList<IActivity>();

	// 邀请消息数据
	private ArrayList<IActivity> msgList = new ArrayList<IActivity>();

	// 所有的权限便签数据以时间为key，存为map
	private Map<String, List<IActivity>> newDataMap = new HashMap<String, List<IActivity>>();

	// 已过期的权限便签
	private Map<String, List<IActivity>> overDataMap = new HashMap<String, List<IActivity>>();

	// 权限便签适配器
	private PowerNotesListAdapter mpnAdapter;

	// 响应
	private int code;

	/**
	 * Rebuilt by initDeleteWaittingDialog on every load and dismissed in
	 * GetSDKDataTask.onPostExecute.
	 */
	private ProgressDialog mWaittingDialog;

	/**
	 * Y position of the last ACTION_DOWN, compared on ACTION_UP to detect a downward drag.
	 */
	private int mDownMotionY;

	/**
	 * Progress view that stays visible while GetOverDataTask runs.
	 */
	private LinearLayout mInvitedNewsProgressbarView;

	/**
	 * Shows today's date inside the empty panel.
	 */
	private TextView mTodayDate;

	/**
	 * Waits off the UI thread, then on the UI thread moves every earlier day from overDataMap into
	 * newDataMap and re-attaches the adapter.
	 */
	private class GetOverDataTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			try {
				// The two-second pause only keeps the progress view on screen; no data is fetched
				// here.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			for (String key : overDataMap.keySet()) {
				newDataMap.put(key, overDataMap.get(key));
			}
			// Emptying overDataMap makes onTouch's isEmpty checks fail, so the earlier days are
			// merged only once per load.
			overDataMap.clear();
			mInvitedNewsProgressbarView.setVisibility(View.GONE);
			mListView.setAdapter(mpnAdapter);
			mpnAdapter.setChangeData(newDataMap);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mInvitedNewsProgressbarView.setVisibility(View.VISIBLE);
		}

	}

	private class GetSDKDataTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			String uid = ApplicationUtils.getSharedPreferences(SettingPowerNotesListActivity.this,
					GlobalConfig.SETTING_LONGIN_UID_NAME, 0).getString("login_uid_value", null);
			// With no cached uid, logs in with the account username; the uid is stored only when
			// the login code is 0.
			if (TextUtils.isEmpty(uid)) {
				String userName = ContactAccessor.getAuth(mContext).getUsername();
				RespUserData loginUserData = DataOperationManager.getInstance().newlogin(userName);
				uid = loginUserData.getUid();
				code = loginUserData.getCode();
				if (code == 0) {
					ApplicationUtils.getSharedPreferences(SettingPowerNotesListActivity.this,
							GlobalConfig.SETTING_LONGIN_UID_NAME, 0).edit()
							.putString("login_uid_value", loginUserData.getUid()).commit();
				}
			}
			// When uid is non-empty, loadDate replaces code with the search result's code;
			// otherwise the login code stays in effect.
			loadDate(uid);
			// msgList comes from the local invitation database and is handed to the message tab
			// through getIActivityList.
			msgList.addAll(InvitedNewsListDBManager.queryInvitedNewsList());
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Clearing the shared flag stops onViewShow and the tab host's onStart from starting
			// another reload.
			SettingPowerNotesMainActivity.isUpdateData = false;
			mWaittingDialog.dismiss();
			if (code == 0) {
				// Only on-or-after days count here, so a load with only earlier days still shows
				// the empty panel, and touching it brings those days in.
				if (newDataMap.size() <= 0) {
					mNoPowerNotes.setVisibility(View.VISIBLE);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					mTodayDate.setText(formatter.format(new Date()));
					mListView.setVisibility(View.GONE);
				} else {
					mNoPowerNotes.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mpnAdapter.setChangeData(newDataMap);
					mListView.setAdapter(mpnAdapter);
				}
			} else {
				// msgText is set only by the search in loadDate, so a failed login shows the text
				// from the previous search, or null.
				BaseToast.makeText(mContext, "异常提示:" + msgText, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// All lists and maps are cleared before every load, so repeated loads do not stack old
			// entries onto new ones. The days go into a new map, which the list gets only in
			// onPostExecute; until then it keeps showing the old one.
			miaList.clear();
			msgList.clear();
			newDataMap = new HashMap<String, List<IActivity>>();
			overDataMap.clear();
			// The flag separates a refresh requested by the tab host from the first load.
			if (SettingPowerNotesMainActivity.isUpdateData) {
				initDeleteWaittingDialog("刷新日程中...");
			} else {
				initDeleteWaittingDialog("正在获取日程...");
			}
			mWaittingDialog.show();
		}

	}

	/**
	 * Builds the day buckets from the kept activities. For each activity whose status is not 2, it
	 * takes the day string from getDateOrTime(start, 1) and scans the whole list again for
	 * activities on that day where the user is an attendee with partstat other than 3. Example: A
	 * and B both on day D at or after compareDate; the pass for A stores [A, B] under D, and the
	 * pass for B builds and puts the same list again, replacing the first.
	 */
	private void changeMapData(ArrayList<IActivity> data) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting and then parsing drops the time of day, so the comparison below is by
		// calendar day only.
		String timeDate = formatter1.format(new Date(mOperation.getStartTime()));
		String userName = ContactAccessor.getAuth(mContext).getUsername();
		Date compareDate;
		try {
			compareDate = format.parse(timeDate);
			// 符合条件数据
			for (IActivity ia : data) {
				if (ia.getStatus() != 2) {
					List<IActivity> dayIaList = new ArrayList<IActivity>();
					String startDate = mOperation.getDateOrTime(ia.getStart(), 1);
					// Zero or above means the same day or later, which goes to newDataMap; earlier
					// days go to overDataMap.
					if (format.parse(startDate).compareTo(compareDate) >= 0) {
						for (IActivity ia1 : data) {
							if (ia1.getStatus() != 2
									&& mOperation.getDateOrTime(ia1.getStart(), 1).equals(startDate)) {
								for (Attendee at : ia1.getAttendeesList()) {
									String name = at.getAttendee();
									// Cuts the mail-domain suffix so the attendee address can be
									// compared with the plain username.
									if (name.contains("@139.com")) {
										name = name.substring(0, name.indexOf("@139.com"));
									}
									// An activity is added once for each attendee entry that
									// matches, so repeated entries give repeated items.
									if (at.getPartstat() != 3 && userName.equals(name)) {
										dayIaList.add(ia1);
									}
								}
							}
						}
						if (dayIaList.size() > 0) {
							newDataMap.put(startDate, dayIaList);
						}
					} else {
						for (IActivity ia1 : data) {
							if (ia1.getStatus() != 2
									&& mOperation.getDateOrTime(ia1.getStart(), 1).equals(startDate)) {
								for (Attendee at : ia1.getAttendeesList()) {
									String name = at.getAttendee();
									if (name.contains("@139.com")) {
										name = name.substring(0, name.indexOf("@139.com"));
									}
									if (at.getPartstat() != 3 && userName.equals(name)) {
										dayIaList.add(ia1);
									}
								}
							}
						}
						if (dayIaList.size() > 0) {
							overDataMap.put(startDate, dayIaList);

						}
					}
				}
			}
		} catch (ParseException e) {
			// A parse failure stops the loop; days already put in the maps stay there.
			e.printStackTrace();
		}

	}

	/**
	 * Used by the tab host to embed this screen.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, SettingPowerNotesListActivity.class);
	}

	/**
	 * Copies the keys in HashMap iteration order, which follows no date order.
	 */
	private List<String> getKeyList() {
		List<String> list = new ArrayList<String>();
		Iterator<String> it = newDataMap.keySet().iterator();
		while (it.hasNext()) {
			String str = it.next();
			list.add(str);
		}
		return list;
	}

	/**
	 * Builds a fresh spinner that the user cannot dismiss; the caller must show it.
	 */
	private void initDeleteWaittingDialog(String msg) {
		mWaittingDialog = new ProgressDialog(SettingPowerNotesListActivity.this);
		mWaittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mWaittingDialog.setMessage(msg);
		mWaittingDialog.setIndeterminate(false);
		mWaittingDialog.setCancelable(false);
	}

	/**
	 * Wires the views and touch listeners; the adapter is built on the newDataMap instance that
	 * exists at this moment.
	 */
	private void initView(Context context) {
		mContext = context;
		mOperation = DataOperationManager.getInstance();
		mNoPowerNotes = (LinearLayout) findViewById(R.id.no_power_notes_layout);
		mListView = (ListView) findViewById(R.id.setting_power_notes_list_view);
		mButtonNewAdd = (Button) findViewById(R.id.add_power_notes_btn);
		mInvitedNewsProgressbarView = (LinearLayout) findViewById(R.id.invited_news_progressbar_view);
		mTodayDate = (TextView) findViewById(R.id.today_date);
		mButtonNewAdd.setOnClickListener(this);
		mNoPowerNotes.setOnTouchListener(this);
		mListView.setOnTouchListener(this);
		mpnAdapter = new PowerNotesListAdapter(mContext, newDataMap);
	}

	/**
	 * Searches all activities for the numeric uid; Integer.valueOf throws NumberFormatException if
	 * the stored uid is not numeric.
	 */
	private void loadDate(String uid) {
		if (!TextUtils.isEmpty(uid)) {
			RespActivityData respActivityData = DataOperationManager.getInstance().searchAllData(
					Integer.valueOf(uid).intValue(), "", 1, 1000);
			this.code = respActivityData.getCode();
			this.msgText = respActivityData.getMsg();
			LogUtils.e("", "code:" + this.code + "   msg:" + this.msgText);
			if (this.code == 0) {
				ArrayList<IActivity> arrayList = respActivityData.getQueryIActivityList();
				LogUtils.e("", "ialist:" + (arrayList == null ? 0 : arrayList.size()));
				if (arrayList != null) {
					for (int index = 0; index < arrayList.size(); index++) {
						IActivity ia = arrayList.get(index);
						// Activities the user owns are kept directly; others only when the user
						// appears as an attendee with partstat 1.
						if (ia.getUid() == Long.valueOf(uid).longValue()) {
							miaList.add(ia);
						} else if (ia.getUid() != Long.valueOf(uid).longValue()) {
							for (Attendee at : ia.getAttendeesList()) {
								String userName = ContactAccessor.getAuth(mContext).getUsername();
								String name = at.getAttendee();
								if (name.contains("@139.com")) {
									name = name.substring(0, name.indexOf("@139.com"));
								}
								// Each matching attendee entry adds the activity again.
								if (at.getPartstat() == 1 && name.equals(userName)) {
									miaList.add(ia);
								}
							}
						}
					}
					// Bucketing runs only when the search succeeded and returned a list.
					changeMapData(miaList);
				}
			}
		}
	}

	/**
	 * Orders the days as today, then future days, then past days, each group sorted with
	 * ContactComparatorDate. The order goes into the adapter's key list, because the returned
	 * HashMap does not keep insertion order.
	 */
	private Map<String, List<IActivity>> sortMapData() {
		Map<String, List<IActivity>> newMap = new HashMap<String, List<IActivity>>();
		List<String> pastList = new ArrayList<String>();
		List<String> presentList = new ArrayList<String>();
		List<String> futureList = new ArrayList<String>();
		List<String> keyList = getKeyList();
		for (String key : keyList) {
			Date keyDate = DataOperationManager.strToDate(key, 0);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = simpleDateFormat.format(new Date(System.currentTimeMillis()));
			Date todayDate = DataOperationManager.strToDate(date, 0);
			if (keyDate.compareTo(todayDate) == 0) {
				presentList.add(key);
			} else if (keyDate.compareTo(todayDate) > 0) {
				futureList.add(key);
			} else if (keyDate.compareTo(todayDate) < 0) {
				pastList.add(key);
			}
		}
		List<String> orderList = new ArrayList<String>();
		orderList.addAll(presentList);
		Collections.sort(futureList, new DataOperationManager.ContactComparatorDate());
		orderList.addAll(futureList);
		Collections.sort(pastList, new DataOperationManager.ContactComparatorDate());
		orderList.addAll(pastList);
		mpnAdapter.getKeyList().clear();
		for (String key : orderList) {
			mpnAdapter.setKeyList(key);
			newMap.put(key, newDataMap.get(key));
		}
		return newMap;
	}

	/**
	 * Returns the live list, not a copy; the tab host passes it to the message tab.
	 */
	public ArrayList<IActivity> getIActivityList() {
		return msgList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_power_notes_btn:
			// 跳到新建权限便签详情界面
			Intent mIntent = new Intent(SettingPowerNotesListActivity.this, EditAndAddScheduleActivity.class);
			// Same extra as the tab host's add button.
			mIntent.putExtra("flag", "1");
			startActivity(mIntent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_power_notes_list_activity);
		initView(this);
		// The first load starts as soon as the views exist.
		new GetSDKDataTask().execute();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index, so multi-touch down and up events match these
		// cases too.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Touching the empty panel while earlier days exist shows the list and loads them.
			if (mNoPowerNotes.getVisibility() == View.VISIBLE && (!overDataMap.isEmpty())) {
				mListView.setVisibility(View.VISIBLE);
				mNoPowerNotes.setVisibility(View.GONE);
				new GetOverDataTask().execute();
			}
			mDownMotionY = (int) (event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// 向下拖动时加载已过期的权限便签
			int dx = (int) event.getY() - mDownMotionY;
			if ((!overDataMap.isEmpty()) && dx > 0) {
				new GetOverDataTask().execute();
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the list still scrolls normally.
		return false;
	}

	@Override
	public void onViewHide() {
	}

	@Override
	public void onViewShow(ArrayList<IActivity> msgList) {
		// Reloads only when the shared flag is set; the msgList argument is not read.
		if (SettingPowerNotesMainActivity.isUpdateData) {
			new GetSDKDataTask().execute();
		}
	}
}
