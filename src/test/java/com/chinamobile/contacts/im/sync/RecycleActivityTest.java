package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.model.AccountState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.timemachine.TimeMachineServer;

/** Contacts recycle bin (tab 0): the cloud trash is loaded and its contacts listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class RecycleActivityTest {

    private TimeMachineServer server;
    private String oldUrl;

    @Before
    public void startServer() throws Exception {
        server = new TimeMachineServer();
        server.addSession("r1");
        server.addTrashContact("r1", "901", "李四", "13800000901");
        oldUrl = ServerUrls.pimRpcUrl;
        ServerUrls.pimRpcUrl = server.url();
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "r1");
    }

    @After
    public void stopServer() throws Exception {
        ServerUrls.pimRpcUrl = oldUrl;
        server.close();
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
