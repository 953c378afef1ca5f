/*
 * Shows one category and its shops as an expandable list. The list's single group is the category
 * name, and its single child row holds a nested list of all that category's shops. The category
 * comes from the disCategory field of the shared ApplicationMap singleton, which initEvent wraps
 * in a one-element list for CategoryAdapter. Tapping a shop asks the yellow-page API to open its
 * detail screen with a push animation. The back key or a tap on the content layout closes this
 * screen with a back animation, and the shared ImageLoader is paused, resumed and cleared along
 * with the activity lifecycle.
 */
package com.velroto.superyellowpage.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.superyellowpage.adapter.ShopListAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.MyListView;
import com.velroto.superyellowpage.util.LogUtil;
import com.velroto.superyellowpage.util.Utils;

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

	/**
	 * Stays null until initEvent runs, which is why every lifecycle method checks it before use.
	 */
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
		// Returning true consumes the group click, so the list never collapses the groups that
		// initEvent expands.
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
				// Only a tag of 1 triggers an action; an absent or non-Integer tag maps to 0, and
				// that click is ignored.
				switch (v.getTag() instanceof Integer ? (Integer) v.getTag() : 0) {
				case 1:// 点击顶部
					finish();
					// overridePendingTransition has to follow finish directly so the exit uses
					// these back animations instead of the default ones.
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

		// When disCategory is null nothing is set: the title keeps its layout text and the list
		// gets no adapter.
		Category disCategory = appMap.disCategory;
		if (disCategory != null) {
			titleView.setText(disCategory.getName());
			LogUtil.i(TAG, "size=" + disCategory.getShopList().size());
			// The adapter takes a list of groups, so the single category is wrapped; with one
			// element the loop below expands only group 0.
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
		// clearMemoryCache frees the images the shared loader holds in memory when this screen
		// goes away; its disk cache is left as it is.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key lets finish run with the custom back animation; any other key
		// goes to the default handling.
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
		// Pausing keeps the shared loader from starting new image loads while the screen is
		// hidden; onResume lets it continue.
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

	/**
	 * 分类导航列表适配器
	 */
	public static final class CategoryAdapter extends BaseExpandableListAdapter {
		Context context;
		private LayoutInflater layoutInflater;
		private List<Category> categories;
		/**
		 * Shared scratch fields: each getGroupView or getChildView call overwrites them with the
		 * holder of the row being bound, so they are only valid within that call.
		 */
		private GroupHolder groupHolder;
		private ChildHolder childHolder;

		/**
		 * Needed because overridePendingTransition is an Activity method, and the context that
		 * initEvent passes in is the application context.
		 */
		final MoreCatListActivity outerActivity;

		public CategoryAdapter(MoreCatListActivity outerActivity,
				List<Category> categories, Context context) {
			this.outerActivity = outerActivity;
			this.categories = categories;
			this.context = context;
			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// On first use the row is inflated and its nested list is cached in a ChildHolder
			// stored as the view tag; a recycled row reuses that holder.
			if (convertView == null) {
				convertView = layoutInflater.inflate(VelrotoResourceMap.getLayoutId(context,"velroto_superyellowpage_list_child_item"), null);
				childHolder = new ChildHolder(this);
				childHolder.listView = (MyListView) convertView.findViewById(VelrotoResourceMap.getViewId(context,"velroto_superyellowpage_mListView"));
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			// The child position is ignored because each group has exactly one child row, which
			// lists every shop in the group.
			final List<ShopItem> shopList = categories.get(groupPosition).getShopList();
			LogUtil.i(MoreCatListActivity.TAG, "shopList size=" + shopList.size());
			// A new ShopListAdapter and click listener are built on every bind, so even a recycled
			// row shows the shops of the group now being bound.
			ShopListAdapter shopAdapter = new ShopListAdapter(shopList, context);
			childHolder.listView.setAdapter(shopAdapter);
			// 设置列表项点击监听器
			childHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Guards the lookup: with 3 shops, positions 0 to 2 open a detail screen and
					// any higher position is ignored.
					if (position < shopList.size()) {
						ShopItem shopItem = shopList.get(position);
						// 根据商家项启动详情页
						VelrotoApiFactory.createYellowPageApi(outerActivity.getApplicationContext()).startDetailActivity(shopItem);
						// The push animation is set on the activity directly after the detail
						// screen is requested, so it applies to that transition.
						outerActivity.overridePendingTransition(VelrotoResourceMap.getAnimId(context,"velroto_superyellowpage_push_left_in"),
								VelrotoResourceMap.getAnimId(context,"velroto_superyellowpage_push_left_out"));
					}
				}
			});
			// 手动设置高度
			Utils.setListViewHeightBasedOnChildren(childHolder.listView);
			// Called after the nested list gets its new adapter, so the height helper works on the
			// list with this group's shops.
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every category has exactly one child, the row holding its nested shop list, so an
			// expanded group always shows that one row.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return categories.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return categories.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The position serves as the id, which keeps ids stable while the category list stays
			// as it was when the adapter was built.
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Same holder pattern as getChildView: a new row gets its two text views cached in a
			// GroupHolder tag, and a recycled row reuses it.
			if (convertView == null) {
				convertView = layoutInflater.inflate(VelrotoResourceMap.getLayoutId(context,"velroto_superyellowpage_list_group_item"), null);
				groupHolder = new GroupHolder(this);
				groupHolder.nameView = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context,"velroto_superyellowpage_tv_dispgrp_name"));
				groupHolder.infoView = (TextView) convertView.findViewById(VelrotoResourceMap.getViewId(context,"velroto_superyellowpage_tv_info"));
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			Category category = categories.get(groupPosition);
			// A named category shows its name. An unnamed one hides the name and shows the info
			// text only at position 0: an empty name at position 0 shows infoView, and at position
			// 1 both views are hidden.
			if (category.getName() != null && category.getName().length() > 0) {
				groupHolder.nameView.setText(category.getName());
				groupHolder.nameView.setVisibility(View.VISIBLE);
			} else {
				// 第一级提示信息
				if (groupPosition == 0) {
					groupHolder.infoView.setVisibility(View.VISIBLE);
				} else {
					groupHolder.infoView.setVisibility(View.GONE);
				}
				groupHolder.nameView.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
