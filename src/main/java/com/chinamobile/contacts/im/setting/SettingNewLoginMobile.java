/*
 * Signs the user in with an 11-digit phone number and a password, as request type 3. onCreate
 * takes the LoginManager instance and prefills the fields from stored preferences. onResume
 * registers this activity as the login listener and restores the last saved number. A tap on login
 * checks the input, saves the number and either starts authentication or triggers registration.
 * LoginManager then calls onLoginStart, which shows a progress dialog, and onLoginEnd, which
 * either finishes with result code 1 or shows an update or error dialog.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chinaMobile.MobileAgent;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.util.LoginManager;
import com.chinamobile.contacts.im.service.PushService;
import com.chinamobile.contacts.im.sync.util.NetworkUtilities;
import com.chinamobile.contacts.im.sync.util.SyncManager;
import com.chinamobile.contacts.im.util.ApplicationUtils;
import com.chinamobile.contacts.im.utils.LogUtils;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.CloudDialog;
import com.chinamobile.contacts.im.view.ProgressDialog;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.icloud.im.sync.model.Auth;

public class SettingNewLoginMobile extends Activity implements View.OnClickListener,
        BottomBarView.OnBottomBarClickListener, LoginManager.LoginListener {

    private LoginManager manager;

    private String TAG = SettingNewLoginMobile.class.getSimpleName();

    public static final int BACK = 1;

    private TextView title;

    private Button login;

    private EditText view_userName, view_password;

    private ProgressDialog progressDlg;

    private String userName;

    private String password;

    private BottomBarView barView;

    private Context mContext;

    private CloudDialog clDialog;

    private TopBarView mTopBarView;

    /**
     * Preference file and keys read by initView for a stored user name and password.
     */
    private final String SHARE_LOGIN_TAG = "MAP_SHARE_LOGIN_TAG";
    private String SHARE_LOGIN_USERNAME = "MAP_LOGIN_USERNAME";
    private String SHARE_LOGIN_PASSWORD = "MAP_LOGIN_PASSWORD";

    /**
     * Gives the title focus first, so neither input field holds focus when the screen opens.
     */
    private void findViews() {

        title = (TextView) findViewById(R.id.setting_new_login_mobile_title_name);
        title.setFocusable(true);
        title.requestFocus();
        title.setFocusableInTouchMode(true);
        view_userName = (EditText) findViewById(R.id.setting_new_login_mobile_et_num);
        view_password = (EditText) findViewById(R.id.setting_new_login_mobile_et_password);
        login = (Button) findViewById(R.id.setting_new_login_mobile_btn_login);
        login.setOnClickListener(this);
        barView = (BottomBarView) findViewById(R.id.setting_bottom_bar);
        barView.setOnBottomBarClickListener(this);
        initTopbar();
    }

    private void initTopbar() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回", this);
        mTopBarView.setTitle(getString(R.string.setting_new_login_mobile));

    }

    /**
     * Reads both values with "" as the default, so a missing key leaves the matching field as the
     * layout set it.
     */
    private void initView(boolean resumeFlag) {
        SharedPreferences sp = ApplicationUtils.getSharedPreferences(this, SHARE_LOGIN_TAG,
                MODE_PRIVATE);
        String userName = sp.getString(SHARE_LOGIN_USERNAME, "");
        String password = sp.getString(SHARE_LOGIN_PASSWORD, "");
        LogUtils.d(toString(), "userName=" + userName);
        if (!"".equals(userName))
            view_userName.setText(userName);
        if (!"".equals(password))
            view_password.setText(password);
        if (view_password.getText().toString().length() > 0) {

        }
    }

    /**
     * Every bar position ends the screen the same way.
     */
    @Override
    public void onBarButtonClick(int position) {
        switch (position) {
        default:
            finish();
            break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_top_bar_left:
            onBackPressed();
            break;
        case R.id.setting_new_login_mobile_btn_login:
            // Network availability is checked before the input is read, so offline taps never
            // reach validation.
            if(!ApplicationUtils.isNetworkAvailable(mContext)){
                BaseToast.makeText(mContext, "请检查网络设置", 1000).show();
                break;
            }
            userName = view_userName.getText().toString();
            password = view_password.getText().toString();
            // Checks run in order: length, then password size, then format. A 10-digit entry fails
            // at this first check.
            if (userName.length() != 11) {
                BaseToast.makeText(this, R.string.please_input_phone_number, 2000).show();
                break;
            }
            // Allows 6 to 16 characters inclusive: a 5-character password is rejected and a
            // 16-character one passes.
            if (password.length() < 6 || password.length() > 16) {
                BaseToast.makeText(mContext, "请输入6-16位密码", 2000).show();
                break;
            }
            if(!ApplicationUtils.isPhoneNumber(userName)){
                BaseToast.makeText(mContext, R.string.please_input_phone_number, 2000).show();
                break;
            }
            // The number is stored under "item" before any request is sent. onResume on this
            // screen and on SettingNewLoginSuccess reads it back to prefill the number field.
            SharedPreferences.Editor editor = ApplicationUtils.getSettingNamePreferences(SettingNewLoginMobile.this).edit();
            editor.putString("item", userName);
            editor.commit();
            // When the device is not registered, no login request is made. The user has to tap
            // again once registration has run.
            if (ApplicationUtils.query_is_register(mContext)) {
                manager.authenticateForMultiDevices(3, userName, password);
            } else {
                BaseToast.makeText(mContext, "网络不稳定，正在重试，请稍候", 1000).show();
                ApplicationUtils.doRegister(mContext);
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_new_login_mobile);
        mContext = this;
        manager = LoginManager.getInstance(mContext);
        findViews();
        initView(false);

    }

    /**
     * Back finishes the activity, and the key event is still passed on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onLoginEnd(int requestType, Auth auth) {
        if (progressDlg != null) {
            progressDlg.dismiss();
        }
        if (requestType == 3) {
            if (auth.getResult_code() == 1) {
                NetworkUtilities.saveData(mContext, auth);
                if (auth.getUpgrade_status() == 0 || auth.getUpgrade_status() == 3
                        || auth.getUpgrade_status() == 2) {
                    if (auth.isAutoSync()) {
                        SyncManager.getInstance().startAutoSyncTask(this, auth);
                        PushService.startAoeAutoSync(this);
                    }
                    setResult(auth.getResult_code());
                    String num = ApplicationUtils.getIMEIAndIMSI(mContext);
                    if (!TextUtils.isEmpty(num)) {
                        MobileAgent.listenUser(SettingNewLoginMobile.this, num, "login");
                    }
                    finish();
                }
            } else if (auth.getResult_code() == 0) {
                // Upgrade status 1 offers an update dialog whose positive action comes from
                // manager.getListener(5, this).
                if (auth.getUpgrade_status() == 1) {
                    CloudDialog.showDialog(mContext, auth.getUpgrade_title(),
                            auth.getUpgrade_content(), CloudDialog.STYLEDEFAULT,
                            manager.getListener(5, this),
                            mContext.getString(R.string.check_update), null,
                            mContext.getString(R.string.cancel));
                } else {
                    CloudDialog.showDialog(mContext,
                            mContext.getString(R.string.sync_error_hint), auth.getError_message(),
                            CloudDialog.STYLESINGLEBUTTON, null, mContext.getString(R.string.ok),
                            null, null);
                }
            }
        }

    }

    @Override
    public void onLoginStart(String message) {
        // Kept in a field so onLoginEnd can dismiss it. It cannot be cancelled, so the user waits
        // for the reply.
        progressDlg = new ProgressDialog(this, message);
        progressDlg.setCancelable(false);
        progressDlg.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginManager comes from getInstance, and both login screens call setLoginListener in
        // their onResume. The listener is set again each time this screen comes to the front.
        manager.setLoginListener(this);
        Context ctx = SettingNewLoginMobile.this;
        SharedPreferences sp = ApplicationUtils.getSettingNamePreferences(ctx);
        String data = sp.getString("item", "");
        if(!TextUtils.isEmpty(data)){
            view_userName.setText(data);
        }
        LogUtils.v("cola", "data="+data);
    }

}
