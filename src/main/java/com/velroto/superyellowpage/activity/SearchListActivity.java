/*
 * Runs a merchant search screen with a keyword box, a city button and a paged result list. A
 * search can be typed, passed in the intent, or returned from the suggestion or city screens, and
 * each goes through doSearch. doSearch resets the page offset and calls requestData, which runs
 * queryMerchants on a pool thread and posts the outcome to handler. On the main thread, handler
 * updates shopItems, the footer and the loading, reload and no-results views. Scrolling to the
 * footer advances stepIndex by pageSize and requests the next page, and ShopAdapter reads
 * keywords, showDistance, imageLoader and displayOptions from this activity.
 */
package com.velroto.superyellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.velroto.superyellowpage.YellowPageApi;
import com.velroto.superyellowpage.app.ApplicationMap;
import com.velroto.superyellowpage.entity.SearchEntity;
import com.velroto.superyellowpage.entity.ShopItem;
import com.velroto.superyellowpage.http.ThreadPoolManager;
import com.velroto.superyellowpage.impl.VelrotoApiFactory;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;
import com.velroto.superyellowpage.util.Constant;
import com.velroto.superyellowpage.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 搜索框&搜索结果列表
 */
public class SearchListActivity extends BaseActivity implements TextWatcher,
		View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	static final String TAG = "SearchListActivity";
	DisplayImageOptions displayOptions;
	ApplicationMap appMap;
	private Button cityButton;
	/**
	 * City id sent with every query; it is loaded from preferences and replaced only when the city
	 * picker returns a different non-zero id.
	 */
	int cityId;
	List<ShopItem> shopItems;
	/**
	 * Current search text. onTextChanged updates it on every edit, and requestData reads it on the
	 * worker thread when the request runs, so a later page uses whatever text is in the box at
	 * that moment.
	 */
	String keywords;
	/**
	 * True while a page request is in flight, so onScrollStateChanged does not start a second
	 * load-more. The handler branches for what 1, 2, 3 and 5 clear it.
	 */
	boolean loading;
	ListView listView;
	ShopAdapter adapter;
	EditText searchEditText;
	private ImageView clearButton;
	RelativeLayout loadingView, noResultsView;
	/**
	 * Adapter position of the last row on screen, recorded by onScroll; when it equals the item
	 * count, the footer row is visible.
	 */
	private int lastVisibleIndex;
	private InputMethodManager inputMethodManager;
	private PopupWindow popupWindow;
	ImageLoader imageLoader;
	RelativeLayout reloadView;
	private String cityName;
	/**
	 * Location is read from preferences as floats, with 0 when unset, and passed to each query.
	 */
	double latitude, longitude;
	View footerView;
	TextView loadMoreText;
	ProgressBar loadMoreProgress;
	/**
	 * Rows per request; a reply with exactly this many rows is taken to mean more pages may
	 * follow.
	 */
	int pageSize = 20;
	/**
	 * Offset of the page being requested: 0 for a new search, raised by pageSize for each
	 * load-more, and lowered again when that page fails.
	 */
	int stepIndex = 0;
	/**
	 * Cleared when a reply holds fewer than pageSize rows or a 205 status arrives; load-more is
	 * skipped while it is false.
	 */
	boolean hasMore = true;
	@SuppressLint({ "HandlerLeak", "NewApi" })
	Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			// A reply that arrives after finish is dropped rather than touching the views of a
			// closing screen.
			if(isFinishing())
				return;
			switch (msg.what) {
			case 1: {
				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
				if (reloadView.getVisibility() == View.VISIBLE) {
					reloadView.setVisibility(View.GONE);
				}
				if (noResultsView.getVisibility() == View.VISIBLE) {
					noResultsView.setVisibility(View.GONE);
				}
				loading = false;
				// A reply that lands after the search text has been emptied is ignored; a null
				// keywords still passes through.
				if (keywords != null && keywords.length() == 0) {
					return;
				}
				SearchEntity se = (SearchEntity) msg.obj;
				if (se == null) {
					LogUtil.i(TAG, "se is null");
					reloadView.setVisibility(View.VISIBLE);
					noResultsView.setVisibility(View.GONE);
					return;
				}
				// A positive status on the first page shows the reload view and keeps the old
				// rows; on later pages the reply still goes through the list logic below.
				if (se.status > 0) {
					if (stepIndex == 0) {
						reloadView.setVisibility(View.VISIBLE);
						return;
					}

				}
				// Page 0 replaces the list; later pages append to it.
				if (stepIndex == 0) {
					shopItems.clear();
				}
				// A full page keeps paging open. With pageSize 20 and 45 matches, replies of 20,
				// 20 and 5 rows take this branch twice, then the next branch once, which removes
				// the footer and clears hasMore.
				if (se != null && se.merchantList != null
						&& se.merchantList.size() == pageSize) {
					shopItems.addAll(se.merchantList);
					loadMoreText.setText(VelrotoResourceMap.getStringId(
							getApplicationContext(),
							"velroto_superyellowpage_load_more_data"));
					hasMore = true;
					// The footer is added only once. setAdapter is called again after adding it so
					// the list is bound with the footer row included.
					if (listView.getFooterViewsCount() == 0
							&& shopItems.size() > 0) {
						listView.addFooterView(footerView);
						listView.setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					if (stepIndex == 0) {
						// 滚到顶部
						listView.setSelection(0);
					}
				} else if (se != null && se.merchantList != null
						&& se.merchantList.size() > 0) {
					shopItems.addAll(se.merchantList);
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);
					hasMore = false;
					// On a short first page, setAdapter rebinds the list without the footer that
					// was just removed.
					if (stepIndex == 0)
						listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					if (stepIndex == 0) {
						// 滚到顶部
						listView.setSelection(0);
					}
				} else {
					// An empty or missing merchantList means no more pages, and nothing is added.
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);
					hasMore = false;
				}
				loadMoreProgress.setVisibility(View.GONE);

				// After the page is merged, an empty list shows the no-results view and drops the
				// footer.
				if (shopItems.size() == 0) {
					noResultsView.setVisibility(View.VISIBLE);
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);
				} else {
					noResultsView.setVisibility(View.GONE);
				}
				return;
			}
			case 70: {
				loadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.GONE);
				noResultsView.setVisibility(View.VISIBLE);
				return;
			}
			// Replaces the rows with a List<ShopItem> passed in msg.obj, logged as offline data;
			// it does not touch loading or hasMore.
			case 27: {
				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
				if (reloadView.getVisibility() == View.VISIBLE) {
					reloadView.setVisibility(View.GONE);
				}

				if (keywords != null && keywords.length() == 0) {
					return;
				}
				@SuppressWarnings("unchecked")
				List<ShopItem> items = (List<ShopItem>) msg.obj;

				shopItems.clear();
				shopItems.addAll(items);
				LogUtil.i(TAG, "read offline data " + shopItems.size());
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				return;
			}
			case 5: {// 网络不可用
				Toast.makeText(
						getApplicationContext(),
						VelrotoResourceMap
								.getStringId(
										getApplicationContext(),
										"velroto_superyellowpage_network_not_available"),
						Toast.LENGTH_LONG).show();
				// The reload view is shown only for a first page; for a load-more, the footer text
				// carries the message instead.
				if (stepIndex == 0) {
					reloadView.setVisibility(View.VISIBLE);
				}
				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
				if (noResultsView.getVisibility() == View.VISIBLE) {
					noResultsView.setVisibility(View.GONE);
				}
				loadMoreText
						.setText(VelrotoResourceMap
								.getStringId(
										getApplicationContext(),
										"velroto_superyellowpage_network_not_available"));
				loadMoreProgress.setVisibility(View.GONE);
				loading = false;
				return;
			}
			case 2:
			case 3: {
				if (loadingView.getVisibility() == View.VISIBLE)
					loadingView.setVisibility(View.GONE);
				if (noResultsView.getVisibility() == View.VISIBLE) {
					noResultsView.setVisibility(View.GONE);
				}
				if (stepIndex == 0)
					reloadView.setVisibility(View.VISIBLE);
				// requestData's failure path sends what 3 with no object, so se is null here and
				// the timeout text is shown.
				SearchEntity se = (SearchEntity) msg.obj;
				// Status 205 ends paging: hasMore is cleared and the footer is removed.
				if (se != null && se.status == 205) {
					hasMore = false;
					if (listView.getFooterViewsCount() > 0)
						listView.removeFooterView(footerView);
					loadMoreProgress.setVisibility(View.GONE);
				} else if (se != null && se.status == 403) {
					loadMoreText
							.setText(VelrotoResourceMap
									.getStringId(
											getApplicationContext(),
											"velroto_superyellowpage_request_server_error"));
					loadMoreProgress.setVisibility(View.GONE);
				} else {
					if (se != null && se.status > 0) {
						loadMoreText
								.setText(VelrotoResourceMap
										.getStringId(
												getApplicationContext(),
												"velroto_superyellowpage_request_server_error"));
						loadMoreProgress.setVisibility(View.GONE);
					} else {
						loadMoreText
								.setText(VelrotoResourceMap
										.getStringId(
												getApplicationContext(),
												"velroto_superyellowpage_request_server_timeout"));
						loadMoreProgress.setVisibility(View.GONE);
					}
				}
				// A failed load-more rolls the offset back, so the next scroll to the footer asks
				// for the same page again; for example, 40 falls back to 20. After a 205 status
				// the offset stays.
				if (stepIndex > 0 && (se == null || se.status != 205))
					stepIndex -= pageSize;
				loading = false;
				return;
			}
			default:
			}
		}
	};
	/**
	 * Chooses the adapter's second column: distance when true, dial count when false.
	 */
	boolean showDistance = true;

	/**
	 * Colors each character of val that occurs anywhere in keyword, matching one character at a
	 * time rather than as a substring. For example, keyword 花店 and val 鲜花店 color positions 1 and
	 * 2. keyword must be non-null.
	 */
	static void highlightMatches(String keyword, String val, TextView tv) {
		SpannableString spString = new SpannableString(val);
		for (int i = 0; i < val.length(); i++) {
			String ch = String.valueOf(val.charAt(i));
			if (keyword.contains(ch)) {
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.parseColor("#ff6600"));
				spString.setSpan(span, i, i + 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		tv.setText(spString);
	}

	/**
	 * Puts the text in the box with the cursor at its end and hides the keyboard, without starting
	 * a search.
	 */
	private void fillKeyword(String keywords) {
		searchEditText.setText(keywords);
		Editable et = searchEditText.getText();
		if (et instanceof Spannable) {
			// 将光标移动到输入文本的末尾
			Selection.setSelection((Spannable) et, et.length());
		}
		hideKeyboard();
	}

	/**
	 * Builds the query string for queryMerchants with the keyword percent-encoded by Uri.encode,
	 * so a b gives yulorepage-list:q=a%20b&o=2; o is always 2.
	 */
	private static String buildSearchUrl(String keywords) {
		final String o = "2";
		final String encoded = Uri.encode(keywords);
		return "yulorepage-list:q=" + encoded + "&o=" + o;
	}

	/**
	 * Starts a fresh search from offset 0. Non-empty text shows the loading view and requests page
	 * 0; empty or null text clears the rows and footer instead. The text is added to history in
	 * both cases.
	 */
	private void doSearch(String newText) {
		LogUtil.e(TAG, "doSearch keyword=" + newText);
		clearButton.setVisibility(View.VISIBLE);
		reloadView.setVisibility(View.GONE);
		noResultsView.setVisibility(View.GONE);
		stepIndex = 0;
		if (newText != null && newText.length() > 0) {
			loadingView.setVisibility(View.VISIBLE);
			requestData();
		} else {
			clearButton.setVisibility(View.GONE);
			noResultsView.setVisibility(View.GONE);
			reloadView.setVisibility(View.GONE);
			shopItems.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if (listView.getFooterViewsCount() > 0)
				listView.removeFooterView(footerView);
		}
		appMap.insertNewHistory(newText);
	}

	/**
	 * Uses one default list icon for loading, empty URI and failure, with memory and disk caching;
	 * the cache directory is only logged.
	 */
	private void initImageLoader() {
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						VelrotoResourceMap
								.getDrawableId(
										getApplicationContext(),
										"velroto_superyellowpage_list_icon_default"))
				.showImageForEmptyUri(
						VelrotoResourceMap
								.getDrawableId(
										getApplicationContext(),
										"velroto_superyellowpage_list_icon_default"))
				.showImageOnFail(
						VelrotoResourceMap
								.getDrawableId(
										getApplicationContext(),
										"velroto_superyellowpage_list_icon_default"))
				.cacheInMemory(true).cacheOnDisc(true).build();
		imageLoader = ImageLoader.getInstance();
		File cacheDir = StorageUtils.getCacheDirectory(this);
		Log.e(TAG, "cacheDir path=" + cacheDir.getAbsolutePath());
	}

	/**
	 * Queries one page on a ThreadPoolManager thread with the current keywords, cityId, stepIndex,
	 * pageSize and location. It then posts what 1 with the SearchEntity, or what 3 on a timeout,
	 * protocol, JSON or I/O error.
	 */
	final void requestData() {
		ThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public final void run() {

				try {
					SearchEntity se = appMap.yellowPageApi.queryMerchants(
							buildSearchUrl(keywords), cityId, stepIndex,
							pageSize, latitude, longitude, false,
							Constant.APP_DB_PATH);
					Message msg = handler.obtainMessage();
					msg.obj = se;
					msg.what = 1;
					handler.sendMessage(msg);
					LogUtil.i(TAG, "success");
				} catch (SocketTimeoutException e) {
					LogUtil.i(TAG, "fail");
					handler.sendEmptyMessage(3);
				} catch (ClientProtocolException e) {
					LogUtil.i(TAG, "fail");
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					LogUtil.i(TAG, "fail");
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					LogUtil.i(TAG, "fail");
					handler.sendEmptyMessage(3);
				}

			}
		});
	}

	/**
	 * Sets the footer to its loading text and spinner, then requests the page at the current
	 * stepIndex.
	 */
	private void showLoadingState() {
		loadMoreText.setText(VelrotoResourceMap.getStringId(
				getApplicationContext(),
				"velroto_superyellowpage_loading_data"));
		loadMoreProgress.setVisibility(View.VISIBLE);
		requestData();
	}

	final void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(
				searchEditText.getWindowToken(), 0);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected final void initData() {
		appMap = ApplicationMap.getInstance();
		shopItems = new ArrayList<ShopItem>();
		latitude = appMap.spUtil.getFloatVal("lat", 0f);
		longitude = appMap.spUtil.getFloatVal("lng", 0f);
		adapter = new ShopAdapter(this, shopItems, getApplicationContext());
		cityId = appMap.spUtil.getIntVal("currentCityId", 0);
		cityName = appMap.spUtil.getStringVal("currentCityName", "未知");
		cityButton.setText(cityName);
		LogUtil.i(TAG, "currentCityId = " + cityId + " currentCityName="
					+ cityName);
		initImageLoader();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		keywords = getIntent().getStringExtra("keywords");
		fillKeyword(keywords);
		doSearch(keywords);
	}

	@Override
	protected final void initEvent() {
		loadingView = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_view_loading"));
		noResultsView = (RelativeLayout) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_search_no_results"));
		reloadView = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_rl_reload"));
		searchEditText = (EditText) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_et_search"));
		clearButton = (ImageView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(),
				"velroto_superyellowpage_iv_search_delete"));
		listView = (ListView) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_mListView"));
		footerView = LayoutInflater.from(getApplicationContext()).inflate(
				VelrotoResourceMap.getLayoutId(getApplicationContext(),
						"velroto_superyellowpage_listfooter_more"), null);
		loadMoreText = (TextView) footerView.findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_tv_load_more"));
		loadMoreProgress = (ProgressBar) footerView
				.findViewById(VelrotoResourceMap.getViewId(
						getApplicationContext(),
						"velroto_superyellowpage_pb_load_progress"));

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				switch ((Integer) v.getTag()) {
				case 1: {
					hideKeyboard();
					finish();
					overridePendingTransition(VelrotoResourceMap.getAnimId(
							getApplicationContext(),
							"velroto_superyellowpage_back_left_in"),
							VelrotoResourceMap.getAnimId(
									getApplicationContext(),
									"velroto_superyellowpage_back_right_out"));
					break;
				}
				// The city picker replies with request code 0 and result code 1.
				case 3: {
					Intent t = new Intent(getApplicationContext(),
							SelectCityActivity.class);
					startActivityForResult(t, 0);
					overridePendingTransition(VelrotoResourceMap.getAnimId(
							getApplicationContext(),
							"velroto_superyellowpage_push_bottom_in"),
							VelrotoResourceMap.getAnimId(
									getApplicationContext(),
									"velroto_superyellowpage_push_bottom_top"));
					break;
				}
				case 4: {
					// Clearing acts only when there is text; it empties keywords, the rows and the
					// footer without sending a request.
					if (keywords.length() > 0) {
						searchEditText.setText("");
						keywords = "";
						hideKeyboard();
						shopItems.clear();
						if (listView.getFooterViewsCount() > 0)
							listView.removeFooterView(footerView);
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
					break;
				}
				// Retries the page at the current stepIndex.
				case 5:
					reloadView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					requestData();
					break;
				// Tapping the search box opens the suggestion screen with the trimmed text; its
				// reply comes back as request code 1.
				case 6: {
					Intent intent = new Intent(getApplicationContext(),
							SuggestionActivity.class);
					intent.putExtra("keywords", keywords.trim());
					startActivityForResult(intent, 1);
					overridePendingTransition(VelrotoResourceMap.getAnimId(
							getApplicationContext(),
							"velroto_superyellowpage_fade_in"),
							VelrotoResourceMap.getAnimId(
									getApplicationContext(),
									"velroto_superyellowpage_fade_out"));
					break;
				}
				default:
				}
			}
		};

		ImageButton cancelBtn = (ImageButton) findViewById(VelrotoResourceMap
				.getViewId(getApplicationContext(),
						"velroto_superyellowpage_bt_search_cancel"));
		cancelBtn.setTag(1);
		cityButton = (Button) findViewById(VelrotoResourceMap.getViewId(
				getApplicationContext(), "velroto_superyellowpage_bt_city"));
		cityButton.setTag(3);
		clearButton.setTag(4);
		reloadView.setTag(5);
		searchEditText.setTag(6);
		cancelBtn.setOnClickListener(l);
		cityButton.setOnClickListener(l);
		clearButton.setOnClickListener(l);
		reloadView.setOnClickListener(l);
		searchEditText.setOnClickListener(l);
	}

	@Override
	protected final void initListener() {
		searchEditText.setOnKeyListener(this);
		searchEditText.addTextChangedListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				int currentCityId = data.getIntExtra("currentCityId", 0);
				String currentCityName = data.getStringExtra("currentCityName");
				shopItems.clear();
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (currentCityId != 0 && currentCityId != cityId) {
					LogUtil.e(TAG, "select different city:" + currentCityId);
					Constant.CITY_CHANGED = true;
					cityId = currentCityId;
					if (currentCityName != null
							&& currentCityName.length() > 0) {
						cityName = currentCityName;
						cityButton.setText(currentCityName);
					}
					LogUtil.e(TAG, "currentCityId=" + cityId
							+ ",currentCityName=" + cityName);
					appMap.spUtil.putStringVal("currentCityName", cityName);
					appMap.spUtil.putIntVal("currentCityId", cityId);
					doSearch(keywords);
				}
			}
			break;
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				shopItems.clear();
				if (listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				keywords = data.getStringExtra("keywords");
				fillKeyword(keywords);
				doSearch(keywords);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy");
		if (this.popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (this.imageLoader != null) {
			this.imageLoader.clearMemoryCache();
		}
		adapter = null;
		shopItems.clear();
		shopItems = null;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.i(TAG, "click position:" + position);
		if (position < shopItems.size()) {
			ShopItem item = shopItems.get(position);
			appMap.spUtil.putStringVal("forward_url",
					appMap.spUtil.getStringVal("list_url", ""));
			YellowPageApi api = VelrotoApiFactory
					.createYellowPageApi(getApplicationContext());
			api.startDetailActivity(item);
			overridePendingTransition(VelrotoResourceMap.getAnimId(
					getApplicationContext(),
					"velroto_superyellowpage_push_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(),
							"velroto_superyellowpage_push_left_out"));
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			result = true;
			keywords = searchEditText.getText().toString();
			if (TextUtils.isEmpty(keywords)) {
				LogUtil.e(TAG, "IME_ACTION_SEARCH input is null");
			} else {
				keywords = keywords.trim();
				doSearch(keywords);
			}
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里重写返回键
			finish();
			overridePendingTransition(VelrotoResourceMap.getAnimId(
					getApplicationContext(),
					"velroto_superyellowpage_back_left_in"),
					VelrotoResourceMap.getAnimId(getApplicationContext(),
							"velroto_superyellowpage_back_right_out"));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void initView() {
		setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(),
				"velroto_superyellowpage_activity_list_search"));
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause");
		appMap.saveAllHistory();
		if (imageLoader != null)
			imageLoader.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imageLoader != null)
			imageLoader.resume();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		lastVisibleIndex = first + visible - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollstate) {
		if (scrollstate == SCROLL_STATE_IDLE) {
			imageLoader.resume();
		} else {
			imageLoader.pause();
		}
		if (lastVisibleIndex == adapter.getCount() && !loading) {
			if (hasMore) {
				this.stepIndex = stepIndex + pageSize;
				loadMoreText
						.setText(VelrotoResourceMap
								.getStringId(
										getApplicationContext(),
										"velroto_superyellowpage_load_more_data"));
				loadMoreProgress.setVisibility(View.VISIBLE);
				loading = true;
				showLoadingState();
			} else {
				LogUtil.e(TAG, "no more data");
			}
			LogUtil.d(TAG, "load more,step_index_s:" + stepIndex);
		} else {
			LogUtil.e(TAG, "is loading,waiting");
		}

		if (scrollstate != SCROLL_STATE_IDLE) {
			hideKeyboard();
		}

	}

	@Override
	protected void onStop() {
		LogUtil.i(TAG, "onStop");
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
		super.onStop();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		keywords = s.toString();
		if (keywords != null && keywords.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

}
