/*
 * Shows two collapsible lists of intercepted numbers, black and white, read from
 * BlackWhiteListDBManager. onCreate binds the views, creates the backing lists and their adapters,
 * fills them from the database and then attaches the adapters. Tapping an add row opens a two-item
 * menu and records the target list in currentListType. Choosing hand entry opens a phone-number
 * input dialog; insertData strips spaces, checks the value against Patterns.PHONE, inserts it and
 * reloads both lists on success. Choosing contacts starts ContactSelectionActivity, and the raw
 * contact ids it returns are passed to the contacts cache.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.data.ContactsCache;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import android.util.Patterns;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptListAdapter;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.icloud.im.sync.data.ContactAccessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑白名单设置页面
 * 
 * */
public class SettingBlackWhiteActivity extends Activity implements View.OnClickListener{
	
	public static Intent createIntent(Context context) {
		return new Intent(context, SettingBlackWhiteActivity.class);
	}
	
	/**
	 * Type codes passed to BlackWhiteListDBManager to choose the list to query or insert into;
	 * also the values held in currentListType.
	 */
	public static final int BLACK_LIST = 0;
	public static final int WHITE_LIST = 1;
	/**
	 * Request code for the ContactSelectionActivity launch; onActivityResult matches on it.
	 */
	private static final int ADD_LIST_BY_HAND = 2;
	
	/**
	 * 存储黑名单的集合
	 * */
	private List<InterceptNumberList> blackList;
	
	/**
	 * 存储白名单的集合
	 * */
	private List<InterceptNumberList> whiteList;
	

	/**
	 * 黑名单的列表
	 */
	private ListView blackListView;
	
	/**
	 * 白名单的列表
	 */
	private ListView whiteListView;
	
	private LinearLayout addBlackLayout;
	
	private LinearLayout addWhiteLayout;
	
	private RelativeLayout blackLayout;
	
	private RelativeLayout whiteLayout;
	
	/**
	 * 黑名单的数据适配器
	 * */
	private InterceptListAdapter blackListAdapter;
	
	private InterceptListAdapter whiteListAdapter;
	
	/**
	 * createAndShowDialog sets this before any dialog is shown, and insertData reads it to choose
	 * the target list.
	 */
	private int currentListType = BLACK_LIST;
	
	private ImageView blackSpreadIcon;
	
	private ImageView whiteSpreadIcon;
	
	private ContextMenuDialog contextDialog;
	
	private ContextAdapter contextAdapter;
	
	private Context mContext;
	
	private ContactAccessor mSyncAccessor;

	private ContentResolver mResolver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting_black_white_list);
		initView();
		// initVar must run before loadingBlackListData, which clears and fills the lists created
		// there; calling them in the other order throws a NullPointerException.
		initVar();
		loadingBlackListData();
		// Attaches the adapters after the data is loaded.
		showTextFlag();

		
	}
	
	private void initView() {
		this.blackLayout = (RelativeLayout) this.findViewById(R.id.black_list_layout);
		this.blackLayout.setOnClickListener(this);
		this.whiteLayout = (RelativeLayout) this.findViewById(R.id.white_list_layout);
		this.whiteLayout.setOnClickListener(this);
		
		this.addBlackLayout = (LinearLayout) this.findViewById(R.id.add_black_layout);
		this.addBlackLayout.setOnClickListener(this);
		this.addWhiteLayout = (LinearLayout) this.findViewById(R.id.add_white_layout);
		this.addWhiteLayout.setOnClickListener(this);
		
		this.blackSpreadIcon = (ImageView) this.findViewById(R.id.black_list_spread_icon);
		this.whiteSpreadIcon = (ImageView) this.findViewById(R.id.white_list_spread_icon);
		
		this.blackListView = (ListView) this.findViewById(R.id.black_list);
		this.whiteListView = (ListView) this.findViewById(R.id.white_list);
		
	}
	
	private void initVar() {
		mContext = this;
		mSyncAccessor = ContactAccessor.getInstance();
		mResolver = this.getContentResolver();
		blackList = new ArrayList<InterceptNumberList>();
		blackListAdapter = new InterceptListAdapter(mContext, blackList);
		whiteList = new ArrayList<InterceptNumberList>();
		whiteListAdapter = new InterceptListAdapter(mContext, whiteList);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_list_layout : {
			// The add row's visibility doubles as the expanded state: expanding shows the add row
			// and list and hides the spread icon, and collapsing does the reverse.
			if(this.addBlackLayout.getVisibility()==View.VISIBLE) {
				this.addBlackLayout.setVisibility(View.GONE);
				this.blackListView.setVisibility(View.GONE);
				this.blackSpreadIcon.setVisibility(View.VISIBLE);
			} else {
				this.addBlackLayout.setVisibility(View.VISIBLE);
				this.blackListView.setVisibility(View.VISIBLE);
				this.blackSpreadIcon.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.white_list_layout : {
			if(this.addWhiteLayout.getVisibility()==View.VISIBLE) {
				this.addWhiteLayout.setVisibility(View.GONE);
				this.whiteListView.setVisibility(View.GONE);
				this.whiteSpreadIcon.setVisibility(View.VISIBLE);
			} else {
				this.addWhiteLayout.setVisibility(View.VISIBLE);
				this.whiteListView.setVisibility(View.VISIBLE);
				this.whiteSpreadIcon.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.add_black_layout : {
			String [] items = {getString(R.string.setting_add_from_contacts),
							  getString(R.string.setting_add_by_hand)};
			createAndShowDialog(items, getString(R.string.setting_add_black_list), BLACK_LIST);
			break;
		}
		case R.id.add_white_layout : {
			String [] items = {getString(R.string.setting_add_from_contacts),
					  getString(R.string.setting_add_by_hand)};
			createAndShowDialog(items, getString(R.string.setting_add_white_list), WHITE_LIST);
			break;
		}
			
		}
	}
	/**
	 * 从数据库中获取黑名单
	 */
	
	private void loadingBlackListData() {
		
		// The lists are refilled in place rather than replaced, because each adapter holds a
		// reference to these same list objects; notifyDataSetChanged then redraws them.
		this.blackList.clear();
		this.blackList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(BLACK_LIST));
		this.blackListAdapter.notifyDataSetChanged();
		this.whiteList.clear();
		this.whiteList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(WHITE_LIST));
		this.whiteListAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 创建 从联系人中选择，还是手动输入对话框
	 * @param String[] items  ， String type ，int listType(0表示想操作黑名单，1表示想操作白名单)
	 * */
	private void createAndShowDialog(String [] items,final String type,int listType) {
		
		
		// Remembered here because the dialog callbacks and insertData run later and need to know
		// which list was tapped.
		this.currentListType = listType;
		this.contextAdapter = new ContextAdapter(this, items );
		contextAdapter.setNoIcon(true);
		this.contextDialog = new ContextMenuDialog(this, this.contextAdapter, new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions follow the items array built in onClick: 0 is "from contacts",
						// 1 is "by hand".
						switch (position) {
							case 0: {
								// Posting to the view queue runs the launch on the UI thread after
								// this click callback has returned.
								addBlackLayout.post(new Runnable() {
									@Override
									public void run() {
										startActivityForResult(
												ContactSelectionActivity.buildIntent(mContext, type, null, null, false),
												ADD_LIST_BY_HAND);
									}
								});
								break;
							}
							case 1: {
								// Hand entry inserts into the list whose row opened the dialog.
								showAddBlackOrWhiteDialog(type,
										getString(R.string.setting_input_number));
								break;
							}
						}
					}
				}, type);
		this.contextDialog.show();
		
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick returns here, so data is read only on RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case ADD_LIST_BY_HAND: {
			ArrayList<Integer> selected = data.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
			// The raw contact ids selected in the picker are read under the key that
			// ContactSelectionActivity defines.
			ContactsCache.getInstance().getContactList().searchContactByRawId(selected);
			break;
		}
		}
	}
    /**
     * 默认为黑名单，可以根据类别来改变
     * @param String letter
     * */
    public void showAddBlackOrWhiteDialog(String letter,String title) {
        final InputDialog dialog = new InputDialog(mContext, letter,title);
        // The phone input type only changes the keyboard; insertData still validates the value.
        dialog.setEditInputType(InputType.TYPE_CLASS_PHONE);
        dialog.setButton(new BaseDialog.ButtonListener() {
            public void OnPositiveButtonClickListener(String value) {
            	insertData(value);
            }
        }, R.string.setting_add_number, R.string.setting_cancel);
        dialog.show();
    }
    
    /**
     * 插入一个数据项到数据库
     * */
    private void insertData(String value) {
    	// Example: "138 0013 8000" becomes "13800138000"; input made only of spaces becomes empty
    	// and is dropped without a toast.
    	String number = value.replace(" ", "");
    	if(TextUtils.isEmpty(number)) {
    		return ;
    	}
    	// matches() requires the whole string to fit the pattern, so "10086a" is rejected with a
    	// toast and nothing is written.
    	if(!isPhone(number)) {
    		BaseToast.makeText(mContext, "号码格式不正确!", 0).show();
    		return ;
    	}
    	// The number is stored in both the name and number fields. As the toasts show, status 0
    	// means failure, 1 success and 2 already present; any other value gives no feedback.
    	int status = BlackWhiteListDBManager.insertBlackWhiteList(number, number , currentListType);
    	switch(status) {
    		case 0:
    			BaseToast.makeText(mContext, number +"添加黑名单失败", 0).show();
    			break;
    		case 1:
    			BaseToast.makeText(mContext, number +"添加黑名单成功", 0).show();
    			// Both lists are reloaded because the insert may have gone into either one,
    			// depending on currentListType.
    			blackList.clear();
    			blackList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(BLACK_LIST));
    			blackListAdapter.notifyDataSetChanged();
    			whiteList.clear();
    			whiteList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(WHITE_LIST));
    			whiteListAdapter.notifyDataSetChanged();
    			break;
    		case 2:
    			BaseToast.makeText(mContext, number +"此号码已存在", 0).show();
    			break;
    	}
    }
    
    /**
     * 设置黑名单列表的适配器
     * */
    public void showTextFlag() {
    	if(BlackWhiteListDBManager.getBlackWhiteListSize(BLACK_LIST)>0) {
    	}
    	this.blackListView.setAdapter(blackListAdapter);
    	this.whiteListView.setAdapter(whiteListAdapter);
    }
    /**
     * Static so other code can reuse the same validation; number must not be null.
     */
    public static boolean isPhone(String number) {
		return Patterns.PHONE.matcher(number).matches();

	}
}
