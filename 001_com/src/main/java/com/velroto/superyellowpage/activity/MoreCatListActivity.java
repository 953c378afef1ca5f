package com.velroto.superyellowpage.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类导航界面
 */
public class MoreCatListActivity extends BaseActivity {
	static final String TAG = MoreCatListActivity.class.getSimpleName();
	private RelativeLayout contentLayout;
	private ExpandableListView listView;
	private ImageView reloadView;
	private CategoryAdapter adapter;
	private ApplicationMap appMap;

	private ImageLoader imageLoader;
	private TextView titleView;// 行业分类列表顶部名称
	
	@Override
	protected final void initView() {
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_superyellowpage_activity_list_category"));
	}

	@Override
	protected final void initData() {
		listView = (ExpandableListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_mListView"));
		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_rl_content"));
		reloadView = (ImageView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_iv_reload"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title"));

	}

	@Override
	protected final void initListener() {
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 设置点击Group项不可收缩
				return true;
			}
		});

		View.OnClickListener commonClkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch ((Integer) v.getTag()) {
				case 1:// 点击顶部
					finish();
					overridePendingTransition(
							VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
					break;
				}
			}
		};
		contentLayout.setOnClickListener(commonClkListener);
		reloadView.setOnClickListener(commonClkListener);

		// 设置点击区域为顶部区域
		contentLayout.setTag(1);

	}

	@Override
	protected final void initEvent() {
		appMap = ApplicationMap.getInstance();
		imageLoader = ImageLoader.getInstance();

		Category disCategory = appMap.disCategory;
		if (disCategory != null) {
			titleView.setText(disCategory.getName());
			LogUtil.i(TAG, "size=" + disCategory.getShopList().size());
			List<Category> categories = new ArrayList<Category>();
			categories.add(disCategory);
			CategoryAdapter categoryAdapter = new CategoryAdapter(this, categories, getApplicationContext());
			listView.setAdapter(categoryAdapter);
			// 展开所有分类
			for (int i = 0; i < categories.size(); i++) {
				listView.expandGroup(i);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键
			finish();
			overridePendingTransition(
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		if (imageLoader != null) {
			imageLoader.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (imageLoader != null) {
			imageLoader.resume();
		}
	}
}
