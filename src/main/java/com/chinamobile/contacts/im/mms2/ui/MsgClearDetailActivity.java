/*
 * Shows the messages picked for clearing in an expandable list grouped by conversation thread, and
 * deletes the ones the user ticks. The message list arrives through a sticky EventBus event.
 * Contact names are filled in and the list is grouped on Main.executor, then the adapter is bound
 * on the UI thread. smsList is the flat source; threadKeys and groupedSms are parallel lists
 * rebuilt from it by regroupSms and shared with the adapter. Deletion works on a copy of the
 * groups in the background, then swaps the survivors back and closes the screen once nothing is
 * left, returning the caller's type and the points-task state.
 */
package com.chinamobile.contacts.im.mms2.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.cache.BitmapLoader;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.contacts.model.Contact;
import com.chinamobile.contacts.im.contacts.cancel.PhoneNumbers;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseContactUtils;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseContact;
import com.chinamobile.contacts.im.mms2.adapter.MsgClearDetailAdapter;
import com.chinamobile.contacts.im.mms2.data.MsgClearEnvent;
import com.chinamobile.contacts.im.mms2.data.SimpleSmsData;
import com.chinamobile.contacts.im.mms2.clear.MessageDeleter;
import android.provider.Telephony;
import com.chinamobile.contacts.im.mms2.utils.CommonTools;
import com.chinamobile.contacts.im.mms2.utils.MessageUtils;
import com.chinamobile.contacts.im.points.PointsMallUtils;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.ProgressDialogHelper;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgClearDetailActivity extends ICloudActivity implements View.OnClickListener, MsgClearDetailAdapter.SelectionListener {

	private Context context;

	private String title;
	/**
	 * Flat list of messages taken from the event. regroupSms derives threadKeys and groupedSms
	 * from it, and flattenSms writes it back from groupedSms after a delete.
	 */
	private List<SimpleSmsData> smsList;

	private IcloudActionBar actionBar;

	private ExpandableListView listView;
	private MsgClearDetailAdapter adapter;
	private Button clearButton;

	/**
	 * 调用方传入的类型，返回时通过结果回传
	 */
	private int type;

	/**
	 * Thread IDs as strings, in the same order as groupedSms, so index i of each list describes
	 * the same group. The adapter is built on these same list objects, so they are cleared and
	 * refilled in place, never reassigned.
	 */
	private List<String> threadKeys = new ArrayList<String>();
	private List<List<SimpleSmsData>> groupedSms = new ArrayList<List<SimpleSmsData>>();

	/*
	 * 积分任务状态
	 * -1：未触发任务
	 * 0：已弹出积分提示
	 */
	private int pointsTaskState = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_msg_clear_detail);
        context = MsgClearDetailActivity.this;
        initIntentData();
        initActionBar();

		// Registration is sticky, so a MsgClearEnvent posted before this screen opened is
		// delivered at once on the main thread. The list and the delete button are bound only when
		// that event arrives.
		EventBus.getDefault().register(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	/**
	 * Views are bound first so that clearButton exists before any later update. Name lookup and
	 * grouping run on Main.executor, and the adapter is attached and the progress dialog dismissed
	 * only after both finish.
	 */
	@Subscribe(sticky = true ,threadMode = ThreadMode.MAIN) public void onDataSynEvent(MsgClearEnvent envent){
		this.smsList = envent.getList();
		bindViews();

		ProgressDialogHelper.getInstance().showProgress(this, "加载中...");
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				fillContactNames();
				regroupSms();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bindAdapter();
						ProgressDialogHelper.getInstance().dismissProgress();
					}
				});
			}
		});
	}
	/**
	 * 初始化Intent数据
	 */
	private void initIntentData() {
		mInflater = LayoutInflater.from(context);
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 0);
	}
    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
    	actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(2);
		actionBar.setDisplayAsUpTitle(title);
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleBtn("", null);
    }

    /**
     * 绑定数据
     */
    private void bindAdapter() {
    	// Built once with the shared threadKeys and groupedSms lists; later calls reuse it.
    	if (adapter == null) {
    		adapter = new MsgClearDetailAdapter(context, threadKeys, groupedSms);
    	}
    	listView.setAdapter(adapter);
    	adapter.setSelectionListener(this);
		// Sets the delete button label from the current selection count.
		onListUpdated(groupedSms);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			// The result is set before leaving so that the caller receives type and the points
			// state.
			setResultIntent();
			onBackPressed();
			break;
		case R.id.msg_clear_detail_button:
			int selectItem = countSelected();
			// With nothing selected the button does nothing and no dialog appears.
			if (selectItem == 0) {
				return;
			}
			final HintsDialog dialog = new HintsDialog(this, "提示", "是否确认删除所选("+selectItem+")条信息");
			dialog.setButton(new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String param) {
					dialog.dismiss();
					// The dialog is already dismissed; unless this app is the default SMS app,
					// only a toast is shown and nothing is deleted.
					if (!CommonTools.getInstance().isDefaultApp(MsgClearDetailActivity.this)) {
						BaseToast.makeText(MsgClearDetailActivity.this, "请将和通讯录设为默认应用，才能正常使用短信功能", 3000).show();
						return;
					}
					deleteSelected();

				}
			}, new BaseDialog.ButtonListener() {

				@Override
				public void OnPositiveButtonClickListener(String param) {
					dialog.dismiss();
				}
			}, R.string.ok, R.string.cancel);
			dialog.show();
			break;
		}
	}

	/**
	 * The result code is always 1 and carries the caller's type back. pointsTaskCompletion is
	 * added only for a logged-in user with points permission. It is -1 unless a deletion showed
	 * the points dialog, which sets it to 0.
	 */
	private void setResultIntent() {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		if(AccountUtils.isLoggedIn(this)&&PermissionUtils.hasPointsPermission(MsgClearDetailActivity.this)){
			intent.putExtra("pointsTaskCompletion", pointsTaskState);
		}
		setResult(1, intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key also sets the result, then normal key handling goes on.
			setResultIntent();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		listView = (ExpandableListView) findViewById(R.id.listview_msg_clear_detail);
		clearButton = (Button) findViewById(R.id.msg_clear_detail_button);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void onSelectionChanged(List<List<SimpleSmsData>> changedSmsList) {
		onListUpdated(changedSmsList);
	}
	/**
	 * 列表重新排序后，更新布局数据
	 */
	private void onListUpdated(List<List<SimpleSmsData>> changedSmsList) {
		updateDeleteButton();
	}

	/**
	 * Counts ticked messages across every group. For example, groups of sizes 3 and 2 with one and
	 * two ticked give 3.
	 */
	private int countSelected() {
		int result = 0;
		for (int i = 0; i < groupedSms.size(); i++) {
			List<SimpleSmsData> groupList = groupedSms.get(i);
			for (int j = groupList.size() - 1; j >= 0; j--) {
				SimpleSmsData smsData = groupList.get(j);
				if (smsData.isSelected) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * 删除选中的短信
	 */
	private void deleteSelected() {
		EventTracker.instance.logEvent(this,"msgClean_cleanBtn");
		ProgressDialogHelper.getInstance().showProgress(this, "删除中...");
		// The background thread removes items only from these copied group lists, so the adapter's
		// groupedSms stays unchanged until the UI thread swaps the survivors in. The message
		// objects themselves are shared, not copied.
		final List<List<SimpleSmsData>> snapshot = new ArrayList<List<SimpleSmsData>>();
		for (List<SimpleSmsData> group : groupedSms) {
			snapshot.add(new ArrayList<SimpleSmsData>(group));
		}
		Main.executor.execute(new Runnable() {
			@Override
			public void run() {
				StringBuffer smsStr = new StringBuffer();
				StringBuffer mmsStr = new StringBuffer();
				List<Uri> uriList = new ArrayList<Uri>();
				List<Uri> mmsUriList = new ArrayList<Uri>();
				long threadID = -1;
				int count = 0;
				for (int i = 0; i < snapshot.size(); i++) {
					List<SimpleSmsData> groupList = snapshot.get(i);
					// Walks each group backwards so that remove(j) does not shift indices still to
					// be visited.
					for (int j = groupList.size() - 1; j >= 0; j--) {
						SimpleSmsData smsData = groupList.get(j);
						if (smsData.isSelected) {
							groupList.remove(j);
							BitmapLoader.removeCached(smsData.mThreadID, smsData.mID);
							// Within a run of ticked messages from one thread, the first is queued
							// for deletion by content URI. The rest are collected as
							// comma-separated IDs, with SMS and MMS kept apart by mType (1 is
							// MMS). For example, three ticked messages in thread 5 give one URI
							// and two IDs. threadID is not reset between groups, but each group
							// holds one thread, so a new group starts a new run.
							if (threadID != smsData.mThreadID) {
								threadID = smsData.mThreadID;
								if (smsData.mType == 1) {
									mmsUriList.add(ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, smsData.mID));
								}else {
									uriList.add(ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, smsData.mID));
								}
							} else {
								count ++;
								if (smsData.mType == 1) {
									mmsStr.append(smsData.mID + ",");
								}else {
									smsStr.append(smsData.mID + ",");
								}
								// Every 60 collected IDs the batch is flushed and the buffers and
								// counter are reset. For example, 130 IDs go out as 60, then 60,
								// then 10 after the loop.
								if (count >= 60) {
									MessageDeleter.getInstance().deleteByIds(smsStr, mmsStr);
									smsStr.setLength(0);
									mmsStr.setLength(0);
									count = 0;
								}
							}
						}
					}
				}

				//最后可能剩余少于60条数据未删除
				if (smsStr.length() > 0 ||mmsStr.length() > 0) {
					MessageDeleter.getInstance().deleteByIds(smsStr, mmsStr);
					smsStr.setLength(0);
					mmsStr.setLength(0);
				}
				// URI deletions run after all ID batches.
				MessageDeleter.getInstance().deleteByUris(uriList);
				MessageDeleter.getInstance().deleteByUris(mmsUriList);

				//刷新列表
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Swaps in the surviving groups, flattens them into smsList and regroups,
						// so threads left empty drop out of threadKeys and groupedSms.
						groupedSms.clear();
						groupedSms.addAll(snapshot);
						flattenSms();
						regroupSms();
						ProgressDialogHelper.getInstance().dismissProgress();
						adapter.notifyDataSetChanged();
						collapseAllGroups();
						updateDeleteButton();
						BaseToast.makeText(context, "删除成功！建议定期进行清理。", 1).show();
						// Once every message is gone, the result is set and the screen closes.
						if (smsList.size() == 0) {
							setResultIntent();
							finish();
						}
					}
				});
				//登录且满足积分条件时，才弹积分提示框
				if(AccountUtils.isLoggedIn(context)&&PermissionUtils.hasPointsPermission(context)){
					// Marks the points task as shown, so setResultIntent reports 0 instead of -1.
					pointsTaskState=0;
					PointsMallUtils.showPointsDialog(context, "7", null);
				}
				// Logs the category of this screen after the deletion.
				logClearCategory(title);

			}
		});
	}

	/**
	 * The label shows the count when it is above zero, and the plain text otherwise.
	 */
	private void updateDeleteButton() {
		int selectItem = countSelected();
		if (selectItem > 0) {
			clearButton.setText("删除( " + selectItem + " )条");
		}else {
			clearButton.setText("删除");
		}
	}

	/**
	 * 将smsList改为降序排列的map
	 */
	private Map<String, List<SimpleSmsData>> groupByThread() {
		// Keys are compared as strings in reverse, so the order is descending text order, not
		// numeric. For example, thread "9" comes before "10" because "9" is greater than "10" as
		// text.
		Map<String, List<SimpleSmsData>> result = new TreeMap<String, List<SimpleSmsData>>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return reverseCompare(o1, o2);
			}
			public int reverseCompare(String o1, String o2) {
				return o2.compareTo(o1);
			}
		});
		// Each message is appended to its thread's list, so messages inside a group keep their
		// order from smsList.
		for (SimpleSmsData smsData : smsList) {
			if (result.containsKey(String.valueOf(smsData.mThreadID))) {
				List<SimpleSmsData> sms = result.get(String.valueOf(smsData.mThreadID));
				sms.add(smsData);
			}else {
				List<SimpleSmsData> sms = new ArrayList<SimpleSmsData>();
				sms.add(smsData);
				result.put(String.valueOf(smsData.mThreadID), sms);
			}
		}
		return result;
	}

	/**
	 * 将smsList根据threadID重新排序
	 */
	private void regroupSms() {
		Map<String, List<SimpleSmsData>> map = groupByThread();
		Set<String> keySet = map.keySet();
		// Cleared and refilled rather than reassigned, because the adapter holds these list
		// instances.
		groupedSms.clear();
		threadKeys.clear();
		threadKeys.addAll(keySet);
		for (String string_key : keySet) {
			List<SimpleSmsData> value = map.get(string_key);
			groupedSms.add(value);
		}
	}

	/**
	 * 将groupedSms平整化为smsList
	 */
	private void flattenSms() {
		smsList.clear();
		for (int i = 0; i < groupedSms.size(); i++) {
			List<SimpleSmsData> group = groupedSms.get(i);
			smsList.addAll(group);
		}
	}
	/**
	 * 收起所有的填充组
	 */
	private void collapseAllGroups() {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (listView.isGroupExpanded(i)) {
				listView.collapseGroup(i);
			}

		}
	}

	/**
	 * 匹配联系人名字，
	 */
	private void fillContactNames(){
		for(int i =0;i<smsList.size();i++){
			SimpleSmsData simpleSmsData = smsList.get(i);
			// Overwrites mName on each shared message object, so the adapter shows the resolved
			// names.
			String name=resolveDisplayName(simpleSmsData.mAddress, simpleSmsData.mSubject);
			simpleSmsData.mName=name;
		}
	}

	/**
	 * 匹配联系人名字，
	 */
	private String resolveDisplayName(String address, String displayName){
		String name;
		// A local contact name wins. Otherwise the enterprise directory is consulted only for a
		// logged-in user whose normalised number has exactly 11 characters. If both fail, or the
		// enterprise entry has an empty name, the raw address is used.
		Contact contactDisplayHelper = Contact.get(address);
		if (contactDisplayHelper != null && contactDisplayHelper.hasName()) {
			name = contactDisplayHelper.getName();
		} else {
			EnterpriseContact enterpriseContact = null;
			if (PhoneNumbers.normalizeNumber(address).length() == 11 && AccountUtils.isLoggedIn(context))
				enterpriseContact = findEnterpriseContact(PhoneNumbers.normalizeNumber(address));
			if (enterpriseContact != null) {
				if (!TextUtils.isEmpty(enterpriseContact.name)) {
					name = enterpriseContact.name;
				} else {
					name = address;
				}
			} else {
				name = address;
			}
		}
		return name;
	}

	/**
	 * 在企业通讯录中查找联系人
	 */
	private EnterpriseContact findEnterpriseContact(String number) {
		EnterpriseContact enterpriseContact = null;
		try {
			// Any exception from the lookup is printed and treated as no match, so null is
			// returned.
			enterpriseContact = EnterpriseContactUtils.getEnterpriseItem(this, MessageUtils
					.numberFilterForNotification(number));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enterpriseContact;
	}

	private void logClearCategory(String title){
		try {
			int type=-1;
			//0其他通知，1历史联系人，2陌生人，3银行，4验证码，5运营商
			switch (title){
				case "其他通知":
					type=0;
					break;
				case "历史联系人信息":
					type=1;
					break;
				case "陌生人信息":
					type=2;
					break;
				case "银行":
					type=3;
					break;
				case "验证码":
					type=4;
					break;
				case "运营商":
					type=5;
					break;
			}
			switch (type){
				case 0:
					EventTracker.instance.logEvent(this,"msgClean_ad_clean_checkBox");
					break;
				case 1:
					EventTracker.instance.logEvent(this,"msgClean_history_clean_checkBox");
					break;
				case 2:
					EventTracker.instance.logEvent(context,"msgClean_stranger_clean_checkBox");
					break;
				case 3:
					EventTracker.instance.logEvent(this,"msgClean_bank");
					break;
				case 4:
					EventTracker.instance.logEvent(this,"msgClean_code_cancel");
					break;
				case 5:
					EventTracker.instance.logEvent(context,"msgClean_operator_cancel");
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
