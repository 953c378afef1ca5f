package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.login.SettingNewLoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Plug-in introduction: its login button hands the plug-in on to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class FunctionIntroductionActivityTest {

    private static Intent login(int pluginType) {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent open = new Intent(ctx, FunctionIntroductionActivity.class)
                .putExtra("plugins_intent_uri", "intent:#Intent;component=x/.Y;end")
                .putExtra("title", "短信备份").putExtra("pluginType", pluginType);
        FunctionIntroductionActivity page = Robolectric.buildActivity(FunctionIntroductionActivity.class, open).setup().get();
        page.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SettingNewLoginMainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void loginCarriesThePlugInOrItsLoginSource() {
        Intent sms = login(9);
        assertEquals("intent:#Intent;component=x/.Y;end", sms.getStringExtra("plugins_intent_uri"));
        assertEquals(1, sms.getIntExtra("position", -1));

        assertEquals("private_space_login", login(7).getStringExtra("loginSource"));
    }
}
