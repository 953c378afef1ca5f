/*
 * Lists contact groups from GroupsCache and lets the user add, rename and delete them through
 * GroupListView dialogs. The activity registers as a cache listener in onCreate and unregisters in
 * onDestroy, while the cache loads only between onResume and onPause. Each cache update posts
 * refreshData through mHandler, which replaces mGroupList and the view's data. When a result with
 * request code 1 returns raw contact ids, they are added to the group at the last index of
 * mGroupList, and the list then scrolls to that group.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.GroupAdapter;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.model.ContactGroupInfo;
import com.chinamobile.contacts.im.contacts.utils.ContactUtils;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;

public class GroupManageActivity extends ICloudActivity implements
		View.OnClickListener, GroupListView.GroupItemEventListener,
		CacheLoader.OnCacheUpdatedListener<ArrayList<?>> {

	private GroupListView mGroupListView;
	private IcloudActionBar mIcloudActionBar;
	private Context mContext;
	private GroupList mGroupList;
	private ContactGroupInfo mLastGroupKind;
	/**
	 * Created during activity construction on the main thread, so runnables posted to it run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_manage_activity);
		initTitle();
		initVar();
		initView();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GroupsCache.getInstance().startLoading();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GroupsCache.getInstance().stopLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupsCache.getInstance().removeOnCacheUpdatedListener(this);
	}

	/**
	 * Reads the cache's current list each time rather than the contents passed to onCacheUpdated.
	 */
	public synchronized void refreshData() {
		mGroupList = GroupsCache.getInstance().getGroupList();
		mGroupListView.setDataList(GroupsCache.toContactGroupList(mGroupList.toPureList()));
	}

	private void initView() {
		mGroupListView = (GroupListView) findViewById(R.id.group_list_view);
		mGroupListView.setAdapter(new GroupAdapter(this, mGroupListView));
		mGroupListView.setLayoutType(1);
		mGroupListView.setOnGroupItemEventListener(this);
	}

	private void initTitle() {
		mIcloudActionBar = getIcloudActionBar();
		mIcloudActionBar.setNavigationMode(3);
		mIcloudActionBar.setDisplayAsUpTitle("分组管理");
		mIcloudActionBar.setDisplayAsUpBack(R.drawable.iab_green_back,this);// 返回按钮
		mIcloudActionBar.setDisplayAsUpTitleIBAction(-1, null);// 搜索按钮
		mIcloudActionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_green_add_group, this);// 添加分组
	}
	
	private void addListener(){
		GroupsCache.getInstance().addOnCacheUpdatedListener(this);
	}

	private void initVar() {
		mContext = this;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iab_back_area:
			// 返回按钮
			onBackPressed();
			break;
		case R.id.iab_ib_more:
			// 添加按钮
			mGroupListView.showCreateDialog(false);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 carries the selected raw contact ids under
		// ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY.
		if (requestCode == 1) {
			if (data != null) {
				ArrayList<Integer> contactIds = data
						.getIntegerArrayListExtra(ContactSelectionActivity.RAW_CONTACT_ID_LIST_KEY);
				final ArrayList<Integer> groupIds = new ArrayList<Integer>();
				// Targets the last group in mGroupList: with 5 groups, index 4. mGroupList must
				// already be loaded and non-empty here.
				groupIds.add((int) mGroupList.get(mGroupList.size() - 1).getGroupId());
				ContactUtils.AddContactsIntoGroupTask addTask = new ContactUtils.AddContactsIntoGroupTask(
						GroupManageActivity.this, contactIds, groupIds, null,
						new ProgressDialog(mContext,"正在添加组成员..."));
				addTask.execute();
			}
		}
		// Runs for every result, not only request code 1, and scrolls to the last group;
		// skipped until mGroupList has been loaded by refreshData.
		if (mGroupList != null) {
			mGroupListView.setGroupPosition(mGroupList.size() - 1);
			mGroupListView.getListView().setSelection(
					mGroupListView.getGroupList().size() - 1);
		}
	}

	@Override
	public void onItemClick(int groupId, int position,
			boolean checked, View view) {
	}

	@Override
	public boolean onItemLongClick(int groupId, int position,
			View view) {
		return false;
	}

	@Override
	public void onItemSelected(int groupId, SparseBooleanArray checkedMap,
			View view) {

	}

	@Override
	public void onDeleteClick(int groupId, int position,
			View view) {
		// 删除按钮
		mGroupListView.showDeleteDialog();
	}

	@Override
	public void onEditClick(int groupId, int position,
			View view, String groupName) {
		// 编辑按钮
		mGroupListView.showRenameDialog(groupName);
		// Remembered so onBackPressed can clear its editing flag.
		mLastGroupKind = mGroupListView.getGroupAt(position);
		mGroupListView.notifyDataChanged();
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden and the editing flag cleared after the superclass has handled
		// back.
		super.onBackPressed();
		hideSoftInput();
		if(mLastGroupKind != null){
			mLastGroupKind.editing = false;
		}
	}

	@Override
	public void onCacheUpdated(ArrayList<?> contentList, boolean isDirty) {
		// onCacheUpdated only schedules the work; refreshData touches views, so it runs later
		// through the main-thread handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				refreshData();
			}
		});
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, GroupManageActivity.class);
	}

	private void showSoftInput() {
		try {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 2);
		} catch (Exception e) {

		}
	}

	private void hideSoftInput() {
		// Uses the list view's window token rather than the focused view, so it works when nothing
		// has focus; any exception is ignored.
		try {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mGroupListView.getWindowToken(), 2);
		} catch (Exception e) {

		}
	}

	private void hideSoftKeybord() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = this.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
