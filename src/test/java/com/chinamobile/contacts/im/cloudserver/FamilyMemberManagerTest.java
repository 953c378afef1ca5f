package com.chinamobile.contacts.im.cloudserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandIns;
import server.pim.PimServer;

/** Family-net members, fetched after login and used to mark calls from family numbers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FamilyMemberManagerTest {
    private PimServer server;
    private Context ctx;

    @BeforeClass
    public static void startStandIns() {
        // before the app's first look at its server setting
        StandIns.forTests();
    }

    @Before
    public void startServer() throws Exception {
        server = StandIns.forTests().pim;
        ctx = RuntimeEnvironment.getApplication();
        LoginPrefs.setLoggedIn(ctx, true);
    }

    /** Runs the sync and waits until its answer is stored. */
    private void sync() throws Exception {
        String before = String.valueOf(FamilyMemberManager.getInstance().getSavedMembers(ctx));
        FamilyMemberManager.getInstance().syncFamilyMembers(ctx);
        for (int i = 0; i < 250 && before.equals(String.valueOf(FamilyMemberManager.getInstance().getSavedMembers(ctx))); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void membersOfTheSignedInAccountAreFamilyWhateverTheirFormat() throws Exception {
        server.addSession("s-1", "13800000001", "521");
        LoginPrefs.setSession(ctx, "s-1");
        sync();

        assertTrue(FamilyMemberManager.getInstance().isFamilyMember(ctx, "+86 138-0000-0001"));
        assertTrue(FamilyMemberManager.getInstance().isFamilyMember(ctx, "521"));
        assertFalse(FamilyMemberManager.getInstance().isFamilyMember(ctx, "13800000002"));
        LoginPrefs.setLoggedIn(ctx, false);
        assertFalse(FamilyMemberManager.getInstance().isFamilyMember(ctx, "13800000001"));
    }

    @Test
    public void aRejectedSessionClearsTheSavedMembers() throws Exception {
        server.addSession("s-1", "13800000001");
        LoginPrefs.setSession(ctx, "s-1");
        sync();
        assertTrue(FamilyMemberManager.getInstance().isFamilyMember(ctx, "13800000001"));

        LoginPrefs.setSession(ctx, "expired");
        sync();
        assertFalse(FamilyMemberManager.getInstance().isFamilyMember(ctx, "13800000001"));
    }
}
