package com.chinamobile.contacts.im.call;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.CallLog;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader;
import com.chinamobile.contacts.im.call.calllog2.CallLogLoader2;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.data.simcard.MultiSimCardAccessor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The missed-calls screen of the call tab's menu: only missed calls are listed. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallActivityTest {

    /** As in a new process: a one-SIM phone, and call-log loaders with no load of an earlier test. */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(MultiSimCardAccessor.class, "instance", null);
        ReflectionHelpers.setStaticField(CallLogLoader.class, "instance", null);
        ReflectionHelpers.setStaticField(CallLogLoader2.class, "instance", null);
        MultiSimCardAccessor.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsOnlyTheMissedCalls() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(ctx, "13912340001", CallLog.Calls.MISSED_TYPE, 5);
        CallLogTestProvider.addCall(ctx, "13912340002", CallLog.Calls.INCOMING_TYPE, 10);
        CallLogTestProvider.addCall(ctx, "13912340003", CallLog.Calls.MISSED_TYPE, 20);

        MissedCallActivity page = Robolectric.buildActivity(MissedCallActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.calllogs_list);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("13912340001", ((CallRecord) list.getAdapter().getItem(0)).getNumber());
    }
}
