/*
 * Shows the quick group-send help screen with this month's usage counts. On create it registers
 * itself with the GroupsSendUtils singleton and calls onLoadData(0). It then waits for
 * doGroupsRequest, which shows a progress dialog, and for either doGroupsResponse or
 * doGroupsException. A "result" response fills in the counts and saves and shows the tip texts. An
 * "error" response, or no data at all, shows a result dialog. isRequesting blocks the back key
 * until a response or exception arrives, and onDestroy unregisters the listener.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.ContactsFlags;
import com.chinamobile.contacts.im.mms2.utils.GroupsSendUtils;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SettingGroupsDetialActivity extends ICloudActivity implements View.OnClickListener, GroupsSendUtils.GroupsSendListener {

    private Context context;
    private IcloudActionBar actionBar;
    private GroupsSendUtils groupsSendUtils;
    private ProgressDialog progressDialog;
	private TextView remainView, topLimitView, tipsView, monthView;
	private LinearLayout countLayout;
	/**
	 * True from onLoadData until doGroupsResponse or doGroupsException runs. While it is true, the
	 * back key does nothing.
	 */
	private boolean isRequesting = false;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingGroupsDetialActivity.class);
    }

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_groups_detail_activity);
        context=this;

        countLayout = (LinearLayout) findViewById(R.id.setting_groups_count_layout);
        // Stays hidden unless showGroupsCount receives all three month values.
        countLayout.setVisibility(View.GONE);
        monthView = (TextView) findViewById(R.id.setting_groups_month);
        remainView = (TextView) findViewById(R.id.setting_groups_remain);
        topLimitView = (TextView) findViewById(R.id.setting_groups_toplimit);
        tipsView = (TextView) findViewById(R.id.setting_groups_tips);
        
        groupsSendUtils = GroupsSendUtils.getInstance(this);
        // The listener is set before onLoadData so the request's callbacks reach this activity.
        groupsSendUtils.setGroupsHttpListener(this);
        groupsSendUtils.onLoadData(0);
        isRequesting = true;
        
        // Runs after tipsView is found, because it writes the cached help tips into that view.
        initActionBar();
    }
    
    /**
     * 自定义的actionbar
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("快速群发使用帮助");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
        
        // The text comes from the last saveTips and is shown until a new response replaces it.
        String helpTips = ContactsFlags.getHelpTips(this);
        if(helpTips!=null){
        	tipsView.setText(helpTips);
        }
    }
 
    /**
     * Builds the same intent as createIntent.
     */
    public static Intent getStartIntent(Context caller) {
        Intent intent = new Intent(caller, SettingGroupsDetialActivity.class);
        return intent;
    }

	@Override
	public void doGroupsRequest(String title, int type) {
    	// A new progress dialog is made for each request and is dismissed in doGroupsResponse or
    	// doGroupsException.
    	progressDialog = new ProgressDialog(context, title);
    	progressDialog.show();
	}
	
	/**
	 * The parameters are in the order new-user, help, new-msg, and doGroupsResponse passes them in
	 * that order.
	 */
	private void saveTips(String tipsNewUser, String tipsHelp, String tipsNewMsg){
		ContactsFlags.setNewUserTips(this, tipsNewUser);
		ContactsFlags.setNewMsgTips(this, tipsNewMsg);
		ContactsFlags.setHelpTips(this, tipsHelp);
	}
	
	/**
	 * If any value is null, this returns and the layout stays hidden. For example, month_used "12"
	 * and month_left "38" give the used and remaining lines ending "12条" and "38条". The top-limit
	 * text is fixed at 50 and hidden.
	 */
	private void showGroupsCount(String month_free, String month_used, String month_left){
		if(month_free == null || month_used == null || month_left == null){
			return;
		}
		monthView.setText(getString(R.string.setting_groups_count_month)+month_used+"条");
		remainView.setText(getString(R.string.setting_groups_count_remain)+month_left+"条");
		topLimitView.setText(getString(R.string.setting_groups_count_toplimit) + "50条");
        topLimitView.setVisibility(View.GONE);
        countLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because super.onKeyDown is skipped, the back key does not close the screen while a
		// request is pending.
		if(keyCode == KeyEvent.KEYCODE_BACK && isRequesting){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void doGroupsResponse(String data, int type) {
		// Relies on doGroupsRequest having created progressDialog before any response arrives.
		progressDialog.dismiss();
		isRequesting = false;
		if (data != null) {
			// This is a substring test, so a payload containing both words takes the "result"
			// path.
			if (data.contains("result")) {
				// The "result" object is pulled out first, and each field is then parsed from it.
				String group_send = GroupsSendUtils.parseJsonData(data, "result");
				if (group_send != null) {
					String month_free = GroupsSendUtils.parseJsonData(group_send, "month_free");
					String month_used = GroupsSendUtils.parseJsonData(group_send, "month_used");
					String month_left = GroupsSendUtils.parseJsonData(group_send, "month_left");
					String strLimit = GroupsSendUtils.parseJsonData(group_send, "limit");
					// A limit of "-1" is read as 50. A missing "limit" field is left as null.
					if("-1".equals(strLimit)){
						strLimit = "50";
					}
					String tipsNewUser = GroupsSendUtils.parseJsonData(group_send, "tips_new_user");
					String tipsNewMsg = GroupsSendUtils.parseJsonData(group_send, "tips_new_msg");
					String tipsHelp = GroupsSendUtils.parseJsonData(group_send, "tips_help");
					
					LogUtils2.log("test",	"monthFree:" + month_free + ",monthUsed:" + month_used + ",monthLeft:" + month_left
							+ ",mtLimit:" + strLimit);
					
					//刷新
					showGroupsCount(month_free, month_used, month_left);

					saveTips(tipsNewUser, tipsHelp, tipsNewMsg);
					
					if(tipsHelp != null){
						tipsView.setText(tipsHelp);
					}
				}
			}else if(data.contains("error")) {
				String error = GroupsSendUtils.parseJsonData(data, "error");
				// The message is read from inside the "error" object. If there is no message, no
				// dialog is shown.
				String errMsg = GroupsSendUtils.parseJsonData(error, "message");
				if(errMsg != null){
					GroupsSendUtils.showGroupsResultDialog(this, "", errMsg, true);
				}
			}
		} else {
			// A null payload is treated as a network failure.
			GroupsSendUtils.showGroupsResultDialog(this, "", "当前无网络或网络不稳定，请检查设置后重试！", true);
		}

	}

	@Override
	public void doGroupsException(int type, int erroCode) {
		isRequesting = false;
		// Only type 2 shows the network dialog. The progress dialog is dismissed here.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (type == 2) {
			GroupsSendUtils.showGroupsResultDialog(this, "", "当前无网络或网络不稳定，请检查设置后重试！", true);
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
    	// Clears the singleton's listener so later callbacks no longer reach this destroyed
    	// activity.
    	GroupsSendUtils.getInstance(this).setGroupsHttpListener(null);
        super.onDestroy();
    }

}
