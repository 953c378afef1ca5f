package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.common.AppPrefs2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialer tab of the main screen lists the phone's call log, newest first. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsListFragmentTest {

    @Test
    public void theDialerTabListsTheCallLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPrefs2.setAgreementAccepted(app, true);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.INCOMING_TYPE, 30);
        CallLogTestProvider.addCall(app, "13912340002", CallLog.Calls.MISSED_TYPE, 5);

        Main main = Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
        ListView list = null;
        for (int i = 0; i < 40 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            list = (ListView) main.findViewById(R.id.calllogs_list);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("13912340002", ((CallRecord) list.getAdapter().getItem(0)).getNumber());
    }
}
