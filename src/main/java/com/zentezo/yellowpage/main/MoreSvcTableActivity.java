/*
 * Shows a grid of services chosen by the serviceType extra. loadServices queries ServiceDao either
 * for the near category or for the quick flag, and sets the title and the near flag. bindViews
 * then puts the title on screen and hands the list and flag to a ServiceTableAdapter on a
 * LineGridView. AspMobclickAgent records a different event for each of the two types.
 */
package com.zentezo.yellowpage.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.yellowpage.adapter.ServiceTableAdapter;
import com.zentezo.yellowpage.db.ServiceDao;
import com.zentezo.yellowpage.entity.ServiceEntity;
import com.zentezo.yellowpage.view.LineGridView;
import com.umeng.analytics.AspMobclickAgent;

import java.util.ArrayList;

public class MoreSvcTableActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private LineGridView gridView;

    /**
     * Starts as an empty list so the adapter is built with a list even when loadServices assigns
     * nothing.
     */
    private ArrayList<ServiceEntity> services = new ArrayList<ServiceEntity>();
    private ServiceTableAdapter adapter;
    public int columnCount = 3;
    public int rowSpacing = 12;
    public int columnSpacing = 12;
    public int topPadding = 20;
    public int bottomPadding = 20;
    private String title = "";

    private Context context;
    private String serviceType;
    private boolean nearMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.asp_yp_svc_table_activity);
        // Assigned before loadServices because the ServiceDao lookups there are given this field;
        // if it were moved after the call, they would receive null.
        context = this;
        // The services must be loaded before the views are bound, because the title, the list and
        // the near flag they set are read when the adapter is built.
        loadServices();
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) findViewById(IdRes.tv_title);
        titleView.setText(title);
        backLayout = (LinearLayout) findViewById(IdRes.layout_back);
        backLayout.setOnClickListener(new SvcTableBackListener(this));
        
        gridView = (LineGridView) findViewById(IdRes.scv_table_view);
        // The near flag is passed along with the list, so the adapter is told which of the two
        // types it is showing.
        adapter = new ServiceTableAdapter(context, services,nearMode);
        gridView.setAdapter(adapter);
    }

    /**
     * Only "near" and "quick" are accepted. A missing or other type calls finish(), but onCreate
     * still continues and bindViews runs with an empty title and list.
     */
    private void loadServices() {
        Intent intent = getIntent();
        serviceType = intent.getStringExtra("serviceType");
        // Checked first because the equals calls that follow are made on serviceType itself and
        // would throw on null.
        if (null == serviceType) {
            this.finish();
        } else if (serviceType.equals("near")) {
            services = ServiceDao.getInstance(context).findByCategory("near");
            title = "我的附近";
            nearMode = true;
            AspMobclickAgent.onEvent(this, "huangye_near_more");
        } else if (serviceType.equals("quick")) {
            // Quick services are found by the flag value "1" rather than by a category.
            services = ServiceDao.getInstance(context).findByQuick("1");
            title = "快捷服务";
            nearMode = false;
            AspMobclickAgent.onEvent(this, "huangye_more");
        } else {
            this.finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AnimRes.asp_yp_activity_finish_in,
                AnimRes.asp_yp_activity_finish_out);
    }

    // 复写启动Activity函数，实现进入动画
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(AnimRes.asp_yp_activity_start_in,
                AnimRes.asp_yp_activity_start_out);
    }

}
