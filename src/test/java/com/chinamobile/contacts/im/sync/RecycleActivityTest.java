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
import com.chinamobile.contacts.im.sync.adapter.SmsRecycleAdapter;
import com.chinamobile.contacts.im.sync.model.AccountState;
import com.chinamobile.mcloud.api.McloudSdk;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.mcloud.MessageBoxServer;
import server.timemachine.TimeMachineServer;

/** The recycle bins: tab 0 lists the contacts of the cloud trash, tab 1 the trashed messages. */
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
        ListAdapter adapter = openTab(0, R.id.contactsrecycle_lv, 100);
        assertEquals("[trash/list]", server.methods().toString());
        assertEquals(1, adapter.getCount());
        assertEquals("李四", ((AccountState) adapter.getItem(0)).getNickname());
    }

    @Test
    public void theDeletedMessagesAreListed() throws Exception {
        MessageBoxServer box = new MessageBoxServer("13800000000", "1001");
        try {
            McloudSdk.getInstance().init(RuntimeEnvironment.getApplication(), null);
            McsConfig.setString("user_account", "13800000000");
            McsConfig.setString("user_sysid", "1001");
            McsConfig.setString("user_token", "token-1");
            McsConfig.setString("addr_rif", box.baseUrl());
            box.addSms(MessageBoxServer.TRASH, "10086", "20241201090000", "话费余额提醒");
            box.addSms(MessageBoxServer.INBOX, "10010", "20241202090000", "不在回收站");
            SmsRecycleAdapter adapter = (SmsRecycleAdapter) openTab(1, R.id.smssrecycle_lv, 400);
            assertEquals(1, adapter.getCount());
            assertEquals("话费余额提醒", adapter.getMessages().get(0).content);
        } finally {
            box.close();
        }
    }

    /** Opens the recycle bin on a tab and waits until its list shows rows. */
    private ListAdapter openTab(int position, int listId, int tries) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecycleActivity.class).putExtra("position", position);
        RecycleActivity page = Robolectric.buildActivity(RecycleActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(listId);
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < tries && adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return adapter;
    }
}
