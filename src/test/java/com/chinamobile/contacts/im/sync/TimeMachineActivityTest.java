package com.chinamobile.contacts.im.sync;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.ServerUrls;
import com.chinamobile.contacts.im.sync.model.SyncHistoryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import server.timemachine.TimeMachineServer;

/** Time machine version list: the account's backup versions are listed, and a deleted one is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeMachineActivityTest {

    private TimeMachineServer server;
    private String oldUrl;

    @Before
    public void startServer() throws Exception {
        server = new TimeMachineServer();
        server.addSession("s1");
        server.addVersion("s1", "v1", "2026-12-01 10:00:00", "b", "120");
        server.addVersion("s1", "v2", "2026-12-05 09:30:00", "b", "125");
        oldUrl = ServerUrls.SYNC_API_URL;
        ServerUrls.SYNC_API_URL = server.url();
        Context ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
        LoginPrefs.setSession(ctx, "s1");
    }

    @After
    public void stopServer() throws Exception {
        ServerUrls.SYNC_API_URL = oldUrl;
        server.close();
    }

    @Test
    public void theVersionsAreListedAndADeletedOneIsGone() throws Exception {
        TimeMachineActivity page = Robolectric.buildActivity(TimeMachineActivity.class)
                .setup().get();
        waitFor(1);
        ListView list = (ListView) page.findViewById(R.id.sync_time_machine_listview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        SyncHistoryItem newest = (SyncHistoryItem) adapter.getItem(list.getHeaderViewsCount());
        assertEquals("v2", newest.getVersionId());
        assertEquals("125", newest.getAfterCount());

        new TimeMachineActivity.DeleteTimeMachineTask(page).executeOnMainExecutor(new String[] { "v1" });
        waitFor(3);
        assertEquals(Arrays.asList("v2"), server.versionIds("s1"));
        list = (ListView) page.findViewById(R.id.sync_time_machine_listview);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Lets the background requests reach the server and their answers reach the main looper. */
    private void waitFor(int calls) throws InterruptedException {
        for (int i = 0; i < 100 && server.methods().size() < calls; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
