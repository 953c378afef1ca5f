/*
 * Base activity for the app's screens. It wraps each layout under a custom top action bar. While
 * an action mode runs, it hides that bar and any tab bar and lays a floating top and bottom menu
 * over them, then restores the bars when the mode ends. Back presses are handled in a fixed order:
 * end the action mode, show a hidden action bar again, leave plugin editing, and only at the task
 * root either go home or offer a one-time shortcut dialog. Starts and finishes add slide
 * animations, a failed geo link is retried as a web map page, and statistics hooks run on resume
 * and pause when needUM is set.
 */
package com.chinamobile.contacts.im.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.chinamobile.contacts.im.AgreementForFirst;
import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.cancel.GroupUtils;
import com.chinamobile.contacts.im.model.ProfileInfo;
import com.chinamobile.contacts.im.prefs.AppConfig;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.security.WindowUtils;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.utils.ApplicationUtils2;
import com.chinamobile.contacts.im.utils.Logger2;
import com.chinamobile.contacts.im.utils.DialogTimeStore;
import com.chinamobile.contacts.im.view.BaseDialog;
import com.chinamobile.contacts.im.view.CreateShortcutsDialog;
import com.chinamobile.contacts.im.view.HintsDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMenu;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionMode;
import com.chinamobile.contacts.im.view.bottombar.IcloudBottomBar;

import java.util.ArrayList;
import java.util.List;

public class ICloudActivity extends FragmentActivity {
	/**
	 * These three constants drive the fallback in startActivityForResult: the text between geo:
	 * and ?q= becomes the location, and the text after ?q= becomes the title and content of a web
	 * map marker.
	 */
	private static final String OPatternlinkBaidu = "geo:";
	private static final String OPatternlinkBaidu2 = "?q=";
	private static final String OPatternlinkBaiduHeader = "http://api.map.baidu.com/marker?location=";

	protected LayoutInflater mInflater;

	private IcloudActionBar mActionBar;

	protected boolean needMoveTaskToBack = false;
	/**
	 * A subclass can clear this to skip the page statistics calls in onResume and onPause.
	 */
	protected boolean needUM = true;

	/**
	 * Checked in onCreate, so a subclass must clear it before calling super.onCreate to be shown
	 * before the first-use agreement is accepted.
	 */
	protected boolean needAgreement = true;

	// 浮动菜单的容器,用于容纳顶部和底部菜单条
	private FrameLayout Root;
	/**
	 * Non-null only while a mode from startIcloudActionMode is shown; isActionModeState and
	 * onBackPressed test it.
	 */
	protected IcloudActionMode mActionMode;
	private IcloudActionMenu mActionMenu;
	private IcloudActionMode.Callback mCallback;
	/**
	 * This class never assigns this field; it only reads it in onPause and onKeyUp.
	 */
	protected IcloudActionMode actionMode;

	private LinearLayout mLayout;
	private View mContentView;
	private WindowManager.LayoutParams mIabParams;

	/**
	 * Lets an action mode survive one onPause; onPause resets it to false every time.
	 */
	private boolean isMultiChoiceFlag;
	/**
	 * When false, onKeyUp swallows the Menu key.
	 */
	private boolean mHasOptionsMenu = true;

	public boolean isMultiChoiceFlag() {
		return isMultiChoiceFlag;
	}

	public void setMultiChoiceFlag(boolean isMultiChoiceFlag) {
		this.isMultiChoiceFlag = isMultiChoiceFlag;
	}

	@Override
	public void setContentView(int layoutResId) {
		// Builds a vertical column with the action bar above the inflated layout, so every
		// subclass layout gets the bar without declaring it.
		mLayout = new LinearLayout(this);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Root is the window's content frame; action mode menus are later added to it on top of
		// the column.
		Root = (FrameLayout) findViewById(android.R.id.content);
		// 1. 初始化顶部标题栏
		mActionBar = new IcloudActionBar(this);

		mIabParams = new WindowManager.LayoutParams();
		mIabParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		mIabParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mLayout.addView(mActionBar, mIabParams);

		// 2. 初始化页框正本
		try {
			// Inflated without a parent, so its size comes from the MATCH_PARENT params added
			// below.
			mContentView = mInflater.inflate(layoutResId, null);
		} catch (OutOfMemoryError e1) {
			// After an out-of-memory error, this collects garbage and retries the inflation until
			// it yields a view.
			while (true) {
				if (mContentView == null) {
					System.gc();
					System.runFinalization();
					mContentView = mInflater.inflate(layoutResId, null);
				} else {
					break;
				}
			}

		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mLayout.addView(mContentView, params);
		// This resolves to the View overload, not this method, so there is no recursion.
		setContentView(mLayout);
		// Must run after the column is installed, because the padding step looks up views inside
		// the action bar.
		setTranslucentStatus();
	}

	public void setTranslucentStatus() {
		// The class named Main pads only the action bar's inner group; every other activity gets
		// window padding tinted with the main color.
		if (getClass().getSimpleName().equals("Main")) {
			WindowUtils.setGroupPadding(this,
					(ViewGroup) mActionBar.findViewById(R.id.iab_view));
		} else {
			WindowUtils.setActivityPadding(this, getResources().getColor(R.color.asp_main_color));
		}
	}

	public IcloudActionBar getIcloudActionBar() {
		return mActionBar;
	}

	public IcloudBottomBar getIcloudBottomBar() {
		// Looked up in the current layout on each call; returns null when the subclass layout has
		// no view with that id.
		return (IcloudBottomBar) findViewById(R.id.icloud_bottom_bar);
	}

	/**
	 * The callback fills a fresh menu first; then the regular bars are hidden and the menu layouts
	 * are inflated into Root; only then is the mode object created and passed to
	 * onPrepareActionMode. onCreateActionMode receives whatever mActionMode held before, which is
	 * null when no mode is active. An earlier mode is not destroyed first.
	 */
	public IcloudActionMode startIcloudActionMode(
			IcloudActionMode.Callback callback) {
		// 有可能存在 2处startIcloudActionMode没有来得及destory 但是对于该方法而言 只返回执行传入的动作新建的一个Mode
		// 不考虑是否destory前面一个Mode
		if (callback != null) {
			mCallback = callback;
			mActionMenu = new IcloudActionMenu();
			mCallback.onCreateActionMode(mActionMode, mActionMenu);
			// 在添加Action Mode View之前先隐藏tab bar和actionbar
			removeExtraView();
			addActionModeView(mActionMenu);
			mActionMode = new IcloudActionMode(this, callback);
			mCallback.onPrepareActionMode(mActionMode, mActionMenu);
			return mActionMode;
		} else {
			throw new IllegalArgumentException(
					"IcouldActionMode callback can not be null.");
		}
	}

	/**
	 * 隐藏原activity中的tab_bar和actionbar
	 */
	private void removeExtraView() {
		// INVISIBLE keeps the bars' space, so the layout does not shift under the floating menus.
		ViewGroup tabBar = (ViewGroup) findViewById(R.id.tab_bar);
		mActionBar.setVisibility(View.INVISIBLE);
		if (tabBar != null)
			tabBar.setVisibility(View.INVISIBLE);
		else
			Logger2.warn(getClass().getSimpleName(), "Tab Bar is Null");
	}

	/**
	 * 销毁Action Mode1.移除Action Mode2.恢复原activity中的tab_bar和actionbar
	 */
	public void destoryIcloudActionMode() {
		// Does nothing unless a mode is active.
		ViewGroup tabBar = (ViewGroup) findViewById(R.id.tab_bar);
		if (mActionMode != null && mActionMenu != null) {
			mCallback.onDestroyActionMode(mActionMode);

			// 移除Action Mode
			Root.removeViewAt(Root.getChildCount() - 1);
			Root.removeViewAt(Root.getChildCount() - 1);

			mActionBar.setVisibility(View.VISIBLE);
			if (tabBar != null) {
				tabBar.setVisibility(View.VISIBLE);
			}
			// Clearing both fields turns a second call into a no-op and lets the next back press
			// reach the other branches.
			mActionMode = null;
			mActionMenu = null;
		}
	}

	public boolean isActionModeState() {
		return mActionMode != null;
	}

	public boolean isCallbackEmpty() {
		return mCallback == null;
	}

	private CreateShortcutsDialog createDialog;

	@Override
	public void onBackPressed() {
		// Each press handles only the first case that matches, in this order.
		if (mActionMode != null) {
			destoryIcloudActionMode();
		} else if (mActionBar != null && mActionBar.getVisibility() != View.VISIBLE) {
			mActionBar.setVisibility(View.VISIBLE);
		} else if (isNetPluginEdit) {
			isNetPluginEdit = false;
		} else if (isTaskRoot()) {
			//是否为信任系统联系人或者短信
			if (DialerPrefs.getTrusteeSystemContact(App.getAppContext()) ||
					DialerPrefs.getTrusteeSystemMessage(App.getAppContext()) ||
					DialerPrefs.getTrusteeSystemDialer(App.getAppContext()) ||
					SettingsPrefs.isShortcutCreated(this)){
				returnHome();
			}else{

					// Picking items creates the shortcuts, records that they exist so the dialog
					// is not offered again, and sends the task to the background.
					CreateShortcutsDialog.OnSelectPhoneFinishedListener2 selectListener =
							new CreateShortcutsDialog.OnSelectPhoneFinishedListener2() {
								@Override
								public void onSelectPhoneFinished(ArrayList<Long> personAccount) {
									createShortCut(personAccount);
									SettingsPrefs.setShortcutCreated(ICloudActivity.this, true);
									moveTaskToBack(true);
								}
							};

					// Built once and reused on later presses.
					if (createDialog == null) {
						createDialog = new CreateShortcutsDialog(ICloudActivity.this, getList(), selectListener);
					}

					// Shown only if shortcuts were never created, the dialog is not already
					// visible, and neither excluded platform nor cloud mode applies. Otherwise the
					// task moves back and the activity is kept rather than destroyed.
					if (!SettingsPrefs.isShortcutCreated(this)&& !createDialog.isShowing() &&
							!ApplicationUtils2.isOphone() && !AppConfig.isCloudEnabled){
						ClickStatistics.onEvent(this,"shortcutDialog_show");
						createDialog.selectUncreateItems(this);
						createDialog.show();
					}else{
						moveTaskToBack(true);
					}

			}
		} else {
			// Exceptions from the default back handling are swallowed.
			try {
				super.onBackPressed();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Goes through this class's startActivity, which sets the left slide; the right slide set here
	 * replaces it.
	 */
	private void returnHome() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * The first call stores the current time. After that it returns true once 604800000 ms, which
	 * is seven days, have passed, and marks the tip shown so it never returns true again. Example:
	 * time stored at T and a call at T plus eight days makes the sum minus now negative, so it
	 * returns true.
	 */
	private boolean shouldShowSharedDialog() {
		boolean isShow = false;
		if (!SettingsPrefs.hasShownSharedTip(this)) {
			if (DialogTimeStore.getTime(this) == 0) {
				DialogTimeStore.setTime(getApplicationContext(),
						System.currentTimeMillis());
			}
			if (604800000L + DialogTimeStore.getTime(this)
					- System.currentTimeMillis() <= 0) {
				SettingsPrefs.setShownSharedTip(this, true);
				isShow = true;
			}
		}
		return isShow;
	}

	private void sharedFirend() {
		final HintsDialog dialog = new HintsDialog(this, "分享给好友",
				getString(R.string.shared_friends));
		dialog.setStyle(HintsDialog.STYLE_DEFAULT);
		// The positive button sends an SMS whose text is the share string followed by the app's
		// index URL.
		dialog.setButton(new BaseDialog.ButtonListener() {
			@Override
			public void OnPositiveButtonClickListener(String str) {
				String content = getString(R.string.setting_share_txt)
						+ AppConfig.indexUrl;
				GroupUtils.sendSms(ICloudActivity.this, "分享给好友", content);
			}
		}, R.string.ok, R.string.cancel);
		dialog.show();
	}

	/**
	 * Ids match those from getList: 1 adds the contacts shortcut and 2 the dial shortcut. Other
	 * ids, null and empty lists add nothing, and a repeated id adds its shortcut again.
	 */
	private void createShortCut(ArrayList<Long> personAccount) {
		if (personAccount != null && personAccount.size() > 0) {
			for (int i = 0; i < personAccount.size(); i++) {
				if (personAccount.get(i) == 1) {
					ApplicationUtils2.addShortcut(
							this,
							this.getPackageName(),
							this.getString(R.string.contacts),
							R.drawable.contacts_shortcut,
							"contact_shortcut");
				} else if (personAccount.get(i) == 2) {
					ApplicationUtils2.addShortcut(this,
							this.getPackageName(),
							this.getString(R.string.creatdial),
							R.drawable.calls_shortcut,
							"dial_shortcut");
				}
			}
		}
	}

	// 快捷方式对话框中的选项列表
	private List<ProfileInfo> getList() {
		// The icon resource id is stored in the count field, and ids 1 and 2 are the values
		// createShortCut checks.
		long[] id = { 1, 2 };
		String[] titles = { "联系人", "拨号" };
		int[] images = { R.drawable.contacts_shortcut,
				R.drawable.calls_shortcut };
		List<ProfileInfo> list = new ArrayList<ProfileInfo>();
		for (int i = 0; i < titles.length; i++) {
			ProfileInfo item = new ProfileInfo();
			item.setId(id[i]);
			item.setTitle(titles[i]);
			item.setActive(false);
			item.setCount(images[i]);
			list.add(item);
		}
		return list;
	}

	/**
	 * This reads mActionMenu rather than its parameter; both are the same object when called from
	 * startIcloudActionMode.
	 */
	private void addActionModeView(IcloudActionMenu Menu) {
		// Each inflate appends to Root, so the top menu is padded as the last child before the
		// bottom menu is added after it.
		View.inflate(this, mActionMenu.getTopMenu(), Root);
		WindowUtils.setViewPadding(this, Root.getChildAt(Root.getChildCount() - 1));
		View.inflate(this, mActionMenu.getBottomMenu(), Root);

	}

	@Override
	public void startActivity(Intent intent) {
		// Adds a left slide to every start. Any exception from starting, such as no matching
		// activity, is printed and swallowed, so callers see no error.
		try {
			super.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} catch (Exception e) {
			e.printStackTrace();
			// 无法打开geo链接时改用百度地图网页
			if (intent != null
					&& Intent.ACTION_VIEW.equals(intent.getAction())) {
				if (intent.getData() != null) {
					String uriStr = intent.getData().toString();
					if (uriStr.contains(OPatternlinkBaidu)) {
						// Example: geo:31.2,121.4?q=Cafe gives the location 31.2,121.4 and the
						// title and content Cafe.
						int indexLatEnd = uriStr.indexOf(OPatternlinkBaidu2);
						int indexLatStart = uriStr.indexOf(OPatternlinkBaidu)
								+ OPatternlinkBaidu.length();
						// If ?q= is missing, indexOf returns -1, which is below the start index,
						// so nothing is retried.
						if (indexLatEnd >= indexLatStart) {
							String lat = uriStr.substring(indexLatStart,
									indexLatEnd);
							String query = uriStr.substring(indexLatEnd
									+ OPatternlinkBaidu2.length());

							Uri uri = Uri.parse(OPatternlinkBaiduHeader + lat
									+ "&title=" + query + "&content=" + query + "&output=html");

							intent = new Intent(Intent.ACTION_VIEW, uri);

							intent.setData(uri);
							startActivity(intent);
						}
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		// Every finish plays the finish animations; finishNoAnim bypasses this override.
		super.finish();
		overridePendingTransition(R.anim.activity_finish_in,
				R.anim.activity_finish_out);
	}

	public void finishNoAnim() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(android.R.color.white);

		// Until the first-use agreement is accepted, an activity that needs it opens the agreement
		// screen and closes itself, unless sync mode is on.
		if (!SettingsPrefs.isFirstAgree(this)
				&& !AppConfig.isSyncEnabled
				&& needAgreement) {
			startActivity(new Intent(this, AgreementForFirst.class));
			finish();
			return;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needUM) {
			// The page start and end calls are paired by the class's simple name.
			ClickStatistics.onPageStart(getClass().getSimpleName());
			ClickStatistics.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (needUM) {
			ClickStatistics.onPageEnd(getClass().getSimpleName());
			ClickStatistics.onPause(this);
		}

		// An action mode outlives this pause only if the multi-choice flag was set; because the
		// flag is cleared below, it must be set again before each pause it should cover.
		if (actionMode != null) {
			if(!isMultiChoiceFlag()){
				destoryIcloudActionMode();
			}
		}
		isMultiChoiceFlag = false;
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * True only if a running process named after this package has foreground importance; a null
	 * process list counts as not in foreground.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Menu key is consumed without action during multi-choice, when options are off, or
		// while the action bar is hidden. Otherwise it clicks the first more button found, trying
		// the title button before the list navigation button.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (actionMode != null) {
				//当处于多选状态时，点击Menu键处理为屏蔽
				return true;
			} else if (!mHasOptionsMenu) {
				return true;
			} else if (mActionBar != null && mActionBar.getVisibility() != View.VISIBLE) {
				return true;
			}

			if (mActionBar != null
					&& mActionBar.getActionBarMoreListener() != null) {
				ImageButton moreBtn = mActionBar.getDisplayAsUpTitleIBMore();
				if (moreBtn != null) {
					//处于menu显示状态时不再响应menu键
					if (isShowMenu) {
					} else {
						mActionBar.getActionBarMoreListener().onClick(moreBtn);
					}
					return true;
				}
				moreBtn = mActionBar.getListNavigationMoreBtn();
				if (moreBtn != null) {
					mActionBar.getActionBarMoreListener().onClick(moreBtn);
					return true;
				}
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Public and never written inside this class; onKeyUp reads it.
	 */
	public boolean isShowMenu = false;

	public void setHasOptionsMenu(boolean hasOptionsMenu) {
		if (hasOptionsMenu != mHasOptionsMenu) {
			mHasOptionsMenu = hasOptionsMenu;
			
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * While true, one back press only clears it.
	 */
	private boolean isNetPluginEdit = false;

	public void setPluginEdit(boolean isPluginEdit) {
		this.isNetPluginEdit = isPluginEdit;
	}

	private ProgressDialog progressDialog;

	/**
	 * Not cancelable, so it stays up until dismissProgressDialog. It uses the given context rather
	 * than this activity.
	 */
	public void showProgessDialog(Context context, String content) {
		progressDialog = new ProgressDialog(context, content);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		// Dismisses only a dialog that is showing; otherwise the reference is kept.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
