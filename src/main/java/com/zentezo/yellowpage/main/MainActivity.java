/*
 * Shows the directory's first page: a title bar with the current city, a catalog table, paged
 * service grids and an ad slider. onCreate calls initData and then initTitleLayout, which shows
 * the city name that initData read from ConfigManager. initData opens a progress dialog, chooses
 * between cached numbers and a network index fetch, starts catalog loading and registers a
 * location receiver. Background work goes to AppTasks.executor. initServiceViews reads the
 * catalogs, services, nearServices and ads fields, so those fields must be filled before it runs.
 * The city name is shared through the ConfigManager cache, which the city chooser result writes
 * and onRestart reads back.
 */
package com.zentezo.yellowpage.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.config.ConfigManager;
import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.db.NumberDao;
import com.zentezo.yellowpage.entity.ADsEntity;
import com.zentezo.yellowpage.entity.CatalogEntity;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.parser.IndexParser;
import com.zentezo.yellowpage.location.CatalogLoader;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.zentezo.yellowpage.utils.CityNameUtils;
import com.zentezo.yellowpage.utils.NetworkUtils;
import com.zentezo.yellowpage.view.AdsClickListener;
import com.zentezo.yellowpage.view.AdsSlideView;
import com.zentezo.yellowpage.view.CatalogGrid;
import com.zentezo.yellowpage.view.GridCycleView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private LinearLayout allServicesLayout, cityLayout;
	ArrayList<ServiceEntity> services, nearServices;
	String cityName = "广州";
	private String provinceName = "广东省";
	String defaultCode = "115";
	ArrayList<CatalogEntity> catalogs = new ArrayList<CatalogEntity>();
	/**
	 * Number of columns passed to CatalogGrid.createTable when the all-services table is built.
	 */
	private int catalogCols = 2;

	ArrayList<ADsEntity> ads;

	ConfigManager cache;
	private TableLayout allServicesTable;

	private TextView titleView;
	private ImageView moreImage;
	TextView cityNameView;
	ProgressDialog progressDialog = null;

	private CatalogGrid allServicesView;
	EditText searchEdit;
	BroadcastReceiver locationReceiver;

	private Intent i;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.asp_yp_main_layout);
		initData();
		initTitleLayout();
		sendUsageReport();
	}

	/**
	 * The progress dialog must be created here before show() is called. cache must be assigned
	 * before reportScreenSize, which writes the screen size through it.
	 */
	private void initData() {
		initProgressDialog();
		progressDialog.show();

		cache = ConfigManager.getInstance(this);
		cityName = cache.getCityName();

		// A positive count means numbers are already stored locally, so the screen can be built
		// from the cache without waiting for the index download.
		int total = NumberDao.getInstance(this).count();

		// Both branches make the same cache-or-fetch choice. Only the online branch also starts
		// the default-city sync, and that sync returns early once the cache reports the data as
		// synced.
		if (NetworkUtils.isNetworkAvailable()) {// 有无网
			homeDefaultCityNet();
			if (total > 0) {
				handler.sendEmptyMessage(READ_FROM_CACHE_SUCCESS);
			} else {
				homeIndexNet();
			}
		} else {
			if (total > 0) {
				handler.sendEmptyMessage(READ_FROM_CACHE_SUCCESS);
			} else {
				homeIndexNet();
			}
		}

		loadCatalogs();
		registerLocationReceiver();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		reportScreenSize();
	}

	private void initTitleLayout() {
		backLayout = (LinearLayout) findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(new BackClickListener(this));

		titleView = (TextView) findViewById(IdRes.tv_title);
		titleView.setText(getResources().getString(StringRes.asp_app_name));
		moreImage = (ImageView) findViewById(IdRes.iv_more);
		moreImage.setOnClickListener(this);
		cityLayout = (LinearLayout) findViewById(IdRes.layout_city_press);
		cityLayout.setOnClickListener(this);
		cityNameView = (TextView) findViewById(IdRes.tv_city_name);
		cityNameView.setText(cityName);

	}

	/**
	 * Builds every content view from fields that must already be loaded. A services list with 19
	 * entries is split into pages of 8 (8, 8, 3). Near services use pages of 5. A null or empty
	 * list leaves its grid without data.
	 */
	final void initServiceViews() {
		scrollView = (ScrollView) findViewById(IdRes.sv_layout);
		allServicesLayout = (LinearLayout) findViewById(IdRes.ll_all_svc);
		allServicesView = new CatalogGrid(this);
		allServicesView.setTextSize(15);
		allServicesView.setTextColor(getResources().getColor(
				ColorRes.asp_all_item_text_color));
		allServicesView.setLineColor(getResources().getColor(
				ColorRes.asp_all_item_line_color));
		allServicesTable = allServicesView.createTable(catalogs, catalogCols);
		allServicesLayout.addView(allServicesTable);

		servicesGrid = (GridCycleView) findViewById(IdRes.slideShowView_svcs);
		servicesGrid.getRootView().setBackgroundColor(
				Color.parseColor("#ffffff"));
		if (services != null && services.size() >= 1) {
			ArrayList<ArrayList<ServiceEntity>> result = splitDatas(services,
					8);
			servicesGrid.setDatas(result);
		}

		nearServicesGrid = (GridCycleView) findViewById(IdRes.slideShowView_near_svcs);
		nearServicesGrid.getRootView().setBackgroundColor(
				Color.parseColor("#ffffff"));
		if (nearServices != null && nearServices.size() >= 1) {
			ArrayList<ArrayList<ServiceEntity>> nearResult = splitDatas(
					nearServices, 5);
			nearServicesGrid.setDatas(nearResult);
		}

		adsSlideView = (AdsSlideView) findViewById(IdRes.slideShowView_ads);
		// Reads the ads synchronously before binding. If no usable cached ad JSON exists, the
		// slider is left unset.
		loadAdsFromFile();
		if (ads != null && ads.size() > 0) {
			adsSlideView.setAds(ads, adsClickListener);
		}
	}

	private GridCycleView servicesGrid;
	private GridCycleView nearServicesGrid;
	AdsSlideView adsSlideView;

	@Override
	protected void onRestart() {
		// Reads the city name from the cache again, so a city saved to ConfigManager while this
		// screen was stopped appears when it comes back.
		cityName = cache.getCityName();
		cityNameView.setText(cityName);
		cityNameView.requestFocus();
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initData. Each creation registers exactly one receiver.
		unregisterReceiver(locationReceiver);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimRes.asp_yp_activity_finish_in,
				AnimRes.asp_yp_activity_finish_out);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(AnimRes.asp_yp_activity_start_in,
				AnimRes.asp_yp_activity_start_out);
	}

	/**
	 * Each id is checked separately. The more icon opens SearchActivity and passes the current
	 * city plus the page tag "firstpage". The city layout opens the chooser with request code
	 * 1000.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == IdRes.iv_search) {
			onSearchClicked();
		}
		if (view.getId() == IdRes.iv_more) {
			i = new Intent(MainActivity.this, SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("city", cityName);
			bundle.putString("lastPage", "firstpage");
			i.putExtras(bundle);
			startActivity(i);
		}
		if (view.getId() == IdRes.layout_city_press) {
			i = new Intent(this, ChooseCityActivity.class);
			startActivityForResult(i, 1000);
		}
	}

	private void reportScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels; // 屏幕宽
		int height = dm.heightPixels; // 屏幕高

		cache.setScreenWidth(width);
		cache.setScreenHeight(height);
	}

	final void onSearchClicked() {
	}

	InputMethodManager inputMethodManager;

	private TextView.OnEditorActionListener editorActionListener = new SearchActionListener(this);

	private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only result code 1002 is handled, and the request code is not checked. The city is
		// formatted before it is displayed and saved, so the label and the cache hold the same
		// text.
		if (resultCode == 1002) {
			cityName = intent.getStringExtra("cityName");
			provinceName = intent.getStringExtra("provinceName");
			cityName = CityNameUtils.formatCityName(cityName);
			cityNameView.setText(cityName);
			cache.setCityName(cityName);
			cache.setProvinceName(provinceName);
			StatisticsLogger.logCityChange("firstpage", provinceName, cityName);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	AdsClickListener adsClickListener = new AdsItemClickListener(this);

	/**
	 * The message code that tells the handler the screen can be built from cached data.
	 */
	private static final int READ_FROM_CACHE_SUCCESS = 1014;

	Handler handler = new MainHandler(this);

	public void registerLocationReceiver() {
		locationReceiver = new LocationReceiver(this);
		IntentFilter filter = new IntentFilter("android.aspire.location.GET_LOCATION");
		registerReceiver(locationReceiver, filter);
	}

	public void loadCatalogs() {
		CatalogLoader loader = CatalogLoader.load(new CatalogCallback(this));
		loader.start();
	}

	/**
	 * Prompts only when cityName is non-empty and differs from the text the label shows. For
	 * example, a field value of one city while the label still shows another triggers the dialog.
	 * Equal values show nothing.
	 */
	final void showLocationPrompt() {
		if (!TextUtils.isEmpty(cityName)
				&& !cityNameView.getText().toString().equals(cityName)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("GPS定位到您当前在" + cityName + ",一键切换吗？");
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定", new CityChangeConfirmListener(this));
			builder.show();
		}
	}

	private void homeIndexNet() {
		// The request time is stored before the index task is queued, so the stored time marks
		// when the fetch started.
		long time = System.currentTimeMillis();
		cache.setIndexRequestTime(time);
		AppTasks.executor.execute(new IndexLoadTask(this));
	}

	/**
	 * Prefers the cached index JSON. Only when the cache is null or empty is the bundled asset of
	 * the same name read, with its lines joined without separators. The same JSON string is parsed
	 * twice: first for services, then for numbers.
	 */
	final void loadIndexFromFile() {
		StringBuilder strDistrict = new StringBuilder("");
		CacheDao dao = CacheDao.getInstance(this);
		String jsonData = dao.get("asp_yp_index.txt");

		InputStreamReader inputReader = null;
		if (jsonData == null || "".equals(jsonData)) {
			try {
				inputReader = new InputStreamReader(getResources().getAssets()
						.open("asp_yp_index.txt"));
				BufferedReader bufReader = new BufferedReader(inputReader);
				String line;
				while ((line = bufReader.readLine()) != null)
					strDistrict.append(line);
				jsonData = strDistrict.toString();
			} catch (Exception e1) {
			}
		}

		IndexParser parser = new IndexParser();
		parser.saveServices(jsonData);
		parser.saveNumbers(jsonData);
	}

	final void loadAdsFromFile() {
		StringBuilder strDistrict = new StringBuilder("");
		CacheDao dao = CacheDao.getInstance(this);
		String jsonData = dao.get("ads.txt");

		// A cached response that contains "error" is ignored, and ads keeps its previous value,
		// which is null before any load.
		if (!TextUtils.isEmpty(jsonData) && !jsonData.contains("error")) {
			IndexParser parser = new IndexParser();
			ads = parser.parseAds(jsonData);
		}
	}

	final void loadNetworkData() {
		AppTasks.executor.execute(new AdsLoadTask(this));
	}

	private void homeDefaultCityNet() {
		// Once the sync flag is set in the cache, no further sync task is queued.
		if (cache.isCityDataSynced()) {
			return;
		}

		AppTasks.executor.execute(new RemoteSyncTask(this));
	}

	private void sendUsageReport() {
		StatisticsLogger.logPage("firstpage", null, null, null);
	}

	final void refreshWeeklyData() {
		new SimpleDateFormat("dd");
		long currentTime = System.currentTimeMillis();
		long updateTime = cache.getWeeklyUpdateTime();
		// 7*24*60*60*1000 is 604,800,000 ms, one week. This fits in an int, so the product does
		// not overflow before it is widened to long. The task runs only after a full week has
		// passed since the stored update time.
		if (currentTime >= updateTime + 7 * 24 * 60 * 60 * 1000) {
			AppTasks.executor.execute(new WeeklyUpdateTask(this));
		}
	}

	/**
	 * table_cell must be positive, or the modulo throws. An empty list gives n = 0 and an empty
	 * result. Otherwise n pages are built, and only the last page is short when a > 0.
	 */
	private ArrayList<ArrayList<ServiceEntity>> splitDatas(
			ArrayList<ServiceEntity> datas, int table_cell) {
		ArrayList<ArrayList<ServiceEntity>> list = new ArrayList<ArrayList<ServiceEntity>>();

		int a = datas.size() % table_cell;
		int b = datas.size() / table_cell;
		int n = b + (a > 0 ? 1 : 0);

		for (int i = 0; i < n; i++) {
			ArrayList<ServiceEntity> el = new ArrayList<ServiceEntity>();
			// For 19 items and 8 cells: a = 3, b = 2, n = 3. The last page takes indices 16 to 18.
			if (a > 0 && i == (n - 1)) {
				for (int m = 0; m < a; m++) {
					el.add(datas.get(i * table_cell + m));
				}
			} else {
				for (int j = 0; j < table_cell; j++) {
					el.add(datas.get(i * table_cell + j));
				}
			}
			list.add(el);
		}
		return list;
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在拼命加载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置成旋转的圆形
	}
}
