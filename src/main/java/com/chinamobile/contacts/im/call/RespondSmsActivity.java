/*
 * Lets the user manage the quick-reply SMS texts kept in the RESPOND_SMS preferences. A long press
 * offers to delete an entry, and the bottom bar's add button opens an input dialog for a new one.
 * onCreate loads the texts once into smsList, which backs the list adapter. Every change goes
 * through editorSmsList, which updates smsList, refreshes the list and rewrites the whole
 * preferences file from it.
 */
package com.chinamobile.contacts.im.call;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;

public class RespondSmsActivity extends Activity implements View.OnClickListener, BottomBarView.OnBottomBarClickListener, AdapterView.OnItemLongClickListener{
	
    /**
     * Action codes for editorSmsList. Any other value only logs an error, though the list is still
     * refreshed and saved.
     */
    private static final int ACTION_EDIT_SMS_LIST = 0;
    private static final int ACTION_DELTE_SMS_LIST = 1;
    private static final int ACTION_ADD_SMS_LIST = 3;
    
    private int smsDelIndex;
    private int smsEditIndex;
    private RespondSmsActivity mContext;
    
    private TopBarView mTopBarView;
    private BottomBarView mBarView;
    
    private SharedPreferences sp;
    
    private ArrayList<String> smsList;
    private RespondSmsListAdapter smsListAdapter;
    
    private ListView RespondSmsListView;
    
  //初始化变量
    private void initVar(){
    	mContext= this;
        sp = ApplicationUtils.getSharedPreferences(mContext, "RESPOND_SMS",
        		Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        smsList = new ArrayList<String>();
    	
        smsListAdapter = new RespondSmsListAdapter(mContext, smsList, R.layout.setting_respond_sms_list_item);
    	// RespondSmsListView must already be found here, so initView has to run before this
    	// method.
    	RespondSmsListView.setAdapter(smsListAdapter);
    }
    
    private void initView() {
    	initTopbar();
    	RespondSmsListView = (ListView) findViewById(R.id.sms_list);
    	RespondSmsListView.setOnItemLongClickListener(this);
    	
    	mBarView = (BottomBarView)findViewById(R.id.setting_bottom_bar);
    	mBarView.setOnBottomBarClickListener(this);
    	
    }
    
	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.setting_respond_sms));
	}
	private void loadingRespondSmsData(){
		smsList.clear();
	    int i=0;
	    // Unlike the reader in InCallScreen, this loop has no 100-entry cap. Reading stops only at
	    // the first key that is missing or holds the text default.
	    while(!sp.getString("sms_body_"+i, "default").equals("default")){
	    	smsList.add(sp.getString("sms_body_"+i, "default"));
	    	 i++;
	    }
	    smsListAdapter.notifyDataSetChanged();
	}
	
	private void saveRespondSmsData(){
		SharedPreferences.Editor sp_editor = sp.edit(); 
		// Clearing and committing first removes leftover higher keys. After one of five texts is
		// deleted, the file holds sms_body_0 to sms_body_3 with no gap for the readers to stop at.
		sp_editor.clear();
		sp_editor.commit();
		
		for(int i = 0; i<smsList.size();i++){
			sp_editor.putString("sms_body_"+i, smsList.get(i));
			sp_editor.commit();
		}
		
	} 
	
	private void createDeleteDialog(final int index){
		smsDelIndex = index;
		
    	HintsDialog delDialog = new HintsDialog(mContext,"删除","确认删除这条信息？");
    	delDialog.setButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String editext) {
				editorSmsList(ACTION_DELTE_SMS_LIST, smsDelIndex, null);	
			}
		}, R.string.delete, R.string.cancel);
    	delDialog.show();
    }
    
    private void editorSmsList(int mAction, int index, String text) {
    	switch (mAction) {
    	case ACTION_EDIT_SMS_LIST: {
    		smsList.set(index, text);
    		break;
    	}
		case ACTION_DELTE_SMS_LIST: {
			smsList.remove(index);
			break;
		}
		case ACTION_ADD_SMS_LIST: {
			// New texts go to the front, so every existing text moves up one key when the list is
			// saved.
			smsList.add(0, text);
			break;
		}
		default: {
			Log.e("long", "Unknown action =" +mAction);
		}
    	}	
    	smsListAdapter.notifyDataSetChanged();
    	saveRespondSmsData();
    }
	
	public void createInputDialog(int index) {
		smsEditIndex = index;
		
		// An index above the list size means a new text. With five texts the add button passes 6,
		// which gives the new-message title and prompt and, on save, ACTION_ADD_SMS_LIST. An index
		// from 0 to size-1 edits that entry.
		InputDialog editSmsDialog = new InputDialog(mContext, smsEditIndex > smsList.size() ? "新建短信" : "编辑短信",
				smsEditIndex > smsList.size() ? "新建短信" : smsList.get(smsEditIndex));
		editSmsDialog.setLimitedSize(true, 1, 60);
		editSmsDialog.setButton(new BaseDialog.ButtonListener() {
			
			@Override
			public void OnPositiveButtonClickListener(String editext) {
				editorSmsList(smsEditIndex > smsList.size() ? ACTION_ADD_SMS_LIST : ACTION_EDIT_SMS_LIST, smsEditIndex, editext);
				
			}
		}, R.string.save, R.string.cancel);
		editSmsDialog.show();
		

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:{
			onBackPressed();
			break;
		}
		default:
			break;
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_respond_sms);
		
		initView();
		initVar();	
		loadingRespondSmsData();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The long-pressed row's position becomes the index that is removed if the user confirms.
		createDeleteDialog(position);
		return false;
	}


	@Override
	public void onBarButtonClick(int buttonId) {
		switch(buttonId) {
		// Button id 32 from the bottom bar opens the new-message dialog.
		case 32:
			createInputDialog(smsList.size()+1);
			break;
		default:
			break;
		}

		
	}

}
