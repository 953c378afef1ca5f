package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The call detail of a number: its calls, and none of another number's. */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsDetailActivityTest {

    /** The phone Robolectric emulates has one SIM card; an accessor left by another test is dropped. */
    @Before
    public void singleSimPhone() {
        ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", null);
        MultiSimCardAccessor.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsTheCallsOfTheNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.INCOMING_TYPE, 30);
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.MISSED_TYPE, 10);
        CallLogTestProvider.addCall(app, "13912340002", CallLog.Calls.OUTGOING_TYPE, 5);

        Intent intent = new Intent(app, RecentCallsDetailActivity.class)
                .putExtra("data", new String[] {"13912340001", "张三"});
        RecentCallsDetailActivity page = Robolectric.buildActivity(RecentCallsDetailActivity.class, intent)
                .setup().get();
        ListView calls = (ListView) page.findViewById(R.id.list);
        for (int i = 0; i < 200 && calls.getAdapter().getCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2, calls.getAdapter().getCount());
        assertEquals("13912340001",
                ((TextView) page.findViewById(R.id.contact_detail_phone_number)).getText().toString());
    }

    /** A call of today: its row shows the day header 今天 in the date line and the time in the time line. */
    @Test
    public void aCallOfTodayShowsTheDayHeaderAndItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340003", CallLog.Calls.INCOMING_TYPE, 0);

        Intent intent = new Intent(app, RecentCallsDetailActivity.class)
                .putExtra("data", new String[] {"13912340003", "李四"});
        RecentCallsDetailActivity page = Robolectric.buildActivity(RecentCallsDetailActivity.class, intent)
                .setup().get();
        ListView calls = (ListView) page.findViewById(R.id.list);
        for (int i = 0; i < 200 && calls.getChildCount() < 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        View row = calls.getChildAt(0);
        assertEquals("今天", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.datetime)).getText().toString().matches("\\d\\d:\\d\\d"));
    }
}
