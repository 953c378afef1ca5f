/*
 * Shows how many duplicate and incomplete contacts the phone holds and offers a sync or backup
 * entry, with a spinning placeholder shown while the counts are worked out. onCreate and onStart
 * either wait for the contact cache through onCacheUpdated or start analyse on a worker thread at
 * once. Analysis results arrive in onLoadFinished, which copies the MergerContactsUtil maps into
 * fields. After two qualifying reports, onLoadFinished posts to MainHandler, which computes and
 * shows the counts. The static flags reloadPending, syncPending and resumeRequested are shared by
 * every instance and decide whether returning to the screen reruns the analysis.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.contacts.manager.CacheListenerHub;
import com.chinamobile.contacts.im.contacts.manager.ContactManager;
import com.chinamobile.contacts.im.contacts.utils.MergerContactsUtil;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.listener.ContactsListener;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.model.CapacityContact;
import com.chinamobile.contacts.im.sync.SyncActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.prefs.ContactsPrefs;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RepeatMainActivity extends ICloudActivity implements View.OnClickListener, CacheListenerHub.CacheListener<ArrayList<?>>, ContactsListener {
	/**
	 * These four fields are assigned in onLoadFinished to the very map objects held by
	 * MergerContactsUtil's static fields, not to copies. They stay null until the first report
	 * arrives, so countRepeatContacts must not run before then.
	 */
	private HashMap<String, List<CapacityContact>> sameNameGroups;
	private HashMap<String, List<CapacityContact>> sameNumberGroups;
	private HashMap<String, CapacityContact> contactsByKey;
	private HashMap<String, List<Long>> contactIdsByKey;
	private IcloudActionBar actionBar;
	LinearLayout showLayout;
	LinearLayout settingItemLayout;
	private TextView titleMsgTxt;
	TextView repeatTitleTxt;
	private TextView syncTimeTxt;
	TextView sameCountTxt;
	TextView missCountTxt;
	TextView sameSyncNum;
	TextView missSyncNum;
	RelativeLayout animLayout;
	TextView sameTxt;
	TextView missTxt;
	private RelativeLayout sameLayout;
	private RelativeLayout missLayout;
	private RelativeLayout backupLayout;
	private LinearLayout mergeButtonLayout;
	private Button quitButton;
	ImageView loadImage;
	private Animation rotateAnim;
	Context context;
	/**
	 * Counts reports from onLoadFinished that carry 1 or 3 arguments. When it reaches 2, the
	 * handler is messaged, and handleMessage sets it back to 0 for the next analysis.
	 */
	int loadedCount = 0;
	/**
	 * Set by analyse when an analysis starts; onLoadFinished compares it with endTime to decide
	 * how long to keep the spinner up.
	 */
	long startTime = 0;
	private long endTime = 0;
	/**
	 * Built during field initialisation on the thread that creates the activity, so handleMessage
	 * runs there even when onLoadFinished is called from a worker thread.
	 */
	private Handler mainHandler = new MainHandler(this);
	/**
	 * When any of reloadPending, syncPending or resumeRequested is true, onStart and
	 * onCacheUpdated run the analysis again. The code shown only ever clears them.
	 */
	public static boolean reloadPending = false;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean activeInstance = false;
	public static boolean resumeRequested = false;
	public static boolean syncPending = false;
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, RepeatMainActivity.class);
		return intent;
	}

	private void setupActionBar() {
		this.actionBar = getIcloudActionBar();
		this.actionBar.setNavigationMode(2);
		this.actionBar.setDisplayAsUpTitle("联系人整理");
		this.actionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
		this.actionBar.setDisplayAsUpTitleBtn("", null);
	}

	private void findViews() {
		this.quitButton = ((Button) findViewById(R.id.repeat_quit));
		this.quitButton.setOnClickListener(this);
		this.animLayout = ((RelativeLayout) findViewById(R.id.repeat_anim_layout));
		this.showLayout = ((LinearLayout) findViewById(R.id.repeat_show_layout));
		this.sameLayout = ((RelativeLayout) findViewById(R.id.repeat_same_layout));
		this.sameLayout.setOnClickListener(this);
		this.missLayout = ((RelativeLayout) findViewById(R.id.repeat_miss_layout));
		this.missLayout.setOnClickListener(this);
		this.backupLayout = ((RelativeLayout) findViewById(R.id.repeat_backup_layout));
		this.backupLayout.setOnClickListener(this);
		this.sameTxt = ((TextView) findViewById(R.id.repeat_same_txt));
		this.missTxt = ((TextView) findViewById(R.id.repeat_miss_txt));
		this.sameCountTxt = ((TextView) findViewById(R.id.repeat_same));
		this.missCountTxt = ((TextView) findViewById(R.id.repeat_miss));
		this.sameSyncNum = ((TextView) this.sameLayout.findViewById(R.id.sync_num));
		this.missSyncNum = ((TextView) this.missLayout.findViewById(R.id.sync_num));
		this.settingItemLayout = ((LinearLayout) findViewById(R.id.setting_repeat_contacts_item));
		this.mergeButtonLayout = ((LinearLayout) findViewById(R.id.button_merger));
		this.mergeButtonLayout.setOnClickListener(this);
		this.titleMsgTxt = ((TextView) findViewById(R.id.setting_repeat_tv_title_msg));
		this.titleMsgTxt.setOnClickListener(this);
		this.repeatTitleTxt = ((TextView) findViewById(R.id.main_repeat_title));
		this.syncTimeTxt = ((TextView) findViewById(R.id.repeat_time_txt));

		// The spinner starts as soon as the views exist; it is stopped only by MainHandler once
		// the counts are ready.
		this.loadImage = (ImageView) findViewById(R.id.load_image);
		this.rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_left);
		LinearInterpolator lin = new LinearInterpolator();
		this.rotateAnim.setInterpolator(lin);
		this.loadImage.startAnimation(this.rotateAnim);
	}

	private void showQuitDialog() {
		HintsDialog dialog = new HintsDialog(this.context, getResources().getString(R.string.privacy_tip), getResources().getString(R.string.repeat_main_quit));
		dialog.setButton(new GiveUpListener(this), R.string.repeat_giveup);
		dialog.setnegativeName(getResources().getString(R.string.cancel));
		dialog.show();
	}

	/**
	 * The sum has three parts: the number of sameNameGroups keys, plus the number of
	 * sameNumberGroups keys, plus one per distinct display name in contactsByKey whose groups
	 * include no sameNameGroups key. For example, with 2 name groups and 1 number group, and
	 * contacts named A, A and B where only B lists a name-group key, the result is 2 + 1 + 1 = 4.
	 */
	final int countRepeatContacts() {
		int result = 0;
		if (!this.sameNameGroups.isEmpty()) {
			result += this.sameNameGroups.size();
		}
		if (!this.sameNumberGroups.isEmpty()) {
			result += this.sameNumberGroups.size();
		}
		// The third part is counted only when both contactsByKey and contactIdsByKey are
		// non-empty. If an exception is thrown here, the partial total reached so far is returned.
		if ((!this.contactsByKey.isEmpty()) && (!this.contactIdsByKey.isEmpty())) {
			try {
				HashMap<String, CapacityContact> tempMap = new HashMap<>();
				for (String key : this.contactsByKey.keySet()) {
					CapacityContact contact = this.contactsByKey.get(key);
					// Contacts are deduplicated by display name. Whichever one the HashMap
					// iteration reaches first stands for the name, and later contacts with the
					// same name are skipped without being counted.
					if ((contact != null) && (!tempMap.containsKey(contact.getDisplayName()))) {
						tempMap.put(contact.getDisplayName(), contact);
						boolean isSingleMember = true;
						HashSet<String> groups = contact.getGroups();
						if (groups != null)
							for (String groupName : groups) {
								// Blank group names and groups that are not keys of sameNameGroups
								// are skipped; a single match marks the contact as already counted
								// within a name group.
								if ((this.sameNameGroups.isEmpty()) || (TextUtils.isEmpty(groupName)) || (!this.sameNameGroups.containsKey(groupName)))
									continue;
								isSingleMember = false;

								break;
							}
						if (isSingleMember) {
							result++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns -1 when no sync time is stored (a value of 0 or less). Otherwise the time is cut to
	 * its "yyyy/MM/dd" part and reparsed as local midnight, so days are counted by calendar date.
	 * A sync yesterday at 23:50 seen today at 08:00 is 32 hours after yesterday's midnight, giving
	 * 1; a sync earlier today gives 0.
	 */
	private long getDaysSinceSync() {
		long days = -1;
		long lastSync = SettingsPrefs.getLastSyncTime(this.context);
		String lastSyncTime = lastSync <= 0 ? null : new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(lastSync));

		if (lastSyncTime == null) {
			days = -1;
		} else {
			lastSyncTime = lastSyncTime.substring(0, 10);
			SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd");
			Date curContactDate = null;
			try {
				curContactDate = curFormater.parse(lastSyncTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date curDate = new Date();
			long curInSeconds = curDate.getTime() / 1000L;
			long curContactInSeconds = curContactDate.getTime() / 1000L;
			// Integer division truncates, so 47 hours after the sync day's midnight still counts
			// as 1 day.
			days = (curInSeconds - curContactInSeconds) / 60L / 60L / 24L;
		}
		return days;
	}

	private void refreshSyncText() {
		long days = getDaysSinceSync();
		if (days == 0L) {
			this.syncTimeTxt.setText("今天同步完成");
		} else if (days < 0L) {
			this.syncTimeTxt.setText("立即备份通讯录");
		} else {
			this.syncTimeTxt.setText("已经" + days + "天没有同步过，立即同步");
		}
	}

	@Override
	public void onCacheUpdated(ArrayList<?> data, boolean isDataChange) {
	  Logger2.debug("repeatMainactivity","===="+isDataChange);
		// Reload the cache only on the first visit or when a reload, sync or resume was flagged;
		// otherwise the list already shown stays.
		if ((!AppPrefs2.isRepeatEntered(this.context)) || (reloadPending) || (syncPending) || (resumeRequested)) {
			// Each qualifying call starts a separate thread, so back-to-back cache updates can run
			// overlapping analyses.
			new Thread(new LoadCacheTask(this)).start();
		}
	}

	@Override
	public void onLoadFinished(Object... result) {
		this.sameNameGroups = MergerContactsUtil.mData1;
		this.sameNumberGroups = MergerContactsUtil.phoneData;
		this.contactsByKey = MergerContactsUtil.mData2;
		this.contactIdsByKey = MergerContactsUtil.mData3;
		 Logger2.debug("=======","onPostExecute1");
		if (result.length == 1) {
		   Logger2.debug("=======","onPostExecute2");
			this.loadedCount += 1;
		}
		if (result.length == 3) {
		   Logger2.debug("=======","onPostExecute3");
			this.loadedCount += 1;
		}

		if (this.loadedCount == 2) {
			this.endTime = System.currentTimeMillis();
			// keep the loading animation visible for about two seconds in total
			switch ((int) (this.endTime / 1000L - this.startTime / 1000L)) {
			case 1:
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case 0:
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// The handler reacts to any message, so an empty one is enough.
			Message msg = new Message();

			this.mainHandler.sendMessage(msg);
		}
	}

	/**
	 * Request 100 returns from the login screen and, if the user is now logged in, chains straight
	 * on to SyncActivity as request 101. Request 101 returns from sync and only refreshes the
	 * days-since-sync line. Other request codes, such as 1 from RepeatMissActivity, do nothing
	 * here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (AccountUtils.isLoggedIn(this.context)) {
				Intent intent = new Intent(this.context, SyncActivity.class);
				intent.putExtra("isrepeatCome", true);
				syncPending = false;
				startActivityForResult(intent, 101);
			} else {
				Logger2.debug("RepeatMainActivity", " RepeatMainActivity" + requestCode);
			}
			break;
		case 101:
			refreshSyncText();
			break;
		}
	}

	/**
	 * Until onPause or GiveUpListener has stored the entered flag, leaving asks for confirmation
	 * first; after that, back behaves normally.
	 */
	public void onBackPressed() {
		if (!AppPrefs2.isRepeatEntered(this.context))
			showQuitDialog();
		else
			super.onBackPressed();
		Logger2.debug("===============","onbackpressed");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			onBackPressed();
			break;
		// The backup row and the title message share one path. A logged-in user goes straight to
		// sync, while others go to login first, with onActivityResult continuing to sync. In both
		// cases the settings item is hidden (8 is View.GONE) and the title shown (0 is
		// View.VISIBLE).
		case R.id.repeat_backup_layout:
		case R.id.setting_repeat_tv_title_msg:
			MobclickAgent.onEvent(this.context, "contacts_arrange_backup_layout");
			if (AccountUtils.isLoggedIn(this.context)) {
				Intent intent = new Intent(this.context, SyncActivity.class);
				intent.putExtra("isrepeatCome", true);
				syncPending = false;
				startActivityForResult(intent, 101);
			} else {
				Intent regIntent = new Intent(this.context, SettingNewLoginMainActivity.class);
				startActivityForResult(regIntent, 100);
			}
			this.settingItemLayout.setVisibility(8);
			this.repeatTitleTxt.setVisibility(0);
			reloadPending = false;
			break;
		case R.id.repeat_quit:
			onBackPressed();
			break;
		case R.id.repeat_same_layout:
			MobclickAgent.onEvent(this.context, "contacts_arrange_repeat_layout");
			runOnUiThread(new ShowSameListRunnable(this));
			break;
		case R.id.repeat_miss_layout:
			MobclickAgent.onEvent(this.context, "contacts_arrange_incomplete_layout");
			// rawContactIds is the same list whose size MainHandler shows as the incomplete count,
			// so an empty list means a toast instead of a screen.
			if (MergerContactsUtil.rawContactIds.size() > 0) {
				Intent it = new Intent(this.context, RepeatMissActivity.class);
				startActivityForResult(it, 1);
			} else {
				BaseToast.makeText(this.context, "没有资料不完整联系人", 1000).show();
			}
			break;
		case R.id.button_merger:
			this.settingItemLayout.setVisibility(8);
			this.repeatTitleTxt.setVisibility(0);
			reloadPending = false;
			break;
		}
	}

	/**
	 * findViews must run before refreshSyncText, which writes to syncTimeTxt. While the cache is
	 * still loading, the activity registers as a listener and waits for onCacheUpdated. On a
	 * repeat visit, though, the analysis also starts here at once.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_repeat_main);
		this.context = this;
		setupActionBar();
		findViews();

		refreshSyncText();
		if (ContactManager.getInstance().isUnLoaded())
			ContactManager.getInstance().addListener((CacheListenerHub.CacheListener) this);
		else
			ContactManager.getInstance().removeListener(this);

		// The analysis starts now when the cache is already loaded or the screen has been entered
		// before. Only on a first visit with an unloaded cache does it wait for onCacheUpdated.
		if ((AppPrefs2.isRepeatEntered(this.context)) || (!ContactManager.getInstance().isUnLoaded())) {
			new Thread(new LoadCacheRunnable(this)).start();
		}
		if (AppPrefs2.isRepeatEntered(this.context)) {
			ClickStatistics.recordEvent(this.context, "repeat_visit");
			Logger2.debug("devuser","我是统计啊的 的的的的的的");
		}
		activeInstance = true;
		ContactsPrefs.setUseRepeatShow(getApplicationContext(), false);
		PlugInManager.getInstance().setPlugInNotice(10002, false);
	}

	protected void onDestroy() {
		super.onDestroy();
		reloadPending = false;
		activeInstance = false;
		syncPending = false;
	}

	/**
	 * Marks the screen as entered, so later back presses and cache updates treat it as a repeat
	 * visit, and unregisters so no analysis starts while away.
	 */
	protected void onPause() {
		super.onPause();
		resumeRequested = false;
		AppPrefs2.setRepeatEntered(this.context, true);

		ContactManager.getInstance().removeListener(this);
	}

	protected void onStart() {
		super.onStart();
		// Only a pending reload, sync or resume brings the spinner back. The analysis then either
		// waits for the cache listener or, if contacts are loaded, runs via ReloadRunnable.
		if ((reloadPending) || (syncPending) || (resumeRequested)) {
			this.animLayout.setVisibility(0);
			this.showLayout.setVisibility(8);
			this.loadImage.startAnimation(this.rotateAnim);

			 Logger2.debug("ContactsCache.getInstance().isUnLoaded()",ContactManager.getInstance().isUnLoaded()+"");
			if (ContactManager.getInstance().isUnLoaded())
				ContactManager.getInstance().addListener((CacheListenerHub.CacheListener) this);
			else
				ContactManager.getInstance().removeListener(this);
			if (!ContactManager.getInstance().isUnLoaded())
				new Thread(new ReloadRunnable(this)).start();
		}
	}

	/** Runs the duplicate analysis; its two reports come back to onLoadFinished. */
	private static void analyse(RepeatMainActivity activity) {
		activity.startTime = System.currentTimeMillis();
		MergerContactsUtil.processRepeat(activity.context, activity.getContentResolver(), activity::onLoadFinished);
	}

	/** Any message: the analysis is done, the loading animation gives way to the counts. */
	private static class MainHandler extends Handler {
		private final RepeatMainActivity activity;

		MainHandler(RepeatMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.loadImage.clearAnimation();
			activity.animLayout.setVisibility(View.GONE);
			activity.showLayout.setVisibility(View.VISIBLE);
			// Runs on the handler's thread after onLoadFinished has filled the map fields, so the
			// four maps are non-null here.
			int same = activity.countRepeatContacts();
			int miss = MergerContactsUtil.rawContactIds.size();
			activity.sameCountTxt.setText(same + "");
			activity.missCountTxt.setText(miss + "");
			activity.sameSyncNum.setText(same + "");
			activity.missSyncNum.setText(miss + "");
			// Resetting here lets the next pair of reports trigger a fresh display.
			activity.loadedCount = 0;
		}
	}

	/** "放弃" in the quit dialog: the tidy-up counts as seen, the screen closes. */
	private static class GiveUpListener implements BaseDialog.ButtonListener {
		private final RepeatMainActivity activity;

		GiveUpListener(RepeatMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void OnPositiveButtonClickListener(String text) {
			// Storing the flag also means any later visit skips the quit dialog.
			AppPrefs2.setRepeatEntered(activity.context, true);
			activity.finish();
		}
	}

	/** The contacts finished loading: analyse them. */
	private static class LoadCacheTask implements Runnable {
		private final RepeatMainActivity activity;

		LoadCacheTask(RepeatMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			analyse(activity);
		}
	}

	/** The contacts are already loaded when the screen opens: analyse them. */
	private static class LoadCacheRunnable implements Runnable {
		private final RepeatMainActivity activity;

		LoadCacheRunnable(RepeatMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			analyse(activity);
		}
	}

	/** Back on the screen after a change: analyse again once the writes have settled. */
	private static class ReloadRunnable implements Runnable {
		private final RepeatMainActivity activity;

		ReloadRunnable(RepeatMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			analyse(activity);
		}
	}

	/**
	 * "重复联系人": fully identical contacts first, then same names, then same numbers; with none
	 * left a toast says so.
	 */
	private static class ShowSameListRunnable implements Runnable {
		private final RepeatMainActivity activity;

		ShowSameListRunnable(RepeatMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// This is the same non-empty test that countRepeatContacts applies before adding its
			// third part.
			if (!MergerContactsUtil.mData2.isEmpty() && !MergerContactsUtil.mData3.isEmpty()) {
				activity.startActivity(RepeatCapacityContactsActivity.createIntent(activity));
			} else if (!MergerContactsUtil.mData1.isEmpty()) {
				activity.startActivity(RepeatContactsActivity.createIntent(activity));
			} else if (!MergerContactsUtil.phoneData.isEmpty()) {
				activity.startActivity(RepeatPhoneContactsActivity.createIntent(activity));
			} else {
				BaseToast.makeText(activity, "没有联系人重复", 1000).show();
			}
		}
	}
}
