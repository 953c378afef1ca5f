/*
 * Shows the call history of one number and lets the user delete single records or all of them. The
 * number, an optional name and the flay flag arrive as intent extras; flay 1 routes reads and
 * deletes to PrivacyCallLogDBManager, and any other value routes them to the system call log.
 * Queries run on a worker HandlerThread through QueryHandler: startQuery posts to the worker,
 * which loads the list and replies to the main-thread handler. That handler fills the adapter,
 * updates the record-count footer and hides the clear bar when the list is empty. Each resume and
 * each delete starts a fresh query.
 */
package com.chinamobile.contacts.im.recent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.model.CallerInfoQuery;
import com.chinamobile.contacts.im.privacyspace.data.PrivacyCallLogDBManager;
import com.chinamobile.contacts.im.recent.adapter.RecentCallsDetailAdapter;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.view.BaseDialog.ButtonListener;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.MotionBarView;
import com.chinamobile.contacts.im.view.TopBarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentCallsDetailActivity extends Activity implements
		AdapterView.OnItemClickListener, OnClickListener {
	
	private ListView mListView;
	private TopBarView mTopBarView;
	private TextView mCount;
	private String mNumber;
	private String mName;
	private RecentCallsDetailAdapter mAdapter;
	private QueryHandler mQueryHandler;
	private static final int QUERY_TOKEN = 53;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * A value of 1 selects the privacy call log store; it is read from the flay extra in onCreate
	 * and defaults to 0.
	 */
	private int mFlay;
	private void initMotionBar() {
		MotionBarView motionBarView = (MotionBarView) findViewById(R.id.motion_bar);
		motionBarView.setButtonRight("清空", this);
	}
	
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row has a position equal to the data size, so with three records a tap at
		// position 3 returns here instead of reading past the list.
		if (mAdapter.getDataSource() == null
				|| position >= mAdapter.getDataSource().size()) {
			return;
		}
		CallerInfoQuery infoQuery = (CallerInfoQuery) mAdapter.getDataSource().get(position);
		
		showDeleteHintDialog((int)id,infoQuery.getCallerId(),"温馨提示","删除这条通话记录吗?");
		
	}
	
	/**
	 * Deletes one record by its caller id. The updateViews call right after startQuery still sees
	 * the old adapter contents because the query is asynchronous; onQueryComplete calls it again
	 * with the new data.
	 */
	private void showDeleteHintDialog(int what,final int callerId,String title,String message){
		HintsDialog hintsDialog = new HintsDialog(RecentCallsDetailActivity.this, title, message);
		hintsDialog.setpositive("删除");
		hintsDialog.setnegativeName("取消");
		hintsDialog.setButton(new ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String str) {
				if(mFlay==1){
					PrivacyCallLogDBManager.deleteCallLogById(callerId);
				}else{
					getContentResolver().delete(
							CallLog.Calls.CONTENT_URI, "_id=?",
							new String[] { String.valueOf(callerId) });
				}
				
				startQuery();
				updateViews();
			}
		});
		
		hintsDialog.setNegtiveButton(new ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String str) {
				
			}
		});
		
		hintsDialog.show();
	}
	
	/**
	 * Only what 1 (DIALOG_YES_NO_MESSAGE) gets a positive action, which deletes every record for
	 * mNumber; any other value shows the dialog with no positive handler set.
	 */
	private void showDeleteHintDialog(int what,int titleId){
		HintsDialog hintsDialog = new HintsDialog(RecentCallsDetailActivity.this, getString(R.string.recentCalls_removeFromRecent_title2), getString(titleId));

		switch (what) {
		case 1:
			hintsDialog.setButton(new ButtonListener() {
				
				@Override
				public void OnPositiveButtonClickListener(String str) {
					 if(mFlay==1){
						 PrivacyCallLogDBManager.deleteCallLog(mNumber);
					}else{
					CallLogQueryUtil.delete( getContentResolver(), CallLog.Calls.CONTENT_URI,"number,?)" , new String[]{mNumber},CallLog.Calls.NUMBER,mNumber);
					}
					startQuery();
					updateViews();
				}
			}, R.string.recentCalls_removeFromRecent_title2, R.string.cancel);

			break;
		default:
			break;
		}
		
		hintsDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_motion_bar_right:
			showDeleteHintDialog(DIALOG_YES_NO_MESSAGE,R.string.recentCalls_removeFromRecentList1);
			MobclickAgent.onEvent(this, "contackCallLog_clear");
			break;
		case R.id.btn_top_bar_left:
			finish();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recent_calls_detail);
		Jni.init(getApplicationContext());

		// The data extra holds the number at index 0 and, optionally, the name at index 1.
		String[] data = getIntent().getExtras().getStringArray("data");
		mFlay=getIntent().getIntExtra("flay", 0);
		mNumber = data[0];
		if (data.length > 1) {
			mName = data[1];
		}
		mListView = (ListView) findViewById(R.id.list);
		mListView.setCacheColorHint(0);
		
		mCount = new TextView(this);
		
		mCount.setGravity(Gravity.CENTER);
		mCount.setPadding(10, 0, 10, 0);
		// The footer is added before setAdapter, an order older platform versions require for
		// addFooterView.
		mListView.addFooterView(mCount);
		
		// The handler is created on the main thread, so its replies are handled there and may
		// touch views.
		mQueryHandler = new QueryHandler(RecentCallsDetailActivity.this);
		mAdapter = new RecentCallsDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		initTopbar();
		String name=null;
		if (!TextUtils.isEmpty(mName)) {
			name = mName;
		}else{
			name=getString(R.string.top_bar_call_log_unknown_name);
		}
		String phoneNumber=null;
		if (mNumber != null) {
			phoneNumber = mNumber;
		}
		if(name!=null){
			mTopBarView.setTitle(name);
		}else if(phoneNumber!=null){
			mTopBarView.setTitle(phoneNumber);
		}
		// Jni was initialised at the start of onCreate, before this lookup; the subtitle is set
		// only when a value comes back.
		String loc = Jni.findLoc(phoneNumber);
		if(loc!=null){
			mTopBarView.setSubTitle(loc);
		}
		initMotionBar();
	}
	
	protected void startQuery() {
		// Removing queued messages that carry QUERY_TOKEN keeps repeated resumes or deletes from
		// stacking up queries; a query already running on the worker still replies.
		mQueryHandler.cancelOperation(QUERY_TOKEN);
		mQueryHandler.startQuery(QUERY_TOKEN, mAdapter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each resume reloads the list, so it reflects the store as it is at that moment.
		startQuery();
		updateViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops replies still queued for the main thread, then quits the worker looper, which
		// discards any query not yet started.
		mQueryHandler.removeCallbacksAndMessages(null);
		mQueryHandler.sLooper.quit();
	}
	
	/**
	 * Pairs a main-thread handler with a WorkerHandler on its own looper. The token is the message
	 * what on both sides, and arg1 carries the event type.
	 */
	public class QueryHandler extends Handler {
		private final WeakReference<Activity> mActivity;
		
		public QueryHandler(Context context) {
			mActivity = new WeakReference<Activity>((Activity) context);
			// sLooper is an instance field, so each handler starts its own worker thread even with
			// this lock. The thread is quit when the activity is destroyed.
			synchronized (QueryHandler.class) {
				if (sLooper == null) {
					HandlerThread thread = new HandlerThread("AsyncQueryWorker");
					thread.start();
					sLooper = thread.getLooper();
				}
			}
			mWorkerThreadHandler = createHandler(sLooper);
		}
		
		protected Handler createHandler(Looper looper) {
			return new WorkerHandler(looper);
		}
		
		private static final int EVENT_ARG_QUERY = 1;
		
		protected class WorkerHandler extends Handler {
			public WorkerHandler(Looper looper) {
				super(looper);
			}
			
			@Override
			public void handleMessage(Message msg) {
				// If the activity is gone or finishing, the query is skipped and no reply is sent,
				// so onQueryComplete does not run.
				Activity activity = mActivity.get();
				if (activity == null || activity.isFinishing()) {
					return;
				}
				WorkerArgs args = (WorkerArgs) msg.obj;
				int token = msg.what;
				int event = msg.arg1;
				
				switch (event) {
					case EVENT_ARG_QUERY:
						List<?> resultList = null; 
						try {
							if(mFlay==1){
								resultList=PrivacyCallLogDBManager.getPrivacyCallLog( mNumber);
							}else{
							resultList = ContactAccessor.getInstance().loadCallLogs(activity, mNumber);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						args.result = resultList;
						break;
						
					default:
						break;
				}	
				
				// Send the complete message to the caller.
				Message reply = args.handler.obtainMessage(token);
				reply.obj = args;
				reply.arg1 = msg.arg1;
				reply.sendToTarget();
			}
		}
		
		/**
		 * Travels with the message in both directions: handler is where the reply goes, cookie is
		 * the adapter to fill, and result is written on the worker before the reply hands it to
		 * the main thread.
		 */
		protected final class WorkerArgs {
			public Handler handler;
			public RecentCallsDetailAdapter cookie;
			public List<?> result;
		}
		
		protected void onQueryComplete(int token, RecentCallsDetailAdapter cookie,
				List<?> result) {
			cookie.changeDataSource(result);
			// Counts adapter rows only, without the footer, so three records show (3条记录).
			mCount.setText("(" + mAdapter.getCount() + "条记录)");
			updateViews();
		}
		
		public final void cancelOperation(int token) {
			mWorkerThreadHandler.removeMessages(token);
		}
		
		public void startQuery(int token, RecentCallsDetailAdapter cookie) {
			// Use the token as what so cancelOperation works properly
			Message msg = mWorkerThreadHandler.obtainMessage(token);
			msg.arg1 = EVENT_ARG_QUERY;
			
			WorkerArgs args = new WorkerArgs();
			args.handler = this;
			args.cookie = cookie;
			msg.obj = args;
			
			mWorkerThreadHandler.sendMessage(msg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			WorkerArgs args = (WorkerArgs) msg.obj;
			
			int token = msg.what;
			int event = msg.arg1;
			
			switch (event) {
				case EVENT_ARG_QUERY:
					onQueryComplete(token, args.cookie, args.result);
					break;
				default:
					break;
			}
		}
		
		private Looper sLooper = null;
		private Handler mWorkerThreadHandler;
	}
	
	private void updateViews() {
		// The motion bar holds the clear button, so it is hidden while there is nothing to clear.
		if (mAdapter.getCount() == 0) {
			MotionBarView motionBarView = (MotionBarView) findViewById(R.id.motion_bar);
			motionBarView.setVisibility(View.GONE);
		} else {
			MotionBarView motionBarView = (MotionBarView) findViewById(R.id.motion_bar);
			motionBarView.setVisibility(View.VISIBLE);
		}
	}
}
