/*
 * Lets the user change the remote privacy-data password. The user enters the old password once and
 * the new password twice. On confirm, check validates the input and shows a toast for the first
 * rule that fails; if every rule passes, PrivacyProtector stores the new password and the screen
 * closes. The top bar's left button also closes the screen.
 */
package com.chinamobile.contacts.im.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.view.BottomBarView;
import com.chinamobile.contacts.im.view.TopBarView;
import com.chinamobile.contacts.im.util.PrivacyProtector;

/**
 * <修改远程隐私数据密码>
 *
 */
public class SettingModifyRemotePasswordActivity extends Activity implements View.OnClickListener, BottomBarView.OnBottomBarClickListener{

    private TopBarView mTopBarView;
    private Button btn_sure;
    private EditText input_old_password,input_new_password,input_new_password_again;

    /**
     * Callers start this screen through this intent. It carries no extras.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SettingModifyRemotePasswordActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // initView calls setContentView, so it must run before initTopbar looks up the top bar
        // view.
        initView();
        initTopbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initTopbar() {
        mTopBarView = (TopBarView) findViewById(R.id.top_bar);
        mTopBarView.setButtonLeft("返回", this);
        mTopBarView.setTitle(getString(R.string.setting_remote_delete_mobilephone_data));
    }

    private void initView() {
        setContentView(R.layout.setting_modify_remote_password);
        input_old_password = (EditText) findViewById(R.id.input_old_password);
        input_new_password = (EditText) findViewById(R.id.input_new_password);
        input_new_password_again = (EditText) findViewById(R.id.input_new_password_again);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onBarButtonClick(int whichId) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_sure:
            String oldPassword = input_old_password.getText().toString();
            String password = input_new_password.getText().toString();
            // The old and new passwords are read before check runs. check also verifies the old
            // password against PrivacyProtector, so modifyPassword is reached only with a correct
            // old password.
            if (check()) {
                PrivacyProtector.getInstance().modifyPassword(oldPassword, password);
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this, this.getString(R.string.alert_remote_password_text),0).show();
                finish();
            } 
            break;
        case R.id.btn_top_bar_left:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Applies the rules in order and stops at the first one that fails. The old password must not
     * be empty, both new entries must be 6 to 16 characters long, and both entries must match. For
     * example, "abc12" fails the length rule, while "abcdef" with "abcdeg" fails the match rule.
     */
    private boolean check() {
        String old = input_old_password.getText().toString();
        String s1 = input_new_password.getText().toString();
        String s2 = input_new_password_again.getText().toString();
        if (TextUtils.isEmpty(old)) {
            Toast.makeText(this, this.getString(R.string.input_old_password_text),0).show();
            return false;
        }
        if (s1.length() < 6 || s1.length() > 16 || s2.length() < 6 || s2.length() > 16) {
            Toast.makeText(this, this.getString(R.string.password_form),0).show();
            return false;
        }
        if (!s1.equals(s2)) {
            Toast.makeText(this, this.getString(R.string.password_not_same_text),0).show();
            return false;
        }
        // The old password is verified last, only after the cheaper format checks have passed.
        if (!PrivacyProtector.getInstance().verifyPassword(old)) {
            Toast.makeText(this, this.getString(R.string.wrong_old_password_text),0).show();
            return false;
        }
        return true;
    }

}
