package com.chinamobile.contacts.im.call.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.call.CallLogTestProvider;
import com.chinamobile.contacts.im.call.log.CallRecord;
import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The dialer tab of the main screen: the phone's call log, newest first, and the dial-pad search. */
@RunWith(RobolectricTestRunner.class)
public class CallLogsListFragmentTest {

    @Test
    public void theDialerTabListsTheCallLog() throws Exception {
        Main main = startMainWithCalls();
        ListAdapter list = waitForRows(main, R.id.calllogs_list, 2);
        assertEquals(2, list.getCount());
        assertEquals("13912340002", ((CallRecord) list.getItem(0)).getNumber());
    }

    @Test
    public void typedDigitsFindTheNumbersOfTheCallLog() throws Exception {
        Main main = startMainWithCalls();
        waitForRows(main, R.id.calllogs_list, 2);
        ((EditText) main.findViewById(R.id.digits)).setText("40001");
        ListAdapter found = waitForRows(main, R.id.contacts_list, 1);
        assertEquals(1, found.getCount());
        assertEquals("13912340001", ((ContactRecord2) found.getItem(0)).getNumber());
    }

    private Main startMainWithCalls() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppPrefs2.setAgreementAccepted(app, true);
        CallLogTestProvider.install();
        CallLogTestProvider.addCall(app, "13912340001", CallLog.Calls.INCOMING_TYPE, 30);
        CallLogTestProvider.addCall(app, "13912340002", CallLog.Calls.MISSED_TYPE, 5);
        return Robolectric.buildActivity(Main.class, new Intent(app, Main.class)).setup().get();
    }

    /** Lets the loaders' threads and the main looper run until the list's adapter has the rows. */
    private static ListAdapter waitForRows(Main main, int listId, int rows) throws InterruptedException {
        ListAdapter adapter = null;
        for (int i = 0; i < 60 && (adapter == null || adapter.getCount() < rows); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            adapter = ((ListView) main.findViewById(listId)).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
        }
        return adapter;
    }
}
