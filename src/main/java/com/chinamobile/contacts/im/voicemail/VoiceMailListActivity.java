/*
 * Lists the user's voicemail inbox with one row per caller number, and offers a batch mode for
 * marking rows read or deleting them. On create, when VipClient.isCmOperator accepts the user, it
 * first shows the rows already stored in the local voicemail table. It then queries the voicemail
 * server, stores the messages it has not seen and shows the table again; other users get a fixed
 * notice instead. Every read of the table goes through ListReloadRunnable, which loads off the
 * main thread and hands the rows to showRecords on it. Selection lives in the static
 * selectedPositions, keyed by list position and shared with VoiceMailListItem, and the batch
 * buttons turn those positions into numbers before they act.
 */
package com.chinamobile.contacts.im.voicemail;

import java.io.File;
import android.text.TextUtils;
import com.jaldedor.vvmsdk.keep.MessageQueryParameters;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.voicemail.model.VoiceItem;
import com.chinamobile.contacts.im.voicemail.data.VoicemailMsgDBManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.prefs.VoiceMailPreferences;
import com.chinamobile.contacts.im.contacts.cancel.ContactPhotoManager;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.vip.VipClient;
import com.chinamobile.contacts.im.setting.SettingCallTransferActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.contacts.im.voicemail.listener.VoiceMailSelectListener;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailItem;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailRecord;
import com.jaldedor.vvmsdk.keep.MessageQueryResult;
import com.jaldedor.vvmsdk.keep.SDK;
import com.jaldedor.vvmsdk.keep.VVMToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音信箱活动
 */

public class VoiceMailListActivity extends ICloudActivity implements
		View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, DataObserver.DataObserverInterface,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener,
		IcloudActionMode.Callback, VoiceMailSelectListener {

	/**
	 * Static so that VoiceMailListItem.bind can read it. When true, rows show checkboxes and a row
	 * click toggles the row instead of opening the conversation.
	 */
	public static boolean isEditMode = false;

	/**
	 * Keys are the adapter positions of ticked rows. VoiceMailListItem puts true on check and
	 * deletes the key on uncheck, so an absent key means unticked. Being static, it outlives the
	 * activity and is emptied only through clearSelection.
	 */
	public static final SparseBooleanArray selectedPositions = new SparseBooleanArray();
	/** 全局变量 **/
	String TAG = "VoiceMailListActivity";

	/** 无网络视图 **/
	private TextView netErrorHint;
	private Button retryButton;

	/*********** Voice Mail **/
	SDK sdk;
	VVMToken token;

	/**
	 * Raw result of the last server query, kept after LoadMessagesThread has copied it into the
	 * table.
	 */
	List<MessageQueryResult.Message> messages = null;
	VoiceMailItem thread = null;
	ListView listView;
	VoiceMailListAdapter adapter;
	Context context;

	ProgressDialog progressDialog;

	/**
	 * Folder on external storage for downloaded voicemail audio; CleanupThread prunes it on a back
	 * press.
	 */
	String downloadDir = Environment.getExternalStorageDirectory()
			+ "/M_cloud/DownFile/";
	// 1.时间间隔
	long lastUpdateTime;

	boolean fromNotify;
	/**
	 * ActionBar及PopMenu
	 */
	private IcloudActionBar actionBar;
	private ArrayList<String> popMenuItems;

	/** ActionBar弹出菜单 */
	IcloudActionBarPopNavi popNavi;

	private View markLayout, deleteLayout;
	private View markIcon, deleteIcon;

	/***************************** Mark and Update ****************/
	ArrayList<VoiceMailRecord> messageList;
	/**
	 * Shown while batch mode is on and hidden again in onDestroyActionMode.
	 */
	private LinearLayout blankLayout;
	/**
	 * Shown in place of the list when there are no rows, or when isCmOperator turns the user away.
	 */
	RelativeLayout noLeaveLayout;

	int loadedCount;
	int totalCount;
	private IcloudActionMode actionMode;
	Boolean isDirty = false;
	boolean isLoading = false;

	ArrayList<String> pendingNumbers = new ArrayList<String>();
	ArrayList<String> pendingIds = new ArrayList<String>();

	/**
	 * Mark and delete stay clickable only while at least one row is ticked. With an empty
	 * selection their click listener is also removed, so the buttons cannot fire. The null checks
	 * cover calls made before onPrepareActionMode has found these views.
	 */
	private void updateSelectionButtons(SparseBooleanArray selection) {
		if (markLayout != null) {
			if (selection.size() > 0) {
				markLayout.setOnClickListener(actionMode);
				markIcon.setEnabled(true);
				markLayout.setClickable(true);
			} else {
				markLayout.setOnClickListener(null);
				markIcon.setEnabled(false);
				markLayout.setClickable(false);
			}
		}
		if (deleteLayout != null) {
			if (selection.size() > 0) {
				deleteLayout.setOnClickListener(actionMode);
				deleteIcon.setEnabled(true);
				deleteLayout.setClickable(true);
			} else {
				deleteLayout.setOnClickListener(null);
				deleteIcon.setEnabled(false);
				deleteLayout.setClickable(false);
			}
		}
	}

	private void setEditMode(boolean isedit) {
		if (!isedit) {
			// Leaving edit mode clears the ticks first, so the next batch starts with nothing
			// selected.
			clearSelection();
		}
		isEditMode = isedit;
	}

	private void showLoadingDialog() {
		// Dismissed by showRecords, which ends every read of the table.
		progressDialog = new ProgressDialog(this, "正在加载，请稍候");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	final void dismissLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	final void loadMessages() {
		// Runs on its own thread because it makes a network query and writes to the database.
		new LoadMessagesThread(this).start();
	}

	private void initData() {
		context = VoiceMailListActivity.this;
		// When true, a back press also calls finish explicitly (see onBackPressed).
		fromNotify = getIntent().getBooleanExtra("isNotify", false);

		sdk = SDK.createSDKInstance(this);
		Context context = VoiceMailListActivity.this;
		// The voicemail token that binding (VoiceSmsBindManager.bind) stored for the user's number.
		token = new VVMToken(0, AccountUtils.getUserNumber(context),
				VoiceMailPreferences.getVvmToken(context));
	}

	private void initViews() {
		retryButton = (Button) findViewById(R.id.voicemail_agin_btn);
		retryButton.setOnClickListener(this);
		// 语音信箱数据展示
		listView = (ListView) findViewById(R.id.voicemail_list);
		adapter = new VoiceMailListAdapter(VoiceMailListActivity.this);
		// Rows report checkbox changes back here through onItemSelected.
		adapter.setSelectListener(this);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		// Created before any load, because showRecords and reloadList both use it.
		messageList = new ArrayList<VoiceMailRecord>();

		// 页面数据封装
		listView.setAdapter(adapter);
		blankLayout = (LinearLayout) findViewById(R.id.voicemail_blank_layout);

		noLeaveLayout = (RelativeLayout) findViewById(R.id.voicemail_noleave_rl);
		netErrorHint = (TextView) findViewById(R.id.voicemail_net_errorhint);
	}

	private void initActionBar() {
		if (actionBar == null) {
			actionBar = this.getIcloudActionBar();
			actionBar.setNavigationMode(3);
			actionBar.setDisplayAsUpTitle("语音留言");
			actionBar.setDisplayAsUpTitleIBActionVisibility(View.VISIBLE);
			actionBar.setDisplayAsUpTitleIBActionVisibility(View.GONE);
			actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		}
	}

	private void initPopMenu() {
		// Must run after initActionBar, because the more button is attached to actionBar.
		initPopItems();
		// ActionBar Pop Menu List .
		IcloudActionBarPopAdapter adpter = new IcloudActionBarPopAdapter(this,
				popMenuItems);

		popNavi = new IcloudActionBarPopNavi(this, adpter);
		popNavi.setOnPopNaviItemClickListener(this);
		actionBar.setDisplayAsUpTitleIBMore(0, new ListMoreMenuListener(this,
				adpter));
	}

	private void initPopItems() {
		/** PopMenu显示的Item列表 init */
		if (popMenuItems == null) {
			popMenuItems = new ArrayList<String>();
			// Order matters: OnPopNaviClick maps position 0 to batch mode and position 1 to the
			// voicemail settings screen.
			popMenuItems.add("批量操作");
			popMenuItems.add("我的语音信箱");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iab_back_area:
			// The back area acts like the back key, so the audio cleanup in onBackPressed also
			// runs.
			onBackPressed();
			break;
		case R.id.voicemail_agin_btn:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.voicemail_list);
		// The message store tells this list of new, read and deleted messages (8230).
		DataObserver.getInstance().addOberser(this);

		// initData comes first. It sets context, which isCmOperator reads below, and the SDK and
		// token that the load threads use.
		initData();

		initActionBar();

		// The views must exist before the load thread starts, because showRecords touches the list
		// and the empty views.
		initViews();

		// 开启多线程服务数据列表
		if (VipClient.getInstance().isCmOperator(context)) {
			initPopMenu();
			initPopItems();
			showLoadingDialog();
			isLoading = false;
			// Stored rows are shown first and the server is queried afterwards; the dialog closes
			// at the first showRecords.
			new LoadListThread(VoiceMailListActivity.this).start();
		} else {
			// No load thread starts in this branch, so the notice takes the place of the list.
			listView.setVisibility(View.GONE);
			noLeaveLayout.setVisibility(View.VISIBLE);
			netErrorHint.setText("很抱歉，语音信箱暂时仅限中国移动用户使用。");
		}
	}

	private void clearSelection() {
		if (selectedPositions != null) {
			selectedPositions.clear();
		}
	}

	/** 刷新动作模式下按钮的可用状态，选中条目个数等 **/
	private void refreshSelection() {
		// Redraws the rows so each one rebinds its checkbox from selectedPositions, then updates
		// the buttons and the count in the batch bar. It needs actionMode, which
		// onPrepareActionMode sets.
		adapter.notifyDataSetChanged();
		updateSelectionButtons(getSelectedPositions());
		actionMode.updateCount(selectedPositions.size());
	}

	private void enterActionMode() {
		// The flag is set before the mode starts, so rows bound from then on show checkboxes.
		setEditMode(true);
		startIcloudActionMode(this);
	}

	final void exitActionMode() {
		destoryIcloudActionMode();
	}

	private void showDeleteConfirm() {
		HintsDialog dialog = new HintsDialog(context,
				getString(R.string.voicemail_msg_delete),
				getString(R.string.voicemail_msg_sure_delete));
		// The positive button runs DeleteConfirmListener.
		dialog.setButton(new DeleteConfirmListener(this),
				R.string.voicemail__delete);
		dialog.show();
	}

	private void reloadList() {
		if (messageList != null) {
			// messageList is emptied at once while the table is read on a new thread; showRecords
			// refills it.
			messageList.clear();
			new Thread(new ListReloadRunnable(this)).start();
		}
	}

	/** ActionBarPopuMenu列表中的Item的点击事件 **/
	@Override
	public void OnPopNaviClick(int position) {
		switch (position) {
		case 0:
			// Batch mode is offered only when there is at least one row. Otherwise a toast says
			// there are no messages yet and nothing else happens.
			if (messageList.size() != 0) {
				enterActionMode();
				refreshSelection();
				blankLayout.setVisibility(View.VISIBLE);
				break;

			} else {
				BaseToast.makeText(
						VoiceMailListActivity.this,
						"你还没有语音留言哟！让你的朋友快来留言吧！",
						1).show();
				return;

			}

		case 1:
			// 我的语音信箱

			MobclickAgent.onEvent(VoiceMailListActivity.this,
					"VoiceMail_rightPop_myMail");
			startActivity(new Intent(VoiceMailListActivity.this, SettingCallTransferActivity.class));
			break;
		default:
			break;
		}
	}

	public SparseBooleanArray getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public void onItemSelected(int position, View v) {
		refreshSelection();
		// The select-all box belongs to the batch bar and is looked up on each call.
		CheckBox cb = (CheckBox) actionMode
				.getViewById(R.id.mca_ib_select);
		// The box is left unchecked when every row is ticked and checked otherwise. For example,
		// with 3 rows all ticked it is unchecked, so the next click on it checks it and
		// onActionItemClicked then calls deselectAll.
		if (selectedPositions.size() == adapter.getCount()) {
			cb.setChecked(false);
		} else {
			cb.setChecked(true);
		}
	}

	@Override
	public void notifyobserver(Object obj) {
		Logger2.d("king", "notifyobserver obj " + obj);
		if (obj != null) {
			int state = -1;
			try {
				// Any object whose text is not an integer leaves state at -1 and is ignored.
				state = Integer.parseInt(obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// state 8230 asks for the list to be reloaded
			if (state == 8230) {
				reloadList();
			}

		}
	}

	public void deselectAll() {
		clearSelection();
		refreshSelection();
	}

	public void selectAll() {
		clearSelection();

		// Ticks every adapter position: with 3 rows the keys become 0, 1 and 2.
		for (int i = 0; i < adapter.getCount(); i++) {
			selectedPositions.put(i, true);
		}
		refreshSelection();
	}

	@Override
	public void onDestroyActionMode(IcloudActionMode iActionMode) {
		// Clears the selection and the static edit flag, then redraws so the rows hide their
		// checkboxes.
		setEditMode(false);
		blankLayout.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onActionItemClicked(IcloudActionMode iActionMode, View view) {
		switch (view.getId()) {
		case R.id.mca_ib_select:
			Logger2.d("jjw", "全选");
			CheckBox cb = (CheckBox) view;
			// The click has already toggled the box, so the state seen here is the one after the
			// click.
			if (cb.isChecked()) {
				deselectAll();
			} else {
				// 全选
				selectAll();
			}
			break;
		case R.id.mca_mark_layout:
			MobclickAgent.onEvent(context, "VoiceMail_bottom_markReaded");
			// MarkReadTask's constructor turns the positions into numbers on this thread, before
			// the selection can change.
			new MarkReadTask(this).execute();
			break;
		case R.id.mca_delete_layout:
			MobclickAgent.onEvent(context, "VoiceMail_bottom_delete");
			showDeleteConfirm();
			break;
		case R.id.mca_ex_area:
			exitActionMode();
			break;
		default:
			break;
		}
		// Every click counts as handled, including clicks on unknown views.
		return true;
	}

	@Override
	public boolean onCreateActionMode(IcloudActionMode iActionMode,
			IcloudActionMenu actionMenu) {
		// The bottom layout holds the mark and delete buttons; the top layout holds the title and
		// the select-all box found in onPrepareActionMode.
		actionMenu.setBottomMenu(R.layout.voicemail_bottom_multichoice_action);
		actionMenu.setTopMenu(R.layout.mca_custom_top_select);
		return false;
	}

	@Override
	public boolean onPrepareActionMode(IcloudActionMode iActionMode,
			IcloudActionMenu actionMenu) {
		// The mode and its views are cached here for later use by refreshSelection,
		// updateSelectionButtons and onItemSelected.
		actionMode = iActionMode;
		TextView actionTitle = (TextView) actionMode
				.getViewById(R.id.mca_title);
		actionTitle.setText("已选");
		// 120dp converted to pixels for the screen density.
		actionTitle.setMinWidth(AppUtils.dip2px(this, 120));
		markLayout =
				actionMode
						.getViewById(R.id.mca_mark_layout);
		markIcon = actionMode.getViewById(R.id.mca_mark_icon);
		deleteLayout =
				actionMode
						.getViewById(R.id.mca_delete_layout);
		deleteIcon = actionMode.getViewById(R.id.mca_delete_icon);

		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Old audio is pruned on a background thread, so the back press does not wait for file
		// deletion.
		new CleanupThread(VoiceMailListActivity.this).start();

		// When the screen was opened from a notification, the activity is also finished
		// explicitly.
		if (fromNotify) {
			finish();
			return;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, final int arg2,
			long arg3) {
		if (isEditMode) {
			// In batch mode the row view itself is the VoiceMailListItem. Toggling its checkbox
			// updates selectedPositions through onCheckedChanged.
			VoiceMailListItem listItem = (VoiceMailListItem) view;
			listItem.toggleCheck();
		} else {
			Intent intent = new Intent(VoiceMailListActivity.this,
					VoiceMailComposeActivity.class);
			// The compose screen reads this extra as the number it shows.
			intent.putExtra("number",
					((VoiceMailRecord) adapter.getItem(arg2)).getNumber());
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContactPhotoManager.getInstance().resume();
		// Opening the list clears the stored unread-voicemail flag.
		AppPrefs2.setVoiceMailUnread(context, false);
		// No reload happens while rows are being ticked, since a reload could move rows under the
		// positions already selected.
		if (!isEditMode){
			new ListLoadTask(this).execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ContactPhotoManager.getInstance().pause();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,
			long arg3) {
		if (!isEditMode) {
			enterActionMode();
			// The pressed row becomes the first tick. Returning true consumes the long press, so
			// no item click follows it.
			getSelectedPositions().put(arg2, true);
			refreshSelection();
			blankLayout.setVisibility(View.VISIBLE);
		}
		return true;
	}


	/** The inbox rows of the local voicemail table: one per number, newest message first. */
	static ArrayList<VoiceMailRecord> loadRecords(VoiceMailListActivity activity) {
		ArrayList<VoiceMailRecord> records = new ArrayList<VoiceMailRecord>();
		// Queried by the token's uid, which is the user's own number set in initData.
		for (VoiceItem item : VoicemailMsgDBManager.getAllVoiceItems(activity.token.getUid())) {
			VoiceMailRecord record = new VoiceMailRecord();
			record.setNumber(item.getNumber());
			record.setContent(item.getBody());
			record.setDate(item.getTime());
			// Type "0" makes VoiceMailListItem show the body text rather than the fixed voice
			// label.
			record.setType("0");
			// Becomes the row's badge count, which VoiceMailListItem hides when it is 0.
			record.setCount(item.getIsReadCount());
			records.add(record);
		}
		return records;
	}

	final void showRecords(ArrayList<VoiceMailRecord> records) {
		// Called only from the runnable that ListReloadRunnable posts, so it always runs on the
		// main thread.
		messageList.clear();
		messageList.addAll(records);
		// The list (and the batch mode, which reads the ticked rows from it) gets rows of its own:
		// reloadList empties messageList on the message store's thread while the list may be
		// laying out or a row is ticked.
		adapter.changeDataSource(records);
		boolean empty = messageList.isEmpty();
		// An empty result swaps the list for the empty view, and a non-empty one swaps it back.
		listView.setVisibility(empty ? View.GONE : View.VISIBLE);
		noLeaveLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		dismissLoadingDialog();
	}

	/** Reads the inbox from the local table and shows it. */
	static final class ListLoadTask extends android.os.AsyncTask<Void, Void, Void> {
		private final VoiceMailListActivity activity;

		ListLoadTask(VoiceMailListActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs inline on the background thread. Its own runOnUiThread delivers the rows, so
			// this task needs no onPostExecute.
			new ListReloadRunnable(activity).run();
			return null;
		}
	}

	/** Reads the inbox again off the main thread, then shows it. */
	static final class ListReloadRunnable implements Runnable {
		private final VoiceMailListActivity activity;

		ListReloadRunnable(VoiceMailListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Loads read and hand on one at a time, so what was read last is shown last.
			synchronized (ListReloadRunnable.class) {
				final ArrayList<VoiceMailRecord> records = loadRecords(activity);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showRecords(records);
					}
				});
			}
		}
	}

	/** Shows the stored inbox, then fetches the new messages from the voicemail server. */
	static final class LoadListThread extends Thread {
		private final VoiceMailListActivity activity;

		LoadListThread(VoiceMailListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs inline on this thread, so the stored rows are shown before the network query
			// starts.
			new ListReloadRunnable(activity).run();
			activity.loadMessages();
		}
	}

	/**
	 * Fetches the newest messages from the voicemail server and keeps the ones not stored yet in
	 * the local table (new ones unread), then shows the inbox again.
	 */
	static final class LoadMessagesThread extends Thread {
		private final VoiceMailListActivity activity;

		LoadMessagesThread(VoiceMailListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				// The query parameters are built with no options set.
				MessageQueryResult result = activity.sdk.queryMessage(activity.token,
						new MessageQueryParameters.Builder().build());
				activity.messages = result.messageList;
				String owner = activity.token.getUid();
				for (MessageQueryResult.Message m : result.messageList) {
					VoiceMailItem item = new VoiceMailItem();
					item.setNumber(m.getFrom());
					item.setSendto(owner);
					item.setType(String.valueOf(m.getType()));
					// Falls back to the abstract text when the message has no text.
					item.setBody(TextUtils.isEmpty(m.getText()) ? m.getAbstractText() : m.getText());
					item.setTime(m.getTime());
					item.setTimes(String.valueOf(m.getVoiceDuration()));
					item.setSeq(m.getSeq());
					item.setVoiceUrl(m.getVoiceUrl());
					item.setSize(String.valueOf(m.getVoiceSize()));
					item.setHasSaved("0");
					// In the table, isread holds 1 for unread and 0 for read, since MarkReadTask
					// sets 0 on unread items. A server state of 0 is therefore stored as unread.
					item.setIsread(m.getState() == 0 ? 1 : 0);
					boolean stored = false;
					// A message counts as stored when any of the sender's rows for this user
					// already has its seq. A seq already in the table is skipped; a new one is
					// inserted.
					for (VoiceMailItem old : VoicemailMsgDBManager.getAllVoiceMailItems(m.getFrom(), owner)) {
						stored = stored || TextUtils.equals(old.getSeq(), m.getSeq());
					}
					if (!stored) {
						// Any row with this seq is removed before the insert, so each seq ends up
						// with a single row.
						VoicemailMsgDBManager.deleteVoiceMailById(m.getSeq());
						VoicemailMsgDBManager.insert(item);
					}
				}
				// Set only when the whole query and store pass succeed.
				activity.lastUpdateTime = System.currentTimeMillis();
			} catch (Exception e) {
				// On failure only a log line is written, and the stored rows are still shown
				// below.
				Logger2.d(activity.TAG, "load messages failed: " + e.getMessage());
			}
			// Runs after success or failure alike, and closes the loading dialog through
			// showRecords.
			new ListReloadRunnable(activity).run();
		}
	}

	/** Marks the messages of the checked rows as read, then leaves the batch mode. */
	static final class MarkReadTask extends android.os.AsyncTask<Void, Void, Void> {
		private final VoiceMailListActivity activity;
		/**
		 * Filled in the constructor on the main thread, so the background pass works on fixed
		 * numbers rather than on positions that may change.
		 */
		private final ArrayList<String> numbers = new ArrayList<String>();

		MarkReadTask(VoiceMailListActivity activity) {
			this.activity = activity;
			SparseBooleanArray selected = activity.getSelectedPositions();
			for (int i = 0; i < selected.size(); i++) {
				// Only keys whose value is true count as ticked.
				if (selected.valueAt(i)) {
					numbers.add(((VoiceMailRecord) activity.adapter.getItem(selected.keyAt(i))).getNumber());
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			for (String number : numbers) {
				// Each unread message of the number gets isread 0 and is written back one at a
				// time.
				for (VoiceMailItem item : VoicemailMsgDBManager.getUnreadVoiceMailItems(number)) {
					item.setIsread(0);
					VoicemailMsgDBManager.update(item);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Back on the main thread, this leaves batch mode and then reads the table again, so
			// the row counts drop.
			activity.exitActionMode();
			new ListLoadTask(activity).execute();
		}
	}

	/** Confirms deleting: removes every message of the checked numbers, then reloads. */
	static final class DeleteConfirmListener implements BaseDialog.ButtonListener {
		private final VoiceMailListActivity activity;

		DeleteConfirmListener(VoiceMailListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String text) {
			// Positions are turned into numbers before batch mode is left and the list reloaded,
			// because both change the selection or the rows it indexes.
			SparseBooleanArray selected = activity.getSelectedPositions();
			ArrayList<String> numbers = new ArrayList<String>();
			for (int i = 0; i < selected.size(); i++) {
				if (selected.valueAt(i)) {
					numbers.add(((VoiceMailRecord) activity.adapter.getItem(selected.keyAt(i))).getNumber());
				}
			}
			for (String number : numbers) {
				// Removes every stored message of each ticked number, so the whole row disappears.
				VoicemailMsgDBManager.deleteVoiceMailByNumber(number);
			}
			activity.exitActionMode();
			activity.reloadList();
		}
	}

	/** Deletes downloaded voicemail audio that is more than an hour old. */
	static final class CleanupThread extends Thread {
		private final VoiceMailListActivity activity;

		CleanupThread(VoiceMailListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// listFiles returns null when the folder does not exist or cannot be read, which ends
			// the cleanup.
			File[] files = new File(activity.downloadDir).listFiles();
			if (files == null) {
				return;
			}
			long now = System.currentTimeMillis();
			for (File file : files) {
				// 3600 * 1000 ms is one hour. A file changed 90 minutes ago is 5,400,000 ms old
				// and is deleted.
				if (now - file.lastModified() > 3600 * 1000L) {
					file.delete();
				}
			}
		}
	}

	/** The more button of the action bar: opens the menu. */
	static final class ListMoreMenuListener implements View.OnClickListener {
		private final VoiceMailListActivity activity;

		ListMoreMenuListener(VoiceMailListActivity activity, IcloudActionBarPopAdapter adapter) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The menu drops down under the pressed button with no offset.
			activity.popNavi.showAsDropDown(v, 0, 0);
		}
	}
}
