/*
 * Shows a settings screen with two swipeable tab pages, a theme page and a conversation background
 * page, under a top bar with a back button. onCreate builds the top bar, then the sliding cursor
 * under the tab headers, then the header click handlers, then the pager, and then fills the
 * fragment array the pager adapter reads from. Header clicks and swipes both change the pager
 * page, and each page change slides the cursor image to the matching header. Pause and resume are
 * passed on to the fragment on the current page, and the static contact map is cleared when the
 * activity is destroyed.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.contacts.model.SimpleContact;
import com.chinamobile.contacts.im.setting.view.SettingConversationBgFragment;
import com.chinamobile.contacts.im.setting.view.SettingThemeFragment;
import com.chinamobile.contacts.im.view.TopBarView;

import java.util.HashMap;

public class SettingThemeFragActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Static, so one map is shared across instances; onDestroy empties it.
	 */
	public static HashMap<String, SimpleContact> contactMap = new HashMap<String, SimpleContact>();	
	private TopBarView mTopBarView;
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ViewPager mPager;
	/**
	 * initTabs fills only slots 0 and 1, and the adapter reports two pages.
	 */
	private Fragment[] tabs = new Fragment[3];// Tab页面列表
	private TextView themeTab, conversationBgTab;// 页卡头标
	private ImageView cursor;
	/**
	 * Static; set to the base context at the end of onCreate.
	 */
	public static Context context;
	
	/**
	 * Centres the cursor image under the first of two equal header halves by shifting its image
	 * matrix right by offset pixels.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.a).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// With a screen 1080 px wide and a 100 px image: (540 - 100) / 2 = 220, so the cursor
		// starts 220 px from the left.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	private void InitTextView() {
		themeTab = (TextView) findViewById(R.id.text1);
		conversationBgTab = (TextView) findViewById(R.id.text2);
		themeTab.setOnClickListener(new MyOnClickListener(0));
		conversationBgTab.setOnClickListener(new MyOnClickListener(1));
		
	}

	/**
	 * The page-change listener created here reads offset and bmpW in its field initialisers, so
	 * InitImageView must run before this.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	
	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Rejects indexes outside the array. The array has three slots but getCount limits the
			// pager to positions 0 and 1.
			if (position < 0 || position >= tabs.length) {
				throw new IllegalStateException("No fragment at position "
						+ position);
			}
			return tabs[position];
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * With offset 220 and bmpW 100: one = 220 * 2 + 100 = 540, a full half-screen, and two =
		 * 1080.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Picks the start and end x from the previous page (currIndex) and the new one (arg0),
			// so the cursor slides between header positions.
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}

			// Saved so the next selection knows where the cursor is animating from.
			currIndex = arg0;
			// Without fill-after the view would snap back to its matrix position when the
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

	}
	/**
	 * Each header gets its own listener carrying its page index; a click just selects that page,
	 * and the page-change listener then moves the cursor.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

	public static Intent createIntent(Context ctx) {
		Intent intent = new Intent(ctx, SettingThemeFragActivity.class);
		return intent;
	}

	/**
	 * Filled after the adapter is set. The adapter only reads this array when getItem is called.
	 */
	private void initTabs() {
		tabs[0] = new SettingThemeFragment();
		tabs[1] = new SettingConversationBgFragment();
	}

	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle("皮肤切换");
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view that uses the activity as its click listener.
		if (v == mTopBarView.getButtonLeft()) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_theme_frag_activity);
		initTopbar();
		InitImageView();
		InitTextView();
		InitViewPager();
		initTabs();
		context =  SettingThemeFragActivity.this.getBaseContext();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactMap.clear();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pager's current item is used directly as the array index, so only the visible tab's
		// fragment gets this call.
		tabs[mPager.getCurrentItem()].onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tabs[mPager.getCurrentItem()].onResume();
	}

}
