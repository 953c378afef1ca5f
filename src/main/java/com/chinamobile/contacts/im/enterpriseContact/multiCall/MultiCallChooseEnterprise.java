/*
 * Lists the enterprises the user belongs to so that one can be picked for a multi-party call.
 * onCreate registers with EventBus, builds the action bar and list, then, if the network is up,
 * runs EnterpriseLoader. The loader fills enterpriseItem and itemTags in the background and, on
 * completion, either binds them to a DepartmentListAdapter or, when nothing came back, hands off
 * to EnterpriseNotFoundActivity. Tapping a row seeds EnterpriseDataManager.navigationPath with a
 * single root CompanyParams and opens MultiCallChooseContact with a type code and ids chosen by
 * the row's type. A MultiCallEvent with code 200 closes the screen, and onDestroy unregisters from
 * EventBus.
 */
package com.chinamobile.contacts.im.enterpriseContact.multiCall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.enterpriseContact.EnterpriseNotFoundActivity;
import com.chinamobile.contacts.im.enterpriseContact.adapter.DepartmentListAdapter;
import com.chinamobile.contacts.im.enterpriseContact.utils.EnterpriseUtils;
import com.chinamobile.contacts.im.enterpriseContact.data.EnterpriseDataManager;
import com.chinamobile.contacts.im.enterpriseContact.model.CompanyParams;
import com.chinamobile.contacts.im.enterpriseContact.model.EnterpriseInfo;
import com.chinamobile.contacts.im.multicall.event.MultiCallEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MultiCallChooseEnterprise extends ICloudActivity implements
        AdapterView.OnItemClickListener {
    private Context context;
    private IcloudActionBar actionBar;
    /**
     * One entry per list row; each map holds the row's EnterpriseInfo under the key "data", which
     * onItemClick reads back by position. The loader fills this list in place, so it must not be
     * replaced while a load runs.
     */
    private List<HashMap<String, EnterpriseInfo>> enterpriseItem = new ArrayList<HashMap<String, EnterpriseInfo>>();
    /**
     * Filled by the same load as enterpriseItem and handed to the adapter with it, so the two
     * lists stay in step.
     */
    private List<String> itemTags = new ArrayList<String>();
    private EnterpriseLoader load;
    private TextView emptyView;
    private ListView enterpriseList;
    private ProgressDialog mProgress;
    private String companyKeyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_list_activity);
        context = this;
        // The guard avoids EventBus's error on double registration if onCreate runs again on the
        // same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initActionBar();
        initViews();
        loadEnterprise();
    }

    private void initActionBar() {
        actionBar = this.getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("企业通讯录");

        actionBar.setDisplayAsUpBack(R.drawable.iab_back, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                onBackPressed();
            }
        });
        // Clears the title action first, then installs the search button in its place.
        actionBar.setDisplayAsUpTitleIBAction(-1, null);
        actionBar.setDisplayAsUpTitleIBAction(R.drawable.iab_green_enterprise_search,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Search mode is type 3 with empty company and org ids, so the contact
                        // screen is not scoped to one enterprise; request code 1001 marks the
                        // result.
                        Intent intent = new Intent().setClass(context,
                                MultiCallChooseContact.class);
                        intent.putExtra("type", 3);
                        intent.putExtra("company_id", "");
                        intent.putExtra("org_id", "");
                        intent.putExtra("item_name_for_title", "搜索");
                        startActivityForResult(intent, 1001);
                    }
                });
    }

    private void initViews() {
        enterpriseList = (ListView) findViewById(R.id.enterprise_list_items);
        enterpriseList.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.enterprise_no_people);
    }

    private void loadEnterprise() {

        // Without a network the screen shows a toast and closes at once, and the loader never
        // starts.
        if (!EnterpriseUtils.isNetworkAvailable(this)) {
            BaseToast.makeText(context, "网络不给力,请检查网络设置", 0).show();
            finish();
        } else {
            load = new EnterpriseLoader();
            load.executeOnMainExecutor();
        }
    }

    /**
     * Runs the list query off the UI thread; onPreExecute shows a loading dialog and onPostExecute
     * builds the list or leaves the screen.
     */
    private class EnterpriseLoader extends MainExecutorTask {

        public EnterpriseLoader() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            return queryEnterprise(params);
        }

        /**
         * Fills enterpriseItem and itemTags as a side effect and returns null, so showResult
         * decides what to show from the list sizes, not from the returned value.
         */
        protected Boolean queryEnterprise(Object... params) {
            EnterpriseDataManager.loadEnterpriseList(context, companyKeyword, enterpriseItem,
                    itemTags);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((Boolean) result);
        }

        protected void showResult(Boolean success) {

            // An empty result pauses 500 ms on the UI thread, opens the not-found screen and
            // closes this one without a transition animation.
            if (enterpriseItem.size() == 0) {

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent().setClass(MultiCallChooseEnterprise.this,
                        EnterpriseNotFoundActivity.class);
                startActivity(intent);
                MultiCallChooseEnterprise.this.finishNoAnim();
            } else if (enterpriseItem.size() > 0) {
                // With at least one row the empty-state text is hidden and a new adapter is bound
                // to the lists just filled.
                emptyView.setVisibility(View.GONE);
                DepartmentListAdapter adapter = new DepartmentListAdapter(context, enterpriseItem,
                        itemTags);
                enterpriseList.setAdapter(adapter);
            } else {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Intent intent = new Intent().setClass(MultiCallChooseEnterprise.this,
                        EnterpriseNotFoundActivity.class);
                startActivity(intent);
                MultiCallChooseEnterprise.this.finishNoAnim();
            }
            // The dialog is dismissed on every branch, including the ones that finish the
            // activity.
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any earlier dialog is dismissed and dropped before a new one is made, so only one is
            // ever on screen; exceptions are swallowed so a failure in showing the dialog does not
            // stop the load.
            try {
                if (mProgress != null) {
                    mProgress.dismiss();
                    mProgress = null;
                }
                mProgress = new ProgressDialog(context, getString(R.string.voicemail_loading));
                if (!mProgress.isShowing()) {
                    mProgress.show();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row's type chooses which EnterpriseInfo fields name the root entry and which type
        // code is passed on; types other than 0, 1, 2 and 4 do nothing.
        int itemType = enterpriseItem.get(position).get("data").getType();
        LogUtils2.d("whj", "----公司ID1----" + position);
        switch (itemType) {
            case 1:
            // Types 1 and 2 enter at a department: the path root takes the department name and the
            // row's own org id, while the title shows the company name.
            case 2:
                EventTracker.onEvent(MultiCallChooseEnterprise.this,
                        "enterprise_fristDep_click");
                CompanyParams company = new CompanyParams();
                company.setName(
                        enterpriseItem.get(position).get("data").getDepartmentName());
                company.setCompanyId(enterpriseItem.get(position)
                        .get("data").getCompanyId());
                company.setOrgId(
                        enterpriseItem.get(position).get("data").getOrgId());
                company.setParentId("0");
                // navigationPath is a static list shared with later screens; clearing it first
                // means each tap starts a fresh path with exactly one root entry.
                EnterpriseDataManager.navigationPath.clear();
                EnterpriseDataManager.navigationPath.add(company);
                Intent intent1 = new Intent().setClass(MultiCallChooseEnterprise.this,
                        MultiCallChooseContact.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("company_id", enterpriseItem.get(position).get("data")
                        .getCompanyId());
                intent1.putExtra("org_id", enterpriseItem.get(position).get("data")
                        .getOrgId());
                intent1.putExtra("item_name_for_title", enterpriseItem.get(position)
                        .get("data").getCompanyName());
                startActivity(intent1);
                break;
            // Type 4 rows take their company id from getEnterpriseId and their name from
            // getDisplayName. The path root uses org id "0", but the intent still passes the row's
            // own org id.
            case 4:
                ClickStatistics.recordEvent(MultiCallChooseEnterprise.this, "ENTERPRISE_COMPANY_CLICK");
                EventTracker.onEvent(MultiCallChooseEnterprise.this,
                        "enterprise_company_click");
                CompanyParams company1 = new CompanyParams();
                company1.setName(
                        enterpriseItem.get(position).get("data").getDisplayName());
                company1.setCompanyId(enterpriseItem.get(position)
                        .get("data").getEnterpriseId());
                company1.setOrgId("0");
                company1.setParentId("0");
                EnterpriseDataManager.navigationPath.clear();
                EnterpriseDataManager.navigationPath.add(company1);
                Intent intent2 = new Intent().setClass(MultiCallChooseEnterprise.this,
                        MultiCallChooseContact.class);
                intent2.putExtra("type", 4);
                intent2.putExtra("company_id", enterpriseItem.get(position).get("data")
                        .getEnterpriseId());
                intent2.putExtra("org_id", enterpriseItem.get(position).get("data")
                        .getOrgId());
                intent2.putExtra("item_name_for_title", enterpriseItem.get(position)
                        .get("data").getDisplayName());
                startActivity(intent2);
                break;
            // Type 0 opens the whole company: the root has org id "0" and the company name, and
            // the contact screen gets type 0 as for departments.
            case 0:
                ClickStatistics.recordEvent(MultiCallChooseEnterprise.this, "ENTERPRISE_COMPANY_CLICK");
                EventTracker.onEvent(MultiCallChooseEnterprise.this,
                        "enterprise_company_click");
                CompanyParams company2 = new CompanyParams();
                company2.setName(
                        enterpriseItem.get(position).get("data").getCompanyName());
                company2.setCompanyId(enterpriseItem.get(position)
                        .get("data").getCompanyId());
                company2.setOrgId("0");
                company2.setParentId("0");
                EnterpriseDataManager.navigationPath.clear();
                EnterpriseDataManager.navigationPath.add(company2);
                Intent intent = new Intent().setClass(MultiCallChooseEnterprise.this,
                        MultiCallChooseContact.class);
                intent.putExtra("type", 0);
                intent.putExtra("company_id", enterpriseItem.get(position).get("data")
                        .getCompanyId());
                intent.putExtra("org_id", enterpriseItem.get(position).get("data")
                        .getOrgId());
                intent.putExtra("item_name_for_title", enterpriseItem.get(position)
                        .get("data").getCompanyName());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    // 接收多方通话事件，code 为 200 时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void registerEvent(MultiCallEvent multiCallEvent) {
        // Only code 200 closes the screen; every other code is ignored.
        switch (multiCallEvent.code) {
            case 200:
                finish();
                break;
            default:
                break;
        }
    }
}
