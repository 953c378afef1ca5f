/*
 * Lets the user pick a city and returns it to the caller. loadCityData reads two province lists
 * from CityDao: argument 1 fills allProvinces, which goes into a four-column table, and argument 0
 * fills provinces, which goes into a list. Choosing from a table calls onCitySelected. That method
 * puts the city name and code, plus provinceName and provinceId, into the result with code 1002
 * and closes the screen. showProvinceDialog shows the cities of selectedProvince in a popup table.
 * It relies on the package-private fields cities and selectedProvince already being filled.
 */
package com.zentezo.yellowpage.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.adapter.ProvinceAdapter;
import com.zentezo.yellowpage.data.DataModel;
import com.zentezo.yellowpage.db.CityDao;
import com.zentezo.yellowpage.entity.CityEntity;
import com.zentezo.yellowpage.entity.ProvinceEntity;
import com.zentezo.yellowpage.utils.CityDataLoader;
import com.zentezo.yellowpage.view.CityTableBuilder;
import com.zentezo.yellowpage.view.OnCitySelectedListener;
import com.zentezo.yellowpage.view.ProvinceTableBuilder;
import com.umeng.analytics.AspMobclickAgent;

import java.util.ArrayList;

public class ChooseCityActivity extends Activity implements OnCitySelectedListener {

	private TextView titleView;
	private LinearLayout backLayout;
	private ListView cityListView;
	private LinearLayout bottomLayout;
	ArrayList<ProvinceEntity> provinces;
	ArrayList<ProvinceEntity> municipalities;
	ProvinceAdapter cityAdapter;
	ArrayList<ProvinceEntity> allProvinces;

	private TextView provinceTitleView;
	ArrayList<CityEntity> cities;
	int provinceId;
	/**
	 * The default province name. onCitySelected returns it unless other code changes it.
	 * provinceId starts at 0.
	 */
	String provinceName = "广东省";
	ProvinceEntity selectedProvince;
	String selectedCity;

	DataModel queryHandler;
	private boolean dataLoaded = false;

	private Handler mainHandler = new ChooseCityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.asp_yp_choose_city_layout);

		// Must come before initViews, because the table and the list are built from the lists read
		// here.
		loadCityData();
		initViews();
		AspMobclickAgent.onEvent(this, "yellowPage_city_switch");

	}

	private void loadCityData() {

		// Argument 1 gives the list for the province table and argument 0 the list for the
		// scrolling list. Both CityDao calls go through the same getInstance(this) accessor.
		allProvinces = CityDao.getInstance(this).getProvinces(1);
		provinces = CityDao.getInstance(this).getProvinces(0);

		// 本地没有城市数据时重新加载
		if ((provinces == null || provinces.size() < 1)
				|| (allProvinces == null || allProvinces.size() < 1)) {
			new CityDataLoader(this).load();
		}
		if (dataLoaded) {
			loadData();
		}

	}

	private void initViews() {
		titleView = (TextView) findViewById(IdRes.tv_title);
		titleView.setText("选择城市");
		backLayout = (LinearLayout) findViewById(IdRes.layout_back);
		backLayout.setOnClickListener(new ChooseCityBackClickListener(this));

		bottomLayout = (LinearLayout) findViewById(IdRes.layout_municipality);

		ProvinceTableBuilder gridListView = new ProvinceTableBuilder(this);
		gridListView.setTextSize(18);
		gridListView.setOnCitySelectedListener(this);
		gridListView.setTextColor(getResources().getColor(ColorRes.asp_city_item_text_color));
		gridListView.setLineColor(getResources().getColor(ColorRes.asp_city_item_line_color));
		// The table has four columns, filled from allProvinces and added to bottomLayout.
		TableLayout gridLayout = gridListView.createTable(allProvinces, 4);
		bottomLayout.addView(gridLayout);
		ScrollView svProvinces = (ScrollView) findViewById(IdRes.sv_provinces);
		// Returns the enclosing scroll view to the top after the table is added.
		svProvinces.smoothScrollTo(0, 0);
		cityListView = (ListView) findViewById(IdRes.lv_city_list);
		cityAdapter = new ProvinceAdapter(this, provinces);
		cityListView.setAdapter(cityAdapter);
		// Must follow setAdapter, because the height is computed from the items the adapter
		// supplies.
		setListViewHeight(cityListView);
		// Asks parent views, such as the enclosing ScrollView, not to intercept touch events.
		cityListView.requestDisallowInterceptTouchEvent(true);
		cityListView.setOnItemClickListener(new ProvinceItemClickListener(this));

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

	private void loadData() {
		AppTasks.executor.execute(new CityDataTask(this));
	}

	// 按所有条目的高度撑开列表，使其在滚动视图中完整显示
	public void setListViewHeight(ListView listView) {
		// With no adapter, the list keeps its existing layout height.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {

			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) is UNSPECIFIED in both directions, so each row reports its natural
				// height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Row heights plus one divider between each pair of rows; e.g. three 50px rows with a
			// 2px divider give 150 + 2 * 2 = 154.
			int h = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			params.height = h;
			listView.setLayoutParams(params);
		}
	}

	final void showProvinceDialog() {
		// The popup is 92% of the display width; e.g. a 1080px width gives 993.6, truncated to
		// 993.
		int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.92);
		View contentView = LayoutInflater.from(this).inflate(
				LayoutRes.asp_yp_popup_city_layout, null);
		LinearLayout itemLayout = (LinearLayout) contentView
				.findViewById(IdRes.layout_item_expand);
		provinceTitleView = (TextView) contentView
				.findViewById(IdRes.tv_popup_province_title);
		// selectedProvince and cities must be set before this method runs; the title reads
		// selectedProvince directly.
		provinceTitleView.setText(selectedProvince.getName());
		CityTableBuilder gridListView = new CityTableBuilder(this);
		gridListView.setTextSize(17);
		gridListView.setOnCitySelectedListener(this);
		gridListView.setTextColor(getResources().getColor(ColorRes.asp_city_item_text_color));
		gridListView.setLineColor(getResources().getColor(ColorRes.asp_city_item_line_color));
		TableLayout gridLayout = gridListView.createTable(cities, 4);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced. AlertDialog builds its
		// default content during show(), which would overwrite content set earlier.
		dialog.show();

		itemLayout.addView(gridLayout);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The width is fixed to the computed value and the height wraps the city table.
		dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(contentView);

	}

	@Override
	public void onCitySelected(String name, int code) {
		Intent intent = new Intent();
		intent.putExtra("cityName", name);
		intent.putExtra("cityId", code);
		intent.putExtra("provinceName", provinceName);
		intent.putExtra("provinceId", provinceId);
		setResult(1002, intent);
		finish();
	}

}
