/*
 * Shows the signed-in user's quick group-send sessions, read with
 * QuickSendSessionData.readUserSessions. If there is no user id the screen closes. If there are no
 * sessions it opens CreateMmsActivity in quick-send mode and closes; otherwise it registers itself
 * as the static MMSDBUtil.dbChangeListener, and onDestroy clears that field again. Sessions are
 * reloaded on resume and on each row-change callback, and a reload that finds none closes the
 * screen. Tapping a session with one number opens a new message with the saved content as its
 * draft; a session with several numbers opens QuickSendHistoryActivity. The overflow menu offers
 * delete-all and group settings.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.mms2.adapter.QuickSendSessionAdapter;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.utils.MMSDBUtil;
import com.chinamobile.contacts.im.setting.SettingGroupsDetialActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuickGroupSessionsActivity extends ICloudActivity implements
		AdapterView.OnItemClickListener, MMSDBUtil.gSessionRowChangeListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener {

	private IcloudActionBar actionBar;
	private ListView listView;
	private QuickSendSessionAdapter adapter;
	/**
	 * Overflow menu labels: the iab_quick_hist_more array minus its second entry. Position 0 maps
	 * to delete-all and position 1 to group settings in OnPopNaviClick.
	 */
	private ArrayList<String> sessionTitles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_group_sessions_activity);
		// The action bar is set up before the user check, so it is configured even when the screen
		// closes at once.
		initActionBar();
		listView = (ListView) findViewById(R.id.list);
		adapter = new QuickSendSessionAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// 监听回话数据库更新
		String myUserID = AccountUtils.getUserId(this);
		if (myUserID == null) {
			BaseToast.makeText(getApplicationContext(), "未找到用户信息！",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		List<QuickSendSessionData> ss = QuickSendSessionData
				.readUserSessions(myUserID);
		// Both null and an empty list count as no sessions, and the create screen opens with
		// contact selection turned off.
		if (ss == null || ss.size() <= 0) {
			Intent intent = new Intent(this, CreateMmsActivity.class);
			intent.putExtra("onlyQuickSend", true);
			intent.putExtra("notSelectContacts", true);
			startActivity(intent);
			finish();
		} else {
			// MMSDBUtil keeps a single static listener, so registering here replaces any previous
			// one. It is only set when sessions exist.
			MMSDBUtil.dbChangeListener = this;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloadSessions();
	}

	private void initActionBar() {
		if (actionBar == null) {
			actionBar = getIcloudActionBar();
			actionBar
					.setNavigationMode(3);
		}
		if (sessionTitles.isEmpty()) {
			sessionTitles.addAll(Arrays.asList(getResources().getStringArray(
					R.array.iab_quick_hist_more)));
			// Removes the second string of the array. The isEmpty guard ensures the removal
			// happens once, even if initActionBar runs again.
			sessionTitles.remove(1);
		}
		actionBar.setDisplayAsUpTitle("快速群发记录");
		actionBar.setDisplayAsUpBackVisibility(View.VISIBLE);
		// The back button only finishes the screen and sets no result.
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		actionBar.setDisplayAsUpTitleIBAction(R.drawable.donnot_edit_n,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(QuickGroupSessionsActivity.this,
								CreateMmsActivity.class);
						intent.putExtra("onlyQuickSend", true);
						startActivity(intent);
					}
				});
		actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A new adapter and popup are created on each tap, using the current
						// sessionTitles.
						IcloudActionBarPopAdapter popAdapter = new IcloudActionBarPopAdapter(
								QuickGroupSessionsActivity.this, sessionTitles);
						IcloudActionBarPopNavi popNavi = new IcloudActionBarPopNavi(
								QuickGroupSessionsActivity.this, popAdapter);
						popNavi.setOnPopNaviItemClickListener(QuickGroupSessionsActivity.this);
						popNavi.showAsDropDown(arg0, AppUtils
								.dip2px(QuickGroupSessionsActivity.this, 5.0F), 0);
					}
				});
	}

	private void reloadSessions() {
		String myUserID = AccountUtils.getUserId(this);
		// Returns quietly without a user id; the list keeps whatever it already showed.
		if (myUserID == null)
			return;
		List<QuickSendSessionData> ss = QuickSendSessionData
				.readUserSessions(myUserID);
		if (ss != null && ss.size() > 0) {
			adapter.setSessions(ss);
			listView.setVisibility(View.VISIBLE);
		} else {
			// The screen closes once no sessions remain, for example after they are deleted
			// elsewhere.
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (parent == listView) {
			QuickSendSessionData ssd = (QuickSendSessionData) adapter
					.getItem(position);
			// The numbers in a session are looked up by its sid. Exactly one number counts as a
			// one-to-one session; any other count opens the history screen.
			List<String> tels = QuickSendSessionRowData
					.queryNumbersFormSid(ssd.sid);
			// 判断一下，如果当前一对一会话，直接进入新建短信页面，否则进入回话详情
			if (tels.size() == 1) {
				Intent intent = new Intent(this, CreateMmsActivity.class);
				intent.putExtra("onlyQuickSend", true);
				intent.putExtra("tel", tels.get(0));
				// The session's saved content becomes the draft of the new message.
				intent.putExtra("quickSendDraft", ssd.content);
				startActivity(intent);
				return;
			}
			Intent intent = new Intent(this, QuickSendHistoryActivity.class);
			intent.putExtra("sid", ssd.sid);
			intent.putExtra("id", ssd.id);
			// Marks the history screen as opened from a session, alongside the sid and row id.
			intent.putExtra("fromSession", true);
			startActivity(intent);
		}
	}

	private void showDeleteAllDialog() {
		HintsDialog dialog = new HintsDialog(this,
				getResources().getString(R.string.delete_mms), getResources()
						.getString(R.string.delete_all_mms));
		dialog.setButton(new BaseDialog.ButtonListener() {

			@Override
			public void OnPositiveButtonClickListener(String text) {
				// Deletes every stored session, then closes this screen, since an empty list would
				// close it on reload anyway.
				QuickSendSessionData.deleteAllSession();
				QuickGroupSessionsActivity.this.finish();
			}
		}, R.string.confirm_dialog_title, R.string.cancel);
		dialog.show();
	}

	@Override
	public void OnPopNaviClick(int position) {
		if (position == 1) {
			Intent intent = new Intent(this, SettingGroupsDetialActivity.class);
			startActivity(intent);
		} else if (position == 0) {
			showDeleteAllDialog();
		}
	}

	@Override
	public void onGSessionRowChanged() {
		// The reload is moved onto the UI thread because it updates the adapter and ListView.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reloadSessions();
			}
		});
	}

	@Override
	public void onDestroy() {
		// The static listener is cleared before destruction, so MMSDBUtil no longer refers to this
		// activity.
		MMSDBUtil.dbChangeListener = null;
		super.onDestroy();
	}

}
