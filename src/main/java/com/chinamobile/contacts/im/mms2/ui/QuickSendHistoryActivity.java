/*
 * Shows the quick group-send history of one session, chosen by the "sid" extra, as a list with a
 * compose box below that sends new text to the same recipients. On create, expired rows are marked
 * as failed on Main.executor, and the list is then loaded through uiHandler on the main thread.
 * Sends go through QuickGroupSendUtils, and its callbacks and a "group_send_state_change"
 * broadcast refresh adapter rows. The sessionData record, chosen by the "id" extra, is shared by
 * the title, send, draft and save-group paths. Leaving by the back key or the action bar back
 * button first saves or removes a draft.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.mms2.adapter.QuickSendHistoryAdapter;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionData;
import com.chinamobile.contacts.im.mms2.data.QuickSendSessionRowData;
import com.chinamobile.contacts.im.mms2.utils.MMSDBUtil;
import com.chinamobile.contacts.im.mms2.utils.MessageTools;
import com.chinamobile.contacts.im.mms2.utils.QuickGroupSendUtils;
import com.chinamobile.contacts.im.mms2.utils.ThreadPoolMms;
import com.chinamobile.contacts.im.mms2.view.GroupSentView;
import com.chinamobile.contacts.im.mms2.view.QuickGroupDialog;
import com.chinamobile.contacts.im.mms2.view.SentMmsView;
import com.chinamobile.contacts.im.setting.SettingGroupsDetialActivity;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 快速群发历史
 */
public class QuickSendHistoryActivity extends BaseSendActivity implements
		AdapterView.OnItemClickListener, QuickGroupSendUtils.OnGroupSendCallback,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener {
	/** 会话数据在后台读出后，回调经它回到主线程。 */
	public static final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

	private ListView listView;
	private QuickSendHistoryAdapter sessionAdapter;
	/**
	 * Session key from the "sid" extra; every read, the expiry update and the clear-all delete use
	 * it.
	 */
	private String sessionId;
	/**
	 * Record id from the "id" extra, 0 when absent; it selects sessionData and the highlighted
	 * row.
	 */
	private int dataId;
	/**
	 * Read synchronously in setupActionBar from dataId; null when no record matches, and the
	 * draft, send and save-group paths read its fields.
	 */
	private QuickSendSessionData sessionData;
	/**
	 * Popup labels; OnPopNaviClick maps position 0 to clear all, 1 to save as group and 2 to group
	 * settings.
	 */
	private ArrayList<String> moreMenuItems = new ArrayList<String>();
	private IcloudActionBar actionBar;
	private QuickGroupSendUtils groupSendUtils;
	private GroupSentView groupSentView;
	/**
	 * Replaced in onCreate by the "showTips" extra, false when absent; when true, the row for
	 * dataId is highlighted.
	 */
	private boolean showTips = true;
	/**
	 * True when opened from the sessions list; leaving then does not start
	 * QuickGroupSessionsActivity again.
	 */
	private boolean fromSession = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_send_history);

		sessionId = this.getIntent().getStringExtra("sid");
		dataId = this.getIntent().getIntExtra("id", 0);
		showTips = getIntent().getBooleanExtra("showTips",
				false);
		fromSession = getIntent().getBooleanExtra(
				"fromSession", false);
		listView = (ListView) findViewById(R.id.list);

		sessionAdapter = new QuickSendHistoryAdapter(this);
		if (showTips)
			sessionAdapter.addHighlightId(dataId);
		listView.setAdapter(sessionAdapter);

		mmsView = (SentMmsView) findViewById(R.id.sent_mms);
		// The send view works in group mode and is cast to GroupSentView, so the layout's sent_mms
		// view must be one or the cast throws ClassCastException.
		mmsView.groupsModeChange(true);

		groupSentView = (GroupSentView) mmsView;
		// 这句话会改变发送被监听
		groupSentView.setSendClickListener(this);

		// The helper reports back through startSend, onSendFailue and onSendSuccess below.
		groupSendUtils = new QuickGroupSendUtils(this);
		groupSendUtils.setOnGroupSendCallback(this);

		setupActionBar();
		// The list loads only after expired rows are updated in the background, so the first list
		// already shows them as failed.
		updateExpiredSessions();

		IntentFilter wifiFilter = new IntentFilter();
		wifiFilter.addAction("group_send_state_change");
		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(sendStateReceiver, wifiFilter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On each resume, a saved draft (has_draft above 0) is put back into the edit box.
		if (sessionData != null && sessionData.has_draft > 0)
			mmsView.parseandSetEmotion(sessionData.content);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		groupSendUtils.onDestroy();
		unregisterReceiver(sendStateReceiver);
	}

	private BroadcastReceiver sendStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			// Every state broadcast closes the sending dialog first.
			groupSendUtils.mSendingDialog.dismiss();

			int pid = intent.getIntExtra("pid", 0);
			// The pid names the changed session; its fresh record replaces the matching adapter
			// row, and -1 means no row has that id, so nothing scrolls.
			QuickSendSessionData session = QuickSendSessionData
					.getSessionFromId(pid);
			int position = sessionAdapter.replaceSession(pid, session);
			if (position != -1) {
				listView.smoothScrollToPosition(position + 1);
			}

		}
	};

	private void loadSessions() {
		// Without an account nothing is cleared or read, so the list keeps its current rows.
		if (AccountUtils.getAccount(this) == null) {
			return;
		}
		// Clearing first makes this a full reload; onSuccess gets the whole list and scrolls to
		// its end.
		sessionAdapter.clearSessions();

		QuickSendSessionData.readSessions(sessionId,
				new QuickSendSessionData.OnLoadQuickSessionCallback() {

					@Override
					public void onSuccess(List<QuickSendSessionData> list) {
						sessionAdapter.setSessions(list);
						listView.smoothScrollToPosition(sessionAdapter
								.getCount());
					}

					// On failure the list stays empty, because it was cleared above.
					@Override
					public void onFailue() {

					}
				});
	}

	private void updateExpiredSessions() {
		// The expiry update runs off the main thread; the follow-up load is posted to uiHandler.
		Main.executor.execute(new Runnable() {

			@Override
			public void run() {
				QuickSendSessionRowData.updateToFailueWhenExpired(sessionId);
				uiHandler.post(new Runnable() {

					@Override
					public void run() {
						loadNewerSessions();
					}
				});
			}
		});
	}

	/**
	 * Static handler bound to the looper of the thread that first loads this class.
	 */
	public static Handler uiHandler = new Handler();

	private void loadNewerSessions() {

		// An empty adapter gets a full load instead of an incremental one.
		if (sessionAdapter.getCount() == 0) {
			loadSessions();
			return;
		}
		// The last adapter item's id is the cut-off: if the last row has id 41, only sessions
		// after 41 are read and appended.
		QuickSendSessionData oldestSession = (QuickSendSessionData) sessionAdapter
				.getItem(sessionAdapter.getCount() - 1);
		int oldestSessionid = oldestSession != null ? oldestSession.id : 0;
		QuickSendSessionData.readSessionsAfterId(sessionId, oldestSessionid,
				new QuickSendSessionData.OnLoadQuickSessionCallback() {

					@Override
					public void onSuccess(List<QuickSendSessionData> list) {
						sessionAdapter.appendSessions(list);
					}

					@Override
					public void onFailue() {

					}
				});
	}

	private void saveDraftAndExit() {

		// A draft is kept only when a session record is loaded and the box holds text.
		if (sessionData != null && !TextUtils.isEmpty(mmsView.mEditText.getText().toString())) {
			// The rewrite runs on the MMS cache pool; the toast and finish() below do not wait for
			// it.
			ThreadPoolMms.getOrCreateCacheMmsThread().execute(new Runnable() {
				@Override
				public void run() {
					List<String> mContacts = QuickSendSessionRowData
							.queryNumbersFormSid(sessionData.sid);
					// An existing draft record is deleted first so it is not left beside the new
					// one, and the record is then saved again with has_draft 1, the current text
					// and the time.
					if (sessionData.has_draft > 0) {
						QuickSendSessionData.deleteSessionFromId(sessionData.id);
					}
					sessionData.content = mmsView.mEditText.getText().toString();
					sessionData.has_draft = 1;
					SimpleDateFormat dateFormater = (SimpleDateFormat) SimpleDateFormat
							.getInstance();
					// Time is stored as text in yyyy-MM-dd HH:mm:ss form.
					dateFormater.applyPattern("yyyy-MM-dd HH:mm:ss");
					sessionData.time = dateFormater.format(new Date());
					sessionData.addSession();
					// Rows are rebuilt from the numbers queried before the delete, under
					// sessionData.id as it stands after addSession.
					MMSDBUtil.CreateQuickSendSessionRowDatas(mContacts,
							sessionData.sid, sessionData.id, "",
							mmsView.mEditText.getText().toString());
				}
			});
			BaseToast.makeText(QuickSendHistoryActivity.this.getApplicationContext(),
							"已保存为草稿", Toast.LENGTH_SHORT).show();
		} else if (sessionData!=null && sessionData.has_draft > 0) {
			// 如果上有一次不为空，而当前为空
			QuickSendSessionData.deleteSessionFromId(sessionData.id);
		}
		if(!fromSession){
			startActivity(new Intent(this, QuickGroupSessionsActivity.class));
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			saveDraftAndExit();
			// Back is fully handled here; returning false skips super.onKeyDown, so the default
			// back action does not also run.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setupActionBar() {
		if (actionBar == null) {
			actionBar = getIcloudActionBar();
			actionBar.setNavigationMode(3);
		}
		// Labels are added only once, so a repeated setup does not duplicate them.
		if (moreMenuItems.isEmpty()) {
			moreMenuItems.addAll(Arrays.asList(getResources().getStringArray(
					R.array.iab_quick_hist_more)));
		}
		sessionData = QuickSendSessionData.getSessionFromId(dataId);

		// The title and subtitle are set only when both the record and its title exist.
		if (null != sessionData && null != sessionData.title) {
			actionBar.setDisplayAsUpTitle(buildTitle());
			actionBar.setDisplayAsUpSubTitle(sessionData.title);
		}
		actionBar.setDisplayAsUpBackVisibility(View.VISIBLE);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDraftAndExit();
			}
		});

		actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IcloudActionBarPopAdapter adapter = new IcloudActionBarPopAdapter(
								QuickSendHistoryActivity.this, moreMenuItems);
						IcloudActionBarPopNavi popWin = new IcloudActionBarPopNavi(
								QuickSendHistoryActivity.this, adapter);
						popWin.setOnPopNaviItemClickListener(QuickSendHistoryActivity.this);
						popWin.showAsDropDown(v, AppUtils.dip2px(
								QuickSendHistoryActivity.this, 5.0F), 0);
					}
				});
	}

	private String buildTitle() {

		StringBuffer sb = new StringBuffer();
		// title holds comma-separated numbers, each shown as its contact name when known, else as
		// the number; with "111,222", only 111 known as A, and contactNumber 5, the result is
		// "A,222等5人".
		String[] mContacts = sessionData.title.split(",");
		for (int i = 0; i < mContacts.length; i++) {
			if (i != 0)
				sb.append(",");
			ContactItem2 ca = ContactManager.getInstance().getContactByNumber(mContacts[i]);
			if (ca == null || ca.getName() == null) {
				sb.append(mContacts[i]);
			} else {
				sb.append(ca.getName());
			}
		}
		// The count suffix appears only for more than two recipients.
		if (sessionData.contactNumber > 2) {
			sb.append("等" + sessionData.contactNumber + "人");
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(mmsView.mEditText.getText().toString())) {
			BaseToast.makeText(QuickSendHistoryActivity.this, "短信内容不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// When message counting is on, the session's recipient count is reported before sending.
		if (AppUtils.isFeatureMsgCountEnabled(QuickSendHistoryActivity.this)) {
			List<String> mContacts = QuickSendSessionRowData
					.queryNumbersFormSid(sessionData.sid);
			if (mContacts != null) {
				mmsView.countSendFeatureMsg(mContacts.size());
			}
		}
		// The result arrives through the OnGroupSendCallback methods below.
		groupSendUtils.start(sessionData, mmsView.mEditText.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000 is the request code onItemClick uses for the detail screen; any other code is
		// passed on to the send view.
		if (requestCode == 1000) {
			if (resultCode == RESULT_OK) {
				// The detail screen returns whether the session was deleted and its id; a delete
				// drops that row, otherwise its counts are reread.
				boolean delete = data.getBooleanExtra("delete", false);
				int id = data.getIntExtra("id", 0);
				if (delete) {
					sessionAdapter.removeSession(id);
				} else {
					// Counts are read for the returned id and applied to the row with that id.
					int[] state = QuickSendSessionRowData
							.getSessionCount(id);
					sessionAdapter.onCountsUpdated(id, state);
				}
			}
		}else {
			mmsView.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void resendByGroups(List<QuickSendSessionRowData> failedRows,String textToSend,QuickSendSessionData session) {
		// Resends go through the same helper, so their results reach the same callbacks.
		groupSendUtils.reSendMessageByGroups(failedRows,textToSend,session);
	}

	@Override
	public void startSend(int num) {
		// Once a send starts, the box is cleared and the new session rows are appended.
		mmsView.mEditText.setText("");
		loadNewerSessions();
	}

	@Override
	public void onSendFailue() {
		// Counts are read for sessionData.id and applied to the row keyed by dataId.
		int[] state = QuickSendSessionRowData.getSessionCount(sessionData.id);
		sessionAdapter.onCountsUpdated(dataId, state);
	}

	@Override
	public void onSendSuccess() {
		// A finished send reloads the whole list, so the final states show.
		loadSessions();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen gets the row's id and sid and answers under request code 1000.
		if (parent == listView) {
			QuickSendSessionData session = (QuickSendSessionData) sessionAdapter
					.getItem(position);
			Intent intent = new Intent(this, QuickSendHistoryDetailActivity.class);
			intent.putExtra("id", session.id);
			intent.putExtra("sid", session.sid);
			this.startActivityForResult(intent,
					1000);
		}
	}

	private void showClearAllDialog() {

		HintsDialog dialog = new HintsDialog(this,
				this.getResources().getString(R.string.delete_mms), this
						.getResources().getString(R.string.delete_all_mms));
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String name) {
				// The delete uses sessionId, the whole session key, and the screen then closes
				// without the draft step.
				QuickSendSessionData.deleteSessionFromId(sessionId);
				QuickSendHistoryActivity.this.finish();
			}
		}, R.string.confirm_dialog_title, R.string.cancel);
		dialog.show();
	}


	@Override
	public void OnPopNaviClick(int position) {
		if (position == 1) {
			EventTracker.instance.onEvent(QuickSendHistoryActivity.this,
					"QuickSendDetail_right_pop_saveGroup");
			QuickGroupDialog dialog = new QuickGroupDialog(this);
			List<String> mNumbers = QuickSendSessionRowData.getContactsFromSession(sessionData.id);
			
			if (mNumbers == null || mNumbers.size() <= 0) {
				BaseToast.makeText(QuickSendHistoryActivity.this, "无有效联系人",
						Toast.LENGTH_SHORT).show();
				return;
			} 
			int count = 0;
			StringBuffer content = new StringBuffer();
			boolean c = false;
			// Only numbers matching a contact are counted, and the first two names form the label;
			// a stranger sets c, e.g. four numbers with three known give "A,B等3人" and c true.
			for (int i = 0; i < mNumbers.size(); i++) {
				ContactItem2 item = ContactManager.getInstance().getContactByNumber(
						mNumbers.get(i));
				if (item != null) {
					if (count < 2) {
						if (count != 0)
							content.append(",");
						content.append(item.getName());
					}
					count++;
				} else {
					c = true;
				}
			}

			if (count > 2) {
				content.append("等" + count + "人");
			}
			BaseDialog.NegativeButtonListener negativeListener = new BaseDialog.NegativeButtonListener() {
				@Override
				public void OnNegativeButtonClickListener() {
					MessageTools.getInstance().forceHideSoft(
							QuickSendHistoryActivity.this);
				}
			};
			// With at least one known contact, the dialog gets all numbers, strangers included,
			// after a toast saying strangers cannot be grouped.
			if (count > 0) {
				if (c)
					BaseToast.makeText(QuickSendHistoryActivity.this,
							"陌生人无法添加到分组", Toast.LENGTH_SHORT)
							.show();
				dialog.showCreateGroupDialog(content.toString(), mNumbers,
						negativeListener);
			} else {
				BaseToast.makeText(QuickSendHistoryActivity.this, "无有效联系人",
						Toast.LENGTH_SHORT).show();
			}
		} else if (position == 2){
			Intent intent = new Intent(QuickSendHistoryActivity.this, SettingGroupsDetialActivity.class);
			startActivity(intent);
		}else if(position == 0){//清除所有群发
			EventTracker.instance.onEvent(QuickSendHistoryActivity.this,
					"QuickSendDetail_right_pop_clearAll");
			showClearAllDialog();
		}

	}

}
