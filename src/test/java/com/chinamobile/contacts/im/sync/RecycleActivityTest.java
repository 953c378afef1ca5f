package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.sync.model.AccountState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.StandIns;
import server.timemachine.TimeMachineServer;

/** Contacts recycle bin (tab 0): the cloud trash is loaded and its contacts listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class RecycleActivityTest {

    private TimeMachineServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().timeMachine;
        server.addSession("r1");
        server.addTrashContact("r1", "901", "李四", "13800000901");
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "r1");
    }

    @Test
    public void theDeletedContactsAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecycleActivity.class).putExtra("position", 0);
        RecycleActivity page = Robolectric.buildActivity(RecycleActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.contactsrecycle_lv);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[trash/list]", server.methods().toString());
        assertEquals(1, adapter.getCount());
        assertEquals("李四", ((AccountState) adapter.getItem(0)).getNickname());
    }
}
