package com.chinamobile.contacts.im.donotdisturbe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.DatabaseHelper;
import com.chinamobile.contacts.im.data.PhoneInterceptDBManager;
import com.chinamobile.contacts.im.donotdisturbe.model.PhoneInterceptEntity;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.service.AutoSyncNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Intercepted calls list: a blocked call is listed with its number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class PhoneInterceptActivityTest {

    @Test
    public void aBlockedCallIsListed() {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(ctx);
        AutoSyncNotifier.init(ctx);
        SettingsPrefs.setFirstAgree(ctx, true);
        int before = PhoneInterceptDBManager.getPhoneInterceptList().size();
        PhoneInterceptEntity call = new PhoneInterceptEntity();
        call.setNumber("13100000006");
        call.setDate(System.currentTimeMillis());
        PhoneInterceptDBManager.insertPhoneIntercept(call);

        PhoneInterceptActivity page = Robolectric.buildActivity(PhoneInterceptActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.intercept_list);
        shadowOf(list).populateItems();

        assertEquals(before + 1, list.getChildCount());
    }
}
