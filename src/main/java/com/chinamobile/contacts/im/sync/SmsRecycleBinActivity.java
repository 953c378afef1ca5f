/*
 * Shows the messages held in the cloud trash box, 20 at a time, and lets the user empty it or open
 * its settings. A load runs loadRunnable on Main.executor: it waits for the message login, asks
 * the SDK for one range of the trash box, and RecycleMsgListener appends the result to the static
 * recycleList and sends codes to RecycleHandler, which applies them on the UI thread. nextPage,
 * canLoadMore and isIdle are shared between the UI thread and these callbacks and decide whether
 * another page may be requested. Emptying goes from the menu to a confirm dialog, then to
 * ClearRecycleClickListener, and RecycleSmsListener reports the result back through the same
 * handler. onCreate sets context before building the action bar, views and adapter, in that order.
 */
package com.chinamobile.contacts.im.sync;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.content.BroadcastReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter;
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter.EmptyListener;
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter.MultiChoiceListener;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.view.ListFooter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi.OnPopNaviItemClickListener;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;
import com.chinamobile.mcloud.api.McloudSdk;
import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.chinamobile.mcloud.api.msg.McloudMsgNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * sms-recyclebin人口Activity
 *
 */
public class SmsRecycleBinActivity extends ICloudActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, EmptyListener, OnPopNaviItemClickListener {
	@Override
	public void OnPopNaviClick(int position)
	{
		// The position indexes moreMenuItems, which comes from R.array.iab_sms_recycle_more, so
		// reordering that array changes which branch runs.
		switch (position)
		{
		case 0:// 清空回收站
			// Clearing is offered only when the network is up and the list has entries. The actual
			// clear runs from ClearRecycleClickListener after the user confirms.
			if (!ApplicationUtils.isNetworkAvailable(context))
			{
				BaseToast.makeText(context, "网络错误，请检查网络配置后重试", 0).show();
			} else if (recycleList.size() == 0)
			{
				BaseToast.makeText(this.context, "暂无回收站信息", 0)
				.show();
			} else
			{
				// The dialog's positive button runs ClearRecycleClickListener, which sends the
				// delete and shows the "deleting" progress dialog.
				HintsDialog dialog = new HintsDialog(context, "清空回收站",
						"清空后信息将无法恢复，确认清空回收站吗？");
				dialog.setpositive("确认");
				dialog.setButton(new ClearRecycleClickListener(this));
				dialog.show();
			}
			break;
		case 1:// 回收站设置
			Intent intent = new Intent(context, SmsRecycleBinSettingActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	private final int pageSize=20;
	/**
	 * Static and public; it is filled by RecycleMsgListener, handed to the adapter by handler code
	 * 1, and rebuilt from the adapter's messages in refreshList.
	 */
	public static ArrayList<McloudMsgNode> recycleList;
	
	private ListView smsListView;	
	SmsRecycleAdapter adapter;
	
	private Button retryButton;
	/**
	 * These three layouts are static so the static nested RecycleHandler can switch them without
	 * going through a page reference. Each onCreate reassigns them from the newest content view.
	 */
	static LinearLayout smsListLayout;
	static LinearLayout offlineLayout;
	static LinearLayout emptyLayout;
	TextView bottomText;

	boolean isRefreshing;
	private SmsUpdateReceiver smsUpdateReceiver;

	boolean isSyncing=false;
	/**
	 * One-based index of the first message that the next request asks for. It grows by pageSize
	 * only after a full page arrives.
	 */
	int nextPage=1;
	/**
	 * This is true only when the last page came back full, which is 20 messages. A shorter page
	 * means the end of the trash box.
	 */
	boolean canLoadMore=false;
	/**
	 * Cleared by loadMore while a request is in flight. RecycleMsgListener sets it back to true on
	 * every result, success or error.
	 */
	boolean isIdle=true;
	Context context;
	
	private ProgressDialog progressDialog;

	ListFooter footerView;	
	
	private ArrayList<String> moreMenuItems=new ArrayList<String>();
	


	/**
	 * Built while the activity is constructed on the main thread, so its messages are handled
	 * there. Every background callback reaches the views through it.
	 */
	Handler handler=new RecycleHandler(this);
	Runnable loadTask=new LoadSmsRunnable(this);
	
    //UI资源
    private IcloudActionBar actionBar;

    /**
     * Created lazily by initMsgListener, which runs on the executor thread at the start of each
     * load.
     */
    McloudMsgListener msgListener =null;
	final void initMsgListener() {
		if(msgListener==null)
		{
			msgListener = new RecycleMsgListener(this);
		}
	}
    
    /**
     * The same runnable instance serves the first load, retries and every further page. It reads
     * nextPage when it runs, not when it is queued.
     */
    private Runnable loadRunnable=new LoadSmsRunnable(this);
    
    private MultiChoiceListener itemListener=new RecycleItemCallback(this);
    
    /**
     * Receives the outcome of emptying the trash box and turns it into handler code 22 or 23.
     */
    McloudMsgListener syncMsgListener=new RecycleSmsListener(this);
    /**
     * Runs when the adapter reports a recovered message. It resyncs recycleList and the paging
     * start with what the adapter still holds.
     */
    public void refreshList()
    {
    	//设置刷新列表后获取最新数据
    	if(!isIdle)
    	{
    		// While a load is in flight, an adapter that is now empty closes the screen instead of
    		// resyncing.
    		if(adapter.getCount()==0)
    			finish();
    	} else
    	{
    		// Paging resumes one past the adapter's item count. With 20 items shown, nextPage
    		// becomes 21.
    		nextPage=adapter.getCount()+1;
    		recycleList.clear();
    		recycleList.addAll(adapter.getMessages());
    	}
    	
    }
    /**
     * Does nothing unless the network check passes, the last page was full, and no load is
     * running.
     */
    public void loadMore()
    {
    	if (SyncRpc.checkNetworkAvailable(context,false)) {
			// isIdle is cleared before the task is queued, so further scroll or footer taps during
			// a load do not queue a second load.
			if (canLoadMore && isIdle) {
				// 加载更多
				isIdle = false;
				footerView.setLoading(Boolean.valueOf(true));
				Main.executor.execute(loadRunnable);
			}
		}
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载主页面信息
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.sync_smsrecycle_activity);
        // This must be set before initViews, because FooterView is built with this context.
        context=this;
        
        //为Activity设置自定义的ActionBar
        initActionBar();
        
        //加载组件
        initViews();
        
        //设置ListAdapter
        initListAdapter();
       
        // Offline shows only the offline layout and starts no load. Online shows the list and a
        // progress dialog, then loads on Main.executor.
        if (!ApplicationUtils.isNetworkAvailable(context)) {
        	smsListLayout.setVisibility(View.GONE);
    		offlineLayout.setVisibility(View.VISIBLE);
    		emptyLayout.setVisibility(View.GONE);
        } else {
        	smsListLayout.setVisibility(View.VISIBLE);
    		offlineLayout.setVisibility(View.GONE);
    		emptyLayout.setVisibility(View.GONE);
    		showProgress("正在加载...");
    		Main.executor.execute(loadRunnable);
        }
    }
 
	/**
	 * The adapter starts with no messages; they arrive later through handler code 1. Its
	 * RecoverListener feeds back into refreshList.
	 */
	private void initListAdapter()
	{
		// An existing adapter is reused rather than replaced.
		if(adapter==null)
		{
			adapter=new SmsRecycleAdapter(null,this,new SmsRecycleAdapter.RecoverListener() {
				public void onRecover() {
					refreshList();
				}
			});
		}		
		adapter.setAdapterView(smsListView);
		adapter.setMultiChoiceListener(itemListener);
		adapter.setListView(smsListView);
		adapter.setEmptyListener(this);
		bottomText.setVisibility(View.GONE);
	}

	/**
	 * Called once per onCreate. moreMenuItems is only ever appended to, so the menu entries come
	 * straight from the resource array in its order.
	 */
	private void initActionBar()
	{
		//从全局设置中获取ActionBar的一个实例
		 actionBar=getIcloudActionBar();
		 
		//设置ActionBar的切换模式
		actionBar.setNavigationMode(3);
		
		//设置ActionBar标题
		actionBar.setDisplayAsUpTitle("信息回收站");
		
		//设置左侧返回键
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		//设置右侧更多
		actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more, this);
		
		//加载更多菜单项
		moreMenuItems.addAll(Arrays.asList(getResources().getStringArray(R.array.iab_sms_recycle_more)));
	}  
	private void initViews()
	{
		// recycleList is static; each creation replaces it with an empty list.
		recycleList=new ArrayList<McloudMsgNode>();
		retryButton = (Button) findViewById(R.id.sms_recycle_retrybtn);
		retryButton.setOnClickListener(this);
		smsListLayout = (LinearLayout) findViewById(R.id.recycle_sms_layout);
		offlineLayout = (LinearLayout) findViewById(R.id.recycle_nosms_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.recycle_empty);
		bottomText=(TextView) findViewById(R.id.bottomTV);
		bottomText.setVisibility(View.GONE);
		smsListView=(ListView)findViewById(R.id.smssrecycle_lv);
		smsListView.setOnTouchListener(this);
		smsListView.setOnScrollListener(this);
		smsListView.setAdapter(adapter);
		// The footer is built from context, so context must already hold this activity at this
		// point.
		footerView=new ListFooter(context);
		footerView.footerView.setOnClickListener(this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		smsUpdateReceiver=new SmsUpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("sms_update_emptylayout_action");
		registerReceiver(smsUpdateReceiver, intentFilter);
		smsListView.addFooterView(footerView.footerView);
		// The footer stays hidden until a full first page makes RecycleMsgListener send code 20.
		footerView.setContainerVisible(false);
		footerView.setBlogImageVisible(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DoubleClickHelper.getInstance().init(smsListView, this,
				1, 5);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iab_back_area:
			// 返回
			onBackPressed();
			break;
		// The local adapter here is the popup's menu adapter. It shadows the list adapter field
		// only inside this case.
		case R.id.iab_ib_more:
			// 右侧更多按钮点击事件
			// 创建ListAdapter
			IcloudActionBarPopRedAdapter adapter = new IcloudActionBarPopRedAdapter(context, moreMenuItems);

			// 实例化自定义PopupNavigation
			IcloudActionBarPopNavi popupNavigation = new IcloudActionBarPopNavi(context, adapter);

			// 设置自定义PopupNavigation点击监听
			popupNavigation.setOnPopNaviItemClickListener(this);

			// 显示自定义PopupNavigation
			popupNavigation.showAsDropDown(v, ApplicationUtils.dip2px(context, 5.0f),
					0);

			break;
		// A tap on the footer row goes through the same guards as a scroll to the bottom.
		case R.id.list_footer_content:
			loadMore();
			break;
		// Retry repeats the online branch of onCreate. It does not reset nextPage or recycleList
		// before loading.
		case R.id.sms_recycle_retrybtn:
			if (!ApplicationUtils.isNetworkAvailable(context)) {
				BaseToast.makeText(context, "网络不给力,请检查网络设置", 500)
						.show();
			} else {
				smsListLayout.setVisibility(View.VISIBLE);
				offlineLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				showProgress("正在加载...");
				Main.executor.execute(loadRunnable);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The progress dialog is dismissed before leaving the screen.
		hideKeyboard();
		dismissProgress();
		super.onBackPressed();
	}
	
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	if (v.getId() == R.id.contactsrecycle_lv) {
    		hideKeyboard();
        }
    	// Returning false lets the list still handle the touch for scrolling and clicks.
    	return false;
    }
    
    
    /**
     * Without a focused view there is no window token to hide the keyboard from, so the call is
     * skipped.
     */
    private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
    
    @Override
    public void destoryIcloudActionMode() {
    	
    	hideKeyboard();
    	super.destoryIcloudActionMode();
    }

    /**
     * An explicit intent with no extras. The screen needs no input to start.
     */
    public static Intent newIntent(Context packageContext) {
        Intent i = new Intent(packageContext, SmsRecycleBinActivity.class);
        return i;
    }
	
	/**
	 * Any earlier dialog is dismissed first, so at most one is referenced. Exceptions from
	 * building or showing it are printed and ignored.
	 */
	private void showProgress(String message) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			progressDialog = new ProgressDialog(context,message);
			progressDialog.setCancelable(true);
			if (!progressDialog.isShowing())
				progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The field is nulled after dismissing, so repeated calls do nothing.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(smsUpdateReceiver);		
		super.onDestroy();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//当页面滚到最底部的时候，加载下一页数据
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
        	// The count includes the footer view, so this fires when the footer row is the last
        	// one visible.
        	if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadMore();
			}
        }
	}
	
	/**
	 * The adapter calls this through EmptyListener, which is set in initListAdapter. Only the
	 * footer label is reset; the layouts are switched by the broadcast receiver.
	 */
	@Override
	public void onEmpty() {
		if(footerView.getFooterText()!=null)
		{
			footerView.getFooterText().setText("点击加载更多");
		}
	}
	

	/** Applies the load and delete results on the UI thread. */
	static class RecycleHandler extends Handler {
		private final SmsRecycleBinActivity page;

		RecycleHandler(SmsRecycleBinActivity page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes 1, 4, 8, 20 and 21 come from RecycleMsgListener, and codes 22 and 23 come from
			// RecycleSmsListener. Any other code is ignored.
			switch (msg.what) {
			case 1:
				page.dismissProgress();
				page.footerView.setLoading(false);
				// The adapter receives the shared list itself, which already has every page loaded
				// so far.
				page.adapter.setMessages(recycleList);
				break;
			case 4:
				page.dismissProgress();
				emptyLayout.setVisibility(View.VISIBLE);
				offlineLayout.setVisibility(View.GONE);
				smsListLayout.setVisibility(View.GONE);
				break;
			case 8:
				page.dismissProgress();
				page.footerView.setLoading(false);
				// msg.obj must be non-null here. The only sender of code 8 attaches the error
				// text.
				BaseToast.makeText(page.context, msg.obj.toString(), 1).show();
				break;
			case 20:
				page.footerView.setContainerVisible(true);
				break;
			case 21:
				page.footerView.setContainerVisible(false);
				break;
			case 22:
				page.dismissProgress();
				BaseToast.makeText(page.context, "删除成功", 0).show();
				// After a successful server-side delete, the local copy is emptied too, so the
				// list and the empty page agree.
				recycleList.clear();
				page.adapter.setMessages(recycleList);
				emptyLayout.setVisibility(View.VISIBLE);
				offlineLayout.setVisibility(View.GONE);
				smsListLayout.setVisibility(View.GONE);
				break;
			case 23:
				page.dismissProgress();
				BaseToast.makeText(page.context, "删除失败", 0).show();
				break;
			}
		}
	}

	/** Asks the trash box for the page that starts at nextPage, once the message login is done. */
	static class LoadSmsRunnable implements Runnable {
		private final SmsRecycleBinActivity page;

		LoadSmsRunnable(SmsRecycleBinActivity page) {
			this.page = page;
		}

		@Override
		public void run() {
			// The listener must exist before the request below, because it is passed to the SDK
			// and also used by the catch block.
			page.initMsgListener();
			try {
				MessageSyncManager sync = MessageSyncManager.getInstance();
				// If the login is not already done, it is started and then polled up to 5 times, 2
				// seconds apart, at most about 10 seconds. The request is sent whether or not the
				// login finished.
				if (!sync.isLoggedIn()) {
					sync.ensureLogin();
				}
				for (int count = 0; !sync.isLoggedIn() && count < 5; count++) {
					Thread.sleep(2000L);
				}
				// The requested range is inclusive. With nextPage 1 it covers messages 1 to 20;
				// after one full page, nextPage is 21 and the range is 21 to 40.
				McloudOperation listRequest = McloudSdk.getInstance().mCloudMsgApi().listMsg(page.msgListener,
						page.msgListener, page.nextPage, page.nextPage + page.pageSize - 1,
						McloudMsgNode.Order.date_Reverse, null);
				// The boxtype option set to "trash" is what points the listing at the trash box
				// rather than the normal message box.
				Map<String, String> option = new HashMap<String, String>();
				option.put("boxtype", "trash");
				listRequest.option(option);
				listRequest.exec();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is reported as an error event, so the UI gets code 8, isIdle is
				// reset and the progress dialog closes.
				page.msgListener.onMcloudMsgEvent(this, null, McloudEvent.error, null, null);
			}
		}
	}

	/** Takes one page of the trash box: appends it and works out whether another page follows. */
	static class RecycleMsgListener implements McloudMsgListener {
		private final SmsRecycleBinActivity page;

		RecycleMsgListener(SmsRecycleBinActivity page) {
			this.page = page;
		}

		@Override
		public int onMcloudMsgEvent(Object syncResult, McloudOperation operation, McloudEvent event,
				McloudParam param, McloudMsgNode[] resultData) {
			// isIdle is reset before any other branch, so an error never blocks later loads.
			page.isIdle = true;
			if (event != McloudEvent.success) {
				page.handler.obtainMessage(8, "服务暂时没有响应，请稍后再试").sendToTarget();
				return 0;
			}
			// A null result counts as zero messages.
			int count = resultData == null ? 0 : resultData.length;
			// An empty result on the first page means the trash box is empty. The footer is hidden
			// and the empty page is shown instead of the list.
			if (page.nextPage <= 1 && count == 0) {
				page.canLoadMore = false;
				page.handler.sendEmptyMessage(21);
				page.handler.sendEmptyMessage(4);
				return 0;
			}
			// Example: a first page of 20 sets canLoadMore and moves nextPage to 21. A second page
			// of 7 clears canLoadMore and leaves nextPage at 21.
			page.canLoadMore = count == page.pageSize;
			if (page.canLoadMore) {
				page.nextPage += page.pageSize;
			}
			for (int i = 0; i < count; i++) {
				recycleList.add(resultData[i]);
			}
			// Handler messages are handled in the order they are sent, so the footer state is set
			// before the list is refilled by code 1.
			page.handler.sendEmptyMessage(page.canLoadMore ? 20 : 21);
			page.handler.sendEmptyMessage(1);
			return 0;
		}
	}

	/** Shows the bottom hint while messages are checked. */
	static class RecycleItemCallback implements MultiChoiceListener {
		private final SmsRecycleBinActivity page;

		RecycleItemCallback(SmsRecycleBinActivity page) {
			this.page = page;
		}

		@Override
		public void onMultiChoiceChanged(final boolean isMultiChoice) {
			// The adapter may call this from any thread. Posting keeps the view change on the
			// handler's main thread.
			page.handler.post(new Runnable() {
				public void run() {
					page.bottomText.setVisibility(isMultiChoice ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	/** Result of emptying the trash box. */
	static class RecycleSmsListener implements McloudMsgListener {
		private final SmsRecycleBinActivity page;

		RecycleSmsListener(SmsRecycleBinActivity page) {
			this.page = page;
		}

		@Override
		public int onMcloudMsgEvent(Object syncResult, McloudOperation operation, McloudEvent event,
				McloudParam param, McloudMsgNode[] resultData) {
			// A success event leads to code 22. The pendding, canceled and error events lead to
			// code 23. Any other event sends nothing.
			if (event == McloudEvent.success) {
				page.handler.sendEmptyMessage(22);
			} else if (event == McloudEvent.pendding || event == McloudEvent.canceled || event == McloudEvent.error) {
				page.handler.sendEmptyMessage(23);
			}
			return 0;
		}
	}

	/** The user confirmed: the whole trash box is deleted on the server. */
	static class ClearRecycleClickListener implements BaseDialog.ButtonListener {
		private final SmsRecycleBinActivity page;

		ClearRecycleClickListener(SmsRecycleBinActivity page) {
			this.page = page;
		}

		@Override
		public void OnPositiveButtonClickListener(String text) {
			// The dialog is shown before the request and is closed by handler code 22 or 23.
			page.showProgress("正在删除...");
			try {
				McloudOperation deleteRequest = McloudSdk.getInstance().mCloudMsgApi()
						.deleteMsg(this, page.syncMsgListener, null, null, false);
				Map<String, String> option = new HashMap<String, String>();
				// The same "trash" boxtype option as the listing limits the delete to the trash
				// box.
				option.put("boxtype", "trash");
				deleteRequest.option(option);
				deleteRequest.exec();
			} catch (Exception e) {
				e.printStackTrace();
				// A thrown exception is reported as an error event, which becomes code 23, the
				// "delete failed" toast.
				page.syncMsgListener.onMcloudMsgEvent(this, null, McloudEvent.error, null, null);
			}
		}
	}

	/** The adapter emptied the list: the empty page shows. */
	class SmsUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in initViews is handled; any other intent is ignored.
			if ("sms_update_emptylayout_action".equals(intent.getAction())) {
				emptyLayout.setVisibility(View.VISIBLE);
				offlineLayout.setVisibility(View.GONE);
				smsListLayout.setVisibility(View.GONE);
			}
		}
	}
}
