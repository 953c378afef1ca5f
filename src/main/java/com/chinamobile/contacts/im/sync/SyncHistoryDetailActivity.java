/*
 * Shows the details of one sync record in two swipeable tabs, mobile entries and web entries. A
 * cursor image under the tab titles slides to whichever tab is selected. When the network is up,
 * onCreate starts LoadSyncLogTask, which fetches the log for the id passed through createIntent on
 * a background thread and parses it into mParser. After loading, and again on each page change,
 * notifyData hands the current tab's parsed list to that tab's fragment. If the user cancels the
 * loading dialog, isCancel is set and a late response is not parsed.
 */
package com.chinamobile.contacts.im.sync;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.login.mode.JSONObjectFactory;
import com.chinamobile.contacts.im.sync.util.SyncLogParser;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.icloud.im.sync.contact.JsonRequestBody;
import com.chinamobile.icloud.im.sync.contacts.CallbackDispatcher;
import com.chinamobile.icloud.im.sync.contacts.SyncHttpClient;
import com.chinamobile.icloud.im.sync.model.SyncInfo;

import java.util.HashMap;

import org.json.JSONException;

public class SyncHistoryDetailActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = SyncHistoryDetailActivity.class
			.getSimpleName();
	/**
	 * Fixed two slots: index 0 holds the mobile fragment and index 1 the web fragment. The pager
	 * count, page lookup, lifecycle forwarding and notifyData all index into this array.
	 */
	private Fragment[] tabs = new Fragment[2];
	private TextView mobileTab;
	private TextView webTab;
	private ImageView cursor;
	private ViewPager mPager;
	private Fragment mobile;
	private Fragment web;
	public SyncLogParser mParser;
	public Context context;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;

	private TopBarView mTopBarView;

	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Centers the cursor inside one half of the screen width, one half per tab. For example, a
		// 1080 px screen and a 120 px image give (540 - 120) / 2 = 210.
		offset = (dm.widthPixels / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void InitTextView() {
		mobileTab = (TextView) findViewById(R.id.text1);
		webTab = (TextView) findViewById(R.id.text2);
		mobileTab.setOnClickListener(new MyOnClickListener(0));
		webTab.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		mPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public static Intent createIntent(Context context, String id) {
		Intent intent = new Intent(context, SyncHistoryDetailActivity.class);
		intent.putExtra("id", id);
		return intent;
	}

	private void initTabs() {
		// After recreation the pager's fragment manager already holds restored pages; reuse them.
		FragmentManager fm = getSupportFragmentManager();
		// The tag is built the way FragmentPagerAdapter names its pages, from the pager's view id
		// and the page index.
		mobile = fm.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + 0);
		if (mobile == null) {
			mobile = new MobileDetailFragment();
		}
		tabs[0] = mobile;
		web = fm.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + 1);
		if (web == null) {
			web = new WebDetailFragment();
		}
		tabs[1] = web;
	}

	private void initTopbar() {
		mTopBarView = (TopBarView) findViewById(R.id.top_bar);
		mTopBarView.setButtonLeft("返回", this);
		mTopBarView.setTitle("备份详情");
	}

	@Override
	public void onClick(View view) {
		if (view == mTopBarView.getButtonLeft()) {
			finish();
		}
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed when the listener is constructed in InitViewPager, after InitImageView has set
		 * offset and bmpW. With offset 210 and bmpW 120, one = 210 * 2 + 120 = 540, which is the
		 * width of one tab.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// currIndex still holds the previous page at this point and selects the animation's
			// start x. It is updated only after the switch, so the next selection starts from this
			// one.
			Animation animation = null;
			switch (position) {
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
			}
			currIndex = position;
			// Fill-after keeps the cursor at the end position once the 300 ms slide finishes.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Each page change pushes the parsed list to the newly selected tab's fragment again.
			notifyData();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_detail_activity);
		initTopbar();
		InitImageView();
		InitTextView();
		InitViewPager();
		initTabs();
		context = this;
		// Without a network no request is made and mParser stays null. The toast is posted on the
		// top bar view 500 ms later.
		if (ApplicationUtils.isNetworkAvailable(context)) {
			new LoadSyncLogTask(context, getIntent().getStringExtra("id"))
					.execute();
		} else {
			mTopBarView.postDelayed(new Runnable() {
				@Override
				public void run() {
					BaseToast.makeText(context, "请检查网络连接",
							0).show();
				}
			}, 500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards the pause only to the fragment of the page currently shown; the other tab gets
		// no call from here.
		tabs[mPager.getCurrentItem()].onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		tabs[mPager.getCurrentItem()].onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Hands out the instances prepared in tabs instead of creating new ones, and rejects
			// any position outside the two slots.
			if (position >= 0 && position < tabs.length) {
				return tabs[position];
			} else {
				throw new IllegalStateException("No fragment at position "
						+ position);
			}
		}

		@Override
		public int getCount() {
			return tabs.length;
		}
	}

	/**
	 * Runs on the background thread from LoadSyncLogTask. It builds a request body from the stored
	 * auth and a map holding the sync id, then sends it synchronously to the RPC endpoint. The
	 * response string is parsed into mParser unless a parser already exists or the user cancelled
	 * the dialog. It returns false only when context is unset.
	 */
	public boolean LoadSyncLog(String id) {
		if (context == null) {
			return false;
		}
		SyncInfo auth = ContactAccessor.getAuth(context);
		HashMap<String, String> syncMap = new HashMap<String, String>();
		syncMap.put("sync_id", id);
		Log.e(TAG, "sync_id:" + id);
		JsonRequestBody syncContactJsonProducer = null;
		// A JSONException is printed and not rethrown, so the request below is sent with
		// syncContactJsonProducer still null.
		try {
			JSONObjectFactory factory = JSONObjectFactory.getInstance();
			syncContactJsonProducer = new JsonRequestBody(auth,
					100, false,
					factory.createLogJSONObject(
							14, auth, syncMap));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = SyncHttpClient.requestString(getBaseContext(),
				ServerUrls.mcloudRpcEndpoint,
				new CallbackDispatcher(), syncContactJsonProducer, false);
		// isCancel is set from the dialog's cancel listener. Checking it here leaves mParser null
		// for a cancelled load.
		if (mParser == null && !isCancel) {
			mParser = new SyncLogParser(context, result);
			mParser.parse();
		}
		return true;
	}

	/**
	 * A null mParser shows a toast instead of data; that happens with no network, a cancelled load
	 * or a load that has not finished. Otherwise currIndex picks the receiving tab, and the casts
	 * rely on tabs keeping these two fragment types in these slots.
	 */
	private void notifyData() {
		if (mParser == null) {
			BaseToast.makeText(context, "请检查网络连接",
					1000).show();
			return;
		}
		if (currIndex == 0) {
			((MobileDetailFragment) tabs[0]).setData(mParser
					.getSyncLogMobileList());
		} else {
			((WebDetailFragment) tabs[1]).setData(mParser.getSyncLogWebList());
		}
	}

	private boolean isCancel;

	public class LoadSyncLogTask extends AsyncTask<Void, Integer, Void> {

		private Dialog waittingDialog;
		private Context context;
		private String id;

		public LoadSyncLogTask(Context context, String id) {
			super();
			this.context = context;
			this.id = id;
		}

		@Override
		protected Void doInBackground(Void... params) {
			LoadSyncLog(id);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			super.onPostExecute(v);
			// Runs on the UI thread after the load. Any exception from delivering the data or
			// dismissing the dialog is caught and ignored.
			try {
				notifyData();
				waittingDialog.setCancelable(true);
				waittingDialog.dismiss();
			} catch (Exception e) {

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (null != waittingDialog) {
					waittingDialog.dismiss();
					waittingDialog = null;
				}
				waittingDialog = new ProgressDialog(context,"正在查询同步日志...");
				waittingDialog.setCancelable(true);
				// Cancelling does not stop the background request. It only sets isCancel, which
				// LoadSyncLog checks before parsing.
				waittingDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								isCancel = true;
							}
						});
				if (!waittingDialog.isShowing()) {
					waittingDialog.show();
				}
			} catch (Exception e) {
			}
		}
	}
}
