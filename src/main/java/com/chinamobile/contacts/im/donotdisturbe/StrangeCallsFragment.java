/*
 * Lists calls from unrecognized numbers under a header showing how many numbers were identified,
 * and hosts multi-choice actions over them. Setup is split across the lifecycle: onCreateView
 * inflates the layout, onViewCreated binds the views, and onActivityCreated builds the adapter,
 * registers a broadcast receiver and creates the handler, so initAdapter can rely on callLogsList
 * already being found. Each onResume with needsRefresh set runs startQuery. startQuery shows a
 * blocking progress dialog, loads the calls on Main.executor and then sends message 0 to the
 * handler, which refreshes the adapter, closes the dialog, updates the count and sets needsRefresh
 * again. The calc-finish broadcast and the cache callbacks also refresh the list.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog.RecentCallsAdapter2;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.call.model.CallerInfo;
import com.chinamobile.contacts.im.contacts.cache.BaseCache;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.donotdisturbe.adapter.StrangeCallsAdapter;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.mobilecard.OneCardLoginController;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.ui.ICloudMainFragment;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.DoubleClickHelper;
import com.chinamobile.contacts.im.utils.ObservableLoader;
import com.chinamobile.contacts.im.utils.SensorData;
import com.chinamobile.contacts.im.view.ButtonGridLayout;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class StrangeCallsFragment extends ICloudMainFragment implements SensorEventListener,
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RecentCallsAdapter2.FilterCallback,
        BaseCache.CacheListener,CachedContact.ContactListener,OneCardLoginController.OnLoadCompletedListener,
        ObservableLoader.DataListener<ArrayList<?>>, ButtonGridLayout.VisibilityChangeListener {
    private ListView callLogsList;
    private View rootView;
    private TextView interceptCountView;
    private ImageView selectButton;
    private LinearLayout emptyView;
    private ProgressDialog progressDialog;
    private Handler handler;
    private CalcFinishReceiver receiver;

    /**
     * Cleared when a query starts and set again only after its result is handled. A resume during
     * a running query therefore starts no second query, while a resume after completion queries
     * again.
     */
    private boolean needsRefresh = true;

    private StrangeCallsAdapter callAdapter;

    private SensorData shakeDetector = new SensorData();

    private static int pendingFlag = View.VISIBLE;


    /**
     * Sets the list's bottom margin to 120 px while the adapter is in action mode and back to 0
     * when action mode ends. Both callbacks cast to FrameLayout.LayoutParams, so the list must sit
     * in a FrameLayout.
     */
    private StrangeCallsAdapter.ActionModeListener layoutListener = new StrangeCallsAdapter.ActionModeListener() {
        @Override
        public void onCallLogsChanged() {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) callLogsList.getLayoutParams();
            params.bottomMargin = 120;
            callLogsList.setLayoutParams(params);
        }

        @Override
        public void onActionModeFinished() {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) callLogsList.getLayoutParams();
            params.bottomMargin = 0;
            callLogsList.setLayoutParams(params);
        }
    };

    @Override
    public void reAllocateFloatPop() {

    }

    @Override
    public void onCacheUpdated(Object o,boolean isAsyncFromNetwork) {
        // The unchecked cast assumes the cache delivers a HashMap keyed by String.
        refreshCache((HashMap<String, CallerInfo>) o,isAsyncFromNetwork);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initAdapter();
        initHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.strange_calls_fragment, container, false);
        return rootView;
    }

    /**
     * Reuses an existing adapter across view recreations but rebinds it to the current list each
     * time. It also registers a new receiver each time, which onDestroyView unregisters.
     */
    private void initAdapter(){
        if(callAdapter == null) {
            callAdapter = new StrangeCallsAdapter(null,getActivity());
        }
        callAdapter.setActionModeListener(layoutListener);
        callAdapter.setAdapterView(callLogsList);
        callAdapter.setListView(callLogsList);
        callAdapter.setOnItemClickListener(this);
        receiver = new CalcFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.chinamobile.contacts.im.donotdisturbe.calcdatafinish");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void initHandler(){
        // Created in onActivityCreated on the main thread, so handleMessage runs there even though
        // startQuery sends the message from an executor thread.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 0){
                    try {
                        callAdapter.refreshData(StrangeCallsAdapter.REFRESH_FLAG);
                        // Dismiss failures are swallowed here so the count text and needsRefresh
                        // still get updated. If refreshData itself throws, the outer catch skips
                        // both steps and needsRefresh stays false.
                        try {
                            progressDialog.setCancelable(true);
                            progressDialog.dismiss();
                        } catch (Exception e){}
                        updateCountText();
                        needsRefresh = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
        };
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initAdapter and is skipped if initAdapter never ran.
        if(receiver!=null){
            getActivity().unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void bindViews(){
        interceptCountView = (TextView) rootView.findViewById(R.id.intercept_count);
        selectButton = (ImageView) rootView.findViewById(R.id.intercept_select);
        selectButton.setOnClickListener(this);
        callLogsList = (ListView) rootView.findViewById(R.id.calllogs_list);
        emptyView = (LinearLayout)rootView.findViewById(R.id.no_calls_view);
        emptyView.setOnTouchListener(this);
        callLogsList.setOnTouchListener(this);
        callLogsList.setAdapter(callAdapter);
        callLogsList.setEmptyView(emptyView);
        callLogsList.setOnScrollListener(this);
    }

    private void updateCountText() {
        String numberCount = "0个";
        if (callAdapter != null) {
            numberCount = callAdapter.getCountText();
        }
        // The span starts at index 5, the length of the fixed prefix, and colors only the count.
        // For example, a count text of 12个 (3 chars) colors indices 5 to 8.
        String text = "为您识别了"+ numberCount +"号码";
        SpannableString string = new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(Color.
                        parseColor("#FF02B6FF")), 5, 5 + numberCount.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        interceptCountView.setText(string);//设置样式
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to DonotDistrubeMainActivity, whose bottom bar is hidden while this
        // page shows.
        if(getActivity()!=null) {
            ((DonotDistrubeMainActivity)getActivity()).setBottomBarVisibility(View.GONE);
        }
        if(needsRefresh) {
            needsRefresh = false;
            startQuery();
        }
    }
    /**
     * 开始查寻通话记录
     */
    /** 批量拉黑: the list goes into multi-choice mode, whose action bar blacklists the chosen numbers. */
    public void batchBlock() {
        callAdapter.startAllChecked(false);
    }

    public void startQuery() {
        try {
            // Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
            if(progressDialog != null){
                progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = new ProgressDialog(getActivity(),"正在查询...");
            // The dialog cannot be cancelled until the handler finishes the query, so the user
            // cannot back out mid-load.
            progressDialog.setCancelable(false);
            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
            Main.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // getActivity() is read on the worker thread and may be null if the fragment
                    // has detached. The message is sent whether or not an adapter existed.
                    if(callAdapter != null){
                        callAdapter.getStrangeCalls(getActivity());
                    }
                    handler.sendEmptyMessage(0);
                }
            });
        } catch (Exception e) {
        }
    }


    @Override
    public void onPause() {
        // Records in the host activity that multi-choice mode was active when the fragment paused.
        if (callAdapter.isMultiChoiceMode()) {
            ((ICloudActivity)getActivity()).setMultiChoiceFlag(true);
        }

        super.onPause();
    }

    @Override
    public void onLoadCompleted(String result) {

    }

    public void onLoadFinished(ObservableLoader<ArrayList<?>> loader,
                               ArrayList<?> data, boolean keep) {
        // On one specific device model, an empty result makes CallLogLoader load again.
        if(data.size()<=0 && "Coolpad 8021D".equals(Build.MODEL)){
            CallLogLoader.getInstance().forceLoad();
        }
        if (loader instanceof CallLogLoader) {
            // The empty view is toggled only for CallLogLoader results.
            if (data.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }








    @Override
    public void onClick(View v) {
        //自动插桩
        NBSEventTraceEngine.onClickEventEnter(v,this);
        // Only the select icon acts: it puts the adapter into multi-choice mode with every row
        // checked.
        switch (v.getId()) {
            case R.id.btn_backspace:
                break;
            case R.id.intercept_select:
                selectAll();
                break;
            default:
                break;
        }

        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backspace:
                break;
            default:
                break;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onResultsReady(List<?> results) {
        this.results = (ArrayList<?>)results;

    }
    private ArrayList<?> results;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        //自动插桩
        NBSEventTraceEngine.onItemClickEnter(view,position,this);
        switch (parent.getId()) {
            case R.id.calllogs_list:
                break;

            default:
                break;
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    @Override
    public void onUpdate() {
        if(callAdapter != null && getActivity() != null){
            // Notifies the adapter on the UI thread whatever thread delivers this callback.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callAdapter.notifyDataSetChanged();
                }
            });

        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, consuming the touch, only for the dialpad layout when the adapter is
        // empty; every other view lets the event pass.
        boolean flag = false;
        if (v.getId() == R.id.calllogs_list) {

        } else if (v.getId() == R.id.contacts_list) {

        } else if (v.getId() == R.id.no_calls_view) {

        } else if (v.getId() == R.id.dialpad_layout) {
            if (callAdapter.getCount() == 0) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void onTabChange() {
        super.onTabChange();
    }

    @Override
    public void onTabChangeBack() {
        super.onTabChangeBack();
    }

    @SuppressWarnings("rawtypes")
	public void refreshCache(HashMap<String, CallerInfo> responses,final boolean isAsyncFromNetwork) {
		// Only network-sourced cache updates redraw the list. The catch covers a null activity
		// after detach.
		if(isAsyncFromNetwork){
    		try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callAdapter != null) {
                            callAdapter.notifyDataSetChanged();
                        }
                    }
                });

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public class CalcFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates the header count before reloading the adapter; the action string matches the
            // one registered in initAdapter.
            if (intent.getAction().equals("com.chinamobile.contacts.im.donotdisturbe.calcdatafinish")) {
                updateCountText();
                if (callAdapter != null) callAdapter.refreshData(StrangeCallsAdapter.REFRESH_FLAG);
            }
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // A detected shake only produces a statistics report.
        if (ApplicationUtils2.detectShake(event, shakeDetector)) {
            ClickStatistics.report(getActivity(), "callogs_shake");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            // On a fling, DoubleClickHelper decides whether to show its tip.
            DoubleClickHelper.getInstance().checkAndShowTip();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll positions go to DoubleClickHelper only while its shared doubleClickCount is below
        // 3.
        if (DoubleClickHelper.doubleClickCount<3) {
            DoubleClickHelper.getInstance().onScrollChanged(firstVisibleItem, totalItemCount);
        }
    }

    @Override
    public boolean onMenuPressed() {
        // Reports whether the adapter is in multi-choice mode, and false when no adapter exists
        // yet.
        if(callAdapter!=null){
            return callAdapter.isMultiChoiceMode();
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(int visibility) {

    }

    public void selectAll() {
        // Passing true checks every row when entering multi-choice mode, unlike batchBlock, which
        // passes false.
        callAdapter.startAllChecked(true);

    }
    public void deleteChecked() {
        // Calls only exitActionMode on the adapter, and does nothing before the adapter exists.
        if(callAdapter != null)
        	callAdapter.exitActionMode();
    }


    @Override
    public void onBackPressed() {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static int totalIntercepted=0;
}
