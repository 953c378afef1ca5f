/*
 * Shows a help screen whose skip image and use button both open the Main activity. A boolean extra
 * decides whether the skip image is visible. onCreate must read the extras before initViews,
 * because initViews applies the visibility from showSkin.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class UsingHelpActivity extends ICloudActivity implements
        View.OnClickListener {

    private IcloudActionBar actionBar;
    private ImageView contentImage;
    private ImageView skipView;
    private Button useButton;
    private Context context;
    /**
     * 为 false 时隐藏跳过按钮
     */
    private boolean showSkin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usinghelp);
        readIntentExtras();
        initActionBar();
        initViews();
    }

    /**
     *
     * 功能描述 : 读取Intent的额外内容
     */
    private void readIntentExtras() {
        // context is set here, so startMainActivity relies on this running in onCreate before any
        // click can arrive.
        context = this;
        Intent intent = getIntent();
        showSkin = intent.getBooleanExtra("isShowSkin", true);
    }

    /**
     *
     * 功能描述 : 初始化 ActionBar
     */
    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("使用帮助");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    /**
     *
     * 功能描述 : 初始化视图
     */
    private void initViews() {
        contentImage = (ImageView) findViewById(R.id.img);
        skipView = (ImageView) findViewById(R.id.skip);
        useButton = (Button) findViewById(R.id.btn_uses);
        skipView.setOnClickListener(this);
        useButton.setOnClickListener(this);

        if (!showSkin) {
            skipView.setVisibility(View.GONE);
        } else {
            skipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;

            // Skip and the use button lead to the same place: both open Main. They differ only in
            // that skip can be hidden.
            case R.id.skip:
                startMainActivity();
                break;

            case R.id.btn_uses:
                startMainActivity();
                break;
            default:
                break;
        }

    }

    /**
     *
     * 功能描述 : 启动主界面
     */
    private void startMainActivity() {
        Intent intent = new Intent(context, Main.class);
        // Besides its explicit target, the intent carries the call-list directory MIME type, which
        // Main can read through getType.
        intent.setType("vnd.android.cursor.dir/calls");
        startActivity(intent);
    }
}
