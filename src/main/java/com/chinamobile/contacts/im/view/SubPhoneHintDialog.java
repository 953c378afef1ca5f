/*
 * Hint dialog leading to sub-number management. The close button only dismisses it, while the main
 * button dismisses it and then opens SIM management if the user is logged in, or the login screen
 * otherwise. The content view is set in the constructor, so both buttons exist as soon as the
 * dialog is built.
 */
package com.chinamobile.contacts.im.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;
import com.chinamobile.contacts.im.mobilecard.view.ManageSIMMActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class SubPhoneHintDialog extends BaseDialog implements android.view.View.OnClickListener {
    private Button mButton;
    private ImageButton mCloseImageButton;
    private Context mContext;

    public SubPhoneHintDialog(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.subphoe_dialog);
        mButton = (Button) findViewById(R.id.subphone_btn);
        mCloseImageButton = (ImageButton) findViewById(R.id.subphone_close);
        mButton.setOnClickListener(this);
        mCloseImageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        case R.id.subphone_close:
            dismiss();
            break;
        case R.id.subphone_btn:
            dismiss();
            if (LoginPrefs.isLoggedIn(mContext)) {
                mContext.startActivity(new Intent(mContext, ManageSIMMActivity.class));
            } else {
                Intent intent = new Intent().setClass(mContext, SettingNewLoginMainActivity.class);
                // Lets the login screen know it was opened from this hint dialog.
                intent.putExtra("subphoneDialogSource", true);
                mContext.startActivity(intent);
            }
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
