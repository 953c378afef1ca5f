/*
 * Lists the phone numbers of a shop passed in the "shopItem" intent extra and calls the one the
 * user taps. initEvent sets the shop name as title and fills the list with a TelListAdapter, and
 * the activity itself is the item click listener. Each tap reports the number and shop id through
 * NetUtil.toStatics and then starts a call intent from the application context. If starting the
 * call fails, a toast is shown. The back key or a tap on the content layout closes the screen with
 * a back animation.
 */
package com.velroto.superyellowpage.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.superyellowpage.adapter.TelListAdapter;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

/**
 * 更多电话界面
 */
public class MoreTelActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView titleView;// 列表顶部名称
	private ListView listView; // 列表视图
	private String title;
	private ShopItem shopItem;// 商家项目

	@Override
	protected final void initView() {
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_superyellowpage_activity_telephone_more"));
	}

	@Override
	protected final void initData() {
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));
		listView = (ListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_mListView"));

		RelativeLayout contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_content"));
		View.OnClickListener commonClkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast needs an Integer tag; only contentLayout uses this listener, and it is
				// tagged 1 before any click can arrive.
				int rid = (Integer) v.getTag();// 获取区域类型
				switch (rid) {
				case 1:// 点击顶部区域
					finish();
					overridePendingTransition(
							VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
					break;
				}
			}
		};
		// 点击顶部区域关闭
		contentLayout.setTag(1);
		contentLayout.setOnClickListener(commonClkListener);
	}

	@Override
	protected final void initListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected final void initEvent() {
		// Without a shopItem the title and list stay empty, so onItemClick, which uses shopItem,
		// is never reached.
		shopItem = (ShopItem) getIntent().getSerializableExtra("shopItem");
		if (shopItem != null) {
			title = shopItem.getName();
			titleView.setText(title);

			TelListAdapter telAdapter = new TelListAdapter(shopItem.getTels(),
					getApplicationContext());
			listView.setAdapter(telAdapter);
		}
	}

	/**
	 * Dial the given telNum and perform data statics. The intent is started
	 * from the application context with Intent.FLAG_ACTIVITY_NEW_TASK.
	 */
	private void dialNumber(String telNum) {
		// Dial
		Uri uri = Uri.parse("tel:" + telNum);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String posid = shopItem.getId();
		NetUtil.toStatics(1, telNum, getApplicationContext(), posid);
		try {
			getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_intent_not_found"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list position indexes straight into the same array the TelListAdapter was built
		// from, so row 2 dials getTels()[2].
		String tel = shopItem.getTels()[position].getTelNum();
		// Dial
		Uri uri = Uri.parse("tel:" + tel);
		// ACTION_CALL places the call directly instead of opening the dialer, and
		// FLAG_ACTIVITY_NEW_TASK is needed because the intent starts from the application context
		// rather than an activity.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String posid = shopItem.getId();
		// Statistics are sent before the call starts, so they are recorded even when starting the
		// call fails.
		NetUtil.toStatics(1, tel, getApplicationContext(), posid);
		try {
			// Any exception thrown while starting the call ends in a short toast showing the
			// intent_not_found string.
			getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(
					getApplicationContext(),
					VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_intent_not_found"),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			finish();
			// Consuming the back key lets finish run with the back animation instead of the
			// default exit.
			overridePendingTransition(
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
