/*
 * Shows the text passed in the launching intent's "body" extra in one TextView, under an action
 * bar whose back button leaves the screen. onCreate sets the layout, then initView looks up the
 * TextView, then initdata fills it.
 */
package com.chinamobile.contacts.im.mms2.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class ViewSmsOriginal extends ICloudActivity implements View.OnClickListener{
    private ViewSmsOriginal mContext;
    private String body;
    private TextView sms_vieworiginal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.sms_vieworiginal);
        // initView must run before initdata, because initdata writes into the TextView that
        // initView looks up; swapped, setText would be called on a null field.
        initView();
        initdata();
    }
    private void initdata() {
        // The launching intent must carry extras, or getExtras() returns null here; a missing
        // "body" key only gives null text.
        String body = getIntent().getExtras().getString("body");
        sms_vieworiginal.setText(body);
    }
    private void initView() {
        initActionBar();
        sms_vieworiginal = (TextView) findViewById(R.id.sms_vieworiginal);
    }
    private void initActionBar() {
        IcloudActionBar mIcloudActionBar = getIcloudActionBar();
        mIcloudActionBar.setNavigationMode(2);
        mIcloudActionBar.setDisplayAsUpTitle("查看原文");
        mIcloudActionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        mIcloudActionBar.setDisplayAsUpTitleBtn("", null);
    }
    @Override
    public void onClick(View view) {
        // Only the back area registered through setDisplayAsUpBack is handled; any other clicked
        // view is ignored.
        if(view.getId() == R.id.iab_back_area){
            onBackPressed();
        }
    }
}
