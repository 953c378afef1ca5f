/*
 * Screen where the user types a six-digit verification code to log in. onCreate inflates the
 * layout, sets up the action bar, makes this activity the login button's click listener and
 * obtains the LoginManager. onClick then checks the typed code with checkPassword. If it passes,
 * the code goes to LoginManager.unifiedAuthenticate under action 11; otherwise the returned
 * message is shown in a toast. A click on the back area finishes the activity.
 */
package com.chinamobile.contacts.im.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.utils.LoginManager;
import com.chinamobile.contacts.im.ui.ICloudActivity;
import com.chinamobile.contacts.im.view.BaseToast;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingNewSmsLoginActivity extends ICloudActivity implements View.OnClickListener
{
    private IcloudActionBar iActionBar;
    private Button dLogin;
    private EditText dedit;
    private Context mContext;
    private LoginManager lm;
    /**
     * Validation mode handed to checkPassword; set to 11 on every login click before checking.
     */
    private int action;
    
    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestWindowFeature, because Android rejects window features requested
        // once content has been set.
        setContentView(R.layout.setting_new_login_dynamic_finish);
        
        mContext = this;
        
        initActionBar();
        dedit = (EditText) findViewById(R.id.setting_new_login_success_et_pass);
        dLogin = (Button) findViewById(R.id.setting_new_login_success_btn_login);
        dLogin.setOnClickListener(this);
        
        lm = LoginManager.getInstance(mContext);
    }
    
    private void initActionBar()
    {
        iActionBar = getIcloudActionBar();
        iActionBar.setNavigationMode(2);
        iActionBar.setDisplayAsUpTitle("登录");
        iActionBar.setDisplayAsUpBack(R.drawable.iab_green_back, this);
        iActionBar.setDisplayAsUpTitleBtn("", null);
        
    }
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iab_back_area:
                finish();
                break;
            case R.id.setting_new_login_success_btn_login:
                
                action = 11;
                // 这里是6位验证码
                String codePassword = dedit.getText().toString();
                String checkCode = checkPassword(action, codePassword);
                // checkPassword returns the literal "ok" on success and a user-facing message
                // otherwise; for example "12345" fails the six-digit pattern, so its message is
                // toasted and no authentication starts.
                if (checkCode.equals("ok"))
                {
                    lm.unifiedAuthenticate(11, "", codePassword);
                }
                else
                {
                    BaseToast.makeText(mContext, checkCode, 1000).show();
                }
                break;
        }
    }
    
    /**
     * Returns "ok" or an error text. Mode 9 accepts lengths 6 to 30 inclusive. Mode 11 accepts
     * exactly six digits, because the ^ and $ anchors make find cover the whole string, so
     * "1234567" fails. Any other mode returns "ok" without checking.
     */
    private String checkPassword(int action, String password)
    {
        switch (action)
        {
            case 9:
                if (password.length() < 6)
                {
                    return "输入的密码过短，请重新输入";
                }
                else if (password.length() > 30)
                {
                    return "输入的密码过长，请重新输入";
                }
                break;
            
            case 11:
                // 如果不是6位纯数字则提示
                Pattern p = Pattern.compile("^\\d{6}$");
                
                Matcher m = p.matcher(password);
                if (!m.find())
                {
                    return "请输入6位纯数字验证码";
                }
                break;
        }
        return "ok";
    }
}
