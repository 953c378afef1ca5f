package com.chinamobile.contacts.im.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIns;

/**
 * Login screen: the SMS-code login checks the agreement and the inputs before asking the server, which refuses a
 * code it did not send, and a code for a number that is no mobile number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingNewLoginMainActivityTest {

    @BeforeClass
    public static void standIns() {
        StandIns.forTests();
    }

    @Test
    public void smsLoginNeedsTheAgreementAValidNumberAndACode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingNewLoginMainActivity page = Robolectric.buildActivity(SettingNewLoginMainActivity.class).setup().get();
        EditText phone = (EditText) page.findViewById(R.id.setting_input_phone_number);
        EditText code = (EditText) page.findViewById(R.id.setting_input_phone_smscode);

        page.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());

        // Each login page has its own agreement box: tick the one on the SMS-code page.
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.login_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View tab = pager.getChildAt(i);
            if (tab.findViewById(R.id.setting_new_login_success_btn_login) != null) {
                tab.findViewById(R.id.iv_agreement_check).performClick();
            }
        }
        page.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("12345");
        code.setText("123456");
        page.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        assertEquals(page.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());

        phone.setText("13812345678");
        code.setText("");
        page.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // A code that the stand-in never sent to this device is refused: the screen's own message.
        code.setText("123456");
        page.findViewById(R.id.setting_new_login_success_btn_login).performClick();
        SignInSteps.waitFor(() -> page.getString(R.string.loginunifiederror).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginPrefs.isLoggedIn(page));

        // The screen asks a code for any number; the server refuses one that is no mobile number, shown as its refusals are.
        phone.setText("1381234");
        View getCode = page.findViewById(R.id.login_getsmscode);
        assertTrue(getCode.isShown());
        getCode.performClick();
        SignInSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "手机号码格式不正确".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hints)).getText().toString()));
        assertNull(StandIns.forTests().signIn.codeSentTo("1381234"));
    }
}
