/*
 * Lets the user pick a city from a sectioned grid or from a search popup, and returns the choice
 * as the activity result. initEvent sets up a location API and starts CityLoadTask on a thread
 * pool. That task fills cities with hot cities followed by all cities in sort-key order, computes
 * where each section starts, and sends message 120 to CityHandler. On the main thread, CityHandler
 * inserts the location entry at index 0, builds the adapters once and drops empty sections.
 * Location results replace entry 0, and typing in the popup runs CitySearchTask, whose matches are
 * posted back to the handler thread.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroto.superyellowpage.LocationApi;
import com.velroto.superyellowpage.adapter.SimplePinnedHeaderGridAdapter;
import com.velroto.superyellowpage.adapter.CityListAdapter;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.City;
import com.velroto.superyellowpage.entity.VelrotoLocation;
import com.velroto.superyellowpage.http.NetUtil;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.lib.view.MyLetterListView;
import com.velroto.superyellowpage.lib.view.PinnedHeaderGridView;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener {

	private MyLetterListView letterListView;
	/**
	 * Used to look up a section for each city: for a one-letter sort key such as "C", indexOf
	 * gives 4, which is the slot for "C" in sectionTitles. Positions 0 and 1 line up with the
	 * location and hot-city slots.
	 */
	private static final String sortKeys = "*#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private RelativeLayout contentLayout;
	private RelativeLayout searchLayout;
	private double longitude;
	private double latitude;
	protected SimplePinnedHeaderGridAdapter gridAdapter;
	ApplicationMap appMap;
	View searchView;
	EditText searchEditText;
	InputMethodManager inputMethodManager;
	/**
	 * Header text for each section, parallel to sectionCounts and sectionPositions: index 0 is the
	 * located-city slot, 1 the hot-city slot, and 2 to 27 the letters A to Z.
	 */
	String[] sectionTitles = { "定位城市", "热门城市", "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	/**
	 * Number of entries in each section, filled by CityLoadTask before message 120 is sent.
	 */
	int[] sectionCounts = new int[sectionTitles.length];
	/**
	 * Index in cities where each section starts. CityHandler later overwrites the entries of empty
	 * sections with -1, which toVisibleIndex relies on.
	 */
	int[] sectionPositions = new int[sectionTitles.length];
	RelativeLayout loadingView;
	/**
	 * Sections that are actually shown, in position order; built once, the first time message 120
	 * is handled.
	 */
	List<SimplePinnedHeaderGridAdapter.Section> sectionList = new ArrayList<SimplePinnedHeaderGridAdapter.Section>();
	static final String logTag = SelectCityActivity.class.getSimpleName();
	@SuppressLint("HandlerLeak")
	Handler handler = new CityHandler(this);
	/**
	 * Flat backing list of the grid: index 0 is the location entry, then the hot cities, then
	 * every city sorted, so a hot city appears twice.
	 */
	List<City> cities = new ArrayList<City>();
	/**
	 * Single list instance shared with the search adapter; it is cleared and refilled in place
	 * rather than replaced.
	 */
	List<City> searchResults = new ArrayList<City>();
	PopupWindow searchPopup;
	ListView searchListView;
	CityAdapter cityAdapter;
	CityListAdapter searchAdapter;
	ImageView clearSearchButton;
	PinnedHeaderGridView cityGridView;
	RelativeLayout cityContainer;
	/**
	 * Current text of the search field; each CitySearchTask copies it at creation and compares
	 * against it before publishing.
	 */
	String searchKeyword;
	LocationApi locationApi;
	/**
	 * Orders cities by String.compareTo on their sort keys, so '#' (35) and '*' (42) come before
	 * letters (65 and up). A non-City argument throws ClassCastException from the cast.
	 */
	public final class SortKeyComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			City location0 = (City) lhs;
			City location1 = (City) rhs;
			int flag = compareSortKeys(location0, location1);
			return flag;
		}

		private int compareSortKeys(City p, City two) {
			return p.getSortKey().compareTo(two.getSortKey());
		}
	}

	/**
	 * One item per entry in cities, showing its name. SimplePinnedHeaderGridAdapter wraps it and
	 * adds header cells, so grid positions differ from positions here.
	 */
	private class CityAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public CityAdapter(Context context) {
			this.context = context.getApplicationContext();
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return cities == null ? 0 : cities.size();
		}

		@Override
		public Object getItem(int position) {
			return cities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CityViewHolder vh;
			// A new view caches its name TextView in a holder tag, so recycled views skip the
			// findViewById lookup.
			if (convertView == null) {
				vh = new CityViewHolder();
				convertView = inflater.inflate(VelrotoResourceMap.getLayoutId(context,
						"velroto_superyellowpage_select_city_item"), null);
				vh.cityName = (TextView) convertView.findViewById(VelrotoResourceMap
						.getViewId(context,
								"velroto_superyellowpage_tv_cityName"));
				convertView.setTag(vh);
			} else {
				vh = (CityViewHolder) convertView.getTag();
			}
			City c = cities.get(position);
			vh.cityName.setText(c.getName());
			return convertView;
		}
	}

	private static class CityViewHolder {
		public TextView cityName;
	}

	/**
	 * Forwards location results. A failure edits the list and notifies the adapters directly,
	 * while a success is sent as message 18 so CityHandler rebuilds entry 0.
	 */
	private static class LocationCallback implements
			LocationApi.LocationCallback {
		final CityHandler handler;

		LocationCallback(CityHandler handler) {
			this.handler = handler;
		}

		@Override
		public void locationFailed() {
			// Replaces the placeholder at index 0 with an entry named as a failure, keeping the
			// section positions computed for a one-entry location slot valid.
			handler.activity.cities.remove(0);
			City c = new City();
			LogUtil.e(logTag, "定位失败");
			c.setName("定位失败");
			handler.activity.cities.add(0, c);
			if (handler.activity.cityAdapter != null)
				handler.activity.cityAdapter.notifyDataSetChanged();
			if (handler.activity.gridAdapter != null)
				handler.activity.gridAdapter.notifyDataSetChanged();
		}

		@Override
		public void locationSuccess(VelrotoLocation location) {
			Message msg = Message.obtain();
			msg.what = 18;
			msg.obj = location;
			handler.activity.handler.sendMessage(msg);
		}

	}

	/**
	 * Static nested handler that reaches the activity through a field; it dispatches on msg.what.
	 */
	private static class CityHandler extends Handler {
		final SelectCityActivity activity;

		CityHandler(SelectCityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Rebuilds entry 0 from the located city name. A name ending in 市 loses that last
			// character before the lookup. When a match is found, the current city and the
			// location city are saved to preferences.
			case 18:
				activity.cities.remove(0);
				City c = new City();
				VelrotoLocation location = (VelrotoLocation) msg.obj;
				if (location != null) {
					String name = location.getCityName();
					if (name != null && name.length() > 0) {
						if (name.endsWith("市")) {
							name = name.substring(0, name.length() - 1);
						}
						// With no match, the new City keeps its default fields and is still
						// inserted at index 0, and nothing is saved.
						City d = activity.appMap.findCityByName(name);
						if (d != null) {
							c.setId(d.getId());
							c.setName(d.getName());
							activity.appMap.spUtil.putStringVal("currentCityName",
									d.getName());
							activity.appMap.spUtil.putIntVal("currentCityId", d.getId());
							activity.appMap.spUtil.putBooleanVal("isLocationed", true);
							activity.appMap.spUtil.putStringVal("LocationCityName",
									d.getName());
							activity.appMap.spUtil.putIntVal("LocationCityId", d.getId());
							activity.appMap.spUtil.putStringVal("addressJson",
									location.getResponseJson());
							LogUtil.i(logTag, "currentCityId = " + d.getId()
									+ " currentCityName=" + d.getName());
						}
					} else {
						LogUtil.e(logTag, "定位失败");
						c.setName("定位失败");
					}
				} else {
					LogUtil.e(logTag, "定位失败");
					c.setName("定位失败");
				}
				activity.cities.add(0, c);
				if (activity.cityAdapter != null)
					activity.cityAdapter.notifyDataSetChanged();
				if (activity.gridAdapter != null) 
					activity.gridAdapter.notifyDataSetChanged();
				break;
			// When a location was stored earlier, it is reused for entry 0; otherwise a
			// placeholder goes in and location starts, and its result later replaces index 0.
			case 120:
				if (activity.appMap.spUtil.getBooleanVal("isLocationed", false)) {
					City city1 = new City();
					city1.setName(activity.appMap.spUtil.getStringVal("LocationCityName",
							""));
					city1.setId(activity.appMap.spUtil.getIntVal("LocationCityId", 0));
					activity.cities.add(0, city1);
				} else {
					City city1 = new City();
					city1.setName("正在定位");
					activity.cities.add(0, city1);
					activity.locationApi.startLocation(new LocationCallback(this));
				}
				activity.loadingView.setVisibility(View.GONE);

				// Adapters are built only on the first pass; a later 120 just notifies the
				// existing adapter.
				if (activity.cityAdapter == null) {
					activity.cityAdapter = activity.new CityAdapter(activity.getApplicationContext());

					activity.gridAdapter = new SimplePinnedHeaderGridAdapter(
							activity,
							activity.cityAdapter,
							VelrotoResourceMap
									.getLayoutId(
											activity.getApplicationContext(),
											"velroto_superyellowpage_select_city_grid_header"),
							VelrotoResourceMap
									.getViewId(
											activity.getApplicationContext(),
											"velroto_superyellowpage_header_layout"),
							VelrotoResourceMap
									.getViewId(
											activity.getApplicationContext(),
											"velroto_superyellowpage_tv_sort_key"));
					activity.gridAdapter.setGridView(activity.cityGridView);
					// Marks a section as -1 and skips it when it starts where the next one starts,
					// meaning it has no entries. For example, with no hot cities, positions[1]
					// equals positions[2], so the hot section is dropped. The last section has
					// nothing to compare with and is always added.
					for (int i = 0; i < activity.sectionPositions.length; i++) {
						LogUtil.i(logTag,
								"mPositions[" + i + "]=" + activity.sectionPositions[i]
										+ "--sections[" + i + "]="
										+ activity.sectionTitles[i]);
						if (i != activity.sectionPositions.length - 1
								&& activity.sectionPositions[i] == activity.sectionPositions[i + 1]) {
							activity.sectionPositions[i] = -1;
						} else
							activity.sectionList
									.add(new SimplePinnedHeaderGridAdapter.Section(
											activity.sectionPositions[i], activity.sectionTitles[i]));
					}

					activity.gridAdapter.setSections(activity.sectionList.toArray(new SimplePinnedHeaderGridAdapter.Section[0]));

					activity.cityGridView.setAdapter(activity.gridAdapter);
				} else {
					activity.cityAdapter.notifyDataSetChanged();
				}
				break;
			// Refreshes the search list from searchResults.
			case 24:
				LogUtil.i(logTag, "refresh");
				if (activity.searchAdapter != null)
					activity.searchAdapter.refreshData(activity.searchResults);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Each keystroke starts a separate task. Tasks may finish out of order, so the posted runnable
	 * discards results whose keyword is no longer current.
	 */
	private void searchCities() {
		CitySearchTask task = new CitySearchTask(this);
		ThreadPoolManager.getInstance().execute(task);
	}

	private final static class CitySearchTask implements Runnable {

		@Override
		public final void run() {
			List<City> cities = new ArrayList<City>();
			// String.matches needs the whole string to match, so this is true only for input made
			// entirely of ASCII letters. Such input is uppercased and prefix-matched against
			// getPyf and getPys; for example, "bj" is checked as "BJ".
			boolean isName = keyword.matches("[a-zA-Z]*?");
			List<City> cityList = activity.appMap.getCityList();
			for (int i = 0; i < cityList.size(); i++) {
				City city = cityList.get(i);
				// Any other input, such as "b2" or Chinese characters, is matched as a substring
				// of the city name.
				if (!isName && city.getName().contains(keyword))
					cities.add(city);
				else if (isName
						&& (city.getPyf().startsWith(
								keyword.toUpperCase()) || city.getPys()
								.startsWith(keyword.toUpperCase())))
					cities.add(city);
			}
			// Results are copied on the main thread into the list the search adapter shows, which
			// is then refreshed. Results for a keyword that is no longer current are dropped.
			final List<City> found = cities;
			LogUtil.i(logTag,
					"filterCityByKeywords:" + found.size());
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					if (!keyword.equals(activity.searchKeyword))
						return;
					activity.searchResults.clear();
					activity.searchResults.addAll(found);
					if (activity.searchAdapter != null)
						activity.searchAdapter.refreshData(activity.searchResults);
				}
			});
		}

		final SelectCityActivity activity;
		final String keyword;

		CitySearchTask(SelectCityActivity activity) {
			this.activity = activity;
			this.keyword = activity.searchKeyword;
		}
	}

	private void loadCities() {
		CityLoadTask task = new CityLoadTask(this);
		ThreadPoolManager.getInstance().execute(task);
	}

	/**
	 * Runs on a pool thread. Hot cities are collected before the sort, so they keep the order of
	 * getCityList. Slot 0 gets a count of 1, reserving the place for the location entry that
	 * CityHandler inserts later.
	 */
	private final static class CityLoadTask implements Runnable {

		public final void run() {
			int k = 0;
			List<City> cityList = activity.appMap.getCityList();
			List<City> hotCityList = new ArrayList<City>();
			for (City city : cityList)
				if (city.getHot() == 1)
					hotCityList.add(city);
			// Sorts the list that getCityList returned, in place.
			Collections.sort(cityList, activity.new SortKeyComparator());
			activity.cities.addAll(hotCityList);
			activity.cities.addAll(cityList);
			activity.sectionCounts[0] = 1;
			activity.sectionCounts[1] = hotCityList.size();
			for (City city : cityList) {
				int index = sortKeys.indexOf(city.getSortKey());
				activity.sectionCounts[index]++;
			}

			// Prefix sums of the counts. With 1 location entry, 5 hot cities and 3 cities under
			// "A", the positions begin 0, 1, 6, 9.
			for (int i = 0; i < activity.sectionCounts.length; i++) {
				activity.sectionPositions[i] = k;
				k += activity.sectionCounts[i];
			}
			LogUtil.i(logTag, "city all:" + cityList.size() + ",hot="
					+ hotCityList.size());
			// Clearing the list does not affect cities, because addAll already copied the
			// references into it.
			hotCityList.clear();
			// Sent last, so the handler sees the finished counts and positions.
			activity.handler.sendEmptyMessage(120);
		}

		final SelectCityActivity activity;

		CityLoadTask(SelectCityActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * SlideOutListener calls this before showCityPopup. The 100 ms delay lets the popup create
	 * searchEditText first, since ShowKeyboardTask reads it.
	 */
	private void showKeyboardDelayed() {
		handler.postDelayed(new ShowKeyboardTask(this), 100L);
	}

	private final static class ShowKeyboardTask implements Runnable {

		public final void run() {
			// "input_method" is the value of Context.INPUT_METHOD_SERVICE. The manager is stored
			// here, and the back button and result-click handlers dereference it later, so they
			// depend on this task having run.
			activity.inputMethodManager = (InputMethodManager) activity.searchEditText
					.getContext().getSystemService("input_method");
			activity.inputMethodManager.toggleSoftInput(0, 2);
		}

		final SelectCityActivity activity;

		ShowKeyboardTask(SelectCityActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Opens the search popup once the content has finished sliding up.
	 */
	private final static class SlideOutListener implements
			Animation.AnimationListener {

		final SelectCityActivity activity;

		SlideOutListener(SelectCityActivity activity) {
			this.activity = activity;
		}

		public final void onAnimationEnd(Animation animation) {
			activity.showKeyboardDelayed();
			activity.showCityPopup();
		}

		public final void onAnimationRepeat(Animation animation) {
		}

		public final void onAnimationStart(Animation animation) {
		}
	}

	private final static class PopupDismissListener implements
			PopupWindow.OnDismissListener {

		/**
		 * Slides the container back down from minus the top-bar height to 0, then clears the
		 * search text. Through SearchTextWatcher, that empties the results and hides the clear
		 * button.
		 */
		public final void onDismiss() {
			int statusHeight = 0;
			statusHeight = activity.getResources().getDimensionPixelSize(
					VelrotoResourceMap.getDimenId(
							activity.getApplicationContext(),
							"velroto_superyellowpage_list_topbar_height"));
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					-statusHeight, 0);
			translateAnimation.setDuration(200L);
			translateAnimation.setFillAfter(true);
			activity.cityContainer.startAnimation(translateAnimation);
			activity.searchEditText.setText("");
		}

		final SelectCityActivity activity;

		PopupDismissListener(SelectCityActivity activity) {
			this.activity = activity;
		}
	}

	private final static class SearchTextWatcher implements TextWatcher {

		public final void afterTextChanged(Editable s) {
		}

		public final void beforeTextChanged(CharSequence charsequence, int i,
				int j, int k) {
		}

		/**
		 * Non-empty text starts a search and shows the clear button. Empty text clears the results
		 * at once without starting a task.
		 */
		public final void onTextChanged(CharSequence charsequence, int i,
				int j, int k) {
			activity.searchKeyword = charsequence.toString();
			if (activity.searchKeyword != null && activity.searchKeyword.length() > 0) {
				activity.searchCities();
				activity.clearSearchButton.setVisibility(View.VISIBLE);
			} else {
				activity.searchResults.clear();
				if (activity.searchAdapter != null)
					activity.searchAdapter.refreshData(activity.searchResults);
				activity.clearSearchButton.setVisibility(View.GONE);
			}
		}

		final SelectCityActivity activity;

		private SearchTextWatcher(SelectCityActivity activity) {
			this.activity = activity;
		}
	}

	private final static class SearchResultClickListener implements
			AdapterView.OnItemClickListener {

		/**
		 * The position indexes searchResults directly, because the search list has no headers.
		 */
		public final void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			City location = activity.searchResults.get(position);
			activity.inputMethodManager.hideSoftInputFromWindow(
					activity.searchEditText.getWindowToken(), 0);
			activity.selectCity(location);
		}

		final SelectCityActivity activity;

		SearchResultClickListener(SelectCityActivity activity) {
			this.activity = activity;
		}
	}

	/**
	 * The popup and its views are built only when searchPopup is null. onStop sets it to null, so
	 * the next call builds them again.
	 */
	private void showCityPopup() {
		if (searchPopup == null) {
			searchPopup = new PopupWindow(this);
			// On older platform versions, a PopupWindow with no background drawable does not
			// dismiss on an outside touch or the back key.
			searchPopup.setBackgroundDrawable(new BitmapDrawable());
			DisplayMetrics dm = new DisplayMetrics();
			// The popup height is the screen height minus the top of the visible frame, which is
			// the status bar height.
			int screenHeight = getResources().getDisplayMetrics().heightPixels;
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			Log.e(logTag, "statusHeight:" + statusBarHeight);
			searchPopup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			searchPopup.setHeight(screenHeight - statusBarHeight);
			searchPopup.setFocusable(true);
			searchPopup.setOutsideTouchable(true);
			searchView = View
					.inflate(
							this.getApplicationContext(),
							VelrotoResourceMap
									.getLayoutId(
											this.getApplicationContext(),
											"velroto_superyellowpage_city_list_search"),
							null);
			searchEditText = (EditText) searchView.findViewById(VelrotoResourceMap
					.getViewId(getApplicationContext(),
							"velroto_superyellowpage_et_search"));
			Button button = (Button) searchView.findViewById(VelrotoResourceMap
					.getViewId(getApplicationContext(),
							"velroto_superyellowpage_bt_search_back"));
			clearSearchButton = (ImageView) searchView.findViewById(VelrotoResourceMap
					.getViewId(getApplicationContext(),
							"velroto_superyellowpage_iv_search_delete"));
			searchListView = (ListView) searchView.findViewById(VelrotoResourceMap
					.getViewId(getApplicationContext(),
							"velroto_superyellowpage_lv_search_city"));
			searchEditText.addTextChangedListener(new SearchTextWatcher(this));
			button.setOnClickListener(this);
			clearSearchButton.setOnClickListener(this);
			// Tags 1 and 2 identify these buttons in onClick.
			button.setTag(Integer.valueOf(1));
			clearSearchButton.setTag(Integer.valueOf(2));
			searchAdapter = new CityListAdapter(getApplicationContext(), searchResults);
			searchListView.setAdapter(searchAdapter);
			searchListView.setOnItemClickListener(new SearchResultClickListener(this));
		}
		// Content, animation, display and the dismiss listener are applied on every call,
		// including when the popup is reused.
		searchPopup.setContentView(searchView);
		searchPopup.setAnimationStyle(VelrotoResourceMap.getStyleId(
				getApplicationContext(), "popwindow_anim_style"));
		searchPopup.showAtLocation(searchView, Gravity.BOTTOM, 0, 0);
		searchPopup.update();
		searchPopup.setOnDismissListener(new PopupDismissListener(this));
	}

	@Override
	protected final void initView() {
		setContentView(VelrotoResourceMap.getLayoutId(this.getApplicationContext(),
				"velroto_superyellowpage_activity_select_city"));
	}

	@Override
	protected final void initData() {
		((TextView) findViewById(VelrotoResourceMap.getViewId(
				this.getApplicationContext(),
				"velroto_superyellowpage_tv_topbar_title")))
				.setText("选择城市");
		contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(this.getApplicationContext(),
						"velroto_superyellowpage_rl_content"));
		searchLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				this.getApplicationContext(),
				"velroto_superyellowpage_rl_search"));
		loadingView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				this.getApplicationContext(),
				"velroto_superyellowpage_view_loading"));
		cityContainer = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				this.getApplicationContext(),
				"velroto_superyellowpage_ll_p"));
		letterListView = (MyLetterListView) findViewById(VelrotoResourceMap
				.getViewId(this.getApplicationContext(),
						"velroto_superyellowpage_mLetterListView"));
		cityGridView = (PinnedHeaderGridView) findViewById(VelrotoResourceMap.getViewId(
				this.getApplicationContext(),
				"velroto_superyellowpage_phgv"));
	}

	@Override
	protected final void initListener() {
		letterListView.setOnTouchingLetterChangedListener(this);
		cityGridView.setOnItemClickListener(this);
		searchLayout.setOnClickListener(this);
		contentLayout.setOnClickListener(this);
		searchLayout.setTag(Integer.valueOf(3));
		contentLayout.setTag(Integer.valueOf(4));
	}

	@Override
	protected final void initEvent() {
		locationApi= VelrotoApiFactory.createLocationApi(Constant.locationmode);
		locationApi.initLocationParam(this);
		appMap = ApplicationMap.getInstance();
		NetUtil.toStatics(6,
				null, getApplicationContext(), null);
		loadCities();
	}

	/**
	 * Converts an index into sectionTitles to an index into sectionList by subtracting the earlier
	 * sections marked -1. With sections 1 and 4 marked, index 5 becomes 3.
	 */
	private int toVisibleIndex(int index) {
		// 减去前面被标记为-1（没有城市）的分组数
		int vi = index;
		for (int i = 0; i < index; i++) {
			if (sectionPositions[i] == -1) {
				vi--;
			}
		}
		return vi;
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the Integer tag set in showCityPopup and initListener: 1 is the back
		// button, 2 the clear button, 3 the search bar and 4 the content area.
		switch ((Integer) view.getTag()) {
		case 1: // '\001'
			inputMethodManager.hideSoftInputFromWindow(
					searchEditText.getWindowToken(), 0);
			searchPopup.dismiss();
			break;
		case 2: // '\002'
			searchEditText.setText("");
			break;
		case 3: // '\003'
			// Slides the city container up by the top-bar height. SlideOutListener opens the popup
			// when the 200 ms animation ends.
			int statusHeight = getResources()
					.getDimensionPixelSize(
							VelrotoResourceMap
									.getDimenId(
											getApplicationContext(),
											"velroto_superyellowpage_list_topbar_height"));
			LogUtil.i(logTag, new StringBuilder(String.valueOf(statusHeight))
					.append("pixel").toString());
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
					0, -statusHeight);
			translateAnimation.setDuration(200L);
			translateAnimation.setFillAfter(true);
			cityContainer.startAnimation(translateAnimation);
			translateAnimation
					.setAnimationListener(new SlideOutListener(this));
			break;
		case 4: // '\004'
			finish();
			overridePendingTransition(
					VelrotoResourceMap
							.getAnimId(getApplicationContext(),
									"velroto_superyellowpage_push_bottom_top"),
					VelrotoResourceMap
							.getAnimId(
									getApplicationContext(),
									"velroto_superyellowpage_back_bottom_out"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The grid position counts header cells; sectionedPositionToPosition maps it to an index
		// into cities.
		int realPos = gridAdapter.sectionedPositionToPosition(position);
		City c = cities.get(realPos);
		Log.e(logTag, "onItemClick position=" + position + ",realPos=" + realPos
				+ ",id=" + c.getId() + ",name=" + c.getName());
		// An id of -1 is treated as an unusable location entry and only shows a toast.
		if (c.getId() != -1) {
			selectCity(c);
		} else {
			Toast.makeText(SelectCityActivity.this, "定位失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	protected final void selectCity(City city) {
		Intent i = new Intent();
		// The coordinates are saved to preferences as floats under "lat" and "lng" before
		// returning.
		appMap.spUtil.putFloatVal(new String[] { "lat", "lng" }, new float[] {
				(float) latitude, (float) longitude });
		LogUtil.i(logTag, "cityId:" + city.getId());
		i.putExtra("currentCityName", city.getName());
		i.putExtra("currentCityId", city.getId());
		// The caller receives result code 1, with the city name and id as extras.
		setResult(1, i);
		finish();
		overridePendingTransition(
				VelrotoResourceMap.getAnimId(getApplicationContext(),
						"velroto_superyellowpage_push_bottom_top"),
				VelrotoResourceMap.getAnimId(getApplicationContext(),
						"velroto_superyellowpage_back_bottom_out"));
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = false;
		// Back closes the activity with the same transition as a selection, and the event is
		// consumed.
		if (i == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(
					VelrotoResourceMap
							.getAnimId(getApplicationContext(),
									"velroto_superyellowpage_push_bottom_top"),
					VelrotoResourceMap
							.getAnimId(
									getApplicationContext(),
									"velroto_superyellowpage_back_bottom_out"));
			flag = true;
		} else {
			flag = super.onKeyDown(i, keyevent);
		}
		return flag;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismissing the popup triggers PopupDismissListener; clearing the text also empties the
		// search results.
		if (searchPopup != null && searchPopup.isShowing()) {
			searchPopup.dismiss();
			searchEditText.setText("");
		}
	}

	@Override
	protected void onStop() {
		// Clearing the reference makes showCityPopup rebuild the popup, its views and the search
		// adapter the next time it runs.
		searchPopup = null;
		super.onStop();
	}

	/*
	 * MyLetterListView监听接口的实现，在onTouchingLetterChanged里处理滚动
	 */
	@Override
	public void onTouchingLetterChanged(int selectionIndex, String sectionLetter,
			int y) {
		LogUtil.i(logTag, "selectionIndex=" + selectionIndex + "----sectionLetter="
				+ sectionLetter);

		// The touched index refers to sectionTitles. It is mapped to a shown section, converted to
		// that section's header position in the grid, and scrolled to only when that position is
		// non-negative.
		int sectionPos = -1;
		int newSelectionIndex = selectionIndex;
		if (newSelectionIndex >= 0 && sectionLetter != null) {
			for (int i = selectionIndex; sectionPositions[i] == -1 && i < sectionPositions.length; i++) {
			}
			newSelectionIndex = toVisibleIndex(selectionIndex);
			sectionPos = gridAdapter
					.getSectionHeaderPosition(newSelectionIndex);
			LogUtil.e(logTag, "newSelectionIndex=" + newSelectionIndex
					+ "--sectionPos=" + sectionPos);
			if (sectionPos >= 0)
				cityGridView.setSelection(sectionPos);
		}
	}

}
