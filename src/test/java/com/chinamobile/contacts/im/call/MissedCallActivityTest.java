package com.chinamobile.contacts.im.call;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.CallLog;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.log.CallRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The missed-calls screen of the call tab's menu: only missed calls are listed. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallActivityTest {

    @Test
    public void listsOnlyTheMissedCalls() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(ctx, "13912340001", CallLog.Calls.MISSED_TYPE, 5);
        CallLogTestProvider.addCall(ctx, "13912340002", CallLog.Calls.INCOMING_TYPE, 10);
        CallLogTestProvider.addCall(ctx, "13912340003", CallLog.Calls.MISSED_TYPE, 20);

        MissedCallActivity page = Robolectric.buildActivity(MissedCallActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ListView list = (ListView) page.findViewById(R.id.calllogs_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("13912340001", ((CallRecord) list.getAdapter().getItem(0)).getNumber());
    }
}
