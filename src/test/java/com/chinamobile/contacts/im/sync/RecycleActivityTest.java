package com.chinamobile.contacts.im.sync;

import static com.chinamobile.contacts.im.login.SignInSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.R;
import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.view.actionbar.IcloudActionBarPopNavi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;

/**
 * The sync tab's recycle bin, signed in through the login screen, with the configuration stand-in's
 * default (the recycle services off): both tabs show their notice alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.chinamobile.contacts.im.App.class)
public class RecycleActivityTest {

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    /** Once the configuration that sign-in fetches has come: Main's cloud tab, the backup tab, its menu, 回收站. */
    static RecycleActivity recycleBin(final Context ctx) throws Exception {
        waitFor(() -> SideBarPrefs.getLastConfigureDay(ctx) > 0);
        Main main = ContactBackupTest.backupTab(ctx).get();
        main.findViewById(R.id.iab_tv_finish).performClick();
        IcloudActionBarPopNavi menu = (IcloudActionBarPopNavi) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getListView().performItemClick(null, 1, 1);
        return Robolectric.buildActivity(RecycleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The view of the bin's tab (0 contacts, 1 messages). */
    static View tab(RecycleActivity bin, int tab) {
        return bin.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab)).getView();
    }

    /** The notice, the tab's list not shown beside it. */
    private static String notice(RecycleActivity bin, int tab) {
        assertEquals(View.VISIBLE, tab(bin, tab).findViewById(R.id.recycle_empty).getVisibility());
        assertFalse(tab(bin, tab).findViewById(tab == 0 ? R.id.contactsrecycle_lv : R.id.smssrecycle_lv).isShown());
        return ((TextView) tab(bin, tab).findViewById(R.id.contacts_empty_tv)).getText().toString();
    }

    @Test
    public void withTheDefaultConfigBothTabsShowTheirNotice() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ContactBackupTest.signIn(ctx);
        RecycleActivity bin = recycleBin(ctx);
        assertEquals("联系人回收站服务已下线", notice(bin, 0));
        assertFalse(tab(bin, 0).findViewById(R.id.search_layout).isShown());

        bin.findViewById(R.id.msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("短信回收站服务已下线", notice(bin, 1));
    }
}
