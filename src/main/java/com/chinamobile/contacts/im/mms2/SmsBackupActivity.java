/*
 * Shows a screen that hosts a SyncMmsFragment under a custom action bar whose back button closes
 * the activity. The fragment is added only on a fresh start, so a recreated activity does not get
 * a second copy.
 */
package com.chinamobile.contacts.im.mms2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.sync.view.SyncMmsFragment;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SmsBackupActivity extends ICloudActivity implements View.OnClickListener {
    private IcloudActionBar actionBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
               R.layout.donot_distrube_main_activity);
        initActionBar();
        // On recreation the fragment manager restores the fragment it already holds, so the add
        // only happens when there is no saved state.
        if (savedInstanceState == null) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        SyncMmsFragment fragment = new SyncMmsFragment();
        fragmentTransaction.add(R.id.container, fragment, "");
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
        // Runs the add at once instead of waiting for the main loop, so the fragment exists when
        // onCreate returns.
        getSupportFragmentManager().executePendingTransactions();
        }

    }


    private void initActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(3);
        actionBar.setDisplayAsUpTitle("信息备份");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
    }

    @Override
    public void onClick(View view) {
        // Only the action bar's back area is handled; other clicks do nothing.
        if (view.getId() == R.id.iab_back_area) {
        	finish();
        }

    }
}
