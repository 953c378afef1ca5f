package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.adapter.UsefulPhoneDetailAdapter;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The useful-numbers directory, opened from the dialer tab's title bar: a category, then a number
 * of it, which is dialled.
 */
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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AppPrefs2.setAgreementAccepted(app, true);
        Main home = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.iab_btn2).performClick();
        Intent useful = shadowOf(home).getNextStartedActivity();
        assertEquals(UsefulPhoneMainActivity.class.getName(), useful.getComponent().getClassName());
        UsefulPhoneMainActivity main = Robolectric.buildActivity(UsefulPhoneMainActivity.class, useful).setup().get();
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

    /** Dialling a number found by a search and coming back: the same search lists each entry once. */
    @Test
    public void aSearchAfterComingBackListsEachEntryOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        AppPrefs2.setAgreementAccepted(app, true);
        Main home = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        assertTrue(home.findViewById(R.id.iab_btn2).isShown());
        home.findViewById(R.id.iab_btn2).performClick();
        ActivityController<UsefulPhoneMainActivity> screen = Robolectric.buildActivity(UsefulPhoneMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        UsefulPhoneMainActivity main = screen.get();
        ListView list = waitForRows(main.findViewById(R.id.list_favorite));
        int found = search(main, list, "110").getAdapter().getCount();
        list.performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());

        screen.pause().stop().restart().start().resume();
        assertEquals(found, search(main, list, "110").getAdapter().getCount());
    }

    /** Types the text into the search bar and waits for the list of what it finds. */
    private static ListView search(UsefulPhoneMainActivity main, ListView list, String text) throws InterruptedException {
        Object shown = list.getAdapter();
        ((EditText) main.findViewById(R.id.contact_search_bar)).setText(text);
        for (int i = 0; i < 200 && (list.getAdapter() == shown || !(list.getAdapter() instanceof UsefulPhoneDetailAdapter)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return list;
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
