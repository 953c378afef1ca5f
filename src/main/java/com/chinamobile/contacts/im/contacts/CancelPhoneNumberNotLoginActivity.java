/*
 * Shows a page with one login button. Tapping it logs an event and then either opens the login
 * screen and closes this page half a second later, or, if an account is already logged in, simply
 * goes back. The action bar's back arrow is routed through onClick to onBackPressed.
 * setupLoginButton runs after setContentView because it looks up the button in that layout.
 */
package com.chinamobile.contacts.im.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.common.AccountUtils;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

/**
 * 未登录提示页
 */
public class CancelPhoneNumberNotLoginActivity extends ICloudActivity implements View.OnClickListener {
    private IcloudActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_phone_number_not_login_activity);
        setupActionBar();
        setupLoginButton();
    }

    private void setupActionBar() {
        actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        // The title comes from a string resource rather than a literal.
        String cancelPhoneNumberRemind = getString(R.string.cancel_phone_number_remind);
        actionBar.setDisplayAsUpTitle(cancelPhoneNumberRemind);
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }

    private void setupLoginButton() {
        // findViewById returns null if the layout lacks this id, and the next line would then
        // throw.
        View loginButton = findViewById(R.id.cancel_phone_number_login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(CancelPhoneNumberNotLoginActivity.this,"Cancelnumber_Login");
                // The login state is checked when the button is tapped, not when the page is
                // created. A login completed in the meantime therefore just leads back.
                if (!AccountUtils.isLoggedIn(CancelPhoneNumberNotLoginActivity.this)) {
                    Intent intent = new Intent(CancelPhoneNumberNotLoginActivity.this, SettingNewLoginMainActivity.class);
                    startActivity(intent);
                    // close this page shortly after the login page has been started
                    Handler mHandler = new Handler();
                    // The Handler is created on the UI thread, where the click runs, so finish
                    // runs on that thread 500 ms later.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },500);
                } else {
                    // Already logged in, so there is nothing to do here but leave the page.
                    onBackPressed();
                }
            }
        });
    }

    /**
     * Only the back area reaches this method; the login button has its own anonymous listener.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iab_back_area) {
            onBackPressed();
        }
    }
}
