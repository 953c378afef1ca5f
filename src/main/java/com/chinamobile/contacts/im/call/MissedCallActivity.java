/*
 * Shows the missed-call list. While the screen is in the foreground it subscribes to the shared
 * CallLogLoader, hands each loaded call log to a RecentCallsAdapter2 and narrows it with call type
 * "3". The adapter reports filtered rows back through onResultsReady, which keeps them in
 * missedCalls. onItemClick reads the tapped record from that list and then either opens a dual-SIM
 * dialog or dials directly. The subscription, observer and loading are set up in onResume and
 * undone in onPause.
 */
package com.chinamobile.contacts.im.call;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog.RecentCallsAdapter2;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.call.view.DualSimCallDialog;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 未接来电列表
 */
public class MissedCallActivity extends ICloudActivity
implements View.OnClickListener, 
AdapterView.OnItemClickListener, 
RecentCallsAdapter2.FilterCallback, ObservableLoader.DataListener<ArrayList<?>>{

	private Context context;
	private IcloudActionBar actionBar;
	private ListView callLogList;
	private RecentCallsAdapter2 adapter;
	private LinearLayout emptyView;
	/**
	 * Rows last handed to onResultsReady; null until the first one arrives, and onItemClick
	 * ignores taps until then.
	 */
	private ArrayList<?> missedCalls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_missed_calls);
		this.context = this;
		setupActionBar();
		findViews();
		setupAdapter();
	}
	
	/**
	 * 适配器
	 */
	private void setupAdapter() {
		// The adapter starts with no items; rows come later through setItems in showCallLogs.
		if (adapter == null) {
			adapter = new RecentCallsAdapter2(null, context);
		}
		// The adapter gets the list view and uses this activity as both its item-click listener
		// and its filter callback, so taps and filtered rows both come back here.
		adapter.setAdapterView(callLogList);
		adapter.setOnItemClickListener(this);
		adapter.setFilterCallback(this);
		
		callLogList.setAdapter(adapter);
	}
	
	/**
	 * 查找并定义控件
	 */
	private void findViews() {
		callLogList = (ListView) findViewById(R.id.calllogs_list);
        // The adapter is still null here because onCreate runs findViews before setupAdapter;
        // setupAdapter attaches it again.
        callLogList.setAdapter(adapter);
        emptyView = (LinearLayout) findViewById(R.id.no_calls_view);
        callLogList.setEmptyView(emptyView);
	}
	
	/**
	 * 显示通话记录
	 */
	private void showCallLogs(ArrayList<?> result) {
		// Items are set first and the call-type filter is applied after them. onItemClick reads
		// the list given to onResultsReady, not the one passed in here.
		adapter.setItems(result);
		adapter.getCallTypeFilter().setCallType(String.valueOf(3));
	}
	
	/**
	 * 设置ActionBar
	 */
	private void setupActionBar(){
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("未接来电");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Subscribe, watch for changes and load each time the screen returns; onPause undoes all
		// three.
		CallLogLoader.getInstance().addListener(this);
		CallLogLoader.getInstance().registerObserver();
		CallLogLoader.getInstance().startLoading();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Detaching here leaves a paused activity no longer registered with the shared loader.
		CallLogLoader.getInstance().unregisterObserver();
		CallLogLoader.getInstance().stopLoading();
		CallLogLoader.getInstance().removeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iab_back_area) {
			onBackPressed();
		}
	}

	@Override
	public void onLoadFinished(ObservableLoader<ArrayList<?>> loader,
			ArrayList<?> data, boolean alreadyLoaded) {
		// Each finished load replaces the adapter's items.
		showCallLogs(data);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		if (missedCalls == null || missedCalls.isEmpty()) {
			return;
		}
		// The row id, not the position, is used as the index into missedCalls.
		CallRecord e = (CallRecord) missedCalls.get((int) id);
		if(e == null || TextUtils.isEmpty(e.getNumber())){
			return;
		}

		// "-2" and "-1" are sentinel numbers for private and unknown callers; both end with a
		// toast and no call.
		if(e.getNumber().equals("-2")){
			BaseToast.makeText(context, "私人号码，无法操作", 0).show();
			return;
		}
		if(e.getNumber().equals("-1")||TextUtils.isEmpty(e.getNumber())){
			BaseToast.makeText(context, "未知号码，无法操作", 0).show();
			return;
		}

		// With SIM status 23 the user picks a card in DualSimCallDialog, except on model GT-S7562;
		// otherwise the number is dialed directly.
		int currentSimCard = MultiSimCardAccessor.getInstance().getCurrentSimStatus();
		if(currentSimCard==23&&!Build.MODEL.equals("GT-S7562")){
			DualSimCallDialog multiSimDialog = 
					new DualSimCallDialog(context, e.getNumber());
			multiSimDialog.show();
		}else{
			// A record order from 1 to 3 is treated as a slot, and its alias is shown before
			// dialing. For example, order 2 shows slot 2's alias. Any other order dials without a
			// toast.
			int slotId = e.getOrder();
			if(slotId>0&&slotId<4){
				String hint = "将使用"+ MultiSimCardAccessor.getInstance().getAliasName(slotId) +"拨出";
				BaseToast.makeText(context, hint, 1000).show();
			}
            ApplicationUtils.placeCall(context, (CharSequence) e.getNumber());

		}
	}

	@Override
	public void onResultsReady(List<?> contacts) {
		// The cast needs the adapter to pass an ArrayList; onItemClick indexes taps against this
		// list.
		missedCalls = (ArrayList<?>) contacts;
	}
}
