package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.chinamobile.contacts.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Feedback (job 18): text and a number are required, and an unsent draft comes back next time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class SettingSuggestActivityTest {

    @Test
    public void inputsAreCheckedAndAnUnsentDraftIsKept() {
        ActivityController<SettingSuggestActivity> c = Robolectric.buildActivity(SettingSuggestActivity.class).setup();
        SettingSuggestActivity page = c.get();
        page.findViewById(R.id.suggest_submit_back).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.setting_suggest_et_suggest)).setText("来电时闪退");
        ((EditText) page.findViewById(R.id.setting_back_mobile_edit)).setText("");
        page.findViewById(R.id.suggest_submit_back).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();

        SettingSuggestActivity again = Robolectric.buildActivity(SettingSuggestActivity.class).setup().get();
        assertEquals("来电时闪退", ((EditText) again.findViewById(R.id.setting_suggest_et_suggest)).getText().toString());
    }
}
