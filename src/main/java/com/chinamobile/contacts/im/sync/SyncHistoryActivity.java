/*
 * Lists the stored sync history records and opens a detail screen for the record that is tapped.
 * onCreate parses the records through SyncHistoryUtil before building the list, because
 * initControl reads listdate both to fill the adapter and to decide on the no-records hint. The
 * bottom bar's clear button asks for confirmation, deletes the history and then reloads and
 * rebuilds the list. The top-left button and another bottom-bar code both leave the screen.
 */
package com.chinamobile.contacts.im.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.adapter.HistoryAdapter;
import com.chinamobile.contacts.im.sync.model.HistoryInfo;
import com.chinamobile.contacts.im.sync.util.SyncHistoryUtil;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.List;

public class SyncHistoryActivity extends Activity implements BottomBarView.OnBottomBarClickListener,View.OnClickListener,AdapterView.OnItemClickListener{
    
    private TopBarView mTopBarView;
    private BottomBarView mBottomBarView;
    private Context mContext;
    private ListView lv_history;
    private HistoryAdapter historyAdapter;
    private TextView no_his;
    List<HistoryInfo> listdate=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // 屏蔽标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sync_history_activity);
		initVar();
		// initControl calls listdate.size(), so this has to return a non-null list and must run
		// before it.
		listdate = SyncHistoryUtil.parsedate(mContext);
		initView();
		addListener();
		initControl();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return super.onKeyDown(keyCode, event);
    }
    
	private void initVar(){
	    mContext = this;
	}
	
    private void initView() {
        mBottomBarView = (BottomBarView)findViewById(R.id.sync_bottom_bar);
        mBottomBarView.changeLayout(19);
        mBottomBarView.setButtonText(null, null, "清空");
        initTopbar();
    }
    
    private void initTopbar(){
    	mTopBarView = (TopBarView) findViewById(R.id.top_bar);
    	mTopBarView.setButtonLeft("返回", this);
    	mTopBarView.setTitle(getString(R.string.top_bar_setting_sync_log));
    }

    
    private void addListener(){
        mBottomBarView.setOnBottomBarClickListener(this);
    }
    
    
    private void initControl(){
    	// Also called after clearing. Each call looks the views up again and installs a fresh
    	// adapter over the current listdate. This method only ever makes the hint visible.
    	lv_history=(ListView) findViewById(R.id.lv_history);
    	historyAdapter= new HistoryAdapter(this, listdate);
    	lv_history.setAdapter(historyAdapter);//把adapter放入listivew
    	lv_history.setOnItemClickListener(this);
    	no_his=(TextView) findViewById(R.id.no_his);
    	//没有记录的话给予提醒
    	if(listdate.size()==0){
    	no_his.setVisibility(View.VISIBLE);
    	}
    }
    
    
    /** 清空日志 */
	private void clearMap(){
		// After the delete, the history is parsed again so the rebuilt list shows what remains in
		// storage.
		SyncHistoryUtil.deleteHistoryInfo(null,this);
		//清空且重新加载
		listdate=SyncHistoryUtil.parsedate(mContext);
		initControl();
	}

	@Override
	public void onBarButtonClick(int button) {
	    // 5 opens the clear confirmation and 11 closes the activity; any other code is ignored.
	    switch (button) {
        case 5:
        	CloudDialog dialog = new CloudDialog(this, "温馨提示", "您确定要清除日志记录？");
        	dialog.setPositiveButtonText("确定");
			dialog.setNegtiveButtonText("取消");
			// Only the positive button triggers deletion; the dialog's other button leaves the
			// history untouched.
			dialog.setButton(new BaseDialog.ButtonListener(){
				@Override
				public void OnPositiveButtonClickListener(String edit) {
					//做删除动作
					clearMap();
				}
			});
			dialog.show();
            break;
        case 11:
            finish();
            break;

        default:
            break;
        }

	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_top_bar_left:
            onBackPressed();
            break;
        default:
            break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		 // position indexes listdate directly, so the adapter's rows must keep listdate's order.
		 // The tapped record's sync id, or null when there is no list, becomes the detail screen's
		 // id extra.
		 String id = (null != listdate) ? (listdate.get(position).getSyncId()) : null;
         Intent intent = SyncHistoryDetailActivity.createIntent(mContext, id);
         startActivity(intent);
	}
}
