/*
 * Shows every stored voicemail message exchanged with one phone number, passed in the "number"
 * extra, and lets the user call that number, clear the conversation or open the call-forwarding
 * settings. onCreate reads the number first, because the action bar title and subtitle are built
 * from it, and then creates an empty list. Each onResume starts ComposeLoadTask, which reads the
 * messages off the main thread and swaps them into the shared items list and the adapter.
 * deleteRecord uses that same items list to find a message's audio file before it removes the row
 * and reloads.
 */
package com.chinamobile.contacts.im.voicemail;

import com.chinamobile.contacts.im.view.BaseDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.CachedContact;
import com.chinamobile.contacts.im.jni.Jni;
import com.chinamobile.contacts.im.setting.SettingCallTransferActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.CallLogQueryUtil;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopAdapter;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.voicemail.adapter.ComposeAdapter;
import com.chinamobile.contacts.im.voicemail.data.VoicemailMsgDBManager;
import com.chinamobile.contacts.im.utils.ApplicationUtils;
import com.chinamobile.contacts.im.config.LoginInfoSP;
import java.io.File;
import com.chinamobile.contacts.im.voicemail.adapter.ComposeListItem;
import com.chinamobile.contacts.im.voicemail.model.VoiceMailItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VoiceMailComposeActivity extends ICloudActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener {

	/**
	 * Filled only through changeDataSource when ComposeLoadTask finishes; reload attaches it to
	 * the list again.
	 */
	ComposeAdapter adapter;
	/**
	 * Holds the last loaded messages. ComposeLoadTask refills it in place and deleteRecord
	 * searches it for audio paths, so initList must create it before any load finishes.
	 */
	public List<VoiceMailItem> items;
	Context context;
	private IcloudActionBar actionBar;
	/**
	 * Replaced in onCreate by the "number" extra before any use; every query, title and call reads
	 * this field.
	 */
	String number = "13800138000";
	VoiceMailItem currentItem = null;

	private ListView listView;
	ProgressDialog progressDialog;
	private ArrayList<String> menuItems;
	IcloudActionBarPopNavi popNavi;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.voicemail_compose);

		context = this;

		Intent intent = getIntent();
		// This must come before initActionBar, which builds the subtitle and the contact lookup
		// from it.
		number = intent.getStringExtra("number");

		initActionBar();
		initList();
	}

	private void initList() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemLongClickListener(this);

		items = new ArrayList<VoiceMailItem>();
		adapter = new ComposeAdapter(context);
		listView.setAdapter(adapter);
	}

	private void initActionBar() {
		if (actionBar == null) {

			actionBar = this.getIcloudActionBar();
			actionBar.setNavigationMode(3);
			actionBar.setDisplayAsUpTitleIBAction(R.drawable.tab_call,
					new CallIconListener(this));

			actionBar.setDisplayAsUpBack(0, this);

			StringBuffer sb = new StringBuffer();
			// The subtitle is the normalized number, two tabs, then whatever Jni.findLoc returns
			// for that same normalized number.
			sb.append(CallLogQueryUtil.normalizeNumber(number)).append("\t\t");
			sb.append(Jni.findLoc(CallLogQueryUtil.normalizeNumber(number)));

			actionBar.setDisplayAsUpSubTitle(sb);
			CachedContact model = CachedContact.getContact(number);
			model.load();
			// If the display name equals the raw number, the title shows the fixed stranger label
			// instead of repeating the number.
			if (number.equals(model.getDisplayName())) {
				actionBar.setDisplayAsUpTitle("陌生人");

			} else {
				actionBar.setDisplayAsUpTitle(model.getDisplayName());
			}
			// Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the title is set to 16sp.
			actionBar.getDisplayAsUpTitleView().setTextSize(2, 16);

			initMenuItems();

			// ActionBar Pop Menu List .
			IcloudActionBarPopAdapter adpter = new IcloudActionBarPopAdapter(
					context, menuItems);

			// Positions in the menu follow the order of menuItems: 0 clears the conversation and 1
			// opens the call-forwarding settings, as OnPopNaviClick expects.
			popNavi = new IcloudActionBarPopNavi(context, adpter);
			popNavi.setOnPopNaviItemClickListener(this);
			actionBar.setDisplayAsUpTitleIBMore(0, new ComposeMoreMenuListener(
					this, adpter));

		}
	}

	final void initMenuItems() {
		// The guard keeps a single two-entry list on repeated calls, whose order OnPopNaviClick
		// depends on.
		if (menuItems == null) {
			menuItems = new ArrayList<String>();
			menuItems.add("清空信息");
			menuItems.add("我的语音信箱");
		}
	}

	@Override
	public void OnPopNaviClick(int position) {
		switch (position) {

		case 0:

			MobclickAgent.onEvent(context,"VoiceMail_rightPop_clean_all");
			HintsDialog dialog = new HintsDialog(context, "清空消息","清空所有消息吗？");
			dialog.setpositive("清空");
			// Only the positive button acts: ClearAllListener deletes by number and closes the
			// screen.
			dialog.setButton(new ClearAllListener(this));
			dialog.show();
			break;

		case 1:
			MobclickAgent.onEvent(context,"VoiceMail_rightPop_CallTransfer");
			startActivity(new Intent(this, SettingCallTransferActivity.class));
			break;
		default:

			break;
		}
	}

	/**
	 * Starts an asynchronous reload and attaches the adapter again right away. The new rows arrive
	 * later, when the task calls changeDataSource.
	 */
	public void reload() {

		new ComposeLoadTask(this).execute();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iab_back_area:
			this.finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The player is a static field shared by the rows. It would keep playing after this screen
		// is gone unless it is stopped here.
		if(ComposeListItem.mediaPlayer!=null)
			ComposeListItem.mediaPlayer.stop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the list is read again
		// each time the screen returns to the foreground.
		new ComposeLoadTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
			long arg3) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		return false;
	}


	/** Deletes one message (by its seq) and, for a voice message, its audio file; then reloads. */
	public void deleteRecord(String seq, boolean isVoice) {
		// A null seq matches no item, so no file is touched, and items without a path are skipped.
		if (isVoice) {
			for (VoiceMailItem item : items) {
				if (seq != null && seq.equals(item.getSeq()) && item.getPath() != null) {
					new File(item.getPath()).delete();
				}
			}
		}
		// reload then refills items from the table, so the deleted message drops out of the list.
		VoicemailMsgDBManager.deleteVoiceMailById(seq);
		reload();
	}

	/** Reads this number's messages from the local voicemail table, newest first. */
	static final class ComposeLoadTask extends android.os.AsyncTask<Void, Void, List<VoiceMailItem>> {
		private final VoiceMailComposeActivity activity;

		ComposeLoadTask(VoiceMailComposeActivity activity) {
			this.activity = activity;
		}

		@Override
		protected List<VoiceMailItem> doInBackground(Void... params) {
			// The query is filtered by this number and by the signed-in user's own mobile number,
			// as LoginInfoSP returns it.
			return VoicemailMsgDBManager.getAllVoiceMailItems(activity.number,
					LoginInfoSP.getMobile(activity));
		}

		@Override
		protected void onPostExecute(List<VoiceMailItem> result) {
			// Runs on the main thread. items is cleared and refilled rather than replaced, so the
			// adapter and deleteRecord keep seeing the same list object.
			activity.items.clear();
			activity.items.addAll(result);
			activity.adapter.changeDataSource(activity.items);
		}
	}

	/** The call button of the action bar: calls the number. */
	static final class CallIconListener implements View.OnClickListener {
		private final VoiceMailComposeActivity activity;

		CallIconListener(VoiceMailComposeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Calls the number from the extra, not the normalized form shown in the subtitle.
			ApplicationUtils.placeCall(activity, activity.number);
		}
	}

	/** The more button of the action bar: opens the menu. */
	static final class ComposeMoreMenuListener implements View.OnClickListener {
		private final VoiceMailComposeActivity activity;

		ComposeMoreMenuListener(VoiceMailComposeActivity activity, IcloudActionBarPopAdapter adapter) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The menu drops down under the pressed button with no offset.
			activity.popNavi.showAsDropDown(v, 0, 0);
		}
	}

	/** Confirms clearing: deletes all messages of the number and closes the screen. */
	static final class ClearAllListener implements BaseDialog.ButtonListener {
		private final VoiceMailComposeActivity activity;

		ClearAllListener(VoiceMailComposeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String text) {
			// Because the screen closes instead of reloading, no list refresh is needed after the
			// delete.
			VoicemailMsgDBManager.deleteVoiceMailByNumber(activity.number);
			activity.finish();
		}
	}
}
