package com.chinamobile.contacts.im.sync;

import static com.chinamobile.contacts.im.login.SignInSteps.signedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.sync.view.SyncContactFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIns;
import server.mcloud.MessageBoxServer;

/**
 * The SMS recycle bin (the sync tab's recycle bin, tab 1): the cloud SDK signs in with the app's
 * session at the AAS stand-in, the cloud trash is listed and a long press selects.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsRecycleJobTest {

    private MessageBoxServer server;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsPrefs.setFirstAgree(app, true);
        StandIns standIns = StandIns.forTests();
        // signed in to the app (as its sign-in stores it); the cloud SDK signs in with that session
        String session = signedIn(app, "13800000000");
        server = standIns.messageBox;
        server.setAccount("13800000000", standIns.accounts.userId(session));
        server.addSms(MessageBoxServer.TRASH, "10086", "20240101090000", "话费余额提醒");
        server.addSms(MessageBoxServer.TRASH, "13900139000", "20240102090000", "明天见");
    }

    @Test
    public void longPressInTheSmsBinStartsMultiSelect() throws Exception {
        Main main = Robolectric.buildActivity(Main.class,
                new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("tagId", "sync_shortcut")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SyncContactFragment tab = (SyncContactFragment) main.getCurrentFragment();
        tab.getView().findViewById(R.id.backup_contactrecycle).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        RecycleActivity bin = Robolectric.buildActivity(RecycleActivity.class, open).setup().get();

        bin.findViewById(R.id.msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (int i = 0; i < 400; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) bin.getSupportFragmentManager().findFragmentByTag("1").getView()
                    .findViewById(R.id.smssrecycle_lv);
            if (((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() >= 2) {
                break;
            }
        }
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // listed with the token of the SDK's sign-in (the box takes no other once there is one)
        assertNotNull(StandIns.forTests().aas.token("13800000000"));

        shadowOf(list).populateItems();
        View row = list.getChildAt(0);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bin.findViewById(R.id.tab_layout).getVisibility());
    }
}
