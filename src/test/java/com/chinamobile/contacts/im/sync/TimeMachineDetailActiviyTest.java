package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.sync.adapter.SyncDetailAdapter;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;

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

/** Time machine version detail: the contacts a version changed are loaded and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeMachineDetailActiviyTest {

    private TimeMachineServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().timeMachine;
        server.addSession("s1");
        server.addVersion("s1", "v7", "2026-12-05 09:30:00", "b", "3");
        server.addChangedContact("v7", "501", "张三");
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "s1");
    }

    @Test
    public void theContactsOfTheVersionAreListed() throws Exception {
        SyncHistoryItem item = new SyncHistoryItem();
        item.setVersionId("v7");
        item.setCreateTime("2026-12-05 09:30");
        item.setMode("b");
        item.setAfterCount("3");
        item.setAddCount("0");
        item.setUpdateCount("0");
        item.setDeleteCount("0");
        item.setServerAddCount("1");
        item.setServerUpdateCount("0");
        item.setServerDeleteCount("0");
        item.setChangeString("网络增加1人");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimeMachineDetailActiviy.class)
                .putExtra("timeItem", item);
        TimeMachineDetailActiviy page = Robolectric.buildActivity(TimeMachineDetailActiviy.class, intent)
                .setup().get();
        for (int i = 0; i < 100 && server.methods().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[contact/git/detailn]", server.methods().toString());
        ListView list = (ListView) page.findViewById(R.id.time_machine_detail);
        SyncDetailAdapter adapter = (SyncDetailAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getEntries().size());
        assertEquals("张三", adapter.getEntries().get(0).change.getAccount().getStructuredName().getDisplayName());
    }
}
