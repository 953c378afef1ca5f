package com.chinamobile.contacts.im.privacyspace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.config.PrivacySP;
import com.chinamobile.contacts.im.privacyspace.view.InputPasswordDialog;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 隐私空间: the contacts, messages and call-log tabs of the privacy numbers. Without a password
 * the first-run wizard (ModifyPasswordActivity, SettingProblemActivity, ...) opens instead; with
 * one, the space stays hidden behind InputPasswordDialog unless the caller already checked the
 * password (getStartIntent).
 */
public class PrivacySpaceActivity extends ICloudActivity implements View.OnClickListener {

    private static final String EXTRA_PASSWORD_CHECKED = "password_checked";

    /** Set while the first-run wizard runs, so SettingProblemActivity goes on to the contacts. */
    public static boolean privacyEnabled = false;
    public static HashSet<String> selectedItems = new HashSet<String>();
    public static HashMap<String, String> contactMap = new HashMap<String, String>();
    public static ArrayList<Object> contactCache = new ArrayList<Object>();

    private final Fragment[] fragments = new Fragment[3];
    private final TextView[] tabs = new TextView[3];
    private ViewPager viewPager;

    public static Intent createIntent(Context context) {
        return new Intent(context, PrivacySpaceActivity.class);
    }

    /** For callers that have just checked the password. */
    public static Intent getStartIntent(Context context) {
        return createIntent(context).putExtra(EXTRA_PASSWORD_CHECKED, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PrivacySP.isHavePassword(this)) {
            privacyEnabled = true;
            startActivity(ModifyPasswordActivity.createIntent(this));
            finish();
            return;
        }
        setContentView(R.layout.privacy_space_activity);
        IcloudActionBar actionBar = getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("隐私空间");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("设置", this);

        fragments[0] = new PrivacyContactListFragment();
        fragments[1] = new PrivacyMessageFragment();
        fragments[2] = new PrivacyCallLogFragment();
        tabs[0] = (TextView) findViewById(R.id.privacy_tab_contact);
        tabs[1] = (TextView) findViewById(R.id.privacy_tab_message);
        tabs[2] = (TextView) findViewById(R.id.privacy_tab_calllog);
        viewPager = (ViewPager) findViewById(R.id.vPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    tabs[i].setSelected(i == position);
                }
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        // A call notification opens the call log.
        viewPager.setCurrentItem(getIntent().getBooleanExtra("is_notify_call", false) ? 2 : 0, false);

        if (!getIntent().getBooleanExtra(EXTRA_PASSWORD_CHECKED, false)) {
            setVisible(false);
            InputPasswordDialog dialog = new InputPasswordDialog(this, "隐私空间", "请输入隐私密码");
            dialog.isMeesage = true;
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iab_back_area:
                onBackPressed();
                break;
            case R.id.iab_btn:
                startActivity(new Intent(this, SettingActivity.class));
                break;
        }
    }
}
