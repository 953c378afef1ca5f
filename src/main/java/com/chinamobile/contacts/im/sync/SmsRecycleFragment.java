/*
 * Shows the cloud message trash box as a paged list, with a menu to empty it or open its settings.
 * When the recovery switch is on and a network is available, onViewCreated runs loadRunnable on
 * Main.executor. The runnable waits for login and requests one page of trash-box messages.
 * listListener appends each page to the static recycleList and posts numeric codes to handler,
 * which updates the adapter, footer, layouts and progress dialog. Paging state (offset, hasMore,
 * loadingMore) is shared between that callback and loadMore, which scrolling to the end or a
 * footer click triggers.
 */
package com.chinamobile.contacts.im.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter;
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter.EmptyListener;
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter.MultiChoiceListener;
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter.RecoverListener;
import com.chinamobile.contacts.im.sync.manager.MessageSyncManager;
import com.chinamobile.contacts.im.sync.manager.SyncRpc;
import com.chinamobile.contacts.im.sync.view.ListFooter;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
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
import com.chinamobile.mcloud.api.msg.McloudMsgApi;
import com.chinamobile.mcloud.api.msg.McloudMsgListener;
import com.chinamobile.mcloud.api.msg.McloudMsgNode;
import com.chinamobile.mcloud.api.msg.McloudMsgNode.Order;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class SmsRecycleFragment extends ICloudFragment implements OnClickListener,
		OnTouchListener,OnScrollListener,EmptyListener,OnPopNaviItemClickListener{
	/**
	 * Static list of loaded trash messages. initViews replaces it, listListener appends to it, and
	 * a successful delete (code 22) or onRecover rebuilds or clears it.
	 */
	public static ArrayList<McloudMsgNode> recycleList;
	private ListView listView;
	private View rootView;
	private SmsRecycleAdapter adapter;
	private Context context;
	private Button retryButton;
	private LinearLayout smsLayout;
	private LinearLayout noSmsLayout;
	private LinearLayout emptyLayout;
	private IcloudActionBar actionBar;
	private TextView bottomText;
	private boolean bottomVisible;
	private ListFooter footer;
	private EmptyLayoutReceiver emptyReceiver;
	private boolean isEmpty = false;
	
	/**
	 * One-based index of the first message of the next page. A request covers offset through
	 * offset + pageSize - 1, so the first page is 1..20, and after a full page offset becomes 21.
	 */
	private int offset = 1;
	/**
	 * loadMore starts a request only when loadingMore and hasMore are both true.
	 */
	private boolean loadingMore = false;
	private boolean hasMore = true;
	private final int pageSize = 20;
	private ProgressDialog progressDialog;
	private ArrayList<String> moreMenuItems = new ArrayList<String>();
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissProgress();
				if(footer != null){
					footer.setLoading(false);
				}
				// Hands the whole accumulated recycleList to the adapter, not only the newest
				// page.
				adapter.setMessages(recycleList);
				break;
			
			case 4:
				dismissProgress();
				if(footer != null){
					footer.setLoading(false);
				}
				// isEmpty is set only when the first page comes back empty.
				if(isEmpty){
					emptyLayout.setVisibility(View.VISIBLE);
					noSmsLayout.setVisibility(View.GONE);
					smsLayout.setVisibility(View.GONE);
				}else{
					emptyLayout.setVisibility(View.GONE);
				}
				break;
			
			case 8:
				dismissProgress();
				if(footer != null){
					footer.setLoading(false);
				}
				// The error text arrives in msg.obj; listListener sends code 8 with a string
				// there.
				String strError = msg.obj.toString();
				BaseToast.makeText(context, strError,
						1).show();
				break;
				
			case 9:
				showProgress("正在加载...");
				break;
				
			case 20:
				dismissProgress();
				footer.setContainerVisible(true);
				break;
			case 21:
				dismissProgress();
				footer.setContainerVisible(false);
				break;
			case 22:
				dismissProgress();
				BaseToast.makeText(context, "删除成功", 0).show();
				// The trash box was emptied on the server, so the local list is cleared and the
				// empty layout replaces the list.
				recycleList.clear();
				emptyLayout.setVisibility(View.VISIBLE);
				noSmsLayout.setVisibility(View.GONE);
				smsLayout.setVisibility(View.GONE);
				break;
			
			case 23:
				BaseToast.makeText(context, "删除失败", 0).show();
				dismissProgress();
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.sync_smsrecycle_activity,
				container, false);
		return  this.rootView;
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		setupActionBar();
		// When the recovery switch is off, only the three layouts are looked up and a notice is
		// shown. listView, adapter, footer and the receiver are never set up in that case.
		if(SideBarPrefs.getInfoRecoverySwitch(context)){
			initViews();
			initAdapter();
			// Without a network, only noSmsLayout with its retry button shows; the retry click
			// repeats this loading branch.
			if (!ApplicationUtils2.isNetworkAvailable(context)) {
				smsLayout.setVisibility(View.GONE);
				noSmsLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			} else {
				smsLayout.setVisibility(View.VISIBLE);
				noSmsLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				 showProgress("正在加载...");
		         Main.executor.execute(loadRunnable);
			}
		}else{
			emptyLayout = (LinearLayout) rootView.findViewById(R.id.recycle_empty);
			ImageView emptyImageView = (ImageView)rootView.findViewById(R.id.contacts_check_result_perfect_img);
			TextView tvEmpty = (TextView)rootView.findViewById(R.id.contacts_empty_tv);
			tvEmpty.setText("短信回收站服务已下线");
			emptyImageView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			smsLayout = (LinearLayout) rootView.findViewById(R.id.recycle_sms_layout);
			noSmsLayout = (LinearLayout) rootView.findViewById(R.id.recycle_nosms_layout);
			noSmsLayout.setVisibility(View.GONE);
			smsLayout.setVisibility(View.GONE);
		}
	}
	
	private void updateActionBarMore(){
		// The more icon is only offered while the recovery switch is on; OnPopNaviClick checks the
		// switch again.
		if(SideBarPrefs.getInfoRecoverySwitch(context)){
			actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more, this);
		}else{
			 actionBar.setDisplayAsUpTitleIBMore(0, null);
		}
	}
	
	/**
	 * Must run after initViews, because it uses listView and bottomText. The adapter is created
	 * only once, and the listeners are attached on every call.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new SmsRecycleAdapter(null, context,
					new RecoverListener() {

						@Override
						public void onRecover() {
							if(hasMore || !loadingMore){
								offset = adapter.getCount() + 1;
								recycleList.clear();
								recycleList.addAll(adapter.getMessages());
							}
						}
			});
		}
		adapter.setAdapterView(listView);
		adapter.setMultiChoiceListener(loadCallback);
		adapter.setListView(listView);
		adapter.setEmptyListener(this);
		bottomText.setVisibility(View.GONE);
	}

	/** RecycleActivity switched to this tab: the shared action bar shows this tab's title and menu. */
	public void refresh() {
		if (isAdded()) {
			setupActionBar();
		}
	}

	public void setupActionBar() {
		if (getActivity() == null || isDetached()) {
			return;
		}
		actionBar = ((ICloudActivity) getActivity()).getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("回收站");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		// Clearing before addAll keeps repeated calls from duplicating menu items.
		moreMenuItems.clear();
		moreMenuItems.addAll(Arrays.asList(getResources().getStringArray(R.array.iab_sms_recycle_more)));
		updateActionBarMore();
	}

	/**
	 * Runs on an executor thread. It waits for login for at most five 2000 ms sleeps (about 10 s),
	 * then sends the request whether or not login succeeded.
	 */
	private Runnable loadRunnable = new Runnable(){

		@Override
		public void run() {
			try {
				int count = 0;
		         if(!MessageSyncManager.getInstance().isLoggedIn()) {
		            MessageSyncManager.getInstance().ensureLogin();
		         }
		
		         while(!MessageSyncManager.getInstance().isLoggedIn()) {
		            Thread.sleep(2000L);
		            ++count;
		            if(count >= 5) {
		               break;
		            }
		         }
				McloudMsgApi mMsgApi = McloudSdk.getInstance().mCloudMsgApi();
				createListListener();
				// Requests the slice offset..offset + pageSize - 1, newest first; the same object
				// serves as both sync object and listener.
				McloudOperation listRequest = mMsgApi.listMsg(listListener,
						listListener, offset, offset + pageSize -1,
						Order.date_Reverse, null);
				Map<String,String> option=new HashMap<String,String>();
				// The boxtype option set to trash selects the trash box instead of the normal
				// message list.
				option.put("boxtype", "trash");
				listRequest.option(option);
				listRequest.exec();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception is reported to the listener as an error event, so the handler
				// dismisses the progress dialog and shows the error toast (code 8).
				createListListener();
				listListener.onMcloudMsgEvent(listListener, null, McloudEvent.error, null, null);
			}
		}
		
	};

	private void initViews() {
		// Starting from a fresh list with offset 1 makes the first successful response count as
		// the first page in listListener.
		recycleList = new ArrayList<McloudMsgNode>();
		offset = 1;
		retryButton = (Button) rootView
				.findViewById(R.id.sms_recycle_retrybtn);
		retryButton.setOnClickListener(this);
		smsLayout = (LinearLayout) rootView
				.findViewById(R.id.recycle_sms_layout);
		noSmsLayout = (LinearLayout) rootView
				.findViewById(R.id.recycle_nosms_layout);
		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.recycle_empty);
		bottomText = (TextView) rootView
				.findViewById(R.id.bottomTV);
		bottomText.setVisibility(View.GONE);
		listView = (ListView) rootView.findViewById(R.id.smssrecycle_lv);
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		footer = new ListFooter(context);
		footer.footerView.setOnClickListener(this);
		// update the empty layout
		 emptyReceiver = new EmptyLayoutReceiver();
         IntentFilter ft=new IntentFilter();
         ft.addAction("sms_update_emptylayout_action");
         context.registerReceiver(emptyReceiver,ft);
         // The footer is added hidden; handler code 20 or onEmpty shows it.
         listView.addFooterView(footer.footerView);
         footer.setContainerVisible(false);
         footer.setBlogImageVisible(false);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.iab_back_area:
			// Back dismisses the keyboard and dialog, then finishes the hosting activity.
			this.onBackPressed();
			getActivity().finish();
			break;
			
		case R.id.iab_ib_more:
			IcloudActionBarPopRedAdapter popRedAapter = new IcloudActionBarPopRedAdapter(
					context, moreMenuItems);
			IcloudActionBarPopNavi popNaviMore = new IcloudActionBarPopNavi(
					context, popRedAapter);
			popNaviMore.setOnPopNaviItemClickListener(SmsRecycleFragment.this);
			popNaviMore.showAsDropDown(v, ApplicationUtils2.dpToPx(context, 5.0F), 0);
			break;
			
		case R.id.list_footer_content:
			// Setting both flags lets loadMore pass its guard, so a footer click always attempts
			// the next page when the network is up.
			loadingMore = true;
			hasMore = true;
			loadMore();
			break;
			
		case R.id.sms_recycle_retrybtn:
			if (!ApplicationUtils2.isNetworkAvailable(context)) {
				BaseToast.makeText(context, "网络不给力,请检查网络设置", 500)
						.show();
			} else {
				smsLayout.setVisibility(View.VISIBLE);
				noSmsLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				showProgress(context.getString(R.string.pullableview_loading));
				Main.executor.execute(loadRunnable);
			}
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onBackPressed(){
		hideKeyboard();
		this.dismissProgress();
		super.onBackPressed();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the list hides the keyboard; returning false leaves normal scrolling and clicks
		// untouched.
		if (v.getId() == R.id.smssrecycle_lv) {
			hideKeyboard();
		}
		return false;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void showProgress(String msg){
		try {
			// A new dialog is built on every call and replaces the stored reference;
			// dismissProgress only reaches the most recent one. Exceptions while showing are
			// swallowed so loading can continue.
			progressDialog = new ProgressDialog(context, msg);
			progressDialog.setCancelable(true);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dismissProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}

	public class EmptyLayoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with this action switches the screen to the empty layout, whatever the
			// current list holds.
			if ("sms_update_emptylayout_action".equals(intent.getAction())) {
				emptyLayout.setVisibility(View.VISIBLE);
				noSmsLayout.setVisibility(View.GONE);
				smsLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
    @Override  
    public void onDestroy() {  
    	if(emptyReceiver != null){
			 context.unregisterReceiver(emptyReceiver);
    	}
        super.onDestroy();  
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the last row visible; getCount includes the footer row.
		// loadMore itself decides whether a request is made.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() -1 ){
			loadMore();
		}
	}

	/**
	 * Built lazily once and reused for every page. It may be called on the SDK's thread or, on
	 * exceptions, on the executor thread, so it only touches fields and posts handler codes.
	 */
	private void createListListener(){
		if(listListener != null){
			return;
		}
		
		listListener = new McloudMsgListener() {
			
			@Override
			public int onMcloudMsgEvent(Object syncResult, McloudOperation operation,
					McloudEvent event, McloudParam param, McloudMsgNode[] resultData) {
				if(event == McloudEvent.success){
					// An empty first page marks the list empty, hides the footer (21), shows the
					// empty layout (4) and returns without appending.
					if(offset <= 1){
						if(resultData == null || resultData.length <= 0){
							isEmpty = true;
							hasMore = false;
							loadingMore = false;
							handler.sendEmptyMessage(21);
							handler.sendEmptyMessage(4);
							return 0;
						}
					}
					
					if(resultData != null && resultData.length > 0){
						// A full page of 20 suggests more data, so offset advances by pageSize and
						// the footer is shown the first time (code 20). A short page ends paging:
						// after pages of 20 and 7, offset is 21 and hasMore is false.
						if(resultData.length == pageSize){
							offset += pageSize;
							hasMore = true;
							if(!loadingMore){
								loadingMore = true;
								handler.sendEmptyMessage(20);
							}
						}else{
							hasMore = false;
						}
					}else{
						hasMore = false;
					}
							
					if(resultData != null){
						for(McloudMsgNode node : resultData){
							recycleList.add(node);
						}
					}
					// When paging ends, the footer is hidden (21) before the list refresh (1) is
					// posted.
					if(!hasMore){
						loadingMore = false;
						handler.sendEmptyMessage(21);
					}
					handler.sendEmptyMessage(1);
				} else {
					// Any event other than success becomes the generic error toast.
					android.os.Message msg = new android.os.Message();
					msg.what = 8;
					msg.obj = "服务暂时没有响应，请稍后再试";
					handler.sendMessage(msg);
				}
				return 0;
			}
		};
	}
	
	public void loadMore(){
		if(SyncRpc.checkNetworkAvailable(context, false) && loadingMore && hasMore){
			// hasMore is cleared before the request starts, so further scroll or click triggers
			// are ignored until listListener sets it again after a full page.
			hasMore = false;
			footer.setLoading(true);
			Main.executor.execute(loadRunnable);
		}
	}

	@Override
	public void OnPopNaviClick(int itemIndex) {
		// Menu item 0 empties the trash box after a confirmation dialog; item 1 opens
		// SmsRecycleBinSettingActivity. Nothing runs while the switch is off.
		if(!SideBarPrefs.getInfoRecoverySwitch(context))
		{
			return;
		}
		
		switch(itemIndex){
		case 0:
			if (!ApplicationUtils2.isNetworkAvailable(context)) {
				BaseToast.makeText(context, this.getString(R.string.netword_error),
						0).show();
			}else{
				// An empty local list only shows a notice, so no delete request is sent.
				if(recycleList != null && recycleList.size() ==0){
					BaseToast.makeText(context, "暂无回收站信息", 0)
					.show();
				}else{
					HintsDialog hd = new HintsDialog(context,"清空回收站","清空后信息将无法恢复，确认清空回收站吗？");
					hd.setpositive("确认");
					hd.setButton(new BaseDialog.ButtonListener() {
						
						@Override
						public void OnPositiveButtonClickListener(String contents) {
							showProgress("正在删除...");
							try {
								// The delete is scoped by the trash boxtype option and reports
								// through deleteListener. Exceptions are turned into an error
								// event, giving the failure toast (code 23).
								McloudOperation deleteRequest = McloudSdk
										.getInstance()
										.mCloudMsgApi()
										.deleteMsg(this,
												deleteListener,
												null, null,
												false);
								Map<String,String> option=new HashMap<String,String>();
								option.put("boxtype", "trash");
								deleteRequest.option(option);
								deleteRequest.exec();
							} catch (Exception e) {
								e.printStackTrace();
								deleteListener.onMcloudMsgEvent(this, null, 
										McloudEvent.error, null, null);
							}
						
						}
					});
					hd.show();
				}
			
			}
			break;
		case 1:
			startActivity(new Intent(context,
					SmsRecycleBinSettingActivity.class));
			break;
		}
	}
		
	private McloudMsgListener deleteListener=new McloudMsgListener() {

        @Override
        public int onMcloudMsgEvent(Object syncResult, McloudOperation operation, McloudEvent event, McloudParam param, McloudMsgNode[] resultData) {
            // Success posts 22; pendding, canceled and error post 23; any other event is ignored.
            switch (event) {
                case success:
                	Message msg = new Message();
    				msg.what = 22;
    				handler.sendMessage(msg);
                    break;
                case pendding:
                case canceled:
                case error:
                	Message msg1 = new Message();
    				msg1.what = 23;
    				handler.sendMessage(msg1);
    				break;
                default:
            }
            return 0;
        }
    };
    
    
    @Override  
    public void onScroll(AbsListView view, int firstVisibleItem,  
            int visibleItemCount, int totalItemCount) {  
          
    }

	@Override
	public void onEmpty() {
		footer.setContainerVisible(true);
		if(footer.getFooterText() != null){
			footer.getFooterText().setText("点击加载更多");
		}
	}
	
	 private MultiChoiceListener loadCallback = new MultiChoiceListener(){ 
			@Override
			public void onMultiChoiceChanged(boolean has) {
				// The flag is stored first and bottomRunnable is posted through handler, so the
				// visibility change runs on the handler's thread.
				bottomVisible = has;
				handler.post(bottomRunnable);
			}
	};
	
    Runnable bottomRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(bottomText != null){
		    	 if(bottomVisible){
			    	 bottomText.setVisibility(View.VISIBLE);
			     }else{
			    	 bottomText.setVisibility(View.GONE);
			     }
			}
		}
	};

	/**
	 * Stays null until createListListener first runs; the request in loadRunnable and its
	 * exception path both create it before use.
	 */
	private McloudMsgListener listListener = null;

}
