package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The useful-numbers directory: a category, then a number of it, which is dialled. */
@RunWith(RobolectricTestRunner.class)
public class UsefulPhoneMainActivityTest {

    /** The phone Robolectric emulates has one SIM card; an accessor left by another test is dropped. */
    @Before
    public void singleSimPhone() {
        ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", null);
        MultiSimCardAccessor.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aNumberOfACategoryIsDialled() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        UsefulPhoneMainActivity main = Robolectric.buildActivity(UsefulPhoneMainActivity.class).setup().get();
        ListView categories = waitForRows(main.findViewById(R.id.list_favorite));
        int emergency = 0;
        while (!"紧急求助".equals(categories.getAdapter().getItem(emergency))) {
            emergency++;
        }
        categories.performItemClick(null, emergency, emergency);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("紧急求助", open.getStringExtra("extra_title"));

        UsefulPhoneSubActivity sub = Robolectric.buildActivity(UsefulPhoneSubActivity.class, open).setup().get();
        waitForRows(sub.findViewById(R.id.list_favorite)).performItemClick(null, 0, 0);
        Intent call = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:110", call.getDataString());
    }

    private static ListView waitForRows(android.view.View list) throws InterruptedException {
        ListView listView = (ListView) list;
        for (int i = 0; i < 200 && listView.getAdapter().getCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return listView;
    }
}
