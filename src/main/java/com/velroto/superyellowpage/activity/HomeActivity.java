/*
 * Shows the yellow-page home screen. initView sets the layout, initData finds the title and
 * content views, and initListener makes a tap on the content layout close the screen. initEvent
 * then sets the title and puts a new HomeFragment in the container view. Every view is looked up
 * from a resource name string, so each init step needs the step before it to have run.
 */
package com.velroto.superyellowpage.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroto.superyellowpage.fragment.HomeFragment;
import com.velroto.superyellowpage.lib.VelrotoResourceMap;

/**
 * 电话黄页主界面
 */
public class HomeActivity extends BaseFragmentActivity{
    public static final String TAG = HomeActivity.class.getSimpleName();

    private RelativeLayout contentLayout;// 整个内容布局
    private TextView titleView;

    @Override
    protected final void initView() {
        setContentView(VelrotoResourceMap.getLayoutId(getApplicationContext(), "velroto_superyellowpage_activity_home"));
    }

    @Override
    protected final void initData() {
        // Must run after initView, since findViewById only finds views once the content view is
        // set; otherwise both fields stay null and the later steps that use them fail.
        titleView = (TextView) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_tv_topbar_title"));
        contentLayout = (RelativeLayout) findViewById(VelrotoResourceMap.getViewId(getApplicationContext(),
                "velroto_superyellowpage_rl_content"));
    }

    @Override
    protected final void initListener() {
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected final void initEvent() {
        titleView.setText("电话黄页");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one, and
        // commit schedules the change rather than applying it at once.
        ft.replace(VelrotoResourceMap.getViewId(getApplicationContext(), "velroto_superyellowpage_container"),
                new HomeFragment());
        ft.commit();
    }
}
