package com.chinamobile.contacts.im.donotdisturbe;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.PrivacyNotice;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * Hosts a single DisturbeMainFragment in R.id.container under an action bar whose back area closes the
 * activity.
 */
public class DistrubeMainActivity extends ICloudActivity implements View.OnClickListener{
    private IcloudActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donot_distrube_main_activity);
        initActionBar();

        // On first creation the fragment is added, shown, and the transaction is committed; the manager then runs
        // pending work at once, so the fragment exists before the privacy notice appears.
        if (savedInstanceState == null) {
            FragmentTransaction dfm = getSupportFragmentManager().beginTransaction();
            DisturbeMainFragment d = new DisturbeMainFragment();
            dfm.add(R.id.container, d, "");
            dfm.show(d);
            dfm.commit();
        }
        getSupportFragmentManager().executePendingTransactions();

        // The notice key is fixed, so every entry through this screen shares one notice state.
        PrivacyNotice.show(this,
                "do_not_distrube_me", "和通讯录需要获取电话权限、联系人权限、本机识别码权限、通话记录权限、悬浮窗权限、位置权限，用于防骚扰功能。");

    }

    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle(getString(R.string.do_not_distrube));
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iab_back_area:
            finish();
            break;
        }
    }

}
