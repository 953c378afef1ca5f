/*
 * Shows the blocked and allowed phone numbers as the two groups of an expandable list, and lets
 * the user add, edit, call, text or delete entries. Both lists are read from
 * BlackWhiteListDBManager into blackList and whiteList, and mChild passes them to the adapter.
 * After a change the code reloads or trims the matching in-memory list and then notifies the
 * adapter. BLACK_OR_WHITE_FLAG is shared state set by a child click or by createAndShowDialog, and
 * later single inserts, edits and bulk adds read it to pick the target list. Contacts picked in
 * ContactSelectionActivity come back through onActivityResult and are saved on a background
 * AsyncTask.
 */
package com.chinamobile.contacts.im.setting;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactSelectionActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;
import com.chinamobile.contacts.im.data.ContactAccessor;
import android.util.Patterns;
import com.chinamobile.contacts.im.donotdisturbe.model.InterceptNumberList;
import com.chinamobile.contacts.im.setting.adapter.ExpandableBlackWhiteAdapter;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.InputDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.icloud.im.sync.model.ActivatableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私设置页面
 *
 */
public class SettingExpandableBlackWhiteActivity extends ExpandableListActivity implements
		AddBlackDialogActivity.onAddBlackSucceed{

	private ExpandableBlackWhiteAdapter expandableAdapter;
	/**
	 * Entry last tapped in either group; set in onChildClick before the operation dialog opens,
	 * and read by the edit path for its number, name and contact id.
	 */
	private InterceptNumberList mBlackWhite;
	private List<String> mGroup;
	private List<InterceptNumberList> blackList;
	private List<InterceptNumberList> whiteList;
	/**
	 * Index 0 holds blackList and index 1 holds whiteList, so a group position from the list view
	 * indexes straight into it.
	 */
	private List<List<InterceptNumberList>> mChild;
	private ProgressDialog progressDlg;
	private Context mContext;
	
	private LinearLayout black_white_list;
	/**
	 * Set by InsertWhiteListTask when at least one selected contact had a number; onPostExecute
	 * reads it to choose the success or no-number toast.
	 */
	private boolean flag;
	public static final String SUPER_SEPARATOR = "\u2708";  // ✈
	/**
	 * Request code that onActivityResult matches to route the contact-picker result into the bulk
	 * add.
	 */
	private static final int ADD_LIST_BY_HAND = 2;
	public static final int BLACK_LIST = 0;
	public static final int WHITE_LIST = 1;
	/**
	 * Stays -1 until a child click or createAndShowDialog sets it; with -1 neither list branch
	 * runs in insertData or the task.
	 */
	private int BLACK_OR_WHITE_FLAG = -1;
	
	private ContextMenuDialog contextDialog;
	private ContextAdapter contextAdapter;
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context,
				SettingExpandableBlackWhiteActivity.class);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_black_white_expandablelistview);
		initView();
		// initVar must run before loadingBlackListData, because it creates the lists and the
		// adapter that the load fills and notifies.
		initVar();
		loadingBlackListData();
		showTextFlag();
	}

	private void initVar(){
		mContext = this;
		
		mGroup = new ArrayList<String>();
		mGroup.add(this.getString(R.string.setting_black_list));
		mGroup.add(this.getString(R.string.setting_white_list));
		
		blackList = new ArrayList<InterceptNumberList>();
		whiteList = new ArrayList<InterceptNumberList>();
		
		mChild = new ArrayList<List<InterceptNumberList>>();
		mChild.add(blackList);
		mChild.add(whiteList);
		
		expandableAdapter = new ExpandableBlackWhiteAdapter(mContext,mGroup,mChild);
		
		// Passes this activity as the onAddBlackSucceed listener, so onAfterAdd can reload both
		// lists.
		new AddBlackDialogActivity().setOnSmsInterceptListener(this);
	}
	
	private void initView(){
	    getExpandableListView().setGroupIndicator(null);
	    black_white_list = (LinearLayout) findViewById(R.id.black_white_list);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Group 0 is the blacklist and any other group is treated as the whitelist, which fixes
		// the target list for a later edit.
		if (groupPosition == 0) {
			BLACK_OR_WHITE_FLAG = BLACK_LIST;
		}else{
			BLACK_OR_WHITE_FLAG = WHITE_LIST;
		}
		mBlackWhite = mChild.get(groupPosition).get(childPosition);
		showOperateionDialog(parent,v,groupPosition, childPosition, id);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	public void showTextFlag(){
		this.setListAdapter(expandableAdapter);
	}
	
	private void showOperateionDialog(ExpandableListView parent, View v,
			final int groupPosition,final int childPosition, long id){
		// Menu positions 0, 1 and 2 map to the edit, call and text cases of the switch below.
		String[] menu = {"编辑","打电话","发短信"};
		contextAdapter = new ContextAdapter(this, menu);
		contextAdapter.setNoIcon(true);
		InterceptNumberList b=(InterceptNumberList) expandableAdapter.getChild(groupPosition, childPosition);
		// Assumes every entry has at least one ActivatableItem; an entry with an empty list throws here.
		final String number=b.getPhones().get(0).getValue();
		contextDialog = new ContextMenuDialog(this, contextAdapter,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						switch (position) {
						case 0:
							// Opens the input dialog in modify mode, prefilled from mBlackWhite,
							// so confirming goes to insertData with isModify true.
							showAddBlackOrWhiteDialog(getString(R.string.setting_edit), 
									getString(R.string.setting_input_number), true,
									R.string.setting_sure, R.string.setting_cancel);
							break;
						case 1:// 打电话
							ContactsUtils.initiateCall(mContext, number);
							break;
						case 2://发短信
							GroupUtils.startComposeMessageActivity(mContext, number, null);
							break;
						default:
							break;
						}
					}
				}, "请选择操作");
		contextDialog.show();
	}
			
	private void insertData(String number,boolean isModify){
		// Spaces are removed before the checks, e.g. "138 0013 8000" becomes "13800138000"; empty
		// or all-space input returns with no toast.
		String num = number.replace(" ", "");
		if(TextUtils.isEmpty(num)){
			return;
		}
		
		if(isPhone(num)){
			String achivedText = null;
			String succeedText = null;
			if(BLACK_OR_WHITE_FLAG == BLACK_LIST){
				achivedText = this.getString(R.string.setting_add_black_failed);
				succeedText = this.getString(R.string.setting_add_black_succeed);
			}else if(BLACK_OR_WHITE_FLAG == WHITE_LIST){
				achivedText = this.getString(R.string.setting_add_white_failed);
				succeedText = this.getString(R.string.setting_add_white_succeed);
			}
			int result = 0;
			if(isModify){
				
				// On edit, a number already stored in the target list stops the update with an
				// "already exists" toast, and the database is left unchanged.
				if (BlackWhiteListDBManager.checkBlackOrWhiteByNumber(num,
						BLACK_OR_WHITE_FLAG) > 0) {
					BaseToast.makeText(mContext, number + " 已存在", Toast.LENGTH_SHORT).show();
					return;
				}
				// The edited row keeps the entry's existing name and contact id; only the number
				// changes.
				result = BlackWhiteListDBManager.updateKeyWordList(
						number, mBlackWhite.getStructuredName().getValue(),
						(int) mBlackWhite.getContactId(), BLACK_OR_WHITE_FLAG);
			}else{
				result = BlackWhiteListDBManager.insertBlackWhiteList(num,null,
						BLACK_OR_WHITE_FLAG);
			}
			// 0: failed, 1: succeeded, 2: number already exists
			switch (result) {
			case 0:
				BaseToast.makeText(mContext, num + achivedText, Toast.LENGTH_SHORT).show();
				break;

			case 1:
				BaseToast.makeText(mContext, num + succeedText, Toast.LENGTH_SHORT).show();
				
				// On success only the affected list is reloaded from the database, so the other
				// group keeps its current contents.
				if(BLACK_OR_WHITE_FLAG == BLACK_LIST){
					blackList.clear();
					blackList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(BLACK_LIST));
				}else if(BLACK_OR_WHITE_FLAG == WHITE_LIST){
					whiteList.clear();
					whiteList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(WHITE_LIST));
				}
				expandableAdapter.notifyDataSetChanged();
				break;
			case 2:
				BaseToast.makeText(mContext, num + this.getString(R.string.setting_number_existed), 
						Toast.LENGTH_SHORT).show();
				break;
			}
		}else{
			BaseToast.makeText(mContext, this.getString(R.string.setting_wrong_number_format),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 判断是否是号码
	 */
	public static boolean isPhone(String number){
		// The whole string must match the Android phone pattern, e.g. "13800138000" passes and
		// "abc" fails.
		return Patterns.PHONE.matcher(number).matches();
	}
	
	
	/**
	 * 显示插入黑白名单成功与否
	 */
	public void showInsertFailedOrSucceed(int succeedOrFailed,String number,int black_white){
		
		String achivedText = null;
		String succeedText = null;
		if(black_white == BLACK_LIST){
			achivedText = this.getString(R.string.setting_add_black_failed);
			succeedText = this.getString(R.string.setting_add_black_succeed);
		}else if(black_white == WHITE_LIST){
			achivedText = this.getString(R.string.setting_add_white_failed);
			succeedText = this.getString(R.string.setting_add_white_succeed);
		}
		
		// Uses the same 0, 1 and 2 result codes as insertData, but only shows a toast and does not
		// refresh either list.
		switch (succeedOrFailed) {
		case 0:
			BaseToast.makeText(mContext, number + achivedText, Toast.LENGTH_SHORT).show();
			break;

		case 1:
			BaseToast.makeText(mContext, number + succeedText, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			BaseToast.makeText(mContext, number + this.getString(R.string.setting_number_existed), 
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick returns here, so no task is started.
		if (RESULT_OK != resultCode) {
			return;
		}
		switch (requestCode) {
		case ADD_LIST_BY_HAND:
			onContactsSelectFinish(data.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY));
			break;
		}
	}
	
	/**
	 * 批量添加黑（白）名单时，联系人选择完毕，会调用这个方法
	 */
	public void onContactsSelectFinish(List<Integer> rawIds) {
		new InsertWhiteListTask(rawIds).execute();
		
	}
	
	
	/**
	 * 批量添加黑（白）名单时，添加的是联系人，每个联系人可能有1个，或多个号码
	 * 所以需要分类保存，数量只有1的，用insertBlackWhiteList
	 * > 1 的，用batchSaveBlackWhiteList保存
	 */
	private class InsertWhiteListTask extends
			AsyncTask<Object, Integer, Boolean> {
		private InsertWhiteListTask(List<Integer> rawIds) {
			// Copies the ids into the task's own list, so later changes to the caller's list do
			// not affect the loop.
			this.rawIds.addAll(rawIds);
		}
		
		ArrayList<String> ssdoList ;
		List<Integer> rawIds = new ArrayList<Integer>();
		
		@Override
		protected Boolean doInBackground(Object... paramArrayOfParams) {
			 // flag is reset before the loop and becomes true only when some contact has a number,
			 // e.g. ids [5, 9] where 5 has none and 9 has two numbers give flag true and one batch
			 // save of two numbers.
			 flag = false;
			for (int i = 0, size = rawIds.size(); i < size; i++) {
				List<ActivatableItem> pdoList = ContactAccessor.getInstance().getContactAddress(rawIds.get(i)); 
				int no = pdoList.size();
				// A contact with no numbers matches neither branch and is skipped.
				if (no == 1) {
					flag = true;
					BlackWhiteListDBManager.insertBlackWhiteList(pdoList.get(0).getValue(), null, BLACK_OR_WHITE_FLAG);
				} else if (no > 1) {
					flag = true;
					ssdoList = new ArrayList<String>();
					for(ActivatableItem ssdo : pdoList){
						String value = ssdo.getValue();
						ssdoList.add(value);
					}
					saveBlackOrWhiteList(ssdoList,null);
				}
			}
			// The returned value is not read; onPostExecute decides its toast from the flag field
			// instead.
			return null;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Reloads only the list named by BLACK_OR_WHITE_FLAG, then dismisses the progress
			// dialog opened in onPreExecute.
			if(BLACK_OR_WHITE_FLAG == BLACK_LIST){
				blackList.clear();
				blackList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(BLACK_OR_WHITE_FLAG));
				if(flag){
					BaseToast.makeText(mContext, "添加黑名单成功", Toast.LENGTH_SHORT).show();
				}else {
					BaseToast.makeText(mContext, "这些联系人没有号码", Toast.LENGTH_SHORT).show();
				}
			}else if(BLACK_OR_WHITE_FLAG == WHITE_LIST){
				whiteList.clear();
				whiteList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(BLACK_OR_WHITE_FLAG));
				if(flag){
					BaseToast.makeText(mContext, "添加白名单成功", Toast.LENGTH_SHORT).show();
				}else{
					BaseToast.makeText(mContext, "这些联系人没有号码", Toast.LENGTH_SHORT).show();
				}
			}
			expandableAdapter.notifyDataSetChanged();
			if (progressDlg != null) {
				progressDlg.dismiss();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String blackWhige = "";
			if(BLACK_OR_WHITE_FLAG == BLACK_LIST){
				blackWhige = "正在添加黑名单，请稍候…";
			}else if(BLACK_OR_WHITE_FLAG == WHITE_LIST){
				blackWhige = "正在添加白名单，请稍候…";
			}
			progressDlg = new ProgressDialog(SettingExpandableBlackWhiteActivity.this,
					blackWhige);
			// Not cancelable, so the dialog stays until onPostExecute dismisses it after the
			// inserts finish.
			progressDlg.setCancelable(false);
			progressDlg.show();
		}
	}
	
	/**
	 * 保存黑（白）的联系人号码，多个号码时批量保存
	 */
	private void saveBlackOrWhiteList(List<String> ssdoList, String name) {
		if (null != ssdoList) {
			// Lists of two or more numbers go through the batch save and a single number goes
			// through the single insert; a null list does nothing.
			if (ssdoList.size() > 1) {
				BlackWhiteListDBManager.batchSaveBlackWhiteList(ssdoList,
						name, BLACK_OR_WHITE_FLAG);
			}else {
				BlackWhiteListDBManager.insertBlackWhiteList(ssdoList.get(0),name, BLACK_OR_WHITE_FLAG);
			}
		}
	}
			
	/**
	 * 加载黑（白）名单列表
	 */
	private void loadingBlackListData(){
		// Clears before adding so a reload replaces the rows rather than adding them again.
		blackList.clear();
		blackList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(BLACK_LIST));
		whiteList.clear();
		whiteList.addAll(BlackWhiteListDBManager.queryBlackWhiteList(WHITE_LIST));
		expandableAdapter.notifyDataSetChanged();
	}
			
	/**
	 * 修改或添加黑（白）名单对话框
	 */
	public void showAddBlackOrWhiteDialog(String title, String message,final boolean isModify,
			int ID_sure, int ID_cancel) {
		InputDialog inputDialog = new InputDialog(mContext, title, message);
		// The phone input type limits the keyboard, but insertData still checks the format with
		// isPhone.
		inputDialog.setEditInputType(EditorInfo.TYPE_CLASS_PHONE);
		if (isModify) {
			inputDialog.setEditContent(mBlackWhite
					.getNumber());
		}
		inputDialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String text) {
				insertData(text, isModify);
			}
		}, ID_sure, ID_cancel);

		inputDialog.show();
	}
	
	/**
	 * 设置监听，当手动添加时，添加完成后刷新
	 */
	@Override
	public void onAfterAdd() {
		loadingBlackListData();
	}

	/**
	 * 创建弹出对话框，选择从联系人或手动添加黑（白）名单
	 */
	public void createAndShowDialog(String[] context,final String title,int blackOrWhite) {
		// The flag is set before the menu is shown, so both the contact-picker path and the manual
		// path write to the chosen list.
		BLACK_OR_WHITE_FLAG = blackOrWhite;
		contextAdapter = new ContextAdapter(this, context);
		contextAdapter.setNoIcon(true);
		contextDialog = new ContextMenuDialog(this, contextAdapter,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						switch (position) {
						case 0:
							// Posted to the layout's message queue, so the picker starts after
							// this click handler has returned.
							black_white_list.post(new Runnable() {
								@Override
								public void run() {
									Intent intent = ContactSelectionActivity.buildIntent(mContext, title, null, null, false);
									startActivityForResult(intent, ADD_LIST_BY_HAND);
								}
							});
							break;
						case 1:
							// Manual entry uses non-modify mode, so insertData inserts a new row
							// instead of updating mBlackWhite.
							showAddBlackOrWhiteDialog(title, 
									getString(R.string.setting_input_number), false,
									R.string.setting_add_number, R.string.setting_cancel);
							break;
						default:
							break;
						}
					}
				}, title);
		contextDialog.show();
	}
	
	/**
	 * 黑（白）名单删除生成对话框
	 */
	public void createHitsDialogForDelete(InterceptNumberList bw, final int groupPosition, final int childPosition) {
		String deleteBlackOrWhite = null;
		if (groupPosition == 0) {
			deleteBlackOrWhite = "将该号码从黑名单中删除?";
		} else if (groupPosition == 1) {
			deleteBlackOrWhite = "将该号码从白名单中删除?";
		}
		HintsDialog dialog = new HintsDialog(mContext, "删除",
				deleteBlackOrWhite);

		// The name and first number are read now, so the confirm handler acts on this entry even
		// if the lists change before it runs.
		final String name = bw.getStructuredName().getValue();
		final String number = bw.getPhones().get(0).getNumber();
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String text) {
				if (groupPosition == 0) {
					// The row is removed from the in-memory list by index before the database
					// delete, so the list updates even when the delete throws.
					updateList(childPosition, groupPosition);
					delete(name, number,BLACK_LIST);
				} else if (groupPosition == 1) {

					updateList(childPosition, groupPosition);
					delete(name, number,WHITE_LIST);
				}
			}

		}, R.string.contact_delete_confirm, R.string.cancel);
		dialog.show();
	}
	
	/**
	 * 根据号码或者联系人名称删除相应的黑（白）名单列表
	 */
	public void delete(String name, String number,int blackOrWhite) {
		// When the entry has a non-empty name, rows are removed by that name; otherwise they are
		// removed by number.
		if (!TextUtils.isEmpty(name)) {
			try {
				BlackWhiteListDBManager.deleteBlackWhiteListByName(name,blackOrWhite);
				expandableAdapter.notifyDataSetChanged();
				// An exception from the delete is caught, and then neither the refresh nor the
				// success toast happens.
				BaseToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {

			}
		} else {
			try {
				BlackWhiteListDBManager.deleteBlackWhiteListByNumber(number,blackOrWhite);
				expandableAdapter.notifyDataSetChanged();
				BaseToast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {

			}
		}
	}

	public void updateList(int childPosition, int groupPosition) {
		// Group positions other than 0 and 1 leave both lists untouched.
		switch (groupPosition) {
		case 0:
			blackList.remove(childPosition);
			break;
		case 1:
			whiteList.remove(childPosition);
			break;
		}
	}
}
