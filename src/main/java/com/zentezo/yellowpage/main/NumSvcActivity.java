/*
 * Builds the second-level list for one catalog. onCreate reads the title, lastPage and catalogId
 * extras, queues LoadServicesTask on AppTasks.executor, then shows a spinner dialog and binds
 * SvcsAdapter to the shared services list. buildServiceList fills that list from the service,
 * catalog and number DAOs, ordering rows with index text that loadTextFile takes from CacheDao or,
 * failing that, from assets. Each row carries a type: 0 for a service, 2 for a section header and
 * 1 for a number. onStop dismisses the dialog, and every activity start or finish from here plays
 * the module's slide animations.
 */
package com.zentezo.yellowpage.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.zentezo.yellowpage.adapter.SvcsAdapter;
import com.zentezo.yellowpage.db.CatalogDao;
import com.zentezo.yellowpage.db.CacheDao;
import com.zentezo.yellowpage.db.NumberDao;
import com.zentezo.yellowpage.db.ServiceDao;
import com.zentezo.yellowpage.entity.CatalogEntity;
import com.zentezo.yellowpage.entity.NumberEntity;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.entity.SvcsEntity;
import com.zentezo.yellowpage.parser.IndexParser;
import com.zentezo.yellowpage.statistics.StatisticsLogger;
import com.zentezo.yellowpage.utils.Constants;
import com.umeng.analytics.AspMobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NumSvcActivity extends BaseActivity {

	SvcsAdapter adapter;
	/**
	 * Placeholder until initArguments overwrites it with the title extra, which leaves it null if
	 * that extra is absent.
	 */
	String title = "返回";
	/**
	 * Backs the adapter; buildServiceList replaces its contents in place rather than assigning a
	 * new list.
	 */
	ArrayList<SvcsEntity> services = new ArrayList<SvcsEntity>();
	String defaultValue = Constants.DEFAULT_VALUE;
	ProgressDialog progressDialog = null;
	Handler handler = new ActivityHandler(this);
	Intent intent;
	// 常用号码的父id,服务的父id
	String catalogId;
	private String lastPage;
	/**
	 * Child catalogs of catalogId, set as a side effect of buildServiceList; null or empty selects
	 * the single-section fallback there.
	 */
	private ArrayList<CatalogEntity> catalogs;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.asp_yp_numsvc_common_layout);
		initArguments();
		initViews();
		StatisticsLogger.logPage("secondpage", catalogId, lastPage, null);
	}

	private void initArguments() {

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// getExtras() is dereferenced directly, so the starting intent must carry extras.
		lastPage = intent.getExtras().getString("lastPage");
		catalogId = intent.getExtras().getString("catalogId");
		// Loading runs off the main thread on the shared executor, and the task is queued here,
		// before initViews creates the dialog and adapter.
		AppTasks.executor.execute(new LoadServicesTask(this));
	}

	private void initViews() {
		initProgressDialog();
		progressDialog.show();
		listView = (ListView) findViewById(R.id.lv_num_svc);
		adapter = new SvcsAdapter(this, services);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ServiceItemClickListener(this));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.asp_yp_activity_finish_in,
				R.anim.asp_yp_activity_finish_out);
	}

	@Override
	protected void onStop() {
		// Dismissed here so the dialog does not stay showing once the activity is no longer
		// visible.
		if (progressDialog != null && progressDialog.isShowing()) {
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
		// Services come first, then number sections; each child catalog with at least one number
		// adds a header row named after it followed by its numbers, and a child catalog with no
		// numbers adds nothing.
		ArrayList<SvcsEntity> items = new ArrayList<SvcsEntity>();
		// 获取子服务列表
		ArrayList<ServiceEntity> serviceEntityList = ServiceDao
				.getInstance(this).findByCatalogId(catalogId);
		// Stored in the field, so it holds the children of the most recently built catalog.
		catalogs = CatalogDao.getInstance(AppTasks.getContext())
				.findByParentId(catalogId);
		// 获取子服务排序
		if (serviceEntityList != null && !serviceEntityList.isEmpty()) {
			ArrayList<String> serviceIndex = readServiceIndex(catalogId);
			if (serviceIndex != null && serviceIndex.size() > 0) {
				// Moves indexed items forward in index order: for entry i, the first item whose id
				// ends that entry is swapped into slot i. With items [A,B,C] and entries ending in
				// C then A, the list becomes [C,B,A] and then [C,A,B]. Matching is by suffix, so
				// id 5 also matches an entry ending in 15, and entries at positions past the list
				// size are skipped by the i bound.
				for (int i = 0; i < serviceIndex.size(); i++) {
					String si = serviceIndex.get(i);
					for (int j = 0; j < serviceEntityList.size() && i < serviceEntityList.size(); j++) {
						ServiceEntity se = serviceEntityList.get(j);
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
			}
		}
		if (catalogs != null && catalogs.size() > 0) {
			for (int k = 0; k < catalogs.size(); k++) {
				String catalogId2 = catalogs.get(k)
						.getCatalogId();
				ArrayList<NumberEntity> numberEntityList = NumberDao
						.getInstance(this).findByCatalogId(catalogId2);
				if (numberEntityList != null && numberEntityList.size() > 0) {
					// Same swap-forward ordering as the services, matched on each number's pageId.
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
					// The header is added only after the catalog is known to have numbers.
					SvcsEntity entity = new SvcsEntity();
					entity.setType(2);
					entity.setTypeName(catalogs.get(k).getName());
					items.add(entity);
					for (int i = 0; i < numberEntityList.size(); i++) {
						NumberEntity entities = numberEntityList.get(i);
						SvcsEntity tp = new SvcsEntity();
						tp.setNumberEntity(entities);
						tp.setType(1);
						items.add(tp);
					}
				}
			}
		}else{
			// With no child catalogs, one fixed header is added even when the catalog has no
			// numbers, followed by the numbers filed directly under catalogId in DAO order.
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
		}
		// Refilled in place and returned, so callers get the same list object the adapter was
		// built with.
		services.clear();
		services.addAll(items);
		return services;
	}

	private ArrayList<String> readNumberIndex(String catalogId) {
		// Returns null when neither cache nor assets yield text; otherwise the entries IndexParser
		// finds for this catalog.
		String numberIndexTxt = loadTextFile("asp_yp_numbers.txt");
		if (!TextUtils.isEmpty(numberIndexTxt)) {
			IndexParser indexParser = new IndexParser();
			ArrayList<String> numbers = indexParser.parseNumbers(
					numberIndexTxt, catalogId);
			return numbers;
		}
		return null;
	}

	private ArrayList<String> readServiceIndex(String catalogId) {
		// Same lookup as readNumberIndex, but over the service index file.
		String serviceIndexTxt = loadTextFile("asp_yp_index.txt");
		if (!TextUtils.isEmpty(serviceIndexTxt)) {
			IndexParser indexParser = new IndexParser();
			ArrayList<String> services = indexParser.parseServices(
					serviceIndexTxt, catalogId);
			return services;
		}
		return null;
	}

	// 优先读取缓存中的文本, 没有时读取 assets 中的文件
	private String loadTextFile(String name) {
		String txt = CacheDao.getInstance(this).get(name);
		// An empty cached value counts as missing, so the asset copy is used.
		if (txt == null || "".equals(txt)) {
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
				// Lines are appended without separators, so line breaks in the file are dropped
				// before parsing.
				txt.append(line);
			}
		} catch (Exception e) {
			// Any failure to open or read gives null rather than partial text.
			e.printStackTrace();
			return null;
		}
		return txt.toString();
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在拼命加载...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	final void reportTabEvent(Context context, String tabName) {
		// Each check is independent; only these two tab names send an analytics event, and any
		// other name sends nothing.
		if (TextUtils.equals(tabName, "充流量")) {
			AspMobclickAgent.onEvent(context, "huangye_huafei_buy_002");
		}

		if (TextUtils.equals(tabName, "充话费")) {
			AspMobclickAgent.onEvent(context, "huangye_liuliang_buy_002");
		}
	}
}
