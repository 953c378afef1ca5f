/*
 * Shows the stored list of intercepted calls and lets the user act on one entry. Records flow from
 * PhoneInterceptDBManager into phoneList, which the adapter renders. loadingInterceptPhoneData
 * refreshes that list on resume, on contact changes, on matching DataObserver notifications and
 * after every delete or clear. Tapping a row stores the entry in phoneIE, and the chosen menu
 * action or confirm dialog reads that shared field later, so it must still hold the tapped entry
 * when they run. Leaving the screen marks records read and cancels the notification.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.ContactDetailActivity;
import com.chinamobile.contacts.im.contacts.util.GroupUtils;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.adapter.InterceptPhoneAdapter;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.donotdisturbe.observer.DataObserver;
import com.chinamobile.contacts.im.donotdisturbe.util.DisturbeNotifactionManager;
import com.chinamobile.contacts.im.donotdisturbe.util.DonotDisturbeSetting;
import com.chinamobile.contacts.im.observer.BaseContentObserver;
import com.chinamobile.contacts.im.observer.CallLogObserver;
import com.chinamobile.contacts.im.observer.ContactsObserver;
import com.chinamobile.contacts.im.utils.ContactsUtils;
import com.chinamobile.contacts.im.utils.ContextAdapter;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.ContextMenuDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

public class PhoneInterceptActivity extends Activity implements
		View.OnClickListener, BottomBarView.OnBottomBarClickListener, AdapterView.OnItemClickListener,
		BaseContentObserver.OnContentChangeListener, DataObserver.DataObserverInterface {

	private ListView mListView;
	private InterceptPhoneAdapter mAdapter;
	private BottomBarView mBottomView;
	private TopBarView mTopBarView;
	/**
	 * This is the same instance handed to the adapter, so it is always cleared and refilled in
	 * place; assigning a new list would leave the adapter showing stale data.
	 */
	private List<PhoneInterceptEntity> phoneList;
	private Context mContext;
	private DonotDisturbeSetting donotDisturbe;
	/**
	 * Exactly one of these is visible at a time: mClose while phone notification is off, mOpen
	 * while it is on.
	 */
	private ImageView mClose, mOpen;
	private TextView mBack;
	private TextView check_record_text;
	/**
	 * 重点 点中的呼叫记录entity
	 */
	private PhoneInterceptEntity phoneIE;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, PhoneInterceptActivity.class);
		return intent;
	}

	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle(getString(R.string.phone_intercept));
	}

	private void initVar() {
		mContext = this;
		donotDisturbe = DonotDisturbeSetting.getInstance(mContext);
		ContactsObserver.getInstance().addOnContentChangeListener(this);
	}

	private void initView() {
		initTopbar();
		check_record_text = (TextView) findViewById(R.id.check_record);
		mClose = (ImageView) findViewById(R.id.intercept_notify_close);
		mOpen = (ImageView) findViewById(R.id.intercept_notify_open);
		mClose.setOnClickListener(this);
		mOpen.setOnClickListener(this);

		mBottomView = (BottomBarView) findViewById(R.id.setting_bottom_bar);
		mBottomView.setOnBottomBarClickListener(this);

		mListView = (ListView) findViewById(R.id.intercept_list);
		phoneList = new ArrayList<PhoneInterceptEntity>();
		mAdapter = new InterceptPhoneAdapter(mContext, phoneList);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(findViewById(R.id.empty_text));
		mListView.setOnItemClickListener(this);
		// Initial visibility comes from the stored setting; onClick keeps these three views and
		// the setting in step afterwards.
		if (donotDisturbe.getIfPhoneNotify()) {
			mClose.setVisibility(View.GONE);
			check_record_text.setVisibility(View.GONE);
			mOpen.setVisibility(View.VISIBLE);
		} else {
			mClose.setVisibility(View.VISIBLE);
			check_record_text.setVisibility(View.VISIBLE);
			mOpen.setVisibility(View.GONE);
		}
	}

	/**
	 * 插入呼叫记录
	 * 
	 * @return 通话记录表id值
	 */
	private int insertPhoneCalls() {
		// Any exception, including a null Uri reaching parseId, leaves id at 0, which
		// recoverSystemCalls reads as failure.
		int id = 0;
		try {
			Uri recordUri = CallLog.Calls.CONTENT_URI;
			ContentValues cv = new ContentValues();
			cv.put(Calls.NUMBER, phoneIE.getNumber());
			cv.put(Calls.DATE, phoneIE.getDate());
			// Type 3 is CallLog.Calls.MISSED_TYPE, so the entry shows as a missed call with zero
			// duration, and NEW = 1 marks it unseen.
			cv.put(Calls.TYPE, 3);
			cv.put(Calls.DATE, phoneIE.getDate());
			cv.put(Calls.DURATION, 0);
			cv.put(Calls.NEW, 1);
			Uri uri = mContext.getContentResolver().insert(recordUri, cv); // insert
																			// the
																			// call
																			// log
																			// to
																			// calllog
			id = (int) ContentUris.parseId(uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 恢复系统通话记录
	 * 
	 * @param phoneIE
	 */
	private void recoverSystemCalls(PhoneInterceptEntity phoneIE) {
		// The call-log observer is closed before the insert; reopenAfter (5000 ms) is called only
		// inside the success branch below.
		CallLogObserver.getInstance().close();
		// The intercept record is deleted only when the insert returned a positive row id, so a
		// failed insert leaves the entry in this list.
		if (insertPhoneCalls() > 0) {
			PhoneInterceptDBManager.deleteInsertPhoneInterceptEntity(phoneIE
					.getId());
			loadingInterceptPhoneData();
			CallLogObserver.getInstance().reopenAfter(5 * 1000);
			BaseToast.makeText(mContext, "已移至通话记录", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showTwiceAffirm(String title, String msg,
			BaseDialog.ButtonListener listener, int strConfirm, int strCancel) {
		HintsDialog dialog = new HintsDialog(mContext, title, msg);
		dialog.setButton(listener, strConfirm, strCancel);
		dialog.show();
	}

	public void clearAllIntercept() {
		// With an empty list no dialog is shown and nothing is deleted.
		if (phoneList.size() != 0) {
			showTwiceAffirm(getString(R.string.setting_clear),
					getString(R.string.setting_clear_all_record),
					buttonListenerToClear,
					R.string.recentCalls_removeFromRecent_title2, R.string.cancel);
		}
	}

	/**
	 * Reads the database synchronously on the calling thread, then notifies the adapter so the
	 * list and its empty view update.
	 */
	public void loadingInterceptPhoneData() {
		phoneList.clear();
		phoneList.addAll(PhoneInterceptDBManager.getPhoneInterceptList());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyobserver(final Object obj) {
		if (obj != null) {
			int type = -1;
			try {
				// The notification payload is parsed from its string form; a non-numeric value
				// leaves type at -1 and is ignored.
				type = Integer.parseInt(obj.toString());
			} catch (Exception e) {
			}
			// Only 0x2024 triggers a reload here; every other value is dropped.
			if (type == 0x2024) {
				loadingInterceptPhoneData();
			}
		}
	}

	@Override
	public void onBarButtonClick(int id) {
		switch (id) {
		// 31 is the bottom-bar button id this screen handles; other ids do nothing.
		case 31:
			// 清空全部拦截呼叫记录
			clearAllIntercept();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			onBackPressed();
			break;
		case R.id.intercept_notify_close:
			mClose.setVisibility(View.GONE);
			check_record_text.setVisibility(View.GONE);
			mOpen.setVisibility(View.VISIBLE);
			// Tapping the visible mClose switches notification on and swaps the views, matching
			// the initView rule.
			donotDisturbe.setIfPhoneNotify(true);
			break;
		case R.id.intercept_notify_open:
			mClose.setVisibility(View.VISIBLE);
			check_record_text.setVisibility(View.VISIBLE);
			mOpen.setVisibility(View.GONE);
			donotDisturbe.setIfPhoneNotify(false);
			break;
		}
	}

	@Override
	public void onContentChange(int changetype) {
		loadingInterceptPhoneData();
	}

	private BaseDialog.ButtonListener buttonListenerForRestore = new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String uid) {
			// 恢复系统通话记录
			recoverSystemCalls(phoneIE);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.donot_disturbe_phone_intercept_activity);
		// initVar must run first because initView reads donotDisturbe to set the notify toggle.
		initVar();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the ContactsObserver registration made in initVar so the destroyed activity
		// gets no further callbacks.
		ContactsObserver.getInstance().removeOnContentChangeListener(this);
	}

	/**
	 * Menu for numbers with no contact name; positions follow the item array built in onItemClick:
	 * delete, call, message, add contact.
	 */
	private AdapterView.OnItemClickListener mListMenuListenerForAdd = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			// Deletion is not immediate; buttonListenerForDelete runs only when the user confirms.
			case 0:
				// 调用删除方法
				showTwiceAffirm(getString(R.string.contact_delete_confirm),
						getString(R.string.setting_delete_record),
						buttonListenerForDelete,
						R.string.contact_delete_confirm, R.string.cancel);
				break;
			case 1:
				// 调用打电话方法
				ContactsUtils.initiateCall(mContext, phoneIE.getNumber());
				break;
			case 2:
				// 发短信
				GroupUtils.startComposeMessageActivity(mContext,
						phoneIE.getNumber(), null);
				break;
			case 3:
				// 添加为联系人
				ContactsUtils.addToContacts(mContext, phoneIE.getNumber());
				break;
			}
		}
	};
	/**
	 * Same menu for numbers that match a contact, except position 3 opens that contact's detail
	 * screen by raw contact id.
	 */
	private AdapterView.OnItemClickListener mListMenuListenerForLook = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (position) {
			case 0:
				// 调用删除方法
				showTwiceAffirm(getString(R.string.contact_delete_confirm),
						getString(R.string.setting_delete_record),
						buttonListenerForDelete,
						R.string.contact_delete_confirm, R.string.cancel);
				break;
			case 1:
				// 调用打电话方法
				ContactsUtils.initiateCall(mContext, phoneIE.getNumber());
				break;
			case 2:
				// 发短信
				GroupUtils.startComposeMessageActivity(mContext,
						phoneIE.getNumber(), null);
				break;
			case 3:
				// 查看联系人
				long id2 = ContactAccessor.getInstance()
						.getContactInfoForPhoneNumber(phoneIE.getNumber())
						.getRawContactId();
				startActivity(ContactDetailActivity.createIntent(mContext,
						id2));
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stored in the field because the menu listeners and the confirm dialogs act on this entry
		// after this method returns.
		phoneIE = (PhoneInterceptEntity) parent.getItemAtPosition(position);
		String callsContactName = null;
		// 查询名字
		callsContactName = ContactAccessor.getInstance()
				.getContactInfoForPhoneNumber(phoneIE.getNumber()).getName();
		// A null or empty name means no contact matched, which selects the "add as contact" menu.
		boolean addToContactVisible = TextUtils.isEmpty(callsContactName);
		if (addToContactVisible) {
			showMenuDialog(new String[] { "删除", "打电话", "发短信", "添加为联系人" },
					"选择操作", mListMenuListenerForAdd);
		} else {
			showMenuDialog(new String[] { "删除", "打电话", "发短信", "查看联系人" },
					"选择操作", mListMenuListenerForLook);
		}
	}

	public void showMenuDialog(String[] itemName, String title,
			AdapterView.OnItemClickListener listener) {
		ContextAdapter adapter = new ContextAdapter(this, itemName);
		adapter.setNoIcon(true);
		new ContextMenuDialog(mContext, adapter, listener, title).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// DataObserver is listened to only between onResume and onPause, so notifications are
		// missed while paused.
		DataObserver.getInstance().removeObserver(PhoneInterceptActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataObserver.getInstance().addOberser(PhoneInterceptActivity.this);
		// Reloading on resume picks up records changed while the screen was paused.
		loadingInterceptPhoneData();
	}

	private BaseDialog.ButtonListener buttonListenerForDelete = new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String uid) {
			// Removes only the tapped record by its id, then refreshes the list.
			PhoneInterceptDBManager
					.deleteInsertPhoneInterceptEntity(phoneIE.getId());
			BaseToast.makeText(mContext, "已删除该记录!", Toast.LENGTH_SHORT)
					.show();

			loadingInterceptPhoneData();
		}
	};
	private BaseDialog.ButtonListener buttonListenerToClear = new BaseDialog.ButtonListener() {

		@Override
		public void OnPositiveButtonClickListener(String uid) {
			// Deletes every intercept record.
			PhoneInterceptDBManager.deleteAllPhoneInterceptEntity();
			BaseToast.makeText(mContext, "已清空所有记录!", Toast.LENGTH_SHORT)
					.show();

			loadingInterceptPhoneData();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// 将未读拦截呼叫记录改成已读
		PhoneInterceptDBManager.updatePhoneInterceptEntity();

		// 取消通知栏消息提示
		DisturbeNotifactionManager.cancleNotifaction(PhoneInterceptActivity.this);
	}
}
