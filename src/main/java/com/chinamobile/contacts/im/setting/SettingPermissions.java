/*
 * An entry screen for the permission-check helper with a single button. Pressing it logs an event,
 * opens the Permissions activity and then finishes this screen, so going back from Permissions
 * does not return here. The action-bar back area also closes the screen by calling finish.
 */
package com.chinamobile.contacts.im.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.statistics.event.EventTracker;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

public class SettingPermissions extends ICloudActivity implements View.OnClickListener {
    private Context context;
    private IcloudActionBar actionBar;
    private Button checkButton;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_permissions);
        context = this;
        this.initViews();
        this.initActionBar();
    }
    
    private void initActionBar() {
        actionBar = this.getIcloudActionBar();
        actionBar.setNavigationMode(2);
        actionBar.setDisplayAsUpTitle("权限检测助手");
        actionBar.setDisplayAsUpBack(R.drawable.iab_back, this);
        actionBar.setDisplayAsUpTitleBtn("", null);
    }
    
    private void initViews() {
        checkButton = (Button) this.findViewById(R.id.check);
        checkButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iab_back_area:
                this.finish();
                break;
            
            case R.id.check:
                EventTracker.track(context, "permissionsCheck_check");
                Intent intent = new Intent(context, Permissions.class);
                context.startActivity(intent);
                // Finishing right after starting Permissions keeps this screen out of the back
                // stack.
                this.finish();
                break;
        }
    }
}
