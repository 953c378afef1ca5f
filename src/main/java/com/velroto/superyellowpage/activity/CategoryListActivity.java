/*
 * Shows a category page for a link and city by running a merchant query on a pool thread and
 * handing the result to a main-thread handler. The handler rebuilds the categories list, placing
 * custom-menu groups first and shop groups after them. On the first load it creates a
 * CategoryAdapter and expands every group; later loads only notify it. The views found in initData
 * are used by initEvent and initListener, and initEvent must create the categories list before the
 * first result arrives. A tap on the prompt view retries from the first page, and image loading is
 * paused while the list scrolls or the activity is paused.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.Category;
import com.velroto.superyellowpage.entity.CustomMenu;
import com.velroto.superyellowpage.entity.SearchEntity;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryListActivity extends BaseActivity implements AbsListView.OnScrollListener{

	static final String TAG = CategoryListActivity.class.getSimpleName();

	private RelativeLayout contentView,promptView;
	private TextView titleView;

	ExpandableListView listView;

	CategoryAdapter adapter;
	
	private ImageLoader imageLoader;

	RelativeLayout loadingView, reloadView;

	ApplicationMap appMap;
	YellowPageApi yellowPageApi;
	
	List<Category> categories;
	PopupWindow popupWindow;
	
	/**
	 * Page 0 is the only page whose error status shows the reload view and whose results clear the
	 * old list; initAll sets it back to 0.
	 */
	int pageNo = 0;
	int pageSize = 20;
	private String title;
	String link;
	int cityId;
	/**
	 * Counts the shop groups only, and the adapter receives the value from the load that creates
	 * it. Example: 3 display groups plus 2 custom-menu groups give categoryCount 3 and a list of
	 * 5.
	 */
	int categoryCount;

	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there;
	 * the worker sends 27 with a SearchEntity or an empty 70 on failure.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A result that arrives after finish() is dropped, so no views of a closing activity
			// are touched.
			if ( !isFinishing() ) {
				switch (msg.what) {
				case 27: // query finished
					loadingView.setVisibility(View.GONE);
					SearchEntity le = (SearchEntity) msg.obj;
					if (le == null) {
						reloadView.setVisibility(View.VISIBLE);
						return;
					}

					// A status above 0 is treated as failure, but only on page 0 does it stop
					// here.
					if (le.status>0 && pageNo==0) {
						reloadView.setVisibility(View.VISIBLE);
						return;
					}
					
					
					if (reloadView.getVisibility() == View.VISIBLE) {
						reloadView.setVisibility(View.GONE);
					}
					// Clearing on the first page keeps a reload from appending duplicate groups.
					if (pageNo == 0 && categories != null) {
						categories.clear();
					}
					categoryCount = 0;
					// Both shop groups and custom groups are added only when the merchant list is
					// non-empty; otherwise the list stays empty and only the adapter refresh
					// follows.
					if (le != null && le.merchantList != null
							&& le.merchantList.size() > 0 && categories != null) {
						List<Category> dispgrps = null;
						if (le.dispgrpList != null && le.dispgrpList.size() > 0) {//把子模块放入到二级目录中
							dispgrps = attachShopItems(le.dispgrpList, le.merchantList);
							// The groups go into the same list instance the adapter holds, so
							// notifyDataSetChanged redraws them.
							categories.addAll(dispgrps);
							categoryCount = categories.size();
						} else {
							LogUtil.i(TAG, "le.dispgrpList is null");
						}

						if (le.customList != null && le.customList.size() > 0) {
							// Custom groups go in at index 0 after categoryCount is taken, so they
							// appear on top and are not counted.
							categories.addAll(0, groupCustomMenus(le.customList));
						} else {
							LogUtil.i(TAG, "le.customList is null");
						}
					} else {
						LogUtil.i(TAG, "le.merchantList is null");
					}

					// categories is set in initEvent before the first query, so this branch runs
					// once, on the first result, and later results take the notify branch.
					if ( adapter == null && categories !=null ) {
						LogUtil.i(TAG, "mDispgrpList is not null");
						
						adapter = new CategoryAdapter(CategoryListActivity.this, categories, getApplicationContext(), categoryCount);
						listView.setAdapter(adapter);
						
						// The count is read once, while every group is still collapsed, so it
						// covers the groups; expanding inside the loop doesn't change the bound.
						// Group clicks are consumed in initListener, so the groups stay open.
						int count = listView.getCount();
						for (int i = 0; i < count; i++) {
							listView.expandGroup(i);
						}
						
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
					
				case 70: // query failed
					if (loadingView.getVisibility() == View.VISIBLE) {
						loadingView.setVisibility(View.GONE);
					}
					// On failure the rows already shown are kept and the reload view is made
					// visible over them.
					if (adapter !=null) {
						adapter.notifyDataSetChanged();
					}
					reloadView.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), VelrotoResourceMap.getStringId(getApplicationContext(), "velroto_superyellowpage_no_category_data"), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	};

	@Override
	protected final void initView() {
		this.setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_list_category"));
	}

	@Override
	protected final void initData() {
		loadingView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_view_loading"));
		reloadView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_reload"));
		listView = (ExpandableListView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_mListView"));
		contentView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_content"));
		promptView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_rl_prompt"));
		titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_tv_topbar_title"));
	}

	@Override
	protected final void initListener() {
		listView.setOnScrollListener(this);
		// consume group clicks so the groups stay expanded
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// A single listener serves both views and picks its action from the Integer tag set below:
		// 1 closes the activity and 2 retries.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch ( (Integer) v.getTag()) {
				case 1:
					if (popupWindow != null) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					finish();
					overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
					break;

				case 2:
					reloadView.setVisibility(View.GONE);
					initAll();
					break;
				}
			}
		};
		
		contentView.setOnClickListener(onClickListener);
		promptView.setOnClickListener(onClickListener);
		
		contentView.setTag(1);
		promptView.setTag(2);
	}

	@Override
	protected final void initEvent() {
		appMap = ApplicationMap.getInstance();
		yellowPageApi = VelrotoApiFactory.createYellowPageApi(getApplicationContext());
		title = getIntent().getStringExtra("title");
		link = getIntent().getStringExtra("link");
		// With no stored city, the query runs with city id 0.
		cityId = appMap.spUtil.getIntVal("currentCityId", 0);
		imageLoader = ImageLoader.getInstance();
		// Creating the list here, before loadCategories, lets the handler fill it, and the adapter
		// later keeps this same instance.
		categories = new ArrayList<Category>();

		if (title != null) {
			titleView.setText(title);
		}
		loadCategories();
	}

	/**
	 * Restarts from the first page and shows the loading view until the handler hides it.
	 */
	protected final void initAll() {
		pageNo = 0;
		loadingView.setVisibility(View.VISIBLE);
		loadCategories();
	}

	private void loadCategories() {
		// link, cityId, pageNo and pageSize are read when the task runs, not when it is queued.
		// SocketTimeoutException and ClientProtocolException are subclasses of IOException, so all
		// four catches send the same failure message 70; other exceptions are not caught here.
		ThreadPoolManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					SearchEntity e = appMap.yellowPageApi.queryMerchants(link, cityId, pageNo, pageSize,
							0.0, 0.0, true, Constant.APP_DB_PATH);
					Message m = Message.obtain();
					m.what = 27;
					m.obj = e;
					handler.sendMessage(m);
				} catch (SocketTimeoutException e) {
					handler.sendEmptyMessage(70);
				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(70);
				} catch (JSONException e) {
					handler.sendEmptyMessage(70);
				} catch (IOException e) {
					handler.sendEmptyMessage(70);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy");
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		adapter = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes a showing popup and takes a second press to leave; in both cases
			// the key is consumed.
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			else {
				popupWindow = null;
				finish();
				overridePendingTransition(VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_left_in"), VelrotoResourceMap.getAnimId(getApplicationContext(), "velroto_superyellowpage_back_right_out"));
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageLoader != null) {
			imageLoader.pause();
		}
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

	@Override
	protected void onStart() {
		// The popup is built before super.onStart and only when none exists, so one instance is
		// reused until back or close sets it to null.
		initPopupWindow();
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.i(TAG, "onStop");
		super.onStop();
	}

	private void initPopupWindow() {
		if (null == popupWindow) {
			popupWindow = new PopupWindow(this);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// A background drawable is set because PopupWindow needs one for outside touches to
			// dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Images load only while the list is idle and are paused during flings and touch scrolls.
		if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && imageLoader != null) {
			imageLoader.resume();
		}else {
			imageLoader.pause();
		}
	}
	
	//分组
	private static List<Category> groupCustomMenus(List<CustomMenu> customList) {
		List<Category> customList2 = new ArrayList<Category>();
		List<String> gids = new ArrayList<String>();

		for (CustomMenu customMenu : customList) {
			if (customMenu.getGid() != null && !gids.contains(customMenu.getGid())) {
				gids.add(customMenu.getGid());
			}
		}

		for (int i = 0; i < gids.size(); i++) {
			String gid = gids.get(i);
			Category tempItem = new Category();
			ArrayList<CustomMenu> temp = new ArrayList<CustomMenu>();
			for (int j = 0; j < customList.size(); j++) {
				if (gid.equals(customList.get(j).getGid())) {
					temp.add(customList.get(j));
				}
			}
			tempItem.setCustomList(temp);
			customList2.add(tempItem);
		}

		return customList2;
	}

	/**
	 * Fills each category, in place, with the shop items whose catIds contain the category id as a
	 * string, and returns the same list. An item can join several categories: catIds {"3","12"}
	 * puts it under ids 3 and 12. When there is only one category, it is renamed to a fixed title.
	 */
	private static List<Category> attachShopItems(List<Category> categories, List<ShopItem> shopItems) {
		for (int i = 0; i < categories.size(); i++) {
			Category category = categories.get(i);
			List<ShopItem> tempShopLists = new ArrayList<ShopItem>();
			for (int j = 0; j < shopItems.size(); j++) {
				String[] catIds = shopItems.get(j).getCatIds();
				LogUtil.i(TAG, "dpId = " + category);
				if (Arrays.asList(catIds).contains(String.valueOf(category.getId()))) {
					tempShopLists.add(shopItems.get(j));
				}
			}
			category.setShopList(tempShopLists);
		}
		if (categories.size() == 1) {
			categories.get(0).setName("常用号码");
		}
		return categories;
	}
}
