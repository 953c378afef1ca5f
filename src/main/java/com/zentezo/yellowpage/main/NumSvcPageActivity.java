/*
 * Builds the paged list of services and common numbers under one catalog. initArguments queues
 * LoadPageServicesTask on AppTasks.executor before initViews has found any view. buildServiceList
 * fills pageServices and pageNames side by side. updateTabs then reads pageServices to make one
 * ServiceListFragment per page and label the tabs, and it ends with initCursor, which uses the
 * pageCount it set. So buildServiceList has to run before updateTabs, and initViews before both
 * updateTabs and initPager, which use the tab, cursor and pager views.
 */
package com.zentezo.yellowpage.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.db.CatalogDao;
import com.zentezo.yellowpage.db.NumberDao;
import com.zentezo.yellowpage.db.ServiceDao;
import com.zentezo.yellowpage.entity.CatalogEntity;
import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.entity.SvcsEntity;
import com.zentezo.yellowpage.parser.IndexParser;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.zentezo.yellowpage.utils.DensityUtils;
import com.zentezo.yellowpage.utils.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Paged form of the same list: pageServices holds one list per tab, and at most three tabs are
 * shown.
 */
public class NumSvcPageActivity extends FragmentActivity{
	
	/**
	 * Parent id read from the intent; it picks the services and subcatalogs, and updateTabs also
	 * passes it to every fragment.
	 */
	String catalogId;
	/**
	 * Flat list of every row on every page; buildServiceList replaces its contents and returns
	 * this same object.
	 */
	ArrayList<SvcsEntity> services = new ArrayList<SvcsEntity>();
	/**
	 * One row list per page in page order; pageNames gets a matching name only on the subcatalog
	 * path, so in the no-subcatalog case it stays empty.
	 */
	private ArrayList<ArrayList<SvcsEntity>> pageServices = new ArrayList<ArrayList<SvcsEntity>>();
	private ArrayList<String> pageNames = new ArrayList<String>();
	private String defaultValue = Constants.DEFAULT_VALUE;
	ProgressDialog progressDialog = null;
	/**
	 * Stays 0 until updateTabs sets it to 1, 2 or 3.
	 */
	int pageCount = 0;
	/**
	 * A one-slot placeholder until updateTabs replaces it with exactly pageCount fragments.
	 */
	Fragment[] fragments = new Fragment[1];
	/**
	 * Left shift in pixels that initCursor applies to the cursor image.
	 */
	int cursorOffset = 0;
	int currentIndex = 0;
	Handler handler = new PageHandler(this);
	private String title = "返回";
	private String lastPage;
	private ArrayList<CatalogEntity> catalogs;
	/**
	 * After updateTabs this refers to the last fragment created, not to the page on screen.
	 */
	private ServiceListFragment currentFragment;
	private LinearLayout backLayout;
	private TextView titleView;
	ViewPager viewPager;
	private LinearLayout tabStrip;
	TextView tab1;
	TextView tab2;
	TextView tab3;
	private String tabName;
	ImageView cursor;
	private ImageView cursor3;
	/**
	 * The 60dp cursor width in pixels, set by initCursor.
	 */
	int tabWidth;
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		// Gives the window a plain white background before the layout is inflated.
		getWindow().setBackgroundDrawableResource(android.R.color.white);
		setContentView(R.layout.asp_yp_numsvc_pager_layout);
		initArguments();
		initViews();
		StatisticsLogger.logPage("secondpage",catalogId,lastPage,null);
	}

	private void initArguments() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		lastPage = intent.getExtras().getString("lastPage");
		catalogId = intent.getExtras().getString("catalogId");
		// The task starts here, before initViews runs, so whatever it does must not depend on the
		// dialog or views being ready yet. Extras must carry lastPage and catalogId, since
		// getExtras is used without a null check.
		AppTasks.executor.execute(new LoadPageServicesTask(this));
	}

	private void initViews() {
		initProgressDialog();
		progressDialog.show();
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(title);
		backLayout = (LinearLayout)findViewById(R.id.layout_back);
		backLayout.setOnClickListener(new PageBackClickListener(this));
		tabStrip = (LinearLayout)findViewById(R.id.tabstrip);
		tab1 = (TextView)findViewById(R.id.title1);
		tab2 = (TextView)findViewById(R.id.title2);
		tab3 = (TextView)findViewById(R.id.title3);
		// The index given to each listener is the page position of that tab, from 0 to 2.
		tab1.setOnClickListener(new TabClickListener(this,0));
		tab2.setOnClickListener(new TabClickListener(this,1));
		tab3.setOnClickListener(new TabClickListener(this,2));
		cursor = (ImageView) findViewById(R.id.cursor1);
		cursor3 = (ImageView) findViewById(R.id.cursor3);
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		
	}
	final void initPager() {
		// setCurrentItem(0) always opens on the page that mixes the top services with the first
		// subcatalog.
		viewPager.setAdapter(new ServicePagerAdapter(this, getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	final void updateTabs() {
		// Taken from the pages that buildServiceList produced.
		pageCount = pageServices.size();
		// Fewer than two pages shows no tab strip, and more than three are cut to three. pageCount
		// is at least 1, so the divide in initCursor cannot be by zero.
		if (pageCount < 2) {
			pageCount = 1;
			tabStrip.setVisibility(View.GONE);			
		} else if(pageCount>2){
			pageCount = 3;
			tabStrip.setVisibility(View.VISIBLE);
			tab3.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the third slot's width in the layout, while the two-page branch uses
			// GONE so that slot takes no room.
			cursor3.setVisibility(View.INVISIBLE);
		}else {
			tabStrip.setVisibility(View.VISIBLE);		
			tab3.setVisibility(View.GONE);
			cursor3.setVisibility(View.GONE);
		}
		fragments = new Fragment[pageCount];
		for (int i = 0; i < pageCount; i++) {
			currentFragment = new ServiceListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("catalogId", catalogId);
			// pageId here is the page position, not a NumberEntity page id.
			bundle.putInt("pageId", i);
			// Throws if pageServices is empty, because pageCount is still 1.
			bundle.putSerializable("svclist", pageServices.get(i));
			currentFragment.setArguments(bundle);
			fragments[i] = currentFragment;
			
			// Tabs are named only when there are several pages that came from subcatalogs, so that
			// pageNames has an entry for each page index.
			if(pageServices!=null&&pageServices.size()>1){
				if(catalogs!=null&&catalogs.size()>0){
					// Tab i takes the name of the catalog that page i came from.
					tabName = pageNames.get(i);
					// For example a name such as 出租热线 becomes 出租, and 租车 then becomes 打车租车.
					if(tabName.contains("热线")){
						tabName = tabName.replace("热线", "");
					}
					if (tabName.equals("租车")) {
						tabName = "打车"+tabName;
					}
					if(i==0){
						tab1.setText(tabName);
					}else if(i==1){
						tab2.setText(tabName);
					}else if(i==2){
						tab3.setText(tabName);
					}
				}
			}
		}
		initCursor();
	}
	private void initCursor() {
		// Converts 60dp to pixels, the same width that the offset formula centres.
		tabWidth = DensityUtils.dpToPx(this, 60.0F);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// Centres a 60dp cursor in one tab: with a 1080px screen, 3 pages and 180px for 60dp, the
		// offset is (360 - 180) / 2 = 90px.
		cursorOffset = (screenW / pageCount - tabWidth) / 2;
		Matrix matrix = new Matrix();
		// Only the image is shifted inside the ImageView.
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);		
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.asp_yp_activity_finish_in,
				R.anim.asp_yp_activity_finish_out);
	}
	@Override
	protected void onStop() {
		// The dialog is dismissed on stop so that it does not stay showing once the page is
		// hidden.
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		super.onStop();
	}
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.asp_yp_activity_start_in,
				R.anim.asp_yp_activity_start_out);
	}

	/**
	 * 构建列表视图的数据实体,包含服务和常用号码
	 * 
	 * @param catalogId
	 *            :服务父Id
	 * @return 返回一个拼接后的列表
	 */
	final ArrayList<SvcsEntity> buildServiceList(String catalogId) {
		// Cleared first so that a second build does not append pages to the old ones.
		pageServices.clear();
		pageNames.clear();
		// Every row in display order, whatever page it falls on; it ends up in services.
		ArrayList<SvcsEntity> items = new ArrayList<SvcsEntity>();
		// 获取子服务列表
		ArrayList<ServiceEntity> serviceEntityList = ServiceDao
				.getInstance(this).findByCatalogId(catalogId);
		// Becomes page 0: all services except 代驾, then the rows of the first subcatalog.
		ArrayList<SvcsEntity> firstList = new ArrayList<SvcsEntity>();
		// Holds the two services that are placed at the head of matching subcatalog pages instead
		// of on the first page.
		HashMap<String, SvcsEntity> firstList2 = new HashMap<String, SvcsEntity>();
		catalogs = CatalogDao.getInstance(AppTasks.getContext())
				.findByParentId(catalogId);
		// 获取子服务排序
		if (serviceEntityList != null && !serviceEntityList.isEmpty()) {
			ArrayList<String> serviceIndex = readServiceIndex(catalogId);
			if (serviceIndex != null && serviceIndex.size() > 0) {
				for (int i = 0; i < serviceIndex.size(); i++) {
					String si = serviceIndex.get(i);
					for (int j = 0; j < serviceEntityList.size() && i < serviceEntityList.size(); j++) {
						ServiceEntity se = serviceEntityList.get(j);
						// Reorders in place by swapping. With ids b, x, a and index entries ending
						// in a and b, the first pass swaps a into slot 0 to give a, x, b, and the
						// second swaps b into slot 1 to give a, b, x.
						if (si.endsWith(se.getId())) {
							serviceEntityList.set(j, serviceEntityList.get(i));
							serviceEntityList.set(i, se);
							break;
						}
					}
				}
			}
			for (int i = 0; i < serviceEntityList.size(); i++) {
				ServiceEntity service = serviceEntityList.get(i);
				SvcsEntity entity = new SvcsEntity();
				entity.setServiceEntity(service);
				entity.setType(0);
				items.add(entity);
				// Only 代驾 is kept off the first page. 附近休闲娱乐 stays on the first page and is also
				// put at the head of the 咖啡厅 and KTV pages.
				if(!service.getName().equals("代驾")){
					firstList.add(entity);
				}else{
					// Keyed by service name, so if two services share a name the later one
					// replaces the earlier.
					firstList2.put("代驾", entity);
				}
				if(service.getName().equals("附近休闲娱乐")){
					firstList2.put("附近休闲娱乐", entity);
				}
			}
		}
		if (catalogs != null && catalogs.size() > 0) {
			for (int k = 0; k < catalogs.size(); k++) {
				ArrayList<SvcsEntity> listk = new ArrayList<SvcsEntity>();
				String catalogId2 = catalogs.get(k).getCatalogId();
				if(catalogs.get(k).getName().contains("代驾")){
					// If no 代驾 service exists, get returns null and a null row is added to this
					// page.
					listk.add(firstList2.get("代驾"));
				}
				if(catalogs.get(k).getName().contains("咖啡厅")||catalogs.get(k).getName().contains("KTV")){
					// The same entity object appears both on page 0 and at the head of these
					// pages.
					listk.add(firstList2.get("附近休闲娱乐"));
				}
				ArrayList<NumberEntity> numberEntityList = NumberDao
						.getInstance(this).findByCatalogId(catalogId2);
				if (numberEntityList != null && numberEntityList.size() > 0) {
					// Each subcatalog reloads and reparses the number index text, so the file is
					// read once per subcatalog.
					ArrayList<String> index = readNumberIndex(catalogId2);
					if (index != null && index.size() > 0) {
						for (int i = 0; i < index.size(); i++) {
							String numberIndex = index.get(i);
							for (int j = 0; j < numberEntityList.size()
									&& i < numberEntityList.size(); j++) {
								NumberEntity numberl = numberEntityList.get(j);
								if (numberIndex.endsWith(numberl.getPageId())) {
									numberEntityList.set(j,
											numberEntityList.get(i));
									numberEntityList.set(i, numberl);
									break;
								}
							}
						}
					}
					SvcsEntity entity = new SvcsEntity();
					entity.setType(2);
					entity.setTypeName(catalogs.get(k).getName());
					items.add(entity);
					// The header goes both into the flat list and into this page, so each
					// subcatalog page opens with its own heading.
					listk.add(entity);
					for (int i = 0; i < numberEntityList.size(); i++) {
						NumberEntity entities = numberEntityList.get(i);
						SvcsEntity tp = new SvcsEntity();
						tp.setNumberEntity(entities);
						tp.setType(1);
						items.add(tp);
						listk.add(tp);
					}
				}
				// The first subcatalog always joins the top services to make page 0, even when it
				// has no numbers.
				if(k==0){
					// listk may already hold a 代驾 or 附近休闲娱乐 row placed ahead of this subcatalog's
					// header.
					firstList.addAll(listk);
					pageServices.add(firstList);
					pageNames.add(catalogs.get(k).getName());
				}else{
					// Later subcatalogs make a page only if they gave at least one row.
					if(listk.size()>0){
						pageServices.add(listk);
						pageNames.add(catalogs.get(k).getName());
					}
				}
			}
		}else{
			SvcsEntity changyong = new SvcsEntity();
			changyong.setType(2);
			changyong.setTypeName("常用号码");
			items.add(changyong);
			ArrayList<NumberEntity> numberEntities = NumberDao
					.getInstance(this).findByCatalogId(catalogId);
			if (numberEntities != null && numberEntities.size() > 0) {
				for (int i = 0; i < numberEntities.size(); i++) {
					NumberEntity entities = numberEntities.get(i);
					SvcsEntity tp = new SvcsEntity();
					tp.setNumberEntity(entities);
					tp.setType(1);
					items.add(tp);
				}
			}
			// With no subcatalogs the whole list is a single page.
			pageServices.add(items);
		}
		services.clear();
		// services is rebuilt from items, so it holds the flat rows and not the per-page copies
		// such as the moved 代驾 row.
		services.addAll(items);
		return services;
	}

	private ArrayList<String> readNumberIndex(String catalogId) {
		// Returns null when neither the cache nor the asset gives text, and the caller then keeps
		// the DAO order.
		String numberIndexTxt = loadTextFile("asp_yp_numbers.txt");
		if (!TextUtils.isEmpty(numberIndexTxt)) {
			IndexParser indexParser = new IndexParser();
			ArrayList<String> numbers = indexParser.parseNumbers(numberIndexTxt, catalogId);
			return numbers;
		}
		return null;
	}

	private ArrayList<String> readServiceIndex(String catalogId) {
		String serviceIndexTxt = loadTextFile("asp_yp_index.txt");
		if (!TextUtils.isEmpty(serviceIndexTxt)) {
			IndexParser indexParser = new IndexParser();
			ArrayList<String> services = indexParser.parseServices(serviceIndexTxt ,catalogId);
			return services;
		}
		return null;
	}

	// 优先读取缓存中的文本, 没有时读取 assets 中的文件
	private String loadTextFile(String name) {
		String txt = CacheDao.getInstance(this).get(name);
		// An empty cached value counts as a miss and falls through to the bundled asset.
		if (txt == null||"".equals(txt)) {
			txt = readAssetFile(name);
		}
		return txt;
	}
	private String readAssetFile(String fileName) {
		StringBuilder txt = new StringBuilder("");
		try {
			InputStream open = getResources().getAssets().open(fileName);
			InputStreamReader inputStreamReader = new InputStreamReader(open);
			BufferedReader br = new BufferedReader(inputStreamReader);
			String line;
			while ((line = br.readLine()) != null) {
				// Lines are appended with no separator, so the parser receives a single joined
				// string.
				txt.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any open or read failure yields null, which the index readers treat like an empty
			// text.
			return null;
		}
		return txt.toString();
	}
	private void initProgressDialog() {
		// Only built here; initViews shows it right after.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在拼命加载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

}
