/*
 * Shows the cached contact groups as a checkable list and returns the chosen group ids to the
 * caller as the activity result. onResume starts GroupsCache loading, and each cache update is
 * posted to the main thread, where refreshData rebuilds the list and then applies any preselected
 * ids from the intent. The mode passed under FLAY_KEY sets the title and decides whether saving
 * with nothing selected is refused. Bottom bar button 5 saves and closes, button 3 cancels, and
 * the top left button goes back.
 */
package com.chinamobile.contacts.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.adapter.GroupAdapter;
import com.chinamobile.contacts.im.contacts.data.CacheLoader;
import com.chinamobile.contacts.im.contacts.data.GroupList;
import com.chinamobile.contacts.im.contacts.data.GroupsCache;
import com.chinamobile.contacts.im.contacts.view.GroupListView;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.TopBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GroupsSelectionActivity extends Activity implements
		GroupListView.GroupItemEventListener, BottomBarView.OnBottomBarClickListener,
		CacheLoader.OnCacheUpdatedListener<ArrayList<?>>, View.OnClickListener {
	public static final String SELECTED_GROUP_IDS_KEY = "GROUP_IDS_KEY";
    public static final String FLAY_KEY = "flay_key";
    //启动该界面方式：分组移入－点击创建分组
    public static final int CONTACT_SELECT_GROUP = 0;
    //启动该界面方式：详情——移动到分组
    public static final int CONTACT_DETAIL_SELECT_GROUP = 1;
	public static final String TITLE_NAME = "选择移动到的分组";
	private TopBarView mTopBarView;
	private BottomBarView mBottomBarView;
	private GroupListView mGroupListView;
	private Handler mHandler = new Handler();
	private Context mContext;
	private TextView mTitle;
	private RelativeLayout createLayout;
	private GroupList mGroupList;
    private boolean mIsGroupSelected;
    private String sTitle= "";
    private int mWhich;
    private boolean mInitialSelectionApplied;
	/**
	 * The mode goes under FLAY_KEY and should be CONTACT_SELECT_GROUP or
	 * CONTACT_DETAIL_SELECT_GROUP; any other value leaves the title empty.
	 */
	public static Intent createIntent(Context context, int which) {
		Intent intent = new Intent(context, GroupsSelectionActivity.class);
        intent.putExtra(FLAY_KEY, which);
		return intent;
	}

	/**
	 * The ids are read back by initSelected on the first cache refresh and are checked in the
	 * list.
	 */
	public static Intent createIntent(Context context, int which, ArrayList<Integer> selectedGroupIds) {
		Intent intent = createIntent(context, which);
		intent.putIntegerArrayListExtra(SELECTED_GROUP_IDS_KEY, selectedGroupIds);
		return intent;
	}

	/**
	 * Must run after initView, because every view used here is looked up there and would still be
	 * null before it.
	 */
	private void addListener() {
		GroupsCache.getInstance().addOnCacheUpdatedListener(this);
		createLayout.setOnClickListener(this);
		mGroupListView.setOnGroupItemEventListener(this);
		mBottomBarView.setOnBottomBarClickListener(this);
	}

	/**
	 * Keeps only keys whose state is true, so unchecked entries left in the array are dropped; for
	 * example {3:true, 7:false} gives [3].
	 */
	private ArrayList<Integer> getSelectedIds() {
		ArrayList<Integer> groupIds = new ArrayList<Integer>();
		SparseBooleanArray array = mGroupListView.getSelectionStates();
		for (int i = 0; i < array.size(); i++) {
			int key = array.keyAt(i);
			// get the object by the key.
			if (array.get(key)) {
				groupIds.add(key);
			}
		}
		return groupIds;
	}

	/**
	 * Runs on every cache refresh, but the ids from the intent are applied only once, so later
	 * reloads keep any unchecking the user did.
	 */
	private void initSelected() {
		Intent intent = getIntent();
		ArrayList<Integer> ids = intent.getIntegerArrayListExtra(SELECTED_GROUP_IDS_KEY);
		if (ids != null && !mInitialSelectionApplied) {
			mInitialSelectionApplied = true;
			for (Integer id : ids) {
				mGroupListView.getSelectionStates().put(id, true);
			}
			mBottomBarView.updateDataCount(mGroupListView.getSelectionStates().size());
			mGroupListView.notifyDataChanged();
		}
	}

	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", GroupsSelectionActivity.this);
		mTopBarView.setTitle(sTitle);
	}
	/**
	 * Runs before initView so that sTitle is ready when initTopbar sets the title. A missing extra
	 * gives -1 and falls into the default branch, which keeps mIsGroupSelected false and sTitle
	 * "".
	 */
	private void initVar() {
	        mContext = this;
	        mWhich = getIntent().getIntExtra(FLAY_KEY, -1);
	        switch(mWhich){
	        case CONTACT_SELECT_GROUP:
	            mIsGroupSelected = true;
	            sTitle = getString(R.string.top_bar_contact_select_group);
	            break;
            case CONTACT_DETAIL_SELECT_GROUP:
                mIsGroupSelected = false;
                sTitle = getString(R.string.top_bar_contact_select_group);
                break;
            default:
	        }
	}
	private void initView() {
		mGroupListView = (GroupListView) findViewById(R.id.group_list_view);
		mGroupListView.setAdapter(new GroupAdapter(this, mGroupListView));
		// Layout type 3 is passed to GroupListView as is; its effect is defined there.
		mGroupListView.setLayoutType(3);
		mBottomBarView = (BottomBarView) findViewById(R.id.group_bottom_bar);
		mTitle = (TextView) findViewById(R.id.title);
		createLayout = (RelativeLayout) findViewById(R.id.create_group_relativelayout);
		selectLayout();
		initTopbar();
	}
	
	private void selectLayout(){
        if(mWhich == CONTACT_DETAIL_SELECT_GROUP){
            
        }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.hold, R.anim.fade_out);
	}

	@Override
	public void onBarButtonClick(int button) {
		switch (button) {
		// Saves the selection and closes. In CONTACT_SELECT_GROUP mode an empty selection array
		// shows a toast and keeps the screen open. In CONTACT_DETAIL_SELECT_GROUP mode an empty id
		// list is returned.
		case 5:
			// 触发数据保存动作，然后finish
		    
		    if(mGroupListView.getSelectionStates().size() == 0 && mWhich == CONTACT_SELECT_GROUP){
                BaseToast.makeText(mContext, "请选择分组", 0).show();
                break;
		    }
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra(SELECTED_GROUP_IDS_KEY, getSelectedIds());
			setResult(Activity.RESULT_OK, intent);
			// onBackPressed is used so the same hold/fade_out transition plays as on a normal back
			// press.
			onBackPressed();
			break;
		case 3:
			onBackPressed();
			break;
		}
	}

	/**
	 * The Handler is created with the activity on the main thread, so posting runs refreshData on
	 * the UI thread whichever thread the cache calls from.
	 */
	@Override
	public void onCacheUpdated(ArrayList<?> data, boolean up2date) {
		// 响应缓存数据变更事件，更新组数据
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				refreshData();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		case R.id.create_group_relativelayout:
			MobclickAgent.onEvent(mContext, "groupScreen_new");
			// mIsGroupSelected is true only in CONTACT_SELECT_GROUP mode and is passed to the
			// create dialog.
			mGroupListView.showCreateDialog(mIsGroupSelected);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_list_selection_activity);
        initVar();//初始化各种变量
		initView();
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDeleteClick(int pos, int id, View v) {
		// 不响应
	}

	@Override
	public void onEditClick(int pos, int id, View v, String groupName) {
	}

	@Override
	public boolean onItemLongClick(int pos, int id, View v) {
		// 不响应
		return false;
	}

	@Override
	public void onItemSelected(int pos, SparseBooleanArray selectionStates, View v) {
		// 不响应

	}

	/**
	 * Refreshes the bottom bar count after GroupListView has toggled the item's state.
	 */
	@Override
	public void onItemClick(int pos, int id, boolean isDefault, View v) {
		mBottomBarView.updateDataCount(mGroupListView.getSelectionStates().size());

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		GroupsCache.getInstance().stopLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		GroupsCache.getInstance().startLoading();
	}

	/**
	 * Replaces the whole list with the latest cache contents on each update, then calls
	 * initSelected, which applies the intent's ids only on the first call.
	 */
	public synchronized void refreshData() {
		mGroupList = GroupsCache.getInstance().getGroupList();
		mGroupListView.setDataList(GroupsCache.toContactGroupList(mGroupList.toPureList()));
		initSelected();
	}
}
