package com.chinamobile.contacts.im.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.aoe.AoeActiveMsg;
import com.chinamobile.contacts.im.aoe.AoeDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Promotions: the about screen lists the pushed activities; a tap opens its page in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PushActivitiesActivityTest {

    @Before
    public void freshDatabase() {
        // The app database helper is a singleton that keeps the first test's context.
        ReflectionHelpers.setStaticField(com.chinamobile.contacts.im.data.DatabaseHelper.class, "instance", null);
    }

    @Test
    public void aPushedActivityIsListedAndOpensItsPage() {
        AoeActiveMsg msg = new AoeActiveMsg();
        msg.title = "春季活动";
        msg.content = "参加活动领积分";
        msg.msgTime = "2026-03-01";
        msg.linkUrl = "http://127.0.0.1:18080/act/spring.html";
        AoeDBManager.insertAoeMsg(msg);

        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        about.findViewById(R.id.setting_item_spread_actions).performClick();
        Intent open = shadowOf(about).getNextStartedActivity();
        PushActivitiesActivity page = Robolectric.buildActivity(PushActivitiesActivity.class, open).setup().get();

        ListView list = page.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals("春季活动", ((TextView) list.getChildAt(0).findViewById(R.id.info_title)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/act/spring.html", browser.getStringExtra("url"));
    }
}
