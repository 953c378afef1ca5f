/*
 * Lists the enterprises and departments available to the user and opens the chosen one in
 * EnterpriseMainActivity. onCreate checks the network and either closes with a toast or starts
 * LoadEnterprisesTask. The task fills the shared items and titles lists through
 * EnterpriseDataManager in the background. It then binds them to a DepartmentListAdapter, or opens
 * EnterpriseNotFoundActivity and finishes when nothing came back. A tap reads the EnterpriseInfo
 * stored under "data" at that position and resets EnterpriseDataManager.navigationPath to one
 * CompanyParams entry for it. The tap then passes the company id, org id and a title in the
 * intent.
 */
package com.chinamobile.contacts.im.enterpriseContact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyParams;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.enterpriseContact.adapter.DepartmentListAdapter;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.utils.MainExecutorTask;
import com.chinamobile.contacts.im.utils.LogUtils2;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EnterpriseListActivity extends ICloudActivity implements
		AdapterView.OnItemClickListener {
	private Context context;
	private ListView listView;
	private TextView noPeopleView;
	/**
	 * Each row is a map whose "data" entry holds the EnterpriseInfo. The list is filled in place
	 * by the background load and read by the adapter and onItemClick, so it is only meaningful
	 * once the task has finished.
	 */
	private List<HashMap<String, EnterpriseInfo>> items = new ArrayList<HashMap<String, EnterpriseInfo>>();
	/**
	 * Filled together with items and handed to the adapter with it.
	 */
	private List<String> titles = new ArrayList<String>();
	private ProgressDialog progressDialog;
	private String companyId;
	private IcloudActionBar actionBar;
	private LoadEnterprisesTask loadTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_list_activity);
		context = this;
		initActionBar();
		initListView();
		loadData();
	}

	private void initActionBar() {
		actionBar = getIcloudActionBar();
		actionBar.setNavigationMode(3);
		actionBar.setDisplayAsUpTitle("企业通讯录");
		actionBar.setDisplayAsUpBack(R.drawable.iab_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.enterprise_list_items);
		listView.setOnItemClickListener(this);
		noPeopleView = (TextView) findViewById(R.id.enterprise_no_people);
	}

	private void loadData() {

		// Without a network the screen closes at once, so the task never starts and no progress
		// dialog is created.
		if (!EnterpriseUtils.isNetworkAvailable(this)) {
			BaseToast.makeText(context, "网络不给力,请检查网络设置", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			loadTask = new LoadEnterprisesTask();
			loadTask.executeOnMainExecutor();
		}
	}

	private class LoadEnterprisesTask extends MainExecutorTask {
		@Override
		protected Object doInBackground(Object... arg0) {
			return loadEnterprises(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			showResult((Boolean) result);
		}

		/**
		 * Results come back only through the items and titles lists. The return value is null, and
		 * showResult does not use its argument.
		 */
		protected Boolean loadEnterprises(Object... params) {
			EnterpriseDataManager.loadEnterpriseList(context,
					companyId, items, titles);
			return null;
		}

		protected void showResult(Boolean result) {
			// An empty result waits half a second, then opens the not-found screen and finishes
			// without animation. A non-empty result hides the empty-state text and binds the
			// adapter.
			if (items.size() == 0) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent().setClass(EnterpriseListActivity.this,
						EnterpriseNotFoundActivity.class);
				startActivity(intent);
				finishNoAnim();
			} else if (items.size() > 0) {
				noPeopleView.setVisibility(View.GONE);
				DepartmentListAdapter adapter = new DepartmentListAdapter(
						context, items, titles);
				listView.setAdapter(adapter);
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent().setClass(EnterpriseListActivity.this,
						EnterpriseNotFoundActivity.class);
				startActivity(intent);
				finishNoAnim();
			}
			// This runs after every branch, so the dialog also closes when this activity is
			// finishing.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any earlier dialog is dismissed before a new loading dialog is made. Failures while
			// showing it are swallowed, so loading still proceeds.
			try {
				if (null != progressDialog) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				progressDialog = new ProgressDialog(EnterpriseListActivity.this,
						getString(R.string.voicemail_loading));
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> AdapterView, View view, int position,
			long id) {

		// The type chooses how the navigation entry and intent are built. Type 4 uses the display
		// name and enterprise id and sends type 4. Type 0 uses the company name and company id.
		// Types 1 and 2 use the department name and the row's own org id. Any other value does
		// nothing.
		int type = items.get(position).get("data").getType();
		LogUtils2.d("entlog", "----公司ID1----" + position);
		switch (type) {
		case 4:

			ClickStatistics.recordEvent(this, "ENTERPRISE_COMPANY_CLICK");

			EventTracker.onEvent(this, "enterprise_company_click");
			CompanyParams params = new CompanyParams();
			params.setName(this.items.get(position).get("data")
					.getDisplayName());
			params.setCompanyId(this.items.get(position).get("data")
					.getEnterpriseId());
			// A company entry starts its navigation at org id "0" and parent id "0".
			params.setOrgId("0");
			params.setParentId("0");

			// navigationPath is static state read by the enterprise screens. Clearing it before
			// adding makes this selection the only entry; for example, a path of three levels
			// becomes one.
			EnterpriseDataManager.navigationPath.clear();
			EnterpriseDataManager.navigationPath.add(params);

			Intent intent = new Intent().setClass(this, EnterpriseMainActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("company_id",this.items
					.get(position).get("data").getEnterpriseId());
			intent.putExtra("org_id", this.items.get(position).get("data")
					.getOrgId());
			intent.putExtra("item_name_for_title", this.items.get(position)
					.get("data").getDisplayName());

			startActivity(intent);
			break;
		case 0:
            ClickStatistics.recordEvent(this, "ENTERPRISE_COMPANY_CLICK");

			EventTracker.onEvent(this, "enterprise_company_click");
			CompanyParams params1 = new CompanyParams();
			params1.setName(this.items.get(position).get("data")
					.getCompanyName());
			params1.setCompanyId(this.items.get(position).get("data")
					.getCompanyId());
			params1.setOrgId("0");
			params1.setParentId("0");

			EnterpriseDataManager.navigationPath.clear();
			EnterpriseDataManager.navigationPath.add(params1);

			Intent intent0 = new Intent().setClass(this, EnterpriseMainActivity.class);

			intent0.putExtra("type", 0);
			intent0.putExtra("company_id",this.items
					.get(position).get("data").getCompanyId());
			intent0.putExtra("org_id", this.items.get(position).get("data")
					.getOrgId());
			// Title choice: a company id containing a hyphen uses the display name, and any other
			// id uses the company name.
			if (this.items.get(position).get("data").getCompanyId()
					.contains("-")) {
				intent0.putExtra("item_name_for_title", this.items
						.get(position).get("data").getDisplayName());
			} else {
				intent0.putExtra("item_name_for_title", this.items
						.get(position).get("data").getCompanyName());
			}

			startActivity(intent0);
			break;
		case 1:
		case 2:
			EventTracker.onEvent(this, "enterprise_fristDep_click");
			CompanyParams params2 = new CompanyParams();
			params2.setName(this.items.get(position).get("data")
					.getDepartmentName());
			params2.setCompanyId(this.items.get(position).get("data")
					.getCompanyId());
			params2.setOrgId(this.items.get(position).get("data")
					.getOrgId());
			params2.setParentId("0");

			EnterpriseDataManager.navigationPath.clear();
			EnterpriseDataManager.navigationPath.add(params2);

			Intent intent2 = new Intent().setClass(this, EnterpriseMainActivity.class);
			// Department taps also launch with type 0, but their navigation entry carries the
			// row's org id instead of "0".
			intent2.putExtra("type", 0);
			intent2.putExtra("company_id",this.items
					.get(position).get("data").getCompanyId());
			intent2.putExtra("org_id", this.items.get(position).get("data")
					.getOrgId());

			if (this.items.get(position).get("data").getCompanyId()
					.contains("-")) {
				intent2.putExtra("item_name_for_title", this.items
						.get(position).get("data").getDisplayName());
			} else {
				intent2.putExtra("item_name_for_title", this.items
						.get(position).get("data").getCompanyName());
			}
			startActivity(intent2);
			break;
		}

	}

}
