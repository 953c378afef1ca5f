/*
 * An Activity that lists every conversation thread with check boxes, then either deletes the
 * chosen threads (or all of them) or passes the chosen ids to the backup manager, depending on the
 * "sync" intent extra. An AsyncQueryHandler loads the thread cursor, which feeds the adapter and
 * is also kept for the clear-all path. Row taps record thread ids in mSelectionStates, which the
 * adapter reads back through the callback interface. Deletion runs in an AsyncTask that holds a
 * partial wake lock, shows a horizontal progress dialog and stops early once the static isClose
 * flag is set. Scroll callbacks queue work on a shared three-thread pool that replays cached
 * per-row runnables for the visible rows.
 */
package com.chinamobile.contacts.im.mms2.ui;

import com.chinamobile.contacts.im.mms2.view.ConversationListItem;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.mms2.interfaces.ConversionListCallback;
import com.chinamobile.contacts.im.mms2.data.Conversation;
import com.chinamobile.contacts.im.mms2.transaction.MessagingNotification;
import com.chinamobile.contacts.im.mms2.data.DraftCache;
import com.chinamobile.contacts.im.mms2.utils.NotificationManager;
import com.chinamobile.contacts.im.setting.util.MmsSyncManager;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.MmsCloudDialog;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeleteAllMessage extends Activity implements
		BottomBarView.OnBottomBarClickListener, ConversionListCallback,
		AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener{
	/**
	 * Tags the thread-list query so that onQueryComplete acts only on its own result.
	 */
	private static final int THREAD_LIST_QUERY_TOKEN = 1701;
	/**
	 * 批量处理线程池
	 * */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

	/**
	 * Static, so it is shared by every instance. onPreExecute clears it, while onPostExecute,
	 * onPause and the back key set it, and doInBackground checks it before deleting each thread.
	 */
	private static boolean isClose = true;
	private ThreadListQueryHandler mQueryHandler;
	private ConversationListAdapter mListAdapter;
	private LinearLayout no_conversation_view;
	private BottomBarView mButtom;

	private TextView title;
	/**
	 * Keys are thread ids cast to int and values are whether the row is checked. Rows unchecked by
	 * a tap stay in the map as false, so size() counts every row touched, not only the checked
	 * ones.
	 */
	private SparseBooleanArray mSelectionStates = new SparseBooleanArray();

	private TopBarView mTopBarView;
	private Cursor mAllMessageCursor;
	private ProgressDialog mDelWaittingDialog;
	/**
	 * Intent extra value that turns the screen into backup mode; any other value, including an
	 * absent extra read as 0, gives batch delete.
	 */
	public static final int LAYOUT_TYPE_SYNC_MMSSMS = 1;
	private int mLayoutType = 0;

	private int firstVisibleItem;
	private int visibleItemCount;
	private ListView listView;
	/**
	 * Static wake lock, acquired in onPreExecute and released then nulled by onPostExecute or
	 * onPause, whichever runs first.
	 */
	private static PowerManager.WakeLock mStartingService;
	/**
	 * Any content change reported by the adapter re-runs the thread-list query.
	 */
	private final ConversationListAdapter.OnContentChangedListener mContentChangedListener = new ConversationListAdapter.OnContentChangedListener() {
		public void onContentChanged(ConversationListAdapter adapter) {
			startAsyncQuery();
		}
	};

	public static Intent createIntent(Context context, int layoutType) {
		// The layout type is stored under "sync", the key that init reads back.
		Intent intent = new Intent(context, DeleteAllMessage.class);
		intent.putExtra("sync", layoutType);
		return intent;
	}

	@Override
	public void onClick(View v) {
		// Only the top bar's left button is handled, and it behaves like the system back key.
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_all_message);
		// The handler must exist before onResume calls startAsyncQuery.
		mQueryHandler = new ThreadListQueryHandler(getContentResolver());
		init();
		initListAdapter();
	}

	private void init() {
		listView = (ListView) findViewById(R.id.conversation_list);
		title = (TextView) findViewById(R.id.title);
		listView.setOnItemClickListener(this);
		no_conversation_view = (LinearLayout) findViewById(R.id.no_conversation_view);
		mButtom = (BottomBarView) findViewById(R.id.bottom_bar);
		mButtom.setOnBottomBarClickListener(this);
		Intent in = getIntent();
		// Without the extra, getIntExtra returns 0, which selects batch delete.
		int type = in.getIntExtra("sync", 0);
		if (type == LAYOUT_TYPE_SYNC_MMSSMS) {// 短信备份
			mLayoutType = LAYOUT_TYPE_SYNC_MMSSMS;
			mButtom.changeLayout(55);
			title.setText("备份信息");
			mButtom.setButtonEnabled(false, false, true);
			mButtom.setButtonText("", "", "备份");
		} else {// 批量删除
			mLayoutType = 0;
		}
		Log.e("", "title:" + title.getText());
		initTopbar();
	}
	
	/**
	 * With no ids to delete, the activity simply closes without showing progress.
	 */
	private void deleteConversation() {
		List<Long> threadIds = initDeleteData();
		if (threadIds.size() > 0) {
			DeleteConversationTask deleteTask = new DeleteConversationTask();
			deleteTask.setDeleteThreadIds(threadIds);
			deleteTask.execute();
		} else {
			finish();
		}
	}

	/**
	 * In clear mode the cursor is rewound to -1 so the loop collects the _id of every row from the
	 * first one on.
	 */
	private List<Long> initDeleteData() {
		List<Long> threadIds = new ArrayList<Long>();
		if (isClear) {
			mAllMessageCursor.moveToPosition(-1);
			while (mAllMessageCursor.moveToNext()) {
				threadIds.add(mAllMessageCursor.getLong(mAllMessageCursor
						.getColumnIndex("_id")));
			}
		} else {
			// Only keys still true are taken, so rows toggled back to false in onItemClick are
			// not deleted.
			for (int i = 0; i < mSelectionStates.size(); i++) {
				if (mSelectionStates.valueAt(i)) {
					threadIds.add((long) mSelectionStates.keyAt(i));
				}
			}
		}
		return threadIds;
	}

	/**
	 * The adapter starts with no cursor; onQueryComplete supplies it through changeCursor.
	 */
	private void initListAdapter() {
		mListAdapter = new ConversationListAdapter(this, null, null);
		mListAdapter.setOnContentChangedListener(mContentChangedListener);
		mListAdapter.setCallback(this);
		mListAdapter.setShowCheckBox(true);
		listView.setAdapter(mListAdapter);
		listView.setOnScrollListener(this);
		listView.setRecyclerListener(mListAdapter);
	}

	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		if (mLayoutType != LAYOUT_TYPE_SYNC_MMSSMS) {
			mTopBarView.setTitle(getString(R.string.top_bar_group_del_all_sms));
		} else {
			mTopBarView.setTitle("备份信息");
		}
	}

	/**
	 * A determinate horizontal bar that cannot be cancelled; the caller sets its maximum.
	 */
	private void initwaittingDialog(String title) {
		mDelWaittingDialog = new ProgressDialog(this);
		mDelWaittingDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDelWaittingDialog.setMessage(title);
		mDelWaittingDialog.setIndeterminate(false);
		mDelWaittingDialog.setCancelable(false);
	}

	@Override
	public void onBarButtonClick(int id) {
		switch (id) {
		case 11:
			finish();
			break;
		case 44:
			if (mSelectionStates.size() == 0) {
				BaseToast.makeText(this, "请选择信息", Toast.LENGTH_SHORT).show();
			}else{
				showSyncDialog();
			}
			break;
		case 31:
			showDeleteDialog(1);
			break;
		case 19:
			showDeleteDialog(0);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Locked on obj so the pool's threads take turns, and skipped while a delete is running. After
	 * a 200 ms wait it takes the list's child view at index i and runs the runnable cached under
	 * that row's thread id, if there is one.
	 */
	private void runThread(final int i) {
		synchronized (obj) {
			if (!isDelete) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if (ConversationListItem.RunCache.size() > 0) {
					ConversationListItem item = (ConversationListItem) listView
							.getChildAt(i);
					if (item != null) {
						Runnable runnable = ConversationListItem.RunCache
								.get(item.getConversationData().getThreadId());
						if (runnable != null) {
							runnable.run();
						}
					}
				}

			}
		}
	}
	/**
	 * Runs on the pool and does nothing while the adapter reports scrolling. For firstVisibleItem
	 * 0 and visibleItemCount 8, runThread is called for indices 0 through 7.
	 */
	private void update(){
    	threadPool.execute(new Runnable() {    		
			@Override
			public void run() {
        		if(!ConversationListAdapter.isScrolling){    	    		    
        			for (int i = firstVisibleItem; i <=firstVisibleItem+visibleItemCount-1; i++) {        			
        				 runThread(i);      				 
        			}
    	    	}
				
			}
		});

    }
	/**
	 * 全选
	 * */
	private void selectAll() {
		// Clears the selection first, then marks every row of the adapter's cursor as checked and
		// refreshes the list and the title.
		if (mListAdapter != null) {
			clearSelectionStates();
			Cursor allCursor = mListAdapter.getCursor();
			allCursor.moveToPosition(-1);
			while (allCursor.moveToNext()) {
				int id = allCursor.getInt(allCursor
						.getColumnIndexOrThrow("_id"));
				mSelectionStates.put(id, true);
			}
			mListAdapter.notifyDataSetChanged();
			showSelectRows();
		}
	}

	/**
	 * 反选
	 * */
	private void selectUnAll() {
		// The title is refreshed even when there is no adapter.
		if (mListAdapter != null) {
			clearSelectionStates();
			mListAdapter.notifyDataSetChanged();
		}
		showSelectRows();
	}

	/**
	 * @param deleteType
	 *            0表示删除 1表示：清空
	 * */
	
	boolean isClear = false;
	/**
	 * isClear is set before the dialog opens, so initDeleteData and onPreExecute later read the
	 * mode chosen here. Type 0 needs at least one selection entry, while type 1 always asks.
	 */
	private void showDeleteDialog(final int deleteType) {
		MmsCloudDialog.DialogButtonListener listener = new MmsCloudDialog.DialogButtonListener() {
			@Override
			public void OnClick(Dialog dialog) {
				dialog.dismiss();
				deleteConversation();
			}
		};
		if (deleteType == 0) {
			isClear = false;
			if (mSelectionStates.size() > 0) {
				MmsCloudDialog deleteDialog = new MmsCloudDialog(this, "删除短信",
						"将删除所选的短信");
				deleteDialog.setNegtiveButtonText("取消");
				deleteDialog.setPositiveButton(listener, "删除");
				deleteDialog.setCancelable(true);
				deleteDialog.show();
			} else {
				BaseToast.makeText(this, "请选择信息", Toast.LENGTH_SHORT).show();
			}

		} else if (deleteType == 1) {
			isClear = true;
			MmsCloudDialog deleteDialog = new MmsCloudDialog(this, "清空信息",
					"清空全部信息");
			deleteDialog.setNegtiveButtonText("取消");
			deleteDialog.setPositiveButton(listener, "清空");
			deleteDialog.show();
			deleteDialog.setCancelable(true);
		}
	}

	public void clearSelectionStates() {
		mSelectionStates.clear();
	}

	@Override
	public SparseBooleanArray getSelectionStates() {
		return mSelectionStates;
	}

	/**
	 * In delete mode the title shows size() of the selection map, so a value of 3 gives "批量删除(3)".
	 */
	private void showSelectRows() {
		if (mLayoutType == LAYOUT_TYPE_SYNC_MMSSMS) {

			mTopBarView.setTitle("信息备份");

		} else {
			if (mSelectionStates.size() == 0) {
				mTopBarView.setTitle("批量删除");
			} else {
				mTopBarView.setTitle("批量删除(" + mSelectionStates.size() + ")");
			}
		}
	}

	/**
	 * Only keys whose value is true are passed on, as Integer ids. Nothing happens here unless
	 * checkIfLogin returns true.
	 */
	private void showSyncDialog() {
		List<Integer> threadIds = new ArrayList<Integer>();
		for (int i = 0; i < mSelectionStates.size(); i++) {
			int key = mSelectionStates.keyAt(i);
			if (mSelectionStates.get(key)) {
				threadIds.add(mSelectionStates.keyAt(i));
			}
		}
		if (MmsSyncManager.checkIfLogin(this)) {
			MmsSyncManager.getInstance(this).handleBackupMms(threadIds);
		}
	}
	
	

	/**
	 * 异步删除会话任务
	 */
	private class DeleteConversationTask extends
			AsyncTask<Void, Integer, Void> {
		/**
		 * Must be set through setDeleteThreadIds before execute, since onPreExecute and
		 * doInBackground both read it.
		 */
		private List<Long> threadIds;
		/**
		 * A lock owned by this task, separate from the activity's obj.
		 */
		private Object obj = new Object();

		@Override
		protected void onPreExecute() {// 该方法开始执行，在UI主线程中
			super.onPreExecute();
			// With isDelete true, runThread skips its row replay until onPostExecute clears it.
			isDelete = true;
			isClose = false;
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"StartingAlertService");
			mStartingService.acquire();
			initwaittingDialog("正在删除会话...");
			if (isClear) {
				// The progress maximum must match the size of the list initDeleteData built: every
				// row of the cursor when clearing, otherwise every key still true in mSelectionStates.
				mDelWaittingDialog.setMax(mAllMessageCursor.getCount());
			} else {
				mDelWaittingDialog.setMax(threadIds.size());
			}
			if (!mDelWaittingDialog.isShowing()) {
				mDelWaittingDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {// 后台线程，做主要工作
			// Each pass waits 100 ms, starts the delete for one thread, clears its draft state and
			// publishes i + 1, so after the third thread the dialog shows 3.
			for (int i = 0; i < threadIds.size(); i++) {
				if (isClose) {
					break;
				}
				synchronized (obj) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Conversation.startDelete(DeleteAllMessage.this, false,
							threadIds.get(i));
					DraftCache.getInstance().setDraftState(threadIds.get(i),
							false);
					publishProgress(i + 1);
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {// 主线程中执行，表示任务的进度
			super.onProgressUpdate(values);
			if (mDelWaittingDialog != null) {
				mDelWaittingDialog.setProgress(values[0]);
			}

		}

		@Override
		protected void onPostExecute(final Void result) { // 执行完毕
			// Releases the wake lock, re-queries the list, resets the selection and title, and
			// updates the new-message indicator.
			super.onPostExecute(result);
			isClose = true;
			isDelete = false;
			if (mStartingService != null) {
				mStartingService.release();
				mStartingService = null;
			}
			// The check boxes are switched off and then back on around the re-query.
			mListAdapter.setShowCheckBox(false);
			Conversation.startQueryForAll(mQueryHandler,
					THREAD_LIST_QUERY_TOKEN);
			if (mDelWaittingDialog != null) {
				mDelWaittingDialog.dismiss();
				mDelWaittingDialog = null;
			}
			mListAdapter.setShowCheckBox(true);
			clearSelectionStates();
			showSelectRows();

			MessagingNotification.nonBlockingUpdateNewMessageIndicator(
					DeleteAllMessage.this, false, false);

			// Cancels the failed-send notification when its thread was among those deleted.
			for (int i = 0; i < threadIds.size(); i++) {
				if (NotificationManager.getInstance().getFailedThreadId() == threadIds.get(i)) {
					MessagingNotification.cancelNotification(
							DeleteAllMessage.this,
							(int) NotificationManager.getInstance().getFailedThreadId());
				}
			}
		}

		@Override
		protected void onCancelled() {// 任务被取消时执行
			super.onCancelled();
		}

		public void setDeleteThreadIds(List<Long> threadIds) {
			this.threadIds = threadIds;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int position, long paramLong) {
		Conversation conversation = null;
		// The new state is the opposite of the box's current state, and the box is toggled
		// afterwards, so the map and the box agree.
		Cursor cursor = (Cursor) listView.getItemAtPosition(position);
		conversation = Conversation.from(this, cursor);
		ConversationListItem item = (ConversationListItem) paramView;
		if (item.check.isChecked()) {
			mSelectionStates.put((int) conversation.getThreadId(), false);
		} else {
			mSelectionStates.put((int) conversation.getThreadId(), true);
		}
		item.check.toggle();
		showSelectRows();
	}

	/**
	 * An asynchronous delete/query handler.
	 */
	private final class ThreadListQueryHandler extends AsyncQueryHandler {
		public ThreadListQueryHandler(ContentResolver contentResolver) {
			super(contentResolver);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// An empty cursor shows the placeholder view and then finishes the activity. The
			// cursor is also kept for the clear-all path.
			switch (token) {
			case THREAD_LIST_QUERY_TOKEN:
				setTitle(null);
				if (cursor.getCount() < 1) {
					listView.setVisibility(View.GONE);
					no_conversation_view.setVisibility(View.VISIBLE);
				} else {
					no_conversation_view.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}

				mAllMessageCursor = cursor;
				mListAdapter.changeCursor(cursor);
				setProgressBarIndeterminateVisibility(false);

				// Resets the static flag owned by ComposeMessageActivity after each list load.
				ComposeMessageActivity.isSaveFromOnclick = false;

				if (mAllMessageCursor.getCount() <= 0) {
					finish();
				}
				break;
			default:
				// Ignore other queries.
				break;
			}
		}

		@Override
		protected void onDeleteComplete(int token, Object cookie, int result) {
			switch (token) {
			// On a completed delete with token 1801, the list is loaded again.
			case 1801:
				// Refresh the list after a delete completes.
				startAsyncQuery();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows a refreshing title and spinner, which onQueryComplete clears when the result arrives.
	 */
	private void startAsyncQuery() {
		try {
			setTitle(getString(R.string.refreshing));
			setProgressBarIndeterminateVisibility(true);
			Conversation.startQueryForAll(mQueryHandler,
					THREAD_LIST_QUERY_TOKEN);

		} catch (SQLiteException e) {
			// The framework's SqliteWrapper no longer has checkSQLiteException; its own calls log
			// the exception and go on, and so does this one.
			Log.e("DeleteAllMessage", "startAsyncQuery", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-queries on every resume, so the list reflects changes made while the activity was
		// hidden.
		startAsyncQuery();
	}

	@Override
	protected void onPause() {
		// Dismisses the dialog, releases the wake lock and sets isClose, so a running task stops
		// before the next thread.
		if (mDelWaittingDialog != null) {
			mDelWaittingDialog.dismiss();
			mDelWaittingDialog = null;
		}

		if (mStartingService != null) {
			mStartingService.release();
			mStartingService = null;
		}
		isClose = true;
		super.onPause();
	}

	/**
	 * Shared by runThread calls coming from the pool's threads.
	 */
	private Object obj = new Object();
	/**
	 * True from onPreExecute until onPostExecute.
	 */
	private boolean isDelete = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Setting isClose stops a running delete loop before its next thread.
			isClose = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The visible range is always stored, but update is started from here only when the list
		// is at the top.
		if (firstVisibleItem == 0) {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
			update();
		} else {
			this.firstVisibleItem = firstVisibleItem;
			this.visibleItemCount = visibleItemCount;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling is treated as over when the list is idle, or when a fling happens at either
		// end; in those cases the visible rows are refreshed through update.
		ConversationListAdapter.isScrolling = true;

		if (scrollState == SCROLL_STATE_IDLE) {
			ConversationListAdapter.isScrolling = false;
		} else if (view.getFirstVisiblePosition() == 0
				&& scrollState == SCROLL_STATE_FLING) {
			ConversationListAdapter.isScrolling = false;
		} else if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == SCROLL_STATE_FLING) {
			ConversationListAdapter.isScrolling = false;
		}
		if (!ConversationListAdapter.isScrolling) {
			update();
		}

	}

}
