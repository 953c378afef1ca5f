/*
 * Lets the user pick contact groups from a list and returns the chosen group ids to the caller.
 * onCreate reads the preselected ids and the isMoreCard flag from the intent, then builds the
 * action bar and list, and registers for group-cache updates. Each update posts refreshGroups to
 * the main-thread handler. refreshGroups reloads the group index, drops sub-phone groups when
 * isMoreCard is set, shows an empty view if nothing is left, and reapplies the preselection. The
 * list's selection states are the shared state: they enable the OK button, and its click returns
 * them under GROUP_IDS_KEY.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.adapter.GroupAdapter;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.manager.ContactGroupIndex;
import com.chinamobile.contacts.im.contacts.manager.GroupManager;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.mobilecard.dao.SubPhone;
import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.List;

public class GroupSelectionActivity extends ICloudActivity implements
		View.OnClickListener, CacheListenerHub.CacheListener,
		GroupListView.GroupItemEventListener {

	private ContactGroupIndex groups;
	private IcloudActionBar actionBar;
	private GroupListView groupListView;
	private Button okButton;

	private View emptyView;
	private LinearLayout optionViews;
	private Handler handler = new Handler();
	/**
	 * Ids to mark as selected; null when the caller used the createIntent overload without ids,
	 * and overwritten by the add-group button click.
	 */
	ArrayList<Integer> selectedGroupIds;

	/**
	 * Set from the isMoreCard extra; when true the list allows at most one checked group,
	 * sub-phone groups are hidden, and a cancel text replaces the add-group button.
	 */
	private boolean moreCardMode = false;

	@Override
	public void onCacheUpdated(Object data, boolean isCacheDirty) {
		// The cast payload is passed along but refreshGroups ignores it and rereads the index from
		// GroupManager.
		scheduleRefresh((ArrayList<?>) data, isCacheDirty);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_list_selection_activity);

		emptyView = mInflater.inflate(R.layout.view_no_content, null);

		// Extras must be read first because setupActionBar branches on moreCardMode, and initViews
		// must run before registerListeners, which uses groupListView.
		readIntentExtras();
		setupActionBar();
		initViews();
		registerListeners();
	}

	private void readIntentExtras() {
		selectedGroupIds = getIntent().getIntegerArrayListExtra(GROUP_IDS_KEY);
		moreCardMode = getIntent().getBooleanExtra("isMoreCard", false);
	}

	private void setupActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("分组选择");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleIBAction(-1, null);
		if(!moreCardMode){
			actionBar.setDisplayAsUpTitleIBMore(R.drawable.add_group, this);
		}else{
			actionBar.setDisplayAsUp(true);
			actionBar.tvCancel.setVisibility(View.VISIBLE);
			actionBar.tvCancel.setText("取消");
			actionBar.tvCancel.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause, so the manager is only registered
		// while this screen is in the foreground.
		GroupManager.getInstance().register();

	}

	@Override
	protected void onPause() {
		super.onPause();
		GroupManager.getInstance().unregister();
	}

	public synchronized void refreshGroups() {
		groups = GroupManager.getInstance().getGroupIndex();

		if (groups.getGroups().isEmpty()) {
			optionViews.removeAllViews();
			optionViews.addView(emptyView);
			groupListView.setVisibility(View.GONE);
		} else {
			ContactGroupIndex groups1 = groups.getGroups();
			if(moreCardMode){
				List<Integer> subPhoneGroupIds = getSubPhoneGroupIds();
				// Walks backwards so that remove(i) only shifts elements that were already
				// visited.
				for (int i = groups1.size()-1; i >=0; i--) {
					int groupId = (int) groups1.get(i).getGroupId();
					for (Integer integer : subPhoneGroupIds) {
						// Compares the group id against contact ids read from AppPrefs2 for each
						// sub-phone account.
						if(groupId == integer){
							groups1.remove(i);
						}
					}
				}
			}
			if(groups1.isEmpty()){
				optionViews.removeAllViews();
				optionViews.addView(emptyView);
				groupListView.setVisibility(View.GONE);
			}else{
				optionViews.removeView(emptyView);
				groupListView.setVisibility(View.VISIBLE);
				groupListView.setDataList(groups1);
			}
		}
		// Runs after setDataList so the preselected ids are reapplied to the freshly loaded list.
		restoreSelection();
	}

	private void restoreSelection() {
		if(selectedGroupIds!=null){
			for(int selectedGroupId : selectedGroupIds) {
				// Keys are group ids, not list positions.
				groupListView.getSelectionStates().put(selectedGroupId, true);
			}
			groupListView.notifyDataChanged();
		}
	}
	@Override
	public void onItemClick(int groupId, int position,
			boolean isCheckedAfterTick, View v) {
		if(moreCardMode){
			// Clearing first keeps at most one group checked; unticking an item leaves none.
			groupListView.getSelectionStates().clear();
			if(isCheckedAfterTick){
				groupListView.getSelectionStates().put(groupId, true);
			}
			groupListView.notifyDataChanged();
		}
	}

	private void initViews() {
		groupListView = (GroupListView) findViewById(R.id.group_list_view);

		GroupAdapter adapter = new GroupAdapter(this, groupListView);

		groupListView.setAdapter(adapter);
		groupListView.setLayoutType(3);
		// Marks the preselection before any data is loaded, so the updateOkButton call below
		// already sees it and can enable OK.
		restoreSelection();

		okButton = (Button) findViewById(R.id.group_choice_ok_btn);
		optionViews = (LinearLayout) findViewById(R.id.llOptionViews);
		updateOkButton();
		okButton.setOnClickListener(this);
		setHasOptionsMenu(false);
	}

	private void updateOkButton() {
		// OK is enabled only while at least one state is true.
		ArrayList<Integer> groups = getSelectedGroupIds();
		if (groups.isEmpty()) {
			okButton.setEnabled(false);
		} else {
			okButton.setEnabled(true);
		}

	}

	private void registerListeners() {
		GroupManager.getInstance().addListener((CacheListenerHub.CacheListener) this);
		groupListView.setOnGroupItemEventListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupManager.getInstance().removeListener(this);
		groupListView.dismissDialog();
	}

	private static final String FLAY_KEY = "flay_key";

	private static final String GROUP_IDS_KEY = "GROUP_IDS_KEY";

	public static Intent createIntent(Context context, int flag) {
		Intent intent = new Intent(context, GroupSelectionActivity.class);
		intent.putExtra(FLAY_KEY, flag);
		return intent;
	}

	/**
	 * Stores the preselected ids under the same key that the OK result uses, so a caller can pass
	 * back a previous result.
	 */
	public static Intent createIntent(Context context, int flag,
			ArrayList<Integer> groupIds) {
		Intent intent = createIntent(context, flag);
		intent.putIntegerArrayListExtra(GROUP_IDS_KEY, groupIds);
		return intent;
	}

	private ArrayList<Integer> getSelectedGroupIds() {
		ArrayList<Integer> groups = new ArrayList<Integer>();
		SparseBooleanArray states = groupListView.getSelectionStates();

		// Entries can hold false after unticking, so only true keys are collected;
		// SparseBooleanArray keeps keys sorted, so the ids come out ascending.
		for (int i = 0; i < states.size(); i++) {
			int key = states.keyAt(i);
			if (states.get(key)) {
				groups.add(key);
			}
		}
		return groups;
	}

	@Override
	public void onItemSelected(int contactId, SparseBooleanArray states,
			View v) {
		updateOkButton();
	}

	public void scheduleRefresh(final ArrayList<?> groups,
			final boolean isCacheDirty) {

		// The handler was created on the main thread with the activity, so the refresh always runs
		// there, whichever thread delivered the update.
		handler.post(new Runnable() {

			@Override
			public void run() {
				refreshGroups();
			}
		});
	}

	@Override
	public void onDeleteClick(int contactId, int position, View v) {

	}

	@Override
	public void onEditClick(int contactId, int position, View v,
			String text) {

	}

	@Override
	public boolean onItemLongClick(int contactId, int position, View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_tv_cancel:
			finish();
			break;
		case R.id.group_choice_ok_btn:
			Intent data = new Intent();
			ArrayList<Integer> groupIds = getSelectedGroupIds();
			data.putIntegerArrayListExtra(GROUP_IDS_KEY, groupIds);
			setResult(Activity.RESULT_OK, data);
			// setResult comes first so the result is attached before the activity closes.
			onBackPressed();
			break;
		case R.id.iab_back_area:
			groupListView.dismissDialog();
			onBackPressed();
			break;

		case R.id.iab_ib_more:
			// Snapshots the current ticks so the next refresh restores them.
			selectedGroupIds = getSelectedGroupIds();
			groupListView.setDragEnabled(true);
		}
	}
	
	public List<Integer> getSubPhoneGroupIds(){
		List<Integer> ids = new ArrayList<Integer>();
		ArrayList<SubPhone> subPhones = SubPhonesCache.getInstance().getSubPhones();
		for(int i=0;i<subPhones.size();i++){
			String account = subPhones.get(i).getSubphone();
			int contactId = AppPrefs2.getContactId(this, account);
			// Accounts whose stored contact id is zero or negative are skipped.
			if(contactId>0){
				ids.add(contactId);
			}
		}
		return ids;
	}

}
