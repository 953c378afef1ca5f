/*
 * Shows two swipeable pages, intercept records and strange calls, in a ViewPager2, with two tab
 * labels and a sliding cursor beneath them. The pager's adapter hands back the two fragments held
 * in fragments. Both swipes and tab taps flow through PageChangeListener, which recolors the tabs,
 * moves the cursor, swaps the overflow-menu labels and records currentTab. OnPopNaviClick reads
 * currentTab and the label's position to choose an action, so the menu lists and that switch must
 * change together. On resume an Intent "type" extra picks the page to show, and on back a
 * points-task result may be returned to the caller.
 */
package com.chinamobile.contacts.im.donotdisturbe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.common.PermissionUtils;
import com.chinamobile.contacts.im.cloudserver.PlugInManager;
import com.chinamobile.contacts.im.contacts.model.ContactItem2;
import com.chinamobile.contacts.im.donotdisturbe.state.PageStateRecorder;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.setting.manager.SettingManager;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.AppUtils;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopRedAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拦截与识别记录和陌生来电
 */
public class DonotDistrubeMainActivity extends ICloudActivity implements View.OnClickListener,
		IcloudActionBarPopNavi.OnPopNaviItemClickListener {
	/**
	 * Static, so it outlives any one instance of this activity; it is emptied in onDestroy.
	 */
	public static HashMap<String, ContactItem2> fragmentCache = new HashMap<>();
	public Context context;
	public static boolean pendingNotify = false;

	private int cursorOffset = 0;
	private int currentTab = 0;

	private ImageView cursor;
	private TextView msgTab;
	private TextView blackTab;
	private ViewPager2 viewPager;

	private Fragment firstFragment;
	private Fragment secondFragment;
	private int cursorWidth;
	private final int pageCount = 2;
	private final ArrayList<String> menuItems = new ArrayList<String>();
	private final Fragment[] fragments = new Fragment[pageCount];
	private boolean fromNotify;

	private final Handler handler = new Handler();

	/**
	 * Starts at -1 and is sent back as pointsTaskCompletion when back is pressed by a logged-in
	 * user with the points task enabled.
	 */
	public int pointsTask = -1;// 积分任务完成状态
	/** Reset to 0 when the points dialog is shown after a mark. */
	public int pointsDialogFlag = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.donot_disturbe_main_activity);
		initViews();
	}

	/**
	 * Order matters: initCursor sets cursorWidth and cursorOffset, which initViewPager and
	 * PageChangeListener read, and initTabs must find msgTab and blackTab before initViewPager
	 * colors them.
	 */
	private void initViews() {
		initCursor();
		initTabs();
		setupActionBar();
		initViewPager();
		initFragments();
		context = this;

		// Read only here at creation; onNewIntent replaces the intent but this flag is not read
		// again.
		fromNotify = getIntent().getBooleanExtra("fromNotify", false);// 从通知栏点击进入
	}

	private void setupActionBar() {
		IcloudActionBar actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("拦截与识别记录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
		actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_delet, this);
		actionBar.setDisplayAsUpTitleIBActionVisibility(View.GONE);
		// These labels are replaced in initViewPager, which opens on the second tab.
		menuItems.add("清空记录");
		menuItems.add("黑白名单管理");
		actionBar.setDisplayAsUpTitleIBMore(R.drawable.iab_more, this);
		setHasOptionsMenu(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 必须设置，否则getIntent还是获取的原来的（确切的说，是老的纸条）
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PageStateRecorder.update(this);

		try {
			// Posted rather than run inline, so showRequestedPage runs after onResume has
			// returned; an exception from posting is only printed.
			handler.postDelayed(this::showRequestedPage, 30);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the type extra to a page: 1 shows page 0, 2 shows page 1, and 0 or a missing extra
	 * refreshes the page already shown; other values do nothing. The fragment's onResume is called
	 * directly to make it reload.
	 */
	private void showRequestedPage() {
		Intent intent = getIntent();
		int type2 = intent.getIntExtra("type", 0);
		LogUtils2.d("king", "type2 " + type2);
		switch (type2) {
			case 1:
				fragments[0].onResume();
				viewPager.setCurrentItem(0);
				break;
			case 2:
				fragments[1].onResume();
				viewPager.setCurrentItem(1);
				break;
			case 0:
				int currentItem = viewPager.getCurrentItem();
				fragments[currentItem].onResume();
				break;
		}
		// Removing the extra makes later resumes fall back to case 0, so each delivered intent
		// jumps the page at most once.
		getIntent().removeExtra("type");
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			final int currentItem = viewPager.getCurrentItem();
			// Only the page currently shown gets this direct onPause call; an exception here is
			// printed and ignored.
			fragments[currentItem].onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both pages are built once, or taken back from the fragment manager when the activity is
	 * recreated, and the adapter returns these same instances, so firstFragment
	 * and secondFragment can be cast in the menu handlers.
	 */
	private void initFragments() {
		// FragmentStateAdapter tags its fragments "f" plus the item id, which defaults to the
		// position, so "f0" and "f1" find pages the fragment manager restored.
		Fragment restoredFirst = getSupportFragmentManager().findFragmentByTag("f0");
		firstFragment = restoredFirst != null ? restoredFirst : new PhoneInterceptFragment();
		fragments[0] = firstFragment;

		Fragment restoredSecond = getSupportFragmentManager().findFragmentByTag("f1");
		secondFragment = restoredSecond != null ? restoredSecond : new StrangeCallsFragment();
		fragments[1] = secondFragment;
	}

	private void initTabs() {
		msgTab = findViewById(R.id.msg);
		blackTab = findViewById(R.id.text3);
		msgTab.setOnClickListener(new TabClickListener(0));
		blackTab.setOnClickListener(new TabClickListener(1));
	}

	private void initViewPager() {
		viewPager = findViewById(R.id.vPager);

		// createFragment runs later, when the pager lays out, by which point initFragments has
		// filled the array.
		TabPagerAdapter pagAdapter = new TabPagerAdapter(this);

		viewPager.setAdapter(pagAdapter);
		// ViewPager2 clamps the index to the last page, so with two pages this opens on page 1,
		// the StrangeCallsFragment page; the lines below put the tab colors, menu and cursor into
		// the matching state.
		viewPager.setCurrentItem(2);
		viewPager.registerOnPageChangeCallback(new PageChangeListener());

		// With a 1080 px screen and a 100 px cursor, cursorOffset is 220, offset is 270 and
		// doubleOffset is 540, half the screen width, which moves the cursor from the first half
		// to the same spot in the second half.
		int offset = (cursorWidth / 2 + cursorOffset);
		int doubleOffset = offset * 2;
		Animation animation = new TranslateAnimation(0, doubleOffset, 0, 0);
		msgTab.setTextColor(getResources().getColor(
				R.color.donot_disturbe_text));
		blackTab.setTextColor(getResources().getColor(
				R.color.main_color));
		menuItems.clear();//清空菜单的后加入黑白名单管理与批量拉黑
		menuItems.add("黑白名单管理");
		menuItems.add("批量拉黑");
		// Kept in step with the menu labels above, which OnPopNaviClick reads by position.
		currentTab = 1;
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	private void initCursor() {
		cursor = findViewById(R.id.cursor);
		// The layout must give the cursor a fixed pixel width, since params.width is used as its
		// size.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		cursorWidth = params.width;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int halfScreenWidth = screenWidth / 2;
		// Centres the cursor within the left half: for a 1080 px screen and a 100 px cursor, (540
		// - 100) / 2 = 220 px of left margin.
		cursorOffset = (halfScreenWidth - cursorWidth) / 2;
		params.setMargins(cursorOffset, 0, 0, 0);// x-position
		cursor.setLayoutParams(params);
	}

	/** The strange-calls tab hides the activity's bottom bar. */
	public void setBottomBarVisibility(int visibility) {
		// Does nothing when the activity has no bottom bar.
		View bottomBar = getIcloudBottomBar();
		if (bottomBar != null) {
			bottomBar.setVisibility(visibility);
		}
	}

	/** The records tab shows the clear (delete) button only while it has rows. */
	public void setDeletBtnVisibility(int visibility) {
		getIcloudActionBar().setDisplayAsUpTitleIBActionVisibility(visibility);
	}

	/**
	 * Calls the fragment's onResume directly to make it reload; pos must be 0 or 1.
	 */
	public void showPage(int pos) {
		fragments[pos].onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iab_back_area:
			if (fromNotify) {
				// 如果是通知栏进入，返回主界面
				startActivity(new Intent(this, Main.class));
				finish();
			} else {
				// Going through onBackPressed means the plug-in notice reset, settings save and
				// points-task result also happen on this path.
				onBackPressed();
			}
			break;
		case R.id.iab_ib_more:
			// The popup lists whatever menuItems holds now, which depends on the tab last
			// selected.
			IcloudActionBarPopRedAdapter adapter = new IcloudActionBarPopRedAdapter(context,
                    menuItems);
			IcloudActionBarPopNavi bar = new IcloudActionBarPopNavi(context, adapter);
			bar.setOnPopNaviItemClickListener(this);
			bar.showAsDropDown(v, AppUtils.dip2px(context, 5.0F), 0);
			break;
		}
	}

	@Override
	public void OnPopNaviClick(int position) {
		// Position meaning depends on the tab: on tab 0 the labels are clear records, then
		// black/white list management; on tab 1 they are list management, then batch block. Each
		// branch maps a label, not a fixed position, to its action.
		if(position == 0){
			switch (currentTab){
				case 0 :
					((PhoneInterceptFragment) firstFragment).clearAllIntercept();
					break;
				case 1 :
					Intent intent = new Intent(DonotDistrubeMainActivity.this, BlackWhiteListActivity.class);
					if(AccountUtils.isLoggedIn(context)){
						startActivity(intent);
					} else {
						// When not logged in, the list screen's intent is flattened to a URI
						// string (flag 1 is Intent.URI_INTENT_SCHEME) and handed to the login
						// screen under plugins_intent_uri.
						String url = intent.toUri(1);
						intent = new Intent(this, SettingNewLoginMainActivity.class);
						intent.putExtra("plugins_intent_uri", url);
						startActivity(intent);
					}
					break;
			}
		} else
		if (1 == position) {
			if(currentTab == 1){
				((StrangeCallsFragment) secondFragment).batchBlock();
			} else {
				Intent intent = new Intent(DonotDistrubeMainActivity.this, BlackWhiteListActivity.class);
				if(AccountUtils.isLoggedIn(context)){
					startActivity(intent);
				} else {
					String url = intent.toUri(1);
					intent = new Intent(this, SettingNewLoginMainActivity.class);
					intent.putExtra("plugins_intent_uri", url);
					startActivity(intent);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static cache so its entries do not carry over to the next opening of this
		// screen.
		fragmentCache.clear();
	}

	@Override
	protected void onStop() {
		super.onStop();
		PageStateRecorder.update(this);
	}

	public class TabClickListener implements View.OnClickListener {
		private final int position;
		public TabClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager; recoloring, the menu swap and the cursor move happen in
			// PageChangeListener.onPageSelected.
			viewPager.setCurrentItem(position);
			if (position == 0) {
				EventTracker.trackEvent(context,
                        "disturbe_intercept_phone_record");
			} else if (position == 1) {
				EventTracker.trackEvent(context,
                        "disturbe_strangercall_record");
			}
		}
	}

	public class TabPagerAdapter extends FragmentStateAdapter {

		public TabPagerAdapter(FragmentActivity fragmentActivity) {
			super(fragmentActivity);
		}

		@Override
		public Fragment createFragment(int position) {
			// Both the array and getItemCount use pageCount, so valid positions are 0 and 1.
			if (position < 0 || position >= fragments.length) {
				throw new IllegalStateException("No fragment at position " + position);
			}

			return fragments[position];
		}

		@Override
		public int getItemCount() {
			return pageCount;
		}
	}

	public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
		/**
		 * Computed once, when the listener is built in initViewPager, after initCursor has set
		 * cursorWidth and cursorOffset.
		 */
		int halfCursorWidth = cursorWidth / 2;
		int two_one = (halfCursorWidth + cursorOffset) * 2;//两个页面移动的距离

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// The direction comes from currentTab before it is overwritten at the end: from tab 0
			// the cursor slides out by two_one, from tab 1 it slides back to 0.
			Animation animation = null;
			switch (pos) {
			case 0:
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, two_one, 0, 0);
				} else if (currentTab == 1) {
					animation = new TranslateAnimation(two_one, 0, 0, 0);
				}
				showPage(0);
				msgTab.setTextColor(getResources().getColor(
						R.color.main_color));
				blackTab.setTextColor(getResources().getColor(
						R.color.donot_disturbe_text));
				menuItems.clear();
				menuItems.add("清空记录");
				menuItems.add("黑白名单管理");
				break;
			case 1:
				if (currentTab == 0) {
					animation = new TranslateAnimation(0, two_one, 0, 0);
				} else if (currentTab == 1) {
					animation = new TranslateAnimation(two_one, 0, 0, 0);
					((StrangeCallsFragment)secondFragment).startQuery();
				}
				showPage(1);
				msgTab.setTextColor(getResources().getColor(
						R.color.donot_disturbe_text));
				blackTab.setTextColor(getResources().getColor(
						R.color.main_color));
				menuItems.clear();
				menuItems.add("黑白名单管理");
				menuItems.add("批量拉黑");
				break;
			}
			if(animation == null) {
				return;
			}
			// Updated only after the direction was chosen from the old value; OnPopNaviClick reads
			// it to pick the right action.
			currentTab = pos;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}

	@Override
	public void onBackPressed() {
		// Clears the plug-in notice and stores the settings config on every back press, before
		// leaving (as IncomingCallsReceiver does when it sets the notice).
		PlugInManager.getInstance().setPlugInNotice(10000, false);
        SettingManager.getInstance().saveConfig();
		// 检验是否完成了积分任务
		if (AccountUtils.isLoggedIn(this)
				&& PermissionUtils.isPointsTaskEnabled(this)) {
			Intent intent = new Intent().putExtra(
					"pointsTaskCompletion", pointsTask);
			// Result code 36 returns pointsTask to the starting activity; it is set only for a
			// logged-in user with the points task enabled.
			setResult(36, intent);
		}
		super.onBackPressed();
	}
}
